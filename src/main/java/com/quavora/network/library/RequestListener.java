/*
 * Callback that BaseRequest uses to hand back either the parsed reply or the Volley error.
 */
package com.quavora.network.library;

import com.android.volley.VolleyError;

public interface RequestListener<T extends BaseResponse> {
	void onFailed(VolleyError error);
	void onSuccess(T response);
}
