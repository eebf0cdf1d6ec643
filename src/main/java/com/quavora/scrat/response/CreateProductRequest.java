/*
 * Fields sent to create a product. The warranty months field is an Integer, so unlike
 * AddProductVM's int it can be null.
 */
package com.quavora.scrat.response;

public class CreateProductRequest {
    public Integer    qualityAssuranceMonths;			// 出厂包换保修月数，0表示不保修
    public String   name;
    public String   modelNumber;
    public String   articleNumber;			// 货号
    public String   brandName;
    public String   installCaution;			// 安装注意事项
    public String   mainPicUrl;			// 产品主图
}
