/*
 * Detail of one exhibition order: order id, customer company, receiver, phone and address, waybill
 * number, order time, total, remark and the ordered fabrics. The fabrics reuse SingleOfferDto, the
 * same per-fabric type used for quotes, so each item holds its name, image, price and quantity.
 */
package com.valrerel.zft.model.update;

import com.valrerel.zft.model.SingleOfferDto;

import java.util.List;

/**
 * 展会订单详情
 */
public class ExhibitonDetailDto {
	private String id;    //订单id
	private String custOrgName;    //客户公司
	private String custUserName;    //收货人
	private String custMobile;    //联系电话
	private String custAddress;    //收货地址
	private String expressNo;    //运单号
	private String createTime;    //下单时间
	private String total;    //订单总价
	private String remark;    //订单备注
	private List<SingleOfferDto> items;    //订单面料

	public String getId() {
		return id;
	}

	public String getCustOrgName() {
		return custOrgName;
	}

	public String getCustUserName() {
		return custUserName;
	}

	public String getCustMobile() {
		return custMobile;
	}

	public String getCustAddress() {
		return custAddress;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTotal() {
		return total;
	}

	public String getRemark() {
		return remark;
	}

	public List<SingleOfferDto> getItems() {
		return items;
	}
}
