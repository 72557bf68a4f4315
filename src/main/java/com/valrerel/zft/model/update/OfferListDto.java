/*
 * One of my quotes in a list: quote id, number of quote rounds as an int, company name, creation
 * time and the fabric image addresses.
 */
package com.valrerel.zft.model.update;

import java.util.List;

/**
 * 我的报价列表
 */
public class OfferListDto {
	private String offerId;    //报价id
	private int count;    //报价次数
	private String companyName;    //公司名称
	private String createTime;    //创建时间
	private List<String> images;    //面料图片

	public String getOfferId() {
		return offerId;
	}

	public int getCount() {
		return count;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public List<String> getImages() {
		return images;
	}
}
