/*
 * Serial number text paired with the URL of its picture.
 */
package com.quavora.scrat.response.vo;

public class SerialNumberVO {
	public String serialNumber;
	public String serialNumberPictureUrl;
}
