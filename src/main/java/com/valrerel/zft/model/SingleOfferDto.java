/*
 * Quote for one fabric: item id, quantity, price, image and name. The price is a BigDecimal that
 * may be null, and the quotation adapter shows a null price as empty text.
 */
package com.valrerel.zft.model;

import java.math.BigDecimal;

/**
 * 单项报价
 */
public class SingleOfferDto {
	private String itemId;	//面料ID
	private String num;	//数量
	private BigDecimal price;	//价格
	private String image;	//图片
	private String name;	//名称

	public String getItemId() {
		return itemId;
	}

	public String getNum() {
		return num;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}
}
