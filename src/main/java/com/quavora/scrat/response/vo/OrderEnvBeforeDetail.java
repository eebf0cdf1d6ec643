/*
 * Environment state recorded before service: content items, a note, three picture URL slots, and
 * serial numbers paired with their pictures.
 */
package com.quavora.scrat.response.vo;

import java.util.List;

public class OrderEnvBeforeDetail {
	public List<String> envBeforeContent;
	public String envBeforeNote;
	public String envBeforePicUrl1;
	public String envBeforePicUrl2;
	public String envBeforePicUrl3;
	public List<SerialNumberVO> serialNumbers;
}
