/*
 * Carries one picked or uploaded picture under three names: a path for display, a value used when
 * submitting, and an image name that has only a setter.
 */
package com.valrerel.zft.model;

/**
 * 选择/上传的图片
 */
public class CommentImage {
	private String imgPath;	//显示用的图片地址
	private String imageUrl;	//提交用的图片名称
	private String image;	//图片名称

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
