/*
 * Serializable order line with product identity, picture, quantity, serving details, chosen
 * specifications, serving environments and second-level category.
 */
package com.quavora.scrat.response.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Each nested element type also implements Serializable, which Java serialization of this object
 * requires.
 */
public class OrderProduct implements Serializable {
    public Integer id;
    public String productId;
    public String name;
    public String mainPicUrl;
    public Integer number;
    public OrderProductServing productServing;
    public List<OrderProductSpecification> productSpecifications;
    public List<OrderProductServingEnv> productServingEnvs;
    public Integer secondCategoryId;
    public String secondCategoryName;
}
