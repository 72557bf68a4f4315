/*
 * Describes one equipment entry in a list: id, name, image, description, price, publish time and
 * status. All of these are kept as strings and exposed only through getters.
 */
package com.valrerel.zft.model;

/**
 * 设备列表项
 */
public class EquipListDto {
	private String id;	//设备ID
	private String name;	//设备名称
	private String image;	//设备图片
	private String desc;	//设备描述
	private String price;	//价格
	private String createTime;	//发布时间
	private String status;	//状态

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getDesc() {
		return desc;
	}

	public String getPrice() {
		return price;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStatus() {
		return status;
	}
}
