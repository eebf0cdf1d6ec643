/*
 * Historical specification pair: the specification name and the chosen attribute name.
 */
package com.quavora.scrat.response.vo;

public class OrderHistoryProductSpecification {
	public String name;
	public String attributeName;
}
