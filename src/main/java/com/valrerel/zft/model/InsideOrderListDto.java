/*
 * One internal sample-request order: its number, a numeric status and the list of fabrics
 * requested.
 */
package com.valrerel.zft.model;

import java.util.List;

/**
 * 内部调样单列表项
 */
public class InsideOrderListDto {
	private String orderNo;	//调样编号
	private int status;	//状态 0未处理 1已完成
	private List<TextileInsideOrderItem> items;	//调样面料

	public String getOrderNo() {
		return orderNo;
	}

	public int getStatus() {
		return status;
	}

	public List<TextileInsideOrderItem> getItems() {
		return items;
	}
}
