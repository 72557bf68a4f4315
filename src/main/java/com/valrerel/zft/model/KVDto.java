/*
 * Generic key/value pair, such as a category or unit option. It carries a checked flag so choice
 * lists can mark selected entries. All three fields are settable, and it is Serializable.
 */
package com.valrerel.zft.model;

import java.io.Serializable;

/**
 * 键值对（分类、单位、规格等）
 */
public class KVDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;	//键
	private String value;	//值
	private boolean checked;	//是否选中

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
