/*
 * Serializable chosen specification; the primitive int ids default to 0 when unset, while the
 * boxed id may be null.
 */
package com.quavora.scrat.response.vo;

import java.io.Serializable;

public class OrderProductSpecification implements Serializable {
    public Integer id;
    public int specificationId;
    public String specificationName;
    public int specificationAttributeId;
    public String specificationAttributeName;
}
