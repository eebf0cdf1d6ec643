/*
 * Product line in an order list: ids, name, picture, quantity, serving type and category serving
 * id.
 */
package com.quavora.scrat.response.vo;

public class OrderListProduct {
	public Integer id;
	public String productId;
	public String name;
	public String mainPicUrl;
	public Integer number;
	public String servingTypeId;
	public String servingTypeName;
	public String productCategoryServingId;
}
