package com.quavora.common.data;

/**
 * Common fields of the content service's answers.
 */
public class BaseResponse {
    public int resultCode;
    public String resultMessage;
}
