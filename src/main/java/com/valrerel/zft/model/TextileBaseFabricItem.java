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

	public void setFabricId(Long fabricId) {
		this.fabricId = fabricId;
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

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
