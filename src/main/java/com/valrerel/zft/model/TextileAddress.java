/*
 * One delivery address: a numeric id and the address text.
 */
package com.valrerel.zft.model;

/**
 * 收货地址
 */
public class TextileAddress {
	private Long id;	//地址ID
	private String address;	//地址

	public Long getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}
}
