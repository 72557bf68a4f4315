/*
 * Holds one sent or received push message in a list: push id, organization name and logo, number
 * of fabric styles, sender and time, all as read-only strings.
 */
package com.valrerel.zft.model;

/**
 * 收到/发出的推送消息列表项
 */
public class FabricPushListDto {
	private String pushId;	//推送ID
	private String name;	//机构名称
	private String logo;	//机构logo
	private String num;	//面料款数
	private String username;	//推送人
	private String createTime;	//推送时间

	public String getPushId() {
		return pushId;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getNum() {
		return num;
	}

	public String getUsername() {
		return username;
	}

	public String getCreateTime() {
		return createTime;
	}
}
