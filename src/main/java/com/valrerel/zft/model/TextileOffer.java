/*
 * Identifies who quoted on a need: the quoting organization's id and name, and the need's id.
 */
package com.valrerel.zft.model;

/**
 * 需求的报价方
 */
public class TextileOffer {
	private Long orgId;	//报价机构ID
	private String orgName;	//报价机构名称
	private Long requireId;	//需求ID

	public Long getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public Long getRequireId() {
		return requireId;
	}
}
