package com.quavora.scrat.manager;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.quavora.network.library.cookie.CookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * Image downloader that sends the session cookies with each http(s) connection, so images that
 * need the login load too.
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        String cookieStr = CookieManager.getInstance(context).getJavaNetCookieJar().cookieHeader(URI.create(url));
        if (!cookieStr.equals("")) {
            connection.setRequestProperty("Cookie", cookieStr);
        }
        return connection;
    }
}
