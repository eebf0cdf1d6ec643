/*
 * Base class for Gson-parsed replies, holding the result code and message fields.
 */
package com.quavora.network.library;

public class BaseResponse {
	public int resultCode;
	public String resultMessage;
}
