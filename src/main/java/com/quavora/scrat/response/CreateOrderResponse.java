/*
 * BaseResponse subclass that returns the id of a newly created order.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;

public class CreateOrderResponse extends BaseResponse {
    public String orderId;
}
