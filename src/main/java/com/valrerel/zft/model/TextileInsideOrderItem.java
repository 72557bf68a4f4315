package com.valrerel.zft.model;

/**
 * 内部调样单明细
 */
public class TextileInsideOrderItem {
	private String image;	//面料图片
	private String name;	//面料名称
	private String num;	//数量
	private String unit;	//单位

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
