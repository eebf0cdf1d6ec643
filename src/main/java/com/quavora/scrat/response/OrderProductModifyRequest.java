/*
 * One product line in an edit request. It mirrors OrderProductRequest plus an Integer id, with
 * number as a nullable Integer, and it nests the modify variants of the serving, env and
 * specification requests.
 */
package com.quavora.scrat.response;

import java.util.List;

public class OrderProductModifyRequest {
    public Integer id;
    public String productId;
    public String name;
    public String mainPicUrl;
    public Integer number;

    public Integer secondCategoryId;
    public String secondCategoryName;
    public ProductServingModifyRequest productServing;

    public List<ProductServingEnvModifyRequest> productServingEnvs;

    public List<ProductSpecificationModifyRequest> productSpecifications;
}
