/*
 * Sends a POST whose body is the Gson JSON form of a given object.
 */
package com.quavora.network.library;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;

public class JsonPostRequest<T extends BaseResponse> extends BaseRequest<T> {

	/** Content type for request. */
	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", "UTF-8");

	private String jsonString;

	public JsonPostRequest(Context context, String url, Object object, RequestListener<T> listener, Class<T> clazz) {
		super(Method.POST, context, url, listener, clazz);
		// The object is serialized once here, so changes made to it after construction do not
		// reach the body.
		jsonString = NetUtil.gson.toJson(object);
		Log.d("PostRequest", "url:" + url + "\njsonString:" + jsonString);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Encoded with the platform default charset, which on Android is UTF-8 and matches the
		// declared content type.
		return jsonString.getBytes();
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

}
