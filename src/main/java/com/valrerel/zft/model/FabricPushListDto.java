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

	public void setPushId(String pushId) {
		this.pushId = pushId;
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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
