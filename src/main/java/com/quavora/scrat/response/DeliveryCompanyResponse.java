/*
 * BaseResponse subclass carrying a list of BaseResource entries for delivery companies.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.BaseResource;

import java.util.List;

public class DeliveryCompanyResponse extends BaseResponse {


    /**
     * 物流公司列表
     */
    public List<BaseResource> companys;
}
