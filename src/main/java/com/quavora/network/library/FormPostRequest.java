/*
 * Sends a POST whose body is the given string map, which Volley form-encodes from getParams.
 */
package com.quavora.network.library;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;

import java.util.Map;

public class FormPostRequest<T extends BaseResponse> extends BaseRequest<T> {
	private Map<String, String> params;

	/**
	 * params must not be null, because the constructor logs params.toString().
	 */
	public FormPostRequest(Context context, String url, Map<String, String> params, RequestListener<T> listener,
			Class<T> clazz) {
		super(Method.POST, context, url, listener, clazz);
		this.params = params;
		Log.d("PostRequest", "url:" + url + "\nparams:" + params.toString());
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

}
