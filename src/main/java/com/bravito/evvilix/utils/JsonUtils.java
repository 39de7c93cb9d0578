/*
 * Helpers built on one shared Gson instance, which is reused for every conversion.
 */
package com.bravito.evvilix.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Gson的对象和json互转
 */
public class JsonUtils {
	private static final Gson GSON = new Gson();

	public static Object jsonToObj(String json, Type type) {
		return GSON.fromJson(json, type);
	}

	/**
	 * 取json对象中key对应的值，没有这个key时返回null
	 */
	public static JsonElement getJsonObj(String json, String key) {
		// Parses the whole string and requires an object at the top level; an array or primitive
		// makes getAsJsonObject throw.
		return new JsonParser().parse(json).getAsJsonObject().get(key);
	}

	/**
	 * 值为null的字段不写入
	 */
	public static String objToJson(Object obj) {
		return GSON.toJson(obj);
	}
}
