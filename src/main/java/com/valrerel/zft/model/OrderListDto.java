/*
 * Summary of one order in a list: id, buyer, order number, waybill number and courier code, total,
 * and the order lines. The lines use the same OrderItem type as the order detail.
 */
package com.valrerel.zft.model;

import java.util.List;

/**
 * 订单列表项
 */
public class OrderListDto {
	private String orderId;	//订单ID
	private String orderName;	//采购商
	private String orderNo;	//订单号
	private String expressNo;	//运单号
	private String expressPY;	//快递公司编码
	private String totalPrice;	//总价
	private List<OrderItem> items;	//订单明细

	public String getOrderId() {
		return orderId;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public String getExpressPY() {
		return expressPY;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public List<OrderItem> getItems() {
		return items;
	}
}
