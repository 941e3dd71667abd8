/*
 * Builds a List of genericType from JSON by locating one array and letting Gson map each object
 * element of it in turn. One overload reads the array under a key inside a named nested object,
 * one reads it under a top-level key, and one treats the whole string as the array. Failures of
 * any kind are logged under tag "EXC" and return null instead of throwing. A present but empty
 * array yields an empty list, not null.
 */
package com.talreria.CBSlivetv.service_handler;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParsingClass {

	public static <T> List<T> getGenericObjectFromJson(String jsonString,
			String jsonArrayElement, String jsonObjectElement,
			Class<T> genericType) {
		List<T> lt = null;


		try {

			lt = new ArrayList<T>();
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject classElement=jsonObject.getJSONObject(jsonObjectElement);
			// isNull is true for both a missing key and an explicit JSON null, and either way the
			// result is null.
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
			// One element that is not an object, or that Gson cannot map, discards the whole list
			// rather than only that element.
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
			// The string must itself be an array, e.g. "[{...},{...}]"; "[]" gives an empty list,
			// and a string holding an object throws and returns null.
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
