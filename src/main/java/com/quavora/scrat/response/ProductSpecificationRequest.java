/*
 * One specification value in a create request; both ids are primitive ints that default to 0 when
 * unset.
 */
package com.quavora.scrat.response;

import java.io.Serializable;

public class ProductSpecificationRequest implements Serializable {
    public int specificationId;
    public String specificationName;
    public int specificationAttributeId;
    public String specificationAttributeName;
}
