package com.prinotor.kuaidiyuan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具类，所有数据存在文件 "share_data" 中
 * <p>
 * A value is a String or a Boolean: its type is taken from the value on setParam and from the
 * default on getParam.
 */
public class SharedPreferencesUtils {

	/**
	 * 保存在手机里面的文件名
	 */
	private static final String FILE_NAME = "share_data";

	/**
	 * 保存数据，根据数据的类型调用对应的方法
	 */
	public static void setParam(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Any other value is cast to String, so other types throw ClassCastException; null removes
		// the key.
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else {
			editor.putString(key, (String) object);
		}
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}

	/**
	 * 读取数据，根据默认值的类型调用对应的方法
	 */
	public static Object getParam(Context context, String key,
			Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// Reading a key stored with the other type throws ClassCastException; a null default reads
		// a String.
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}
}
