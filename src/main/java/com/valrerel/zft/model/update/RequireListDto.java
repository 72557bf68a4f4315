/*
 * One of my fabric needs in a list: id, publishing organization id and name, title, publish time,
 * need text and image addresses. It shares its simple name with the list item type in the model
 * package, so imports decide which one is used.
 */
package com.valrerel.zft.model.update;

import java.util.List;

/**
 * 我的面料需求列表
 */
public class RequireListDto {
	private String id;    //需求id
	private String orgId;    //发布机构id
	private String title;    //标题
	private String orgName;    //机构名称
	private String createTime;    //发布时间
	private String memo;    //需求内容
	private List<String> images;    //需求图片

	public String getId() {
		return id;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getTitle() {
		return title;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getMemo() {
		return memo;
	}

	public List<String> getImages() {
		return images;
	}
}
