/*
 * One round of quoting: offer id, memo, total, which round it is, and the per-fabric quotes. The
 * round number is kept as a string here.
 */
package com.valrerel.zft.model;

import java.util.List;

/**
 * 报价记录
 */
public class TextileOfferRecord {
	private Long offerId;	//报价ID
	private String memo;	//备注
	private String totalPrice;	//总价
	private String count;	//第几次报价
	private List<SingleOfferDto> singleOffers;	//单项报价

	public Long getOfferId() {
		return offerId;
	}

	public String getMemo() {
		return memo;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getCount() {
		return count;
	}

	public List<SingleOfferDto> getSingleOffers() {
		return singleOffers;
	}
}
