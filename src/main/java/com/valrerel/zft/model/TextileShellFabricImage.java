/*
 * Serializable wrapper around one fabric image address, read through its only getter.
 */
package com.valrerel.zft.model;

import java.io.Serializable;

/**
 * 面料图片
 */
public class TextileShellFabricImage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String image;	//图片地址

	public String getImage() {
		return image;
	}
}
