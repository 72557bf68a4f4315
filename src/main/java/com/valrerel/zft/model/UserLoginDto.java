/*
 * User details returned after a profile edit: avatar, name and mobile number, all read-only.
 */
package com.valrerel.zft.model;

/**
 * 修改个人信息后返回的用户信息
 */
public class UserLoginDto {
	private String logo;	//头像
	private String name;	//姓名
	private String mobile;	//手机号

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}
}
