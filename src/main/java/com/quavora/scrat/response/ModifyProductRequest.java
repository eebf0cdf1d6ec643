/*
 * Fields sent to edit a product: the same fields as CreateProductRequest plus the product id.
 */
package com.quavora.scrat.response;

public class ModifyProductRequest {
    public String id;
    public Integer qualityAssuranceMonths;
    public String name;
    public String modelNumber;
    public String articleNumber;
    public String brandName;
    public String installCaution;
    public String mainPicUrl;

}
