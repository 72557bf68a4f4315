/*
 * One person in the talent list: user id, name, avatar, school, major, preferred work location and
 * publish time. All are read-only strings exposed only through getters.
 */
package com.valrerel.zft.model;

/**
 * 人才列表项
 */
public class TalentListDto {
	private String userId;	//用户ID
	private String name;	//姓名
	private String logo;	//头像
	private String academy;	//学校
	private String specialty;	//专业
	private String location;	//求职地
	private String addtime;	//发布时间

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getAcademy() {
		return academy;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getLocation() {
		return location;
	}

	public String getAddtime() {
		return addtime;
	}
}
