/*
 * Response payload listing category servings as label and value resources that a picker view can
 * display.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.BaseResource;

import java.util.List;

public class ServingResponse extends BaseResponse {
    public List<BaseResource> productCategoryServings;
}
