package com.quavora.network.library.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cookie store kept in the app's SharedPreferences, so every jar made from any context sees the
 * same cookies and they outlive the process. One entry per domain, path and name.
 */
public class JavaNetCookieJar {

    private static final String PREF_NAME = "pref_quavora_cookies";

    /** What is stored for one cookie; expiresAt is -1 for a session cookie. */
    private static class Stored {
        String name;
        String value;
        String domain;
        boolean hostOnly;
        String path;
        boolean secure;
        long expiresAt;
    }

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public JavaNetCookieJar(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores cookies set by a response to uri. A cookie without Domain is kept for uri's host
     * only; one with Max-Age 0 or a past expiry removes the stored one.
     */
    public synchronized void saveFromResponse(URI uri, List<HttpCookie> cookies) {
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        SharedPreferences.Editor editor = prefs.edit();
        for (HttpCookie cookie : cookies) {
            Stored s = new Stored();
            s.name = cookie.getName();
            s.value = cookie.getValue();
            s.hostOnly = cookie.getDomain() == null;
            if (s.hostOnly) {
                s.domain = host;
            } else {
                s.domain = cookie.getDomain().toLowerCase();
                // a leading dot lets HttpCookie.domainMatches accept sub domains and the domain itself
                if (!s.domain.startsWith(".")) {
                    s.domain = "." + s.domain;
                }
                if (!HttpCookie.domainMatches(s.domain, host)) {
                    continue;
                }
            }
            s.path = cookie.getPath() != null && cookie.getPath().startsWith("/") ? cookie.getPath() : defaultPath(uri);
            s.secure = cookie.getSecure();
            s.expiresAt = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
            String key = s.domain + "|" + s.path + "|" + s.name;
            if (cookie.getMaxAge() == 0) {
                editor.remove(key);
            } else {
                editor.putString(key, gson.toJson(s));
            }
        }
        editor.commit();
    }

    /**
     * Cookies whose domain and path match uri and that have not expired; expired ones are dropped.
     */
    public synchronized List<HttpCookie> loadForRequest(URI uri) {
        List<HttpCookie> result = new ArrayList<>();
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        SharedPreferences.Editor editor = prefs.edit();
        boolean removed = false;
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Stored s = gson.fromJson(String.valueOf(entry.getValue()), Stored.class);
            if (s.expiresAt != -1 && s.expiresAt <= System.currentTimeMillis()) {
                editor.remove(entry.getKey());
                removed = true;
                continue;
            }
            boolean domainOk = s.hostOnly ? host.equals(s.domain) : HttpCookie.domainMatches(s.domain, host);
            if (!domainOk || !pathMatches(s.path, path) || (s.secure && !"https".equalsIgnoreCase(uri.getScheme()))) {
                continue;
            }
            HttpCookie cookie = new HttpCookie(s.name, s.value);
            cookie.setDomain(s.domain);
            cookie.setPath(s.path);
            cookie.setSecure(s.secure);
            if (s.expiresAt != -1) {
                cookie.setMaxAge((s.expiresAt - System.currentTimeMillis()) / 1000);
            }
            result.add(cookie);
        }
        if (removed) {
            editor.commit();
        }
        return result;
    }

    /**
     * The Cookie header for uri, joined as BaseRequest joins it ("a=1;b=2;"); empty when none.
     */
    public String cookieHeader(URI uri) {
        String cookieStr = "";
        for (HttpCookie cookie : loadForRequest(uri)) {
            cookieStr += cookie.getName() + "=" + cookie.getValue() + ";";
        }
        return cookieStr;
    }

    public synchronized void removeAll() {
        prefs.edit().clear().commit();
    }

    /** The request path up to its last "/", as browsers default a cookie's path. */
    private static String defaultPath(URI uri) {
        String p = uri.getPath();
        if (p == null || !p.startsWith("/") || p.lastIndexOf('/') == 0) {
            return "/";
        }
        return p.substring(0, p.lastIndexOf('/'));
    }

    private static boolean pathMatches(String cookiePath, String requestPath) {
        return requestPath.equals(cookiePath) || (requestPath.startsWith(cookiePath)
                && (cookiePath.endsWith("/") || requestPath.charAt(cookiePath.length()) == '/'));
    }
}
