/*
 * Builds GET request URLs from a base URL and NetParameters, and otherwise behaves as BaseRequest.
 */
package com.quavora.network.library;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class GetRequest<T extends BaseResponse> extends BaseRequest<T> {

	public GetRequest(Context context, int method, String url, Class<T> clazz, RequestListener<T> listener) {
		super(method, context, url, listener, clazz);
	}

	public GetRequest(Context context, String url, NetParameters parameters, Class<T> clazz,
			RequestListener<T> listener) {
		// The query string is built by NetUtil.getGetURL, which runs again for the log line and
		// gives the same result.
		this(context, Method.GET, NetUtil.getGetURL(url, parameters), clazz, listener);
		Log.d("GetRequest", NetUtil.getGetURL(url, parameters));
	}

	@Override
	public Map<String, String> getHeaders() {
		return super.getHeaders();
	}
}
