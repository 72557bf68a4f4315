/*
 * Stores strings and Java-serialized objects in one private SharedPreferences file, and writes
 * each change synchronously with commit. An object is serialized with ObjectOutputStream,
 * Base64-encoded and kept as a string; reading reverses those steps, so the object reader and
 * writer must be used with the same key.
 */
package com.valrerel.zft.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储：字符串和可序列化对象保存在 SharedPreferences 中，进程结束后仍可读取
 */
public class SharedUtil {
	/**
	 * Every key shares this single preferences file.
	 */
	private static final String NAME = "zft_shared";

	private static SharedPreferences getShared(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getSharedPString(String key, String defValue, Context context) {
		return getShared(context).getString(key, defValue);
	}

	public static void setSharedPString(String key, String value, Context context) {
		// commit writes before returning, so the value is persisted once the call returns.
		getShared(context).edit().putString(key, value).commit();
	}

	/**
	 * 读取保存的对象，没有保存过（或已清除）时返回 null
	 */
	public static Object getSharedPObject(String key, String defValue, Context context) {
		String value = getShared(context).getString(key, defValue);
		// A cleared key, or a missing key with a null or empty default, returns null without
		// touching any stream.
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		try {
			// Decodes the Base64 text back to the serialized bytes and reads one object; the
			// caller must cast the result.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			// Corrupt data, or a class that can no longer be deserialized, returns null just like
			// an absent key.
			return null;
		}
	}

	/**
	 * 保存对象（须可序列化），序列化后以 Base64 字符串存储；obj 为 null 时清除
	 */
	public static void setSharedPObject(String key, Object obj, Context context) {
		// A null object removes the key instead of storing anything.
		if (obj == null) {
			getShared(context).edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(obj);
			// Closing flushes the stream's buffer, so bos holds the complete serialized bytes
			// before encoding.
			out.close();
			getShared(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			// A non-serializable object throws during writeObject, and nothing is stored.
			e.printStackTrace();
		}
	}
}
