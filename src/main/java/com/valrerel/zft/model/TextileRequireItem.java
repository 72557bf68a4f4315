/*
 * One line of a fabric need: line id, image, name, quantity and unit, all read-only strings.
 */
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

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getUnit() {
		return unit;
	}
}
