/*
 * One entry in the list of other needs: image, title, publishing organization, need text and
 * publish time, all read-only strings.
 */
package com.valrerel.zft.model;

/**
 * 其它需求（设备、专家、招聘等）列表项
 */
public class OtherRequireListDto {
	private String image;	//图片
	private String name;	//标题
	private String orgName;	//发布机构
	private String require;	//需求内容
	private String createTime;	//发布时间

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getRequire() {
		return require;
	}

	public String getCreateTime() {
		return createTime;
	}
}
