/*
 * Full detail of one order: buyer, order number, receiver contact and address, courier name,
 * waybill number and courier code, order time, total, memo, order id and the order lines. Every
 * field is read-only, and all except the item list are strings.
 */
package com.valrerel.zft.model;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailDto {
	private String shopName;	//采购商
	private String orderNo;	//订单号
	private String receiver;	//收货人
	private String mobile;	//联系电话
	private String address;	//收货地址
	private String company;	//快递公司
	private String expressNo;	//运单号
	private String expressPY;	//快递公司编码
	private String orderTime;	//下单时间
	private String totalPrice;	//总价
	private String memo;	//订单备注
	private String orderId;	//订单ID
	/**
	 * Order lines as OrderItem entries; the getter returns this list itself, not a copy.
	 */
	private List<OrderItem> items;	//订单明细

	public String getShopName() {
		return shopName;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getCompany() {
		return company;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public String getExpressPY() {
		return expressPY;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getMemo() {
		return memo;
	}

	public String getOrderId() {
		return orderId;
	}

	public List<OrderItem> getItems() {
		return items;
	}
}
