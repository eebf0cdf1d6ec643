/*
 * Runs a Volley request whose JSON reply is first checked for a server result code and then parsed
 * with Gson into the caller's response class. Parsing stores any Set-Cookie header in the shared
 * cookie jar, and getHeaders reads that jar back, so cookies from one reply go out on later
 * requests to matching URLs. Results and errors reach the RequestListener through deliverResponse
 * and deliverError.
 */
package com.quavora.network.library;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.quavora.network.library.cookie.CookieManager;

import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseRequest<T extends BaseResponse> extends Request<T> {
	private RequestListener<T> listener;
	private Class<T> clazz;
	private String responseCookie;
	protected Context context;

	Map<String, String> headers = new HashMap<>();

	public BaseRequest(int method, Context context, String url, RequestListener<T> listener, Class<T> clazz) {
		// No Volley error listener is passed because deliverError is overridden to forward
		// failures to the RequestListener.
		super(method, url, null);
		this.listener = listener;
		this.clazz = clazz;
		this.context = context;
		// Sets a 30 second timeout, one retry and a backoff multiplier of 1, so the retry also
		// waits 30 seconds.
		setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, "UTF-8");
            Log.d("BaseRequest", "jsonString:" + jsonString);

			List<HttpCookie> cookies = new ArrayList<HttpCookie>();
			responseCookie = response.headers.get("Set-Cookie");
			if (null != responseCookie && !responseCookie.equals("")) {
				cookies.addAll(HttpCookie.parse(responseCookie));
				CookieManager.getInstance(context).getJavaNetCookieJar().saveFromResponse(URI.create(getUrl()), cookies);
			}

            Response<T> result;
			if (response.statusCode == 200) {
				BaseException error = null;
				try {
					// The body is read once as a BaseException only to check resultCode and
					// resultMessage, and then read again below as the target class.
					error = NetUtil.gson.fromJson(jsonString, BaseException.class);
				} catch (Exception e) {
					e.printStackTrace();
					error = new BaseException(e);
					error.resultCode = BaseException.CE_JSONDECODE_FAILED;
					return Response.error(error);
				}
				// Example: a body with resultCode 100000 or with no resultCode is parsed into
				// clazz as a success, while resultCode 5 is delivered as an error that carries the
				// parsed message.
				result = (error != null && error.resultCode != null && error.resultCode != BaseException.CE_SERVER_SUC) ? Response
						.error(error) : Response.success(NetUtil.gson.fromJson(jsonString, clazz),
                        HttpHeaderParser.parseCacheHeaders(response));

			} else {
				// Non-200 statuses skip body parsing and report CE_HTTP_ERROR.
				BaseException error = new BaseException();
				error.resultCode = BaseException.CE_HTTP_ERROR;
				result = Response.error(error);
			}
            return result;
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T t) {

		if (listener != null)
			listener.onSuccess(t);

	}

	@Override
	public void deliverError(VolleyError error) {
		if (listener != null)
			listener.onFailed(error);
	}

	@Override
	public Map<String, String> getHeaders() {

		headers.put("Accept", "application/json");
		headers.put("Accept-Charset", "gzip,deflate");
		headers.put("quavora-device", "ANDROID");

		headers.put("Host", URI.create(getUrl()).getHost());
		List<HttpCookie> cookies = CookieManager.getInstance(context).getJavaNetCookieJar().loadForRequest(URI.create(getUrl()));

		// Joins each cookie as name=value followed by a semicolon, so cookies a=1 and b=2 give the
		// header a=1;b=2;.
		String cookieStr = "";
		for (HttpCookie cookie : cookies) {
			cookieStr += cookie.getName() + "=" + cookie.getValue() + ";";
		}
		if (!cookieStr.equals("")) {
			headers.put("Cookie", cookieStr);
			// cookie values are session secrets; only their count is logged
			Log.v("request cookie", "cookies: " + cookies.size());
		}

        return headers;
	}

}
