/*
 * Read-only holder for one response: a success flag ok, a payload result of type T, and a message
 * string.
 */
package com.valrerel.frame;

/**
 * 接口返回的统一结构：ok 是否成功，result 数据，message 提示信息
 */
public class BaseResult<T> {

	private boolean ok;
	private T result;
	private String message;

	public boolean isOk() {
		return ok;
	}

	public T getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
