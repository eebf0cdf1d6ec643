package com.quavora.scrat.response;

/**
 * One specification value in an edit request; every id is an Integer and can be null.
 */
public class ProductSpecificationModifyRequest {

    public Integer id;
    public Integer specificationId;
    public String specificationName;
    public Integer specificationAttributeId;
    public String specificationAttributeName;
}
