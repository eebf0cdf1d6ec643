/*
 * One serving environment in an edit request: an Integer id plus the same fields and item list as
 * ProductServingEnvRequest.
 */
package com.quavora.scrat.response;

import java.util.List;

public class ProductServingEnvModifyRequest {

    public Integer id;
    public String servingEnvTypeName;
    public String servingEnvTypeId;
    public String servingEnvTypeItemModeCode;
    public List<ProductServingEnvTypeItemModifyRequest> servingEnvTypeItems;

}
