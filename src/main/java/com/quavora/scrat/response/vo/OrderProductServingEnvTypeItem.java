/*
 * Serializable environment type item holding its id, its name and its input content text.
 */
package com.quavora.scrat.response.vo;

import java.io.Serializable;

public class OrderProductServingEnvTypeItem implements Serializable {
    public String servingEnvTypeItemId;
    public String servingEnvTypeItemName;
    public String servingEnvTypeItemInputContent;
}
