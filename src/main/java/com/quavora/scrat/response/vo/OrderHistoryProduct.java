/*
 * Historical order line: product identity and picture, serving type, chosen specifications,
 * serving environments, three environment pictures, note and quantity.
 */
package com.quavora.scrat.response.vo;

import java.util.List;

public class OrderHistoryProduct {
	public Integer id;
	public String productId;
	public String name;
	public String mainPicUrl;
	public String servingTypeName;
	public List<OrderHistoryProductSpecification> specifications;
	public List<OrderHistoryProductServingEnv> envs;
	public String servingEnvPic1;
	public String servingEnvPic2;
	public String servingEnvPic3;
	public String note;
	/**
	 * The quantity is a boxed Integer, so it may be null.
	 */
	public Integer number;
	//预付金总额
	public String prepayAmount;

}
