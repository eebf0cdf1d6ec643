/*
 * BaseResponse subclass that carries one OrderEnvAfterDetail.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.OrderEnvAfterDetail;

public class EnvAfterResponse extends BaseResponse {

    public OrderEnvAfterDetail orderEnvAfterDetail;
}
