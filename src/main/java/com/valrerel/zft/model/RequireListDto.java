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
	private String offerCount;	//报价次数
	private List<TextileRequireItem> items;	//需求明细

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public String getOfferCount() {
		return offerCount;
	}

	public void setOfferCount(String offerCount) {
		this.offerCount = offerCount;
	}

	public List<TextileRequireItem> getItems() {
		return items;
	}

	public void setItems(List<TextileRequireItem> items) {
		this.items = items;
	}
}
