/*
 * The serving chosen for a product in an edit request: an Integer id plus the serving id and name,
 * up to three picture URLs and a note.
 */
package com.quavora.scrat.response;

public class ProductServingModifyRequest {
    public Integer id;
    public String productCategoryServingId;
    public String productCategoryServingName;
    public String servingEnvPicUrl1;
    public String servingEnvPicUrl2;
    public String servingEnvPicUrl3;
    public String note; // 服务说明
}
