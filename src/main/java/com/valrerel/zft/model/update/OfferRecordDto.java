/*
 * One quote round within a quote detail: status, quoting organization and person, total, memo,
 * round number and per-fabric quotes. Status and round number are ints, so they stay 0 if never
 * set.
 */
package com.valrerel.zft.model.update;

import com.valrerel.zft.model.SingleOfferDto;

import java.util.List;

/**
 * 一次报价记录
 */
public class OfferRecordDto {
	private int status;    //状态，1为已同意
	private String orgName;    //报价机构
	private String userName;    //报价人
	private String totalPrice;    //总价
	private String memo;    //备注
	private int count;    //第几次报价
	private List<SingleOfferDto> singleOffers;    //每项面料的报价

	public int getStatus() {
		return status;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getUserName() {
		return userName;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getMemo() {
		return memo;
	}

	public int getCount() {
		return count;
	}

	public List<SingleOfferDto> getSingleOffers() {
		return singleOffers;
	}
}
