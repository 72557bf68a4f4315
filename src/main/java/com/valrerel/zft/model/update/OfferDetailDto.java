/*
 * Detail of one quote: delivery address text and its numeric id, whether monthly billing is
 * allowed, payment method, and the list of quote rounds.
 */
package com.valrerel.zft.model.update;

import java.util.List;

/**
 * 报价详情
 */
public class OfferDetailDto {
	private String address;    //收货地址
	private Long addressId;    //收货地址id
	private String canMonthPay;    //能否月结
	private String payType;    //付款方式
	private List<OfferRecordDto> records;    //报价记录

	public String getAddress() {
		return address;
	}

	public Long getAddressId() {
		return addressId;
	}

	public String getCanMonthPay() {
		return canMonthPay;
	}

	public String getPayType() {
		return payType;
	}

	public List<OfferRecordDto> getRecords() {
		return records;
	}
}
