/*
 * Groups cart fabrics under one supplier: a supplier name plus that supplier's fabric items, both
 * read through getters.
 */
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

	public List<TextileBaseFabricItem> getItems() {
		return items;
	}
}
