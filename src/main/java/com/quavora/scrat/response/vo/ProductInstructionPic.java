/*
 * Up to nine instruction picture URLs held in fixed numbered fields. Slots that are not set stay
 * null, so readers have to check each field in turn.
 */
package com.quavora.scrat.response.vo;

public class ProductInstructionPic {
    public String instructionPicUrl1;
    public String instructionPicUrl2;
    public String instructionPicUrl3;
    public String instructionPicUrl4;
    public String instructionPicUrl5;
    public String instructionPicUrl6;
    public String instructionPicUrl7;
    public String instructionPicUrl8;
    public String instructionPicUrl9;
}
