package com.quavora.network.library;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.quavora.network.library.cookie.CookieManager;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley image request that sends the device header and the session cookies, as BaseRequest
 * does, so images behind the login load too.
 */
public class ImgRequest extends ImageRequest {

	public ImgRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
		super(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<>();
		headers.put("quavora-device", "ANDROID");
		// The CookieManager was made with the application context at start; the argument is then
		// ignored.
		String cookieStr = CookieManager.getInstance(null).getJavaNetCookieJar().cookieHeader(URI.create(getUrl()));
		if (!cookieStr.equals("")) {
			headers.put("Cookie", cookieStr);
		}
		return headers;
	}
}
