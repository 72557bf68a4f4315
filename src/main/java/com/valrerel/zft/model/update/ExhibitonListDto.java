/*
 * One exhibition order in a list: order id, customer name and company, and order time, all
 * read-only strings.
 */
package com.valrerel.zft.model.update;

/**
 * 展会订单列表
 */
public class ExhibitonListDto {
	private String id;    //订单id
	private String custUserName;    //客户姓名
	private String custOrgName;    //客户公司
	private String createTime;    //下单时间

	public String getId() {
		return id;
	}

	public String getCustUserName() {
		return custUserName;
	}

	public String getCustOrgName() {
		return custOrgName;
	}

	public String getCreateTime() {
		return createTime;
	}
}
