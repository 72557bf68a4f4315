/*
 * Records one completed fabric deal: buying organization, quantity, price and time, all as text.
 * It is Serializable, so it can be passed whole wherever Java serialization is used.
 */
package com.valrerel.zft.model;

import java.io.Serializable;

/**
 * 面料成交记录
 */
public class DealListDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orgName;	//采购机构
	private String num;	//数量
	private String price;	//成交价格
	private String createTime;	//成交时间

	public String getOrgName() {
		return orgName;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public String getCreateTime() {
		return createTime;
	}
}
