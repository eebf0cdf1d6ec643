package com.quavora.common.net;

import com.quavora.network.library.cookie.JavaNetCookieJar;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp view of the shared JavaNetCookieJar, so Retrofit calls send and keep the same cookies
 * as the Volley requests. The jar is set once by CommonModule.
 */
public class NetCookieJar implements CookieJar {

    private static JavaNetCookieJar sJavaNetCookieJar;

    public static void setJavaNetCookieJar(JavaNetCookieJar jar) {
        sJavaNetCookieJar = jar;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<HttpCookie> list = new ArrayList<>();
        for (Cookie cookie : cookies) {
            HttpCookie httpCookie = new HttpCookie(cookie.name(), cookie.value());
            // a host-only cookie keeps no domain, so the jar ties it to the url's host
            httpCookie.setDomain(cookie.hostOnly() ? null : cookie.domain());
            httpCookie.setPath(cookie.path());
            httpCookie.setSecure(cookie.secure());
            httpCookie.setHttpOnly(cookie.httpOnly());
            httpCookie.setMaxAge(cookie.persistent()
                    ? Math.max(0, (cookie.expiresAt() - System.currentTimeMillis()) / 1000) : -1);
            list.add(httpCookie);
        }
        sJavaNetCookieJar.saveFromResponse(url.uri(), list);
    }

    /** The jar has already matched domain, path and expiry; OkHttp sends only name and value. */
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        for (HttpCookie httpCookie : sJavaNetCookieJar.loadForRequest(url.uri())) {
            list.add(new Cookie.Builder().name(httpCookie.getName()).value(httpCookie.getValue())
                    .hostOnlyDomain(url.host()).build());
        }
        return list;
    }
}
