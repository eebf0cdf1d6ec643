/*
 * Product material entry with an id, a type code, a name, a URL and a file name.
 */
package com.quavora.scrat.response.vo;

public class ProductMaterialVO {
	public Integer id;
	public String materialTypeCode;
	public String name;   //科目名称
	public String url;
	public String fileName;
}
