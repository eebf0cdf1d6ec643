/*
 * Product part with an id, a name, and a month count that may be null.
 */
package com.quavora.scrat.response.vo;

public class ProductPartVO {
	public Integer id;
	public String name;
	public Integer qualityAssuranceMonths;
}
