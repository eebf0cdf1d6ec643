/*
 * Serializable serving environment type for an order product, with its id, name, item mode code,
 * and a list of serializable items.
 */
package com.quavora.scrat.response.vo;

import java.io.Serializable;
import java.util.List;

public class OrderProductServingEnv implements Serializable {
    public Integer id;
    public String servingEnvTypeId;
    public String servingEnvTypeName;
    public String servingEnvTypeItemModeCode;
    public List<OrderProductServingEnvTypeItem> servingEnvTypeItems;
}
