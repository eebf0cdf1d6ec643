/*
 * One serving environment in a create request, holding the type id, name, mode code and its items.
 */
package com.quavora.scrat.response;

import java.io.Serializable;
import java.util.List;

public class ProductServingEnvRequest implements Serializable {
    public String servingEnvTypeName;
    public String servingEnvTypeId;
    public String servingEnvTypeItemModeCode;
    public List<ProductServingEnvTypeItemRequest> servingEnvTypeItems;
}
