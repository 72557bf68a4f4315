/*
 * Wraps one equipment image address for the image list of the equipment detail.
 */
package com.valrerel.zft.model;

/**
 * 设备图片
 */
public class TextileEquipmentImage {
	private String image;	//图片地址

	public String getImage() {
		return image;
	}
}
