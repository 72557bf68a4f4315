/*
 * Detail of one purchase order: supplier, creation time, the linked object and the purchase lines.
 * Alongside these it carries both a list of quote records and an order detail. objType tells which
 * kind of object objId refers to.
 */
package com.valrerel.zft.model;

import java.util.List;

/**
 * 采购单详情
 */
public class PurchaseDetailDto {
	private String supplierName;	//供应商
	private String createTime;	//创建时间
	private String objType;	//关联类型 1报价 2订单
	private String objId;	//关联ID
	private List<TextilePurchaseItem> items;	//采购明细
	private List<TextileOfferRecord> records;	//报价记录
	private OrderDetailDto orderDetail;	//订单详情

	public String getSupplierName() {
		return supplierName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getObjType() {
		return objType;
	}

	public String getObjId() {
		return objId;
	}

	public List<TextilePurchaseItem> getItems() {
		return items;
	}

	public List<TextileOfferRecord> getRecords() {
		return records;
	}

	public OrderDetailDto getOrderDetail() {
		return orderDetail;
	}
}
