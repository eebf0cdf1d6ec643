/*
 * BaseResponse subclass carrying a list of BaseResource order categories.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.BaseResource;

import java.util.List;

public class OrderTypeResponse extends BaseResponse {

    public List<BaseResource> scratOrderCategory;

}
