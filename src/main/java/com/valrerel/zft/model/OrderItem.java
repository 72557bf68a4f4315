/*
 * One order line: product image and name, price and quantity units, composition, price, quantity
 * and product id.
 */
package com.valrerel.zft.model;

/**
 * 订单明细
 */
public class OrderItem {
	private String productImg;	//产品图片
	private String productName;	//产品名称
	private String priceUnit;	//价格单位
	private String unit;	//数量单位
	private String elements;	//成分
	private String fee;	//价格
	private String num;	//数量
	/**
	 * The only numeric field; as a boxed Long it may be null.
	 */
	private Long productId;	//产品ID

	public String getProductImg() {
		return productImg;
	}

	public String getProductName() {
		return productName;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public String getUnit() {
		return unit;
	}

	public String getElements() {
		return elements;
	}

	public String getFee() {
		return fee;
	}

	public String getNum() {
		return num;
	}

	public Long getProductId() {
		return productId;
	}
}
