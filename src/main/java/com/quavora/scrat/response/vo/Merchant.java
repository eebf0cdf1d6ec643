/*
 * Merchant profile with an id, a name, a logo URL, and a contact person and phone number.
 */
package com.quavora.scrat.response.vo;

public class Merchant {
    public String id;
    public String name;
    public String logoUrl;
    public String contactName;
    public String contactPhoneNumber;
}
