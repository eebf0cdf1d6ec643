/*
 * Acceptance record: a list of accepted content items, a note, and three numbered picture URL
 * slots.
 */
package com.quavora.scrat.response.vo;

import java.util.List;

public class OrderAcceptDetail {
    public List<String> acceptContent;
    public String acceptNote;
    public String acceptPicUrl1;
    public String acceptPicUrl2;
    public String acceptPicUrl3;
}
