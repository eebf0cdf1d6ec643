/*
 * Response payload wrapping one order sign detail, which holds a sign picture URL and a distance.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.OrderSignDetail;

public class SignDetailResponse extends BaseResponse {
    public OrderSignDetail orderSignDetail;
}
