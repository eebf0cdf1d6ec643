/*
 * Product specification with an integer id, a name and its list of attributes.
 */
package com.quavora.scrat.response.vo;

import java.util.List;

public class ProductSpecification {
    public int id;
    public String name;
    public List<ProductSpecificationAttribute> attributes;
}
