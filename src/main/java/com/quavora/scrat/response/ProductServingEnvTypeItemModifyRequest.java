/*
 * One environment type item in an edit request: an id, a name and the input content.
 */
package com.quavora.scrat.response;

public class ProductServingEnvTypeItemModifyRequest {
    public String servingEnvTypeItemId;
    public String servingEnvTypeItemName;
    public String servingEnvTypeItemInputContent;
}
