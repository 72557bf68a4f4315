/*
 * One fabric in an internal sample-request order: image, name, quantity and its unit, all
 * read-only strings.
 */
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
