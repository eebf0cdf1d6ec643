/*
 * BaseResponse subclass that carries one Merchant.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.Merchant;

public class MerchantInfoResponse extends BaseResponse {

    public Merchant merchant;

}
