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

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public List<TextilePurchaseItem> getItems() {
		return items;
	}

	public void setItems(List<TextilePurchaseItem> items) {
		this.items = items;
	}

	public List<TextileOfferRecord> getRecords() {
		return records;
	}

	public void setRecords(List<TextileOfferRecord> records) {
		this.records = records;
	}

	public OrderDetailDto getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(OrderDetailDto orderDetail) {
		this.orderDetail = orderDetail;
	}
}
