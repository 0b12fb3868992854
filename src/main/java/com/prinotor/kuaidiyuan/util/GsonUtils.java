package com.prinotor.kuaidiyuan.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Json解析工具类（Gson）
 * <p>
 * code/message/getLong/success read one top-level key of a JSON object. A text that is not a JSON
 * object, an absent key and a JSON null give the default of each method: code 0, message "",
 * getLong null, success false.
 */
public class GsonUtils {

	/**
	 * Shared by all calls; a Gson instance can be used from several threads at once.
	 */
	private static final Gson gson = new Gson();

	/**
	 * 取出Json最外层key对应的值，不是Json对象或没有该key时返回null
	 */
	private static JsonElement value(String json, String key) {
		if (json == null) {
			return null;
		}
		try {
			// Malformed text throws JsonSyntaxException, a JsonParseException, which is caught
			// below and treated as no value.
			JsonElement root = JsonParser.parseString(json);
			if (!root.isJsonObject()) {
				return null;
			}
			JsonElement e = ((JsonObject) root).get(key);
			// A JSON null counts as absent, so every getter returns its default for it.
			if (e == null || e.isJsonNull()) {
				return null;
			}
			return e;
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * 获取状态码，如 errorCode；数字或数字字符串都可以
	 */
	public static int code(String json, String key) {
		JsonElement e = value(json, key);
		if (e == null || !e.isJsonPrimitive()) {
			return 0;
		}
		try {
			// A string primitive is parsed, so "200" gives 200; a non-numeric string throws and
			// gives 0, the same as a real code of 0.
			return e.getAsInt();
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/**
	 * 获取字符串，如 message；数字和布尔值转成字符串（200 → "200"），对象和数组返回其Json文本
	 */
	public static String message(String json, String key) {
		JsonElement e = value(json, key);
		if (e == null) {
			return "";
		}
		if (e.isJsonPrimitive()) {
			// A number keeps its JSON text, e.g. 200 gives "200".
			return e.getAsString();
		}
		return e.toString();
	}

	/**
	 * 获取长整型数值，如金额（分）
	 */
	public static Long getLong(String json, String key) {
		JsonElement e = value(json, key);
		if (e == null || !e.isJsonPrimitive()) {
			return null;
		}
		try {
			// Same rules as code(): "15" gives 15, "abc" gives null.
			return e.getAsLong();
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	/**
	 * 获取布尔值，如 success；true、"true"、非0数字为真
	 */
	public static boolean success(String json, String key) {
		JsonElement e = value(json, key);
		if (e == null || !e.isJsonPrimitive()) {
			return false;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean()) {
			return p.getAsBoolean();
		}
		if (p.isNumber()) {
			// Compared as a double, so 0.5 is true and 0.0 is false.
			return p.getAsDouble() != 0;
		}
		// Only the text "true", in any case; "1" or "yes" give false.
		return "true".equalsIgnoreCase(p.getAsString());
	}

	/**
	 * Json转Bean；Bean的字段名即Json的key，非静态内部类也可以
	 */
	public static <T> T json2bean(String json, Class<T> clazz) {
		// Malformed JSON throws JsonSyntaxException; nothing is caught here.
		return gson.fromJson(json, clazz);
	}
}
