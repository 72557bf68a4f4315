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

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getPurchaserName() {
		return purchaserName;
	}

	public void setPurchaserName(String purchaserName) {
		this.purchaserName = purchaserName;
	}

	public List<TextilePurchaseItem> getItems() {
		return items;
	}

	public void setItems(List<TextilePurchaseItem> items) {
		this.items = items;
	}
}
