/*
 * BaseResponse subclass that carries one Account.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.Account;

public class LoginResponse extends BaseResponse {

    public Account account;
}
