/*
 * Declares an empty nested interface that serves only as a type name.
 */
package com.valrerel.zft.view;

/**
 * RiseNumberBase 的方法签名用到的类型；没有界面用它
 */
public class RiseNumberTextView {

	public interface EndListener {
	}
}
