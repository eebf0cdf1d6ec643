/*
 * One recorded environment item: its id, its name and its input content text.
 */
package com.quavora.scrat.response.vo;

public class OrderProductHistoryServingEnvTypeItem {
	public String servingEnvItemId;
	public String servingEnvItemName;
	public String servingEnvItemInputContent;
}
