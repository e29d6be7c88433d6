/*
 * Turns JSON into objects with Gson: one object from a string, or a list from an org.json
 * JSONArray whose elements are JSON objects, each turned back into text and parsed on its own.
 */
package com.midanor.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JsonUtil {
	public static <T> T convertJson2Object(String jsonStr,
			Class<T> objectClass) {

		T result = null;
		try {
			Gson gson = new Gson();
			// A malformed string or a type mismatch is printed and leaves the result null.
			result = gson.fromJson(jsonStr, objectClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static <T> List<T> convertJsonArray2ObjectList(JSONArray jsonArry,
			Class<T> objectClass) {
		List<T> result = new ArrayList<T>();
		T t = null;

		Gson gson = new Gson();

		// A null array gives an empty list; an element that fails stops the loop, keeping only the
		// elements parsed before it.
		if (jsonArry != null) {
			try {
				for (int i = 0; i < jsonArry.length(); i++) {
					t = gson.fromJson(jsonArry.getJSONObject(i).toString(),
							objectClass);
					result.add(t);
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		}
		return result;
	}

	public static <T> List<T> convertJsonArray2ObjectListWithAnitaion(
			JSONArray jsonArry, Class<T> objectClass) {
		List<T> result = new ArrayList<T>();
		T t = null;

		// Only fields marked with Gson's @Expose are read from each element; the rest are ignored.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();

		if (jsonArry != null) {
			try {
				for (int i = 0; i < jsonArry.length(); i++) {
					t = gson.fromJson(jsonArry.getJSONObject(i).toString(),
							objectClass);
					result.add(t);
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		}
		return result;
	}
}
