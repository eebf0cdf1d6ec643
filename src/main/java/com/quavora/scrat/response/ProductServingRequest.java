/*
 * The serving chosen for a product in a create request: its id and name, three separate
 * environment picture URL fields and a note. It is Serializable.
 */
package com.quavora.scrat.response;

import java.io.Serializable;

public class ProductServingRequest implements Serializable {

    /**
     * 服务Id
     */
    public String productCategoryServingId;
    public String productCategoryServingName;
    public String servingEnvPicUrl1;
    public String servingEnvPicUrl2;
    public String servingEnvPicUrl3;
    public String note; // 服务说明
}
