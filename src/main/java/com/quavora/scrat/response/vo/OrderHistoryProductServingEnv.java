/*
 * Historical serving environment entry: its id and name, an item mode code, and the items recorded
 * for it.
 */
package com.quavora.scrat.response.vo;

import java.util.List;

public class OrderHistoryProductServingEnv {
	public Integer id;
	public String servingEnvId;
	public String servingEnvName;
	public String servingEnvItemModeCode;
	public List<OrderProductHistoryServingEnvTypeItem> servingEnvItems;
}
