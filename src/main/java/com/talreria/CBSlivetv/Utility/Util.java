package com.talreria.CBSlivetv.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.talreria.CBSlivetv.json.JSONParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	public static JSONParser jparser = new JSONParser();

	/**
	 * The device's ANDROID_ID.
	 */
	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Shares text as text/plain through the system chooser.
	 */
	public static void shareIntent(Activity activity, String text) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(sendIntent, "Share via"));
	}

	/**
	 * Parses an added_date in the form yyyy/MM/dd HH:mm:ss (device time zone); null when it
	 * doesn't parse.
	 */
	public static Date parsetoDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		try {
			return format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
