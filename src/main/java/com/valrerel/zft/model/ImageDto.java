/*
 * Result of an image upload: the full image address and the image name.
 */
package com.valrerel.zft.model;

/**
 * 上传图片的返回结果
 */
public class ImageDto {
	private String url;	//图片完整地址
	private String name;	//图片名称

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}
}
