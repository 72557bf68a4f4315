package com.valrerel.zft.model;

import java.util.List;

/**
 * 购物车中一个供应商的面料
 */
public class CartListDto {
	private String supplierName;	//供应商
	private List<TextileBaseFabricItem> items;	//面料

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public List<TextileBaseFabricItem> getItems() {
		return items;
	}

	public void setItems(List<TextileBaseFabricItem> items) {
		this.items = items;
	}
}
