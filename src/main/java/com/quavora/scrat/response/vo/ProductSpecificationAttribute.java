/*
 * Specification attribute with an integer id and a display name.
 */
package com.quavora.scrat.response.vo;

public class ProductSpecificationAttribute {
    public int id;
    public String name;
}
