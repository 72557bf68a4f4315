/*
 * Detail of one push: its number, date and sender, the receiving customers and the pushed fabrics.
 * The customers reuse CusListDto and the fabrics reuse FabricListDto, the same types used by the
 * list screens.
 */
package com.valrerel.zft.model.update;

import com.valrerel.zft.model.CusListDto;
import com.valrerel.zft.model.FabricListDto;

import java.util.List;

/**
 * 推送单详情
 */
public class PushDetailDto {
	private String pushNo;    //推送单号
	private String createTime;    //推送日期
	private String name;    //推送人员
	private List<CusListDto> receivers;    //接收客户
	private List<FabricListDto> items;    //推送的面料

	public String getPushNo() {
		return pushNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getName() {
		return name;
	}

	public List<CusListDto> getReceivers() {
		return receivers;
	}

	public List<FabricListDto> getItems() {
		return items;
	}
}
