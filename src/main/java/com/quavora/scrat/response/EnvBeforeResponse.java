/*
 * BaseResponse subclass that carries one OrderEnvBeforeDetail value.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.OrderEnvBeforeDetail;

public class EnvBeforeResponse extends BaseResponse {

    public OrderEnvBeforeDetail orderEnvBeforeDetail;
}
