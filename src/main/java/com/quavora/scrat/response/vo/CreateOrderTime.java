/*
 * Serializable expected date together with the time-slot id and the time-slot content for an
 * order.
 */
package com.quavora.scrat.response.vo;

public class CreateOrderTime implements java.io.Serializable{
	public String userExpectDate;
	public Integer userExpectTimeSoltId;
	public String userExpectTimeSoltContent;
}
