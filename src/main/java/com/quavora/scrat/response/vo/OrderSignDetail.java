/*
 * Sign detail: a sign picture URL and a distance held as a BigDecimal.
 */
package com.quavora.scrat.response.vo;

import java.math.BigDecimal;

public class OrderSignDetail {
	public String artisanSignPicUrl;
	public BigDecimal distance;
}
