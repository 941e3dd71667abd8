/*
 * Turns a JSON string into a List of objects of one class: each overload finds one JSON array,
 * reads every element as a JSON object and has Gson map it to genericType. The overloads differ
 * only in where that array sits: under a key of a nested object, under a top-level key, or as the
 * whole string. Any exception is logged under tag "EXC" and ends in a null return, so callers must
 * check for null. An empty array gives an empty list.
 */
package com.talreria.CBSlivetv.json_generic_parsing;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParsingClass {

	/**
	 * The array key comes before the object key: for {"data":{"items":[{},{}]}} pass "items" then
	 * "data" to get two items, while a null or absent "items" returns null.
	 */
	public static <T> List<T> getGenericObjectFromJson(String jsonString,
			String jsonArrayElement,String jsonObjectElement, Class<T> genericType) {
		List<T> lt = null;


		try {

			lt = new ArrayList<T>();
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject classElement=jsonObject.getJSONObject(jsonObjectElement);
			if (!classElement.isNull(jsonArrayElement)) {
				JSONArray jsonArray = classElement.getJSONArray(jsonArrayElement);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject currentData = jsonArray.getJSONObject(i);
					Gson gson = new Gson();
					T fc = gson.fromJson(currentData.toString(), genericType);

					lt.add(fc);
				}
			} else {
				return null;
			}

		} catch (Exception e) {
			Log.e("EXC", "Error", e);
			return null;
		}
		try {
			return lt;
		} catch (Exception e) {
			return null;
		}
	}
	public static <T> List<T> getGenericObjectFromJson(String jsonString,
													   String jsonArrayElement, Class<T> genericType) {
		List<T> lt = null;

		try {
			lt = new ArrayList<T>();
			JSONObject jsonObject = new JSONObject(jsonString);
			// A missing key, or a value that is not an array, throws here, so the catch returns
			// null.
			JSONArray jsonArray = jsonObject.getJSONArray(jsonArrayElement);
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject currentData = jsonArray.getJSONObject(i);

					Gson gson = new Gson();
					T fc = gson.fromJson(currentData.toString(), genericType);

					lt.add(fc);
				}
			} else {
				return null;
			}

		} catch (Exception e) {
			Log.e("EXC", "Error", e);
			return null;
		}
		try {
			return lt;
		} catch (Exception e) {
			return null;
		}
	}
	public static <T> List<T> getGenericObjectFromJson(String jsonString,
													    Class<T> genericType) {
		List<T> lt = null;

		try {
			lt = new ArrayList<T>();
			JSONArray jsonArray = new JSONArray(jsonString);
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject currentData = jsonArray.getJSONObject(i);

					Gson gson = new Gson();
					T fc = gson.fromJson(currentData.toString(), genericType);

					lt.add(fc);
				}
			} else {
				return null;
			}

		} catch (Exception e) {
			Log.e("EXC", "Error", e);
			return null;
		}
		try {
			return lt;
		} catch (Exception e) {
			return null;
		}
	}
}
