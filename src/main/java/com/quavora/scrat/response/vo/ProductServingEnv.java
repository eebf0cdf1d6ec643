/*
 * Serving environment type with an id, a name, a mode string and its selectable items.
 */
package com.quavora.scrat.response.vo;

import java.util.List;

public class ProductServingEnv {

    public String envTypeId;
    public String envTypeName;
    public String envTypeMode;
    public List<ProductServingEnvItem> items;

}
