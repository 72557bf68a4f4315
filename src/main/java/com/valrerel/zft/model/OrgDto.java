/*
 * Basic information about one organization: id, name, logo, address, main business, phone and
 * organization type. All of these are read-only strings, and the class is Serializable so it can
 * be passed whole.
 */
package com.valrerel.zft.model;

import java.io.Serializable;

/**
 * 机构信息
 */
public class OrgDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orgId;	//机构ID
	private String name;	//机构名称
	private String logo;	//机构logo
	private String address;	//地址
	private String major;	//主营
	private String phone;	//联系电话
	private String orgType;	//机构类型

	public String getOrgId() {
		return orgId;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getAddress() {
		return address;
	}

	public String getMajor() {
		return major;
	}

	public String getPhone() {
		return phone;
	}

	public String getOrgType() {
		return orgType;
	}
}
