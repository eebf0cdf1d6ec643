/*
 * Serializable serving choice for an order product: an id, a note, the category serving id and
 * name, and three environment picture URL slots.
 */
package com.quavora.scrat.response.vo;

import java.io.Serializable;

public class OrderProductServing implements Serializable {
    public Integer id;
    public String note;
    public String productCategoryServingId;
    public String productCategoryServingName;
    public String servingEnvPicUrl1;
    public String servingEnvPicUrl2;
    public String servingEnvPicUrl3;
}
