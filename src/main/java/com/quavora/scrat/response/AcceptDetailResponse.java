/*
 * BaseResponse subclass that carries one OrderAcceptDetail.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.OrderAcceptDetail;

public class AcceptDetailResponse extends BaseResponse {
    public OrderAcceptDetail orderAcceptDetail;
}
