/*
 * Pairs a supplier id with its cart list result; both fields start null and setters store
 * references directly.
 */
package com.valrerel.zft.model;

public class CartList {
	private Long orgid;//供应商ID

	private CartListDto result;	//购物车列表对象

	public Long getOrgid() {
		return orgid;
	}

	public void setOrgid(Long orgid) {
		this.orgid = orgid;
	}

	public CartListDto getResult() {
		return result;
	}

	public void setResult(CartListDto result) {
		this.result = result;
	}
}
