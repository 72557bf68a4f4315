/*
 * Hashes the string's UTF-8 bytes with MD5 and formats the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.valrerel.zft.utils;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * 字符串的MD5值（32位小写十六进制）
	 */
	public static String string2MD5(String inStr) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(inStr.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				// Masking drops sign extension, so byte -1 becomes 255 and prints as ff rather
				// than ffffffff.
				int v = b & 0xff;
				// Single-digit values get a leading zero so every byte takes two characters, e.g.
				// 10 becomes 0a.
				if (v < 16) {
					hex.append('0');
				}
				hex.append(Integer.toHexString(v));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null input, yields an empty string instead of an exception.
			return "";
		}
	}
}
