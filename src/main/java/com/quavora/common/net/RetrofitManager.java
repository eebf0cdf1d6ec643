/*
 * Builds Retrofit instances for any base URL that all share one OkHttpClient, created once in a
 * static initializer with a login interceptor and cookie jar, and that parse bodies with Gson.
 */
package com.quavora.common.net;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static OkHttpClient sOkHttpClient;

    static {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder
                .addInterceptor(new LoginInterceptor())
                .cookieJar(new NetCookieJar());
        sOkHttpClient = httpClientBuilder.build();
    }

    /**
     * Each call makes a new Retrofit, but because the client is shared, its interceptor and cookie
     * jar apply to requests from every instance.
     */
    public static Retrofit createRetrofitInstance(String baseUrl) {
        // 把构造好的OkHttpClient设置到Retrofit中
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                // 放入我们OkHttpClient中
                .client(sOkHttpClient)
                // gson统一解析数据
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
