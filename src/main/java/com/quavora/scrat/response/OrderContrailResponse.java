/*
 * BaseResponse subclass carrying a list of OrderStatusContrail entries in the order received.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.OrderStatusContrail;

import java.util.List;

public class OrderContrailResponse extends BaseResponse {

    public List<OrderStatusContrail> orderStatusContrails;

}
