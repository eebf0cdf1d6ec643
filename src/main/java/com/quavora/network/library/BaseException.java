/*
 * Carries request failures as a Volley error, with numeric codes for local failures kept apart
 * from server and HTTP codes.
 */
package com.quavora.network.library;

import com.android.volley.VolleyError;

public class BaseException extends VolleyError {
	
	/**
	 * 自定义Error code 为了和系统error/http code区分
	 */
	public static int CE_ERROR = 100;
	public static int CE_DATA_FAILED = CE_ERROR + 1;
	public static int CE_JSONDECODE_FAILED = CE_ERROR + 2;
	public static int CE_DATA_MISS = CE_ERROR + 3;
	public static int CE_NETWORK_UNAVAILABLE = CE_ERROR + 4;
	public static int CE_DOWNLOAD_FAILED = CE_ERROR + 5;
	/**
	 * BaseRequest stores this code for any non-200 status, and getExceptionStr treats codes 1000
	 * to 1999 as server errors.
	 */
	public static int CE_HTTP_ERROR = 1000;
	public static int CE_DOWNLOAD_SUC = 205;
    /**
     * Result code that BaseRequest treats as success.
     */
    public static int CE_SERVER_SUC = 100000;

	/**
	 * 错误json
	 */
	public String jsonString;
	/**
	 * 错误消息
	 */
	public String resultMessage;
	/**
	 * 系统error/http code
	 */
	public Integer resultCode;
	
	
	public BaseException() {
		super();
	}

	public BaseException(Throwable throwable) {
		super(throwable);
	}

	public BaseException(int errorCode){
		resultCode = errorCode;
	}

}
