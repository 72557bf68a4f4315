/*
 * One purchase order in a list: id, status, supplier, purchaser and its purchase lines. The lines
 * use the same TextilePurchaseItem type as the purchase detail.
 */
package com.valrerel.zft.model;

import java.util.List;

/**
 * 采购单列表项
 */
public class PurchaseListDto {
	private String id;	//采购单ID
	private String status;	//状态
	private String supplierName;	//供应商
	private String purchaserName;	//采购人
	private List<TextilePurchaseItem> items;	//采购明细

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public String getPurchaserName() {
		return purchaserName;
	}

	public List<TextilePurchaseItem> getItems() {
		return items;
	}
}
