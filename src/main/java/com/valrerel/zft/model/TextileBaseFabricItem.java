/*
 * One fabric in the cart: fabric id, image, name, unit, quantity and price. Quantity and price are
 * strings, while the id is a boxed Long.
 */
package com.valrerel.zft.model;

/**
 * 购物车面料
 */
public class TextileBaseFabricItem {
	private Long fabricId;	//面料ID
	private String image;	//面料图片
	private String name;	//面料名称
	private String unit;	//单位
	private String num;	//数量
	private String price;	//价格

	public Long getFabricId() {
		return fabricId;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}
}
