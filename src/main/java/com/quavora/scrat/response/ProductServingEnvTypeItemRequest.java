/*
 * One environment type item in a create request; it is Serializable like its parent request.
 */
package com.quavora.scrat.response;

import java.io.Serializable;

public class ProductServingEnvTypeItemRequest  implements Serializable {

    public String servingEnvTypeItemId;
    public String servingEnvTypeItemName;
    public String servingEnvTypeItemInputContent;
}
