/*
 * BaseResponse subclass that carries one SimpleAccount.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.SimpleAccount;

public class AccountInfoResponse extends BaseResponse {

    public SimpleAccount account;
}
