/*
 * Holds the logged-in user's profile and credentials, and is Serializable. Id, organization id,
 * role type, role id, organization name and role name are read-only. Login name, password, name,
 * mobile and logo have setters, so the profile can be updated after login.
 */
package com.valrerel.zft.model;

import java.io.Serializable;

/**
 * 登录用户信息（保存在 SharedUtil 的 "loginModel" 下）
 */
public class LoginModel implements Serializable {
	/**
	 * Fixed version id, so previously serialized copies stay readable only while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The user id is a boxed Long, so it can be null when no id was supplied.
	 */
	private Long id;	//用户ID
	private String orgId;	//机构ID
	private String type;	//角色类型 1供应商 2服装企业 3学校
	private String roleId;	//子角色ID
	private String loginName;	//登录名
	private String pwd;	//密码
	private String name;	//姓名
	private String mobile;	//手机号
	private String logo;	//头像
	private String orgName;	//机构名称
	private String roleName;	//职位

	public Long getId() {
		return id;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getType() {
		return type;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getRoleName() {
		return roleName;
	}
}
