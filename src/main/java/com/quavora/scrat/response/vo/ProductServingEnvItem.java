/*
 * Selectable environment item with an id, a name, and a checked flag that defaults to false.
 */
package com.quavora.scrat.response.vo;

public class ProductServingEnvItem {
    public String id;
    public String name;
    public boolean checked;
}
