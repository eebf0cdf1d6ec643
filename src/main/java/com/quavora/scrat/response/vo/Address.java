/*
 * Serializable location with longitude, latitude and a free-text detail description.
 */
package com.quavora.scrat.response.vo;

public class Address implements java.io.Serializable{
    public double longitude;
    public double latitude;
    public String detail;
}
