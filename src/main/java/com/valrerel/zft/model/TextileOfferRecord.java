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

	public void setOfferId(Long offerId) {
		this.offerId = offerId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<SingleOfferDto> getSingleOffers() {
		return singleOffers;
	}

	public void setSingleOffers(List<SingleOfferDto> singleOffers) {
		this.singleOffers = singleOffers;
	}
}
