/*
 * Serializable dealer record with an id, a full name, a mobile number and a note.
 */
package com.quavora.scrat.response.vo;

public class Dealer implements java.io.Serializable {
	public String id;
	public String fullName;
	public String mobile;
	public String note;
}
