/*
 * Six numbered product picture URL fields; any slot that is not set stays null.
 */
package com.quavora.scrat.response.vo;

public class ProductPic {
    public String picUrl1;
    public String picUrl2;
    public String picUrl3;
    public String picUrl4;
    public String picUrl5;
    public String picUrl6;
}
