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

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getOcId() {
		return ocId;
	}

	public void setOcId(String ocId) {
		this.ocId = ocId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
