/*
 * Response payload carrying a list of product specifications, each with its own list of
 * attributes.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.ProductSpecification;

import java.util.List;

public class ProductSpecificationResponse extends BaseResponse {
    public List<ProductSpecification> specifications;
}
