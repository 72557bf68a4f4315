/*
 * Holds the detail of one piece of equipment: its image list, name, contact person and phone, and
 * description, all exposed only through getters.
 */
package com.valrerel.zft.model;

import java.util.List;

/**
 * 设备详情
 */
public class EquipDetailDto {
	private List<TextileEquipmentImage> images;	//设备图片
	private String name;	//设备名称
	private String contactName;	//联系人
	private String contactMobile;	//联系电话
	private String desc;	//设备描述

	public List<TextileEquipmentImage> getImages() {
		return images;
	}

	public String getName() {
		return name;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public String getDesc() {
		return desc;
	}
}
