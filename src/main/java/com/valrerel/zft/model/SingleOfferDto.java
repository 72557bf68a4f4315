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

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
