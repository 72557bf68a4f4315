/*
 * Detail of one organization: image, main business, address, introduction and organization type,
 * all read-only strings.
 */
package com.valrerel.zft.model.update;

/**
 * 机构详情
 */
public class OrgDetailDto {
	private String img;    //机构图片
	private String mainBusiness;    //主营业务
	private String address;    //地址
	private String introduce;    //介绍
	private String orgType;    //机构类型 1供应商 2企业 3院校

	public String getImg() {
		return img;
	}

	public String getMainBusiness() {
		return mainBusiness;
	}

	public String getAddress() {
		return address;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getOrgType() {
		return orgType;
	}
}
