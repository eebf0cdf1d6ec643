/*
 * Response payload whose single field carries payment information for a recharge.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;

public class RechargeResponse extends BaseResponse {
    public String paymentInfo;
}
