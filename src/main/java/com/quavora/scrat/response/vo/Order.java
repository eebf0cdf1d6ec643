/*
 * Order summary with its identifiers, customer contact, status, timing, charge and taking flags,
 * artisan id, products and merchant note types.
 */
package com.quavora.scrat.response.vo;

import java.util.List;

public class Order {
	public String orderNumber;
	public String orderId;
	public String customerName;
	public String customerAddress;
	public String mobile;
	public String statusCode;
	public String statusName;
	public String confirmTime;
	public String expectDate;
	public String expectTime;   //上门时间
	/**
	 * These Boolean fields are boxed, so they can hold null and must be checked before unboxing.
	 */
	public Boolean agentCharge;
	public Boolean takingProduct;
	public String artisanId;
	public List<OrderListProduct> products;   //商品简介
	public List<OrderMerchantNoteTypeVO> merchantNoteTypes; //卖家留言
}
