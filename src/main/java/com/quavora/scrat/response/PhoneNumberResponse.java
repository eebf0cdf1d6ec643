/*
 * BaseResponse subclass that carries one phone number string.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;

public class PhoneNumberResponse extends BaseResponse {

    /**
     * 手机号
     */
    public String phoneNumber;
}
