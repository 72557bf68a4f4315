/*
 * My resume: avatar, name, major, introduction, sex, and grade or title, all read-only strings
 * exposed through getters.
 */
package com.valrerel.zft.model.update;

/**
 * 我的简历
 */
public class ResumeDto {
	private String logo;    //头像
	private String name;    //姓名
	private String specialty;    //专业
	private String desc;    //介绍
	private String sex;    //性别
	private String nianji_type;    //年级或职称

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getDesc() {
		return desc;
	}

	public String getSex() {
		return sex;
	}

	public String getNianji_type() {
		return nianji_type;
	}
}
