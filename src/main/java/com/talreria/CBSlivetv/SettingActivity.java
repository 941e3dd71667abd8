/*
 * A settings screen fragment that shows three channel toggles and two alert toggles and stores
 * them through the session manager. On creation it attaches click listeners, sets all five flags
 * to true the first time, copies the stored flags into the boxes and applies a font. A channel
 * toggle stores its flag and then posts the device id, the stored registration key and the current
 * 0/1 state of all three channel boxes in a background task. An alert toggle only stores its flag.
 * A separate task chain fetches allowed country codes, then looks up the device's country by IP,
 * and shows a dialog when that country is not in a non-empty list.
 */
package com.talreria.CBSlivetv;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreria.CBSlivetv.Utility.Util;
import com.talreria.CBSlivetv.json.JSONParser;
import com.talreria.CBSlivetv.session.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Fragment {
	
	/**
	 * Every findViewById in this class searches this inflated layout, so initalizesetting and
	 * setFont must run only after it is assigned in onCreateView.
	 */
	View rootView;
	LinearLayout layoutsetting;
	/**
	 * Created in onCreateView before initalizesetting, which reads and writes the stored flags
	 * through it.
	 */
	SessionManager ssn;
	CheckBox chkCtnTvChannel,chkMyTvTvChannel,
	chkCNCTvChannel,chkVibrateAlert,chkSoundAlert;
	
	/**
	 * Shared by the two country tasks: GetCopyCountires replaces it with a new empty list and
	 * fills it, and GetIPAddress reads it in onPostExecute.
	 */
	List<String> countries;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting, container, false);
		ssn = new SessionManager(getActivity());
		// Records on a static field of the main activity which fragment is currently shown.
		MainActivity.selected_frag="setting";
		initalizesetting();
		return rootView;  
	}
	
	/**
	 * Makes each box mirror its stored flag. After first-run seeding, a fresh install shows all
	 * five boxes checked.
	 */
	private void setCheckBoxesStatus()
	{
		if(ssn.getCTN()){
			chkCtnTvChannel.setChecked(true);
		}else{
			chkCtnTvChannel.setChecked(false);
		}
		
		if(ssn.getCNC()){
			chkCNCTvChannel.setChecked(true);
		}else{
			chkCNCTvChannel.setChecked(false);
		}
		
		if(ssn.getMyTv()){
			chkMyTvTvChannel.setChecked(true);
		}else{
			chkMyTvTvChannel.setChecked(false);
		}
		
		if(ssn.getIsVibarate()){
			chkVibrateAlert.setChecked(true);
		}else{
			chkVibrateAlert.setChecked(false);
		}
		
		if(ssn.getIsSoundOn()){
			chkSoundAlert.setChecked(true);
		}else{
			chkSoundAlert.setChecked(false);
		}
	}

	private void initalizesetting()
	{
		layoutsetting = (LinearLayout)rootView.findViewById(R.id.help_main);
		layoutsetting.setVisibility(View.VISIBLE);
		chkCtnTvChannel = (CheckBox)rootView.findViewById(R.id.chkCTNTVChannel);
		chkMyTvTvChannel = (CheckBox)rootView.findViewById(R.id.chkMYTV_TVChannel);
		chkCNCTvChannel = (CheckBox)rootView.findViewById(R.id.chkCNCTVChannel);
		chkVibrateAlert = (CheckBox)rootView.findViewById(R.id.chkVibrateAlert);
		chkSoundAlert = (CheckBox)rootView.findViewById(R.id.chkSoundAlert);
		
		// setChecked does not fire an OnClickListener, so the sync in setCheckBoxesStatus below
		// sends no registration request even though the listeners are already attached.
		chkCtnTvChannel.setOnClickListener(chkCtnTvChannel_click);
		chkMyTvTvChannel.setOnClickListener(chkMyTvTvChannel_click);
		chkCNCTvChannel.setOnClickListener(chkCNCTvChannel_click);
		chkVibrateAlert.setOnClickListener(chkVibrateAlert_click);
		chkSoundAlert.setOnClickListener(chkSoundAlert_click);
		
		// First run: enable every option by default
		if(!ssn.getSetting()){
			setSettingSession();
			// Marks setup as done, so later visits keep the user's choices instead of turning
			// every flag back on.
			ssn.setSetting(true);
		}
		setCheckBoxesStatus();
		setFont(rootView);
	}
	
	/**
	 * Runs only on first use and stores true for all five options.
	 */
	private void setSettingSession()
	{
		ssn.setCTN(true);
		ssn.setCNC(true);
		ssn.setMyTv(true);
		ssn.setIsSoundOn(true);
		ssn.setIsVibarate(true);
	}
	
	/**
	 * isChecked is read after the click has toggled the box, so the stored flag matches the new
	 * state. The request task reads all three channel boxes, so one request carries the current
	 * state of every channel, not just this one.
	 */
	View.OnClickListener chkCtnTvChannel_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(chkCtnTvChannel.isChecked()){
				ssn.setCTN(true);
			}else{
				ssn.setCTN(false);
			}
			String regId = ssn.getRegID();
			new StoreRegistrationId().execute(regId);
		}
	};
	
	View.OnClickListener chkMyTvTvChannel_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(chkMyTvTvChannel.isChecked()){
				ssn.setMyTv(true);
			}else{
				ssn.setMyTv(false);
			}
			String regId = ssn.getRegID();
			new StoreRegistrationId().execute(regId);
		}
	};
	
	View.OnClickListener chkCNCTvChannel_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(chkCNCTvChannel.isChecked()){
				ssn.setCNC(true);
			}else{
				ssn.setCNC(false);
			}
			String regId = ssn.getRegID();
			new StoreRegistrationId().execute(regId);
		}
	};
	
	/**
	 * Alert toggles are only stored locally and send no request, because the registration payload
	 * has no alert fields.
	 */
	View.OnClickListener chkVibrateAlert_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(chkVibrateAlert.isChecked()){
				ssn.setIsVibarate(true);
			}else{
				ssn.setIsVibarate(false);
			}
		}
	};
	
	View.OnClickListener chkSoundAlert_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(chkSoundAlert.isChecked()){
				ssn.setIsSoundOn(true);
			}else{
				ssn.setIsSoundOn(false);
			}
		}
	};
	
	
	/**
	 * Takes the registration key as args[0] and records the server's reply in success and message.
	 */
	class StoreRegistrationId extends AsyncTask<String, String, String> {

		String success, message;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Registers the push key with the selected channel flags.
		 * */
		@Override
		protected String doInBackground(String... args) {

			
			// Each flag starts at "0" and becomes "1" when its box is checked. For example, with
			// only the CTN box checked, the request sends ctn=1, mytv=0 and cnc=0.
			String post_flag = "0",mytv_flag="0" ,cnc_flag="0";

			if(chkCtnTvChannel.isChecked()){
				post_flag = "1";
			}

			if(chkMyTvTvChannel.isChecked()){
				mytv_flag = "1";
			}

			if(chkCNCTvChannel.isChecked()){
				cnc_flag = "1";
			}

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("device_id", "" + Util.getDeviceID(getActivity())));
			param.add(new BasicNameValuePair("apns_key", args[0]));	
			param.add(new BasicNameValuePair("type", "" + "Android"));

			param.add(new BasicNameValuePair("ctn", "" + post_flag));
			param.add(new BasicNameValuePair("mytv", "" + mytv_flag));
			param.add(new BasicNameValuePair("cnc", "" + cnc_flag));
			
			try {
				JSONObject json = Util.jparser.makeHttpRequest("http://cbs-api.example/cbs/register.php",
						"POST", param);
				Log.i("PARMAS ARE", "" + param.toString());
				Log.i("REG RESPONSE", "" + json);
				// A null response is reported as success "false" with the connection error text, and
				// a thrown exception as success "false".
				if (json != null) {

					// getString throws JSONException when a key is absent. The catch below then
					// sets success to "false" and leaves message as it was.
					success = json.getString("success");
					message = json.getString("message");

				} else {
					success = "false";
					message = getResources().getString(
							R.string.connection_error);

				}
			} catch (Exception e) {
				e.printStackTrace();
				success = "false";
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			success.equalsIgnoreCase("true");
		}

	}
	
	/**
	 * Loads the font from assets on every call and applies it to nine labels. Each of the nine ids
	 * must exist in the given view, or the setTypeface call on the lookup result fails.
	 */
	private void setFont(View vi) {
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"Ubuntu-R.ttf");
		TextView txtViewHeading = (TextView) vi.findViewById(R.id.txtViewHeading);

		

		
		TextView txtViewCTNTVChanel = (TextView) vi.findViewById(R.id.txtViewCTNTVChanel);

		TextView txtViewCTNTVDesc = (TextView) vi.findViewById(R.id.txtViewCTNTVDesc);

		TextView txtViewMYTV_TVChannel = (TextView) vi.findViewById(R.id.txtViewMYTV_TVChannel);

		TextView txtViewMYTV_TVChannelDesc = (TextView) vi.findViewById(R.id.txtViewMYTV_TVChannelDesc);

		TextView txtViewCNCTVChannel = (TextView) vi.findViewById(R.id.txtViewCNCTVChannel);

		TextView txtViewCNCTVChannelDesc = (TextView) vi.findViewById(R.id.txtViewCNCTVChannelDesc);

		TextView txtViewAlertSetting = (TextView) vi.findViewById(R.id.txtViewAlertSetting);

		TextView txtViewVirateAlert = (TextView) vi.findViewById(R.id.txtViewVirateAlert);

		TextView txtViewSoundAlert = (TextView) vi.findViewById(R.id.txtViewSoundAlert);
		
		txtViewHeading.setTypeface(tf);
		
		txtViewCTNTVChanel.setTypeface(tf);
		txtViewCTNTVDesc.setTypeface(tf);
		txtViewMYTV_TVChannel.setTypeface(tf);
		txtViewMYTV_TVChannelDesc.setTypeface(tf);
		txtViewCNCTVChannel.setTypeface(tf);
		txtViewCNCTVChannelDesc.setTypeface(tf);
		txtViewAlertSetting.setTypeface(tf);
		txtViewVirateAlert.setTypeface(tf);
		txtViewSoundAlert.setTypeface(tf);
	}
	
	/**
	 * The dialog cannot be cancelled, so the back key does not close it. Only OK dismisses it,
	 * after which a toast tells the user how to leave the screen.
	 */
	public void showAlertDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(
				getActivity()).create();

		// Setting Dialog Title
		alertDialog.setTitle("Copyright Problem");

		alertDialog.setCancelable(false);
		// Setting Dialog Message
		alertDialog.setMessage("Due to copyright issues, the streaming service is available only in Cambodia");

		
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				Toast.makeText(getActivity(),"press back to go main screen", Toast.LENGTH_SHORT).show();
			}
		});

		// Showing Alert Message
		alertDialog.show();

	}
	
	/**
	 * Fetches the allowed country codes with a GET request that has no parameters. On success it
	 * starts the IP lookup, and otherwise it shows the message in a toast.
	 */
	class GetCopyCountires extends AsyncTask<String, String, String> {
		String success, message;
		JSONParser parser = new JSONParser();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			countries = new ArrayList<String>();

		}

		@Override
		protected String doInBackground(String... args) {
			try {

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				JSONObject response = parser.makeHttpRequest("http://cbs-api.example/cbs/getcountries.php", "GET",
						param);

				if (response != null) {
					success = response.getString("success");
					message = response.getString("message");
					Log.d("CBS COUNTRIES URLS", response.toString());
					if (success.equalsIgnoreCase("true")) {
						JSONArray data = response
								.getJSONArray("data");

						// Each entry adds its country_sc value in order, so a data array with two
						// entries leaves two codes in countries.
						for (int i = 0; i < data.length(); i++) {

							String abberivation = data.getJSONObject(i).getString("country_sc");
							countries.add(abberivation);

						}

					}
				} else {
					success = "false";
					// A null response counts as a failure, and the host error text becomes the
					// message shown in the toast.
					message = getResources().getString(R.string.host_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try {
				// The surrounding catch swallows any exception here, including the case where
				// success was never assigned because the request threw.
				if (success.equalsIgnoreCase("true")) {

					new GetIPAddress().execute();

				}else{
					Toast.makeText(getActivity(), ""+message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Reads the IP lookup response in full, parses it as JSON and keeps its country field for
	 * comparison with the allowed list.
	 */
	public class GetIPAddress extends AsyncTask<Void, Void, Void> {
		JSONObject json;
		String country;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... args) {
			try {
				URL url = new URL("http://ipinfo.io/json");
				URLConnection connection = url.openConnection();
				StringBuilder builder = new StringBuilder();
				String line;
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream()));
				// readLine drops line breaks; joining the lines is harmless because JSON does not
				// depend on newlines between tokens.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				json = new JSONObject(builder.toString());
				System.out.println(" IP SEARCHED RESP--" + json.toString());
				if (json != null) {
					// All seven keys must be present. If any is missing, JSONException is thrown
					// before country is set, leaving country null while json is already non-null.
					String response_ip = json.getString("ip"), 
							response_host = json.getString("hostname"), 
							response_city = json.getString("city"), 
							response_reg = json.getString("region"), 
							response_county = json.getString("country"), 
							response_location = json.getString("loc"), 
							response_org = json.getString("org");

					country = response_county;

				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// json stays null only when the connection or the parse failed, and that case
				// shows the server error toast.
				if (json != null) {
					
					// Warn when the device's country is not in the allowed list
					if(!countries.isEmpty()){
						if(!countries.contains(country)){
							showAlertDialog();
							
						}
					}
					
									

				} else {

					Toast.makeText(getActivity(), " server error ",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {

			}

		}

	}
}
