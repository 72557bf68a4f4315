/*
 * One fabric need in a list: id, publishing organization, publish time, status text, number of
 * quotes received, and the need's line items.
 */
package com.valrerel.zft.model;

import java.util.List;

/**
 * 需求列表项
 */
public class RequireListDto {
	private String id;	//需求ID
	private String orgName;	//发布机构
	private String createTime;	//发布时间
	private String statement;	//状态
	/**
	 * The quote count is kept as a string, not as a number.
	 */
	private String offerCount;	//报价次数
	private List<TextileRequireItem> items;	//需求明细

	public String getId() {
		return id;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStatement() {
		return statement;
	}

	public String getOfferCount() {
		return offerCount;
	}

	public List<TextileRequireItem> getItems() {
		return items;
	}
}
