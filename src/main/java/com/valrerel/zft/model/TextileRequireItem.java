package com.valrerel.zft.model;

/**
 * 需求明细
 */
public class TextileRequireItem {
	private String id;	//明细ID
	private String image;	//图片
	private String name;	//名称
	private String num;	//数量
	private String unit;	//单位

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
