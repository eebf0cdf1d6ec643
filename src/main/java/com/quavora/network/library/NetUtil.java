/*
 * Holds the shared Gson instance used by the request classes, turns Volley errors into display
 * messages, and builds query URLs for GET requests. getExceptionStr picks a fixed message first by
 * error type and then by BaseException result code, and puts the caller's description in front of
 * it.
 */
package com.quavora.network.library;

import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class NetUtil {
	public static Gson gson;
	static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();
    }
	public static String getExceptionStr(VolleyError ex, String description) {
		String msg;
		String code = "";
		if (ex.networkResponse != null) {
			if (ex.networkResponse.statusCode != 0) {
				code = "";
			}
		}
		// In Volley, NoConnectionError is a subclass of NetworkError, so it has to be tested first
		// to get its own message.
		if (ex instanceof NoConnectionError) {
			msg = description + "\t" + "网络连接失败，请检查您的网络" + code;
		} /* 网络连接失败 */
		else if (ex instanceof NetworkError) {
			msg = description + "\t" + "网络错误" + code;
		} /* Indicates that there was a network error when performing a Volley request */
		else if (ex instanceof ParseError) {
			msg = description + "\t" + "网络解析错误" + code;
		} /* Indicates that the server's response could not be parsed */
		else if (ex instanceof TimeoutError) {
			msg = description + "\t" + "连接超时" + code;
		} /* Indicates that the connection or the socket timed out */
		else if (ex instanceof ServerError) {
			msg = description + "\t" + "服务器错误" + code;
		} /* Indicates that the server responded with an error response */
		else {
			// Errors from BaseRequest end up here, because BaseException extends VolleyError
			// directly and matches none of the types above.
			if (ex instanceof BaseException) {
				BaseException baseException = (BaseException) ex;
				Log.d("Error Code", "getExceptionStr  exception.resultCode : " + baseException.resultCode + "  exception.resultMessage : "
						+ baseException.resultMessage + "\n描述:" + description);
				// Codes 1000 to 1999, including CE_HTTP_ERROR from non-200 replies, all get the
				// same server message; CE_DATA_MISS has no case of its own and falls through to
				// the server's resultMessage, which is appended with no tab.
				if (baseException.resultCode >= BaseException.CE_HTTP_ERROR + 500
						&& baseException.resultCode < BaseException.CE_HTTP_ERROR + 1000)
					msg = description + "\t" + "服务器未知错误";
				else if (baseException.resultCode >= BaseException.CE_HTTP_ERROR
						&& baseException.resultCode < BaseException.CE_HTTP_ERROR + 1000)
					msg = description + "\t" + "服务器未知错误";
				else if (baseException.resultCode == BaseException.CE_DATA_FAILED)
					msg = description + "\t" + "网络数据错误";
				else if (baseException.resultCode == BaseException.CE_JSONDECODE_FAILED)
					msg = description + "\t" + "数据解析错误";
				else if (baseException.resultCode == BaseException.CE_NETWORK_UNAVAILABLE)
					msg = description + "\t" + "网络不可用";
				else if (baseException.resultCode == BaseException.CE_DOWNLOAD_FAILED)
					msg = description + "\t" + "下载失败";
				else if (baseException.resultMessage != null)
					msg = description + baseException.resultMessage;
				else
					msg = "" + description;
			} else {
				msg = description + "\t" + "未知错误";
			}
		}
		return msg;
	}

	public static String getGetURL(String url, NetParameters list) {
		if (url == null) {
			return null;
		}
		StringBuffer surl = new StringBuffer();
		surl.append(url);
		// A null list adds no question mark, but a non-null list always adds one, even when every
		// value is skipped.
		if (list != null) {
			surl.append("?");
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getValue() == null) {
					continue;
				}
				try {
					String key = URLEncoder.encode(list.get(i).getKey(), "UTF-8");
					String value = URLEncoder.encode(String.valueOf(list.get(i).getValue()), "UTF-8");
					// A trailing question mark means no pair has been written yet, so the first
					// pair gets no ampersand.
					if (surl.charAt(surl.length() - 1) == '?') {
						surl.append(key).append("=").append(value);
					} else {
						surl.append("&").append(key).append("=").append(value);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		URL mUrl = null;
		try {
			mUrl = new URL(surl.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return mUrl.toString();
	}
}
