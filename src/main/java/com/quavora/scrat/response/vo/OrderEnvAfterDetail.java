/*
 * Environment state recorded after service: content items, a note, and three numbered picture URL
 * slots.
 */
package com.quavora.scrat.response.vo;

import java.util.List;

public class OrderEnvAfterDetail {
    public List<String> envAfterContent;
    public String envAfterNote;
    public String envAfterPicUrl1;
    public String envAfterPicUrl2;
    public String envAfterPicUrl3;
}
