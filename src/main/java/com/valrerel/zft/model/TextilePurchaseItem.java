/*
 * One purchase line: image, name, price unit, quantity unit, quantity, price and fabric id.
 * Quantity is a boxed Integer and price a BigDecimal, so either may be null rather than zero.
 */
package com.valrerel.zft.model;

import java.math.BigDecimal;

/**
 * 采购单明细
 */
public class TextilePurchaseItem {
	private String image;	//面料图片
	private String name;	//面料名称
	private String priceUnit;	//价格单位
	private String unit;	//数量单位
	private Integer num;	//数量
	private BigDecimal price;	//价格
	private Long fabricId;	//面料ID

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public String getUnit() {
		return unit;
	}

	public Integer getNum() {
		return num;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public Long getFabricId() {
		return fabricId;
	}
}
