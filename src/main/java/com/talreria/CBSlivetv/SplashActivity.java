/*
 * Shows the splash layout while a background task fetches the ad list and stores it in a static
 * field. It then replaces itself with MainActivity whether or not the fetch worked.
 */
package com.talreria.CBSlivetv;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.talreria.CBSlivetv.service_handler.JSONParsingClass;
import com.talreria.CBSlivetv.service_handler.ServiceHandler;
import com.talreria.CBSlivetv.session.CustomAd;

import java.util.List;

import org.json.JSONObject;

/**
 * Launcher: loads the ad list (shared statically with FragmentHome), then opens MainActivity.
 * On any failure the list stays null and MainActivity still opens.
 */
public class SplashActivity extends Activity {

	/**
	 * Null until a fetch succeeds, and only overwritten on success, so a failed fetch leaves
	 * whatever was there before.
	 */
	public static List<CustomAd> customAdList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new LoadAds().execute();
	}

	private class LoadAds extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String json = new ServiceHandler().makeServiceCall("http://media-backend.example/cbs/adsdetails.php", ServiceHandler.GET);
				if (json != null) {
					JSONObject jsonObj = new JSONObject(json);
					// Both checks ignore case; a missing key throws, which the catch below turns
					// into a log line.
					if (jsonObj.getString("success").equalsIgnoreCase("true")
							&& jsonObj.getString("message").equalsIgnoreCase("Data found")) {
						customAdList = JSONParsingClass.getGenericObjectFromJson(json, "data", CustomAd.class);
					}
				}
			} catch (Exception e) {
				Log.d("ERROR", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread once the fetch has ended, so the list is set before
			// MainActivity opens; finish keeps the splash off the back stack.
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			finish();
		}
	}
}
