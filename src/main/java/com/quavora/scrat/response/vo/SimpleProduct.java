/*
 * Serializable product summary with its id, name, category, main picture, specification and
 * service type text, brand, article number and model number.
 */
package com.quavora.scrat.response.vo;

import com.quavora.scrat.response.OrderProductRequest;

import java.io.Serializable;

public class SimpleProduct implements Serializable {
    public String id;
    public String name;
    public Integer productSecondCategoryId;
    public String secondCategoryName;
    public String mainPicUrl;
    public String specifications;
    public String serviceTypeNames;
    /**
     * Serializing a SimpleProduct also serializes this request, so when it is not null its type
     * must itself be serializable.
     */
    public OrderProductRequest request;
    public String categoryName;
    public String brandName;
    public String articleNumber;
    public String modelNumber;
}
