/*
 * Merchant note type given as a code together with its description.
 */
package com.quavora.scrat.response.vo;

public class OrderMerchantNoteTypeVO {
	public String code;
	public String description;
}
