/*
 * Represents one customer in a list. Ids, name and logo are read-only, and the select flag is the
 * only field with a setter, so a list screen can mark customers as chosen.
 */
package com.valrerel.zft.model;

/**
 * 客户列表项
 */
public class CusListDto {
	private String customerId;	//客户机构ID
	private String ocId;	//客户关系ID
	private String name;	//客户名称
	private String logo;	//客户logo
	private boolean select;	//是否选中

	public String getCustomerId() {
		return customerId;
	}

	public String getOcId() {
		return ocId;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
