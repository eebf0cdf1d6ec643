/*
 * Customer contact name, mobile number and detailed address text.
 */
package com.quavora.scrat.response.vo;

public class CustomerAddress {
	public String name;
	public String mobile;
	public String detailAddress;
}
