/*
 * One product line in a create request. It and each nested request type it holds implement
 * Serializable; number is a primitive int that defaults to 0.
 */
package com.quavora.scrat.response;

import java.io.Serializable;
import java.util.List;

public class OrderProductRequest implements Serializable {

    public String productId;
    public String name;
    public String mainPicUrl;
    public int number;

    public Integer secondCategoryId;
    public String secondCategoryName;
    public ProductServingRequest productServing;
    public List<ProductServingEnvRequest> productServingEnvs;
    public List<ProductSpecificationRequest> productSpecifications;
}
