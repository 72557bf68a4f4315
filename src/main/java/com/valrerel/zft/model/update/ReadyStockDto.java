/*
 * Detail of one ready-stock item: product name, publisher, price, stock, description, phone,
 * picture and publishing organization id, all read-only strings. Note that name holds the
 * publisher, while proName holds the product's name.
 */
package com.valrerel.zft.model.update;

/**
 * 现货详情
 */
public class ReadyStockDto {
	private String proName;    //名称
	private String name;    //发布人
	private String price;    //价格
	private String num;    //库存
	private String elements;    //描述
	private String mobile;    //电话
	private String pic;    //图片
	private String orgId;    //发布机构id

	public String getProName() {
		return proName;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getElements() {
		return elements;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPic() {
		return pic;
	}

	public String getOrgId() {
		return orgId;
	}
}
