/*
 * Holds one process-wide JavaNetCookieJar built from the first Context passed to getInstance.
 * Later getInstance calls return that same instance and ignore their Context, while init replaces
 * both the stored Context and the cookie jar.
 */
package com.quavora.network.library.cookie;

import android.content.Context;

public class CookieManager {

    private static volatile CookieManager instance;

    Context context;
    JavaNetCookieJar javaNetCookieJar;

    private CookieManager(Context context) {
        init(context);
    }

    public static CookieManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CookieManager.class) {
                if (instance == null) {
                    instance = new CookieManager(context);
                }
            }
        }
        return instance;
    }


    public void init(Context context) {
        this.context = context;
        javaNetCookieJar = new JavaNetCookieJar(context);
    }

    public JavaNetCookieJar getJavaNetCookieJar() {
        return javaNetCookieJar;
    }

}
