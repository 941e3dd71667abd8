/*
 * Runs the app's single-activity shell: a custom action bar, a right-side drawer and a content
 * frame into which fragments are swapped. onCreate wires the views, empties the local notification
 * table and, when Play Services and a network connection are present, starts GCM registration and
 * a channel-list request. That request's response refills the table and then calls selectItem with
 * the fragment number taken from the launching intent. When that number is 3, a second request
 * first stores per-channel stream links in the session and opens the live view after a delay. The
 * back key, home icon and logo return to the home fragment through callHome, and background tasks
 * fetch the share link and resolve a country code.
 */
package com.talreria.CBSlivetv;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talreria.CBSlivetv.Utility.AlertDialogManager;
import com.talreria.CBSlivetv.Utility.BadgeUtil;
import com.talreria.CBSlivetv.Utility.ConnectionDetector;
import com.talreria.CBSlivetv.Utility.Util;
import com.talreria.CBSlivetv.database.NotificationDb;
import com.talreria.CBSlivetv.json.JSONParser;
import com.talreria.CBSlivetv.models.ProgramDetail;
import com.talreria.CBSlivetv.session.SessionManager;
import com.talreria.CBSlivetv.setfont.SetFont;
import com.talreria.CBSlivetv.setfont.ViewHolder1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields below are shared between onCreate, the click listeners and the network callbacks, which
 * all run on the UI thread except the doInBackground bodies.
 */
public class MainActivity extends Activity {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListR;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	private ActionBarDrawerToggle mDrawerToggle;
	public static final String TAG = "CBS";
	SharedPreferences prefs;
	AlertDialogManager alert = new AlertDialogManager();
	ImageView nav_drawer, notification, share, home_logo;

	GoogleCloudMessaging gcm;
	Context context;
	AtomicInteger msgId = new AtomicInteger();
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Both keys live in the preferences file from getGCMPreferences; storeRegistrationId writes
	 * them together, so getRegistrationId can compare the stored version with the installed one.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code handed to the Play Services error dialog when the problem is recoverable.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	String regid = " ";
	ConnectionDetector cd;
	List<String> countries;
	String countryCode;

	SessionManager session;
	/**
	 * Static and shared by every instance; the single space means no link loaded yet, and
	 * GetAppLink shares only once this differs from it.
	 */
	public static String share_info = " ";
	Bundle bd;
	String Channel_No;
	/**
	 * Read from the "Frag_No" extra and passed to selectItem once the channel list arrives; 0 (the
	 * default) shows home and 3 opens the live view for Channel_No.
	 */
	int frag_no = 0;
	String backStateName = getClass().getName();

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Both titles start as the activity title; the drawer toggle swaps between them on open
		// and close.
		mTitle = mDrawerTitle = getTitle();

		// The database must exist before deleteAll below and before makeJsonObjReq1's response
		// inserts rows.
		db = new NotificationDb(this);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		context = getApplicationContext();
		cd = new ConnectionDetector(context);
		session = new SessionManager(context);
		bd = getIntent().getExtras();
		// Stored notifications are cleared on every creation; makeJsonObjReq1 refills the table
		// from the server's channel list.
		db.deleteAll();

		ActionBar bar = getActionBar();
		// Inflated with a null parent because setCustomView attaches it, which is why
		// InflateParams is suppressed.
		View mActionBarView = getLayoutInflater().inflate(
				R.layout.action_bar_layout, null);

		home_logo = (ImageView) mActionBarView.findViewById(R.id.logo_cbs);
		nav_drawer = (ImageView) mActionBarView.findViewById(R.id.nav_drawer);
		notification = (ImageView) mActionBarView
				.findViewById(R.id.notification);
		share = (ImageView) mActionBarView.findViewById(R.id.share);
		home_icon = (ImageView) mActionBarView.findViewById(R.id.home);
		bar.setCustomView(mActionBarView);
		// DISPLAY_SHOW_CUSTOM makes the bar show only the inflated view instead of the default
		// title and icon.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00359F")));

		BadgeUtil.clearBadge(getApplicationContext());

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		mDrawerListR = (ListView) findViewById(R.id.right_drawer);
		// Start in the home state: share visible, home icon hidden, matching FragmentHome.
		hideHome();

		// Extras are absent on a normal launch, leaving frag_no at 0 and Channel_No null, so
		// selectItem(0) later shows home.
		if (bd != null) {
			frag_no = bd.getInt("Frag_No");
			Channel_No = bd.getString("Channel");
			// Stream links must be in the session before PlayLiveView opens, so they are requested
			// here; the response opens the view itself after 2000 ms.
			if (frag_no == 3) {
				System.out.println("FROM CHANNEL=" + Channel_No);
				System.out.println("FROM NOTIFICATION=" + frag_no);
				makeJsonObjReq();
			}
		}

		// The adapter has a single row holding every drawer entry, each with its own click
		// listener.
		mDrawerListR.setAdapter(new ActionBarAdapter());

		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		// The toggle swaps the action bar title as the drawer opens and closes; it needs syncState
		// in onPostCreate and onConfigurationChanged forwarded to stay in step.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.nav_menu_btn, R.string.drawer_open,
				R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				drawerView.getId();
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// checkPlayServices may show a dialog or finish the activity. The content frame is filled
		// only from the channel-list response or, when frag_no is 3, the channel-detail response,
		// so without a connection it stays empty until the user navigates.
		if (checkPlayServices()) {

			if (cd.isConnectingToInternet()) {
				gcm = GoogleCloudMessaging.getInstance(this);
				// Cached id, empty when absent or saved by another app version;
				// registerInBackground runs either way and replaces it.
				regid = getRegistrationId(context);
				registerInBackground();
				makeJsonObjReq1();
			} else {
				alert.showAlertDialog(MainActivity.this, "Internet Connection",
						getResources().getString(R.string.connection_internet),
						false);
			}

		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}

		nav_drawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerListR);
				if (drawerOpen)
					mDrawerLayout.closeDrawer(mDrawerListR);
				else
					mDrawerLayout.openDrawer(mDrawerListR);
			}
		});

		// Opens every channel's notifications ("0" with "all") on the back stack and switches the
		// bar to the home-icon state.
		notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerListR);
				if (drawerOpen)
					mDrawerLayout.closeDrawer(mDrawerListR);
				showHome();

				Bundle args = new Bundle();
				Fragment fragment = new NotificationFragment();
				args.putString("channel_no", "0");
				args.putString("from", "all");
				fragment.setArguments(args);
				FragmentManager frgManager = getFragmentManager();
				frgManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();

			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerListR);

				if (drawerOpen)
					mDrawerLayout.closeDrawer(mDrawerListR);

				// The share sheet opens only after GetAppLink has fetched the link.
				new GetAppLink().execute();
			}
		});

		home_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerListR);
				if (drawerOpen)
					mDrawerLayout.closeDrawer(mDrawerListR);
				callHome();

			}
		});

		home_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerListR);
				if (drawerOpen)
					mDrawerLayout.closeDrawer(mDrawerListR);
				callHome();

			}
		});

	}

	/**
	 * Dismisses the progress HUD from GetAppLink so it does not outlive the window; pDialog stays
	 * null until the first share tap.
	 */
	public void onPause() {
		super.onPause();
		if (pDialog != null)
			pDialog.dismiss();
	}

	/**
	 * Maps a position to content: 0 home, 1 notifications, 2 finishes the activity, 3 live view
	 * for Channel_No. For example, a launch with Frag_No 3 and Channel "1" gives PlayLiveView the
	 * argument channel_no "1"; a null Channel_No becomes the text "null".
	 */
	private void selectItem(int position) {
		Fragment fragment = null;
		Bundle args = new Bundle();

		try {

			switch (position) {

			case 0:
				fragment = new FragmentHome(home_icon, share);

				break;

			case 1:
				fragment = new NotificationFragment();
				break;

			case 2:
				finish();
				break;

			case 3:
				// Both start-up requests open the live view; the later one finds it shown.
				if (getFragmentManager().findFragmentById(R.id.content_frame) instanceof PlayLiveView)
					break;
				fragment = new PlayLiveView();
				// Concatenation with "" turns a null Channel_No into the string "null" rather than
				// a null argument.
				args.putString("channel_no", Channel_No + "");
				fragment.setArguments(args);
				FragmentManager frgManager = getFragmentManager();
				frgManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
				break;

			}
			// Case 3 already committed its own back-stack transaction inside the switch, so
			// skipping position 3 here prevents a second replace; the other cases commit without a
			// back stack.
			if (fragment != null) {
				if (position != 3) {
					FragmentManager frgManager = getFragmentManager();
					frgManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
				}
			}
		} catch (Exception e) {
			// A failed transaction is only printed; the drawer below is still closed.
			e.printStackTrace();

		}

		if (mDrawerLayout.isDrawerOpen(mDrawerListR))
			mDrawerLayout.closeDrawer(mDrawerListR);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Stored so onDrawerClosed restores this title instead of the launch title.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Run after state restore so the drawer indicator matches whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);

	}

	/**
	 * Forwards the tapped row position to selectItem and so to the same position mapping.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			selectItem(position);
		}
	}

	public class ActionBarAdapter extends BaseAdapter {
		private LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// The whole drawer menu is one layout, so the list shows exactly one row.
			return 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (inflater == null)
				inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// A recycled row is reused; only the first call inflates custom_draw_list.
			if (convertView == null)
				convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_draw_list, parent, false);
			RelativeLayout ctn = ViewHolder1.get(convertView,
					R.id.rltCtnChannel);
			RelativeLayout mytv = ViewHolder1.get(convertView,
					R.id.rltMyTvChannel);
			RelativeLayout cnc = ViewHolder1.get(convertView,
					R.id.rltCncChannel);

			RelativeLayout rltAboutApp = ViewHolder1.get(convertView, R.id.rltAboutApp);
			RelativeLayout rltSetting = ViewHolder1.get(convertView, R.id.rltSetting);
			RelativeLayout rltHelp = ViewHolder1.get(convertView, R.id.rltHelp);
			RelativeLayout rltContactUs = ViewHolder1.get(convertView,R.id.rltContactUs);
			// Applies SetFont's typeface to the row's text views each time the row is bound.
			SetFont.setTextViewFont(convertView,MainActivity.this);

			// Channel numbers match saveChannelsLink's indexes: CTN is "0", MYTV "1" and CNC "2",
			// so CTN plays the "Channel0_*" session links.
			ctn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					videoFragmentCall("0");

				}
			});

			cnc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					videoFragmentCall("2");

				}
			});

			mytv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					videoFragmentCall("1");

				}
			});

			rltAboutApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag picks the page HelpFragment shows; about, help and contact share
					// this one fragment.
					fragmentCall("enAbout");


				}
			});

			rltSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same steps as fragmentCall but with the settings fragment; no back-stack
					// entry is added.
					showHome();
					Fragment settingFragment = new SettingActivity();
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.content_frame, settingFragment);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
					if (mDrawerLayout.isDrawerOpen(mDrawerListR))
						mDrawerLayout.closeDrawer(mDrawerListR);

				}
			});

			rltHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragmentCall("enHelp");


				}
			});

			rltContactUs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragmentCall("enContact");


				}
			});



			return convertView;
		}
	}

	/**
	 * Swaps in HelpFragment for the given tag, shows the home icon and closes the drawer; the
	 * replace adds no back-stack entry.
	 */
	public void fragmentCall(String tag) {
		showHome();
		HelpFragment helpFragment = new HelpFragment(tag);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, helpFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
		if (mDrawerLayout.isDrawerOpen(mDrawerListR))
			mDrawerLayout.closeDrawer(mDrawerListR);

	}

	/**
	 * Starts PlayLiveView for the given channel index string ("0" to "2"), replacing the content
	 * without a back-stack entry.
	 */
	public void videoFragmentCall(String channel_no) {
		showHome();
		Bundle args = new Bundle();
		PlayLiveView viewfragment = new PlayLiveView();
		args.putString("channel_no", channel_no);
		viewfragment.setArguments(args);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, viewfragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
		if (mDrawerLayout.isDrawerOpen(mDrawerListR))
			mDrawerLayout.closeDrawer(mDrawerListR);

	}

	/**
	 * Shown by FindCountryCode and GetCopyCountires when the country check cannot complete; OK
	 * only dismisses.
	 */
	public void showAlertDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// Setting Dialog Title
		alertDialog.setTitle("Copyright Problem");
		alertDialog.setCancelable(true);
		alertDialog.setMessage(getResources().getString(R.string.copyRight_msg));
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/**
	 * Static, so it is shared across instances; the back key finishes the activity only while this
	 * equals "not" (any case), and callHome resets it to that value.
	 */
	static String selected_frag = "not";

	ImageView home_icon;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Marks the app as no longer in the foreground in the session before the key goes on
			// to the default handling.
			session.setAppOn(false);
		}

		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			if (selected_frag.equalsIgnoreCase("not")) {
				finish();

			} else {

				// Consumed here, so the key's release does not also run onBackPressed and end the activity.
				callHome();
				return true;
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns to FragmentHome from any screen: resets the back-key flag, restores the share icon
	 * and closes the drawer.
	 */
	public void callHome() {
		selected_frag = "not";
		hideHome();
		try {
			Fragment fragment = null;
			fragment = new FragmentHome(home_icon, share);
			FragmentManager frgManager = getFragmentManager();
			// No back-stack entry, so home never stacks on top of earlier fragments.
			frgManager.beginTransaction().replace(R.id.content_frame, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();

			if (mDrawerLayout.isDrawerOpen(mDrawerListR))
				mDrawerLayout.closeDrawer(mDrawerListR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean checkPlayServices() {
		// Anything other than SUCCESS leads to false: recoverable errors show the Play Services
		// dialog, others finish the activity.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns the cached id, or "" when none is stored or it was saved under another versionCode;
	 * for example a stored 5 and an installed 6 return "". The Integer.MIN_VALUE default makes a
	 * missing version entry compare unequal to any ordinary versionCode.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	private SharedPreferences getGCMPreferences(Context context) {
		// A private preferences file named after this class, separate from SessionManager's
		// storage.
		return getSharedPreferences(MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Reads versionCode for this package; a missing package is rethrown unchecked because the
	 * app's own package is always installed while it runs.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Registers with GCM off the UI thread, saving the id to SessionManager and the preferences
	 * file, then sends it to the server from onPostExecute. If register throws, regid keeps its
	 * earlier value (cached, "" or " ") and that value is still sent.
	 */
	private void registerInBackground() {
		new AsyncTask() {
			@Override
			protected String doInBackground(Object... arg0) {
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					regid = gcm
							.register(getResources().getString(R.string.sender_id));
					String msg = "Device registered, registration ID=" + regid;
					System.out.println("RegID----->>>>>>>>>>" + regid);
					SessionManager ssn = new SessionManager(MainActivity.this);
					ssn.setRegID(regid);
					storeRegistrationId(context, regid);
				} catch (Exception e) {
					e.printStackTrace();

				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Runs on the UI thread after registration, whether it succeeded or not.
				new StoreRegistrationId().execute(regid);
			}
		}.execute();
	}

	/**
	 * Saves the id together with the current versionCode so getRegistrationId can reject it after
	 * an update; commit writes synchronously.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * POSTs the device id, the GCM id as "apns_key", the platform and all three channel flags set
	 * to "1".
	 */
	class StoreRegistrationId extends AsyncTask<String, String, String> {
		String success;
		String message;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("device_id", ""
					+ Util.getDeviceID(context)));
			param.add(new BasicNameValuePair("apns_key", params[0]));
			param.add(new BasicNameValuePair("type", "Android"));
			param.add(new BasicNameValuePair("ctn", "1"));
			param.add(new BasicNameValuePair("mytv", "1"));
			param.add(new BasicNameValuePair("cnc", "1"));
			System.out.println("REG PARAMS--" + param.toString());
			try {
				JSONObject json = Util.jparser.makeHttpRequest(
						"http://cbs-api.example/cbs/register.php", "POST", param);
				Log.i("PARMAS ARE", "" + param.toString());
				Log.i("REG RESPONSE", "" + json);

				// A null response and any exception both end as success "false" with the
				// connection error text, so onPostExecute always has both fields set.
				if (json != null) {
					success = json.getString("success");
					message = json.getString("message");

				} else {
					success = "false";
					message = getResources().getString(R.string.connection_error);

				}
			} catch (Exception e) {
				e.printStackTrace();
				success = "false";
				message = getResources().getString(R.string.connection_error);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Only a response whose success is not "true" (in any case) shows the error
				// dialog; the dialog's OK comes from AlertDialogManager.
				if (!success.equalsIgnoreCase("true"))
					alert.showAlertDialog(MainActivity.this,
							"Connection Error", message, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	NotificationDb db;

	/**
	 * Fetches the channel list and stores each data element as a ProgramDetail row.
	 * selectItem(frag_no) then runs whatever the parse outcome, but the error listener only logs,
	 * so a failed request leaves the content frame unchanged.
	 */
	private void makeJsonObjReq1() {

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				"http://cbs-api.example/cbs/channellist.php", null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("CHANNEL DATA", response.toString());

				if (response != null) {
					try {
						String suceess = response.getString("success");
						String message = response.getString("message");

						if (suceess.equalsIgnoreCase("true")) {

							JSONArray data = response.getJSONArray("data");

							for (int i = 0; i < data.length(); i++) {
								JSONObject e = data.getJSONObject(i);
								ProgramDetail p_detail = new ProgramDetail();
								p_detail.setId(e.getString("id"));
								// Titles are trimmed before storing; the other fields are copied
								// as sent.
								p_detail.setTitle(e.getString("title").trim());
								p_detail.setTitlek(e.getString("titlek").trim());
								p_detail.setEditor1(e.getString("editor1"));
								p_detail.setAddedDate(e.getString("added_date"));
								p_detail.setAddedTimestamp(e
										.getString("added_timestamp"));
								p_detail.setChannel(e.getString("channel"));
								p_detail.setCategory(e.getString("category"));
								p_detail.setThumb(e.getString("thumb"));
								p_detail.setNotification(e
										.getString("notification"));
								p_detail.setStart(e.getString("start_time"));
								p_detail.setEnd(e.getString("end_time"));
								p_detail.setCat(e.getString("catname"));
								p_detail.setEndDate(e.getString("end_date"));
								db.insertAllNotification(p_detail);

							}

						} else {
							Log.i("Failer", "" + message);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				System.out.println("FRAGMENT NO===" + frag_no);
				// A 1000 ms delay here against 2000 ms in makeJsonObjReq sets the order for the
				// two live-view openings.
				if (frag_no == 3)
					new Handler().postDelayed(new Runnable() {
						public void run() {
							selectItem(frag_no);
						}
					}, 1000);
				else {
					selectItem(frag_no);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: " + error.getMessage());

			}
		}) {
		};


		// Queued through an AppController built on the application context rather than the
		// activity.
		AppController app = new AppController(getApplicationContext());
		app.addToRequestQueue(jsonObjReq);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The session's foreground flag is set in onResume and cleared here and on the HOME key.
		session.setAppOn(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		session.setAppOn(true);
	}

	/**
	 * Unlike the no-argument variant, OK here finishes the activity; status picks the success or
	 * fail icon.
	 */
	public void showAlertDialog(Context context, String title, String message,
								Boolean status) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Created by GetAppLink.onPreExecute and dismissed in its onPostExecute and in onPause.
	 */
	ProgressHUD pDialog;

	/**
	 * Non-home screens show the home icon in place of share; hideHome is the reverse, used for
	 * FragmentHome.
	 */
	private void showHome() {
		share.setVisibility(View.INVISIBLE);
		home_icon.setVisibility(View.VISIBLE);

	}

	private void hideHome() {
		share.setVisibility(View.VISIBLE);
		home_icon.setVisibility(View.INVISIBLE);

	}

	/**
	 * Fetches the stream URLs for each channel. Entries named CTN, MYTV or CNC (any case) are
	 * saved under indexes 0, 1 and 2, and other names are skipped. A success other than "true"
	 * shows the server message as a toast.
	 */
	private void makeJsonObjReq() {

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				"http://cbs-api.example/cbs/getchanneldetail.php", null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("CBS", response.toString());

						try {
							if (response != null) {
								String suceess = response.getString("success");
								String message = response.getString("message");

								if (suceess.equalsIgnoreCase("true")) {

									JSONArray data = response
											.getJSONArray("data");

									for (int i = 0; i < data.length(); i++) {
										JSONObject e = data.getJSONObject(i);
										String name = e.getString("name");

										if (name.equalsIgnoreCase("CTN")) {
											saveChannelsLink(0, e
													.getString("180p"), e
													.getString("240p"), e
													.getString("360p"), e
													.getString("480p"));
										} else if (name.equalsIgnoreCase("MYTV")) {

											saveChannelsLink(1, e
													.getString("180p"), e
													.getString("240p"), e
													.getString("360p"), e
													.getString("480p"));
										} else if (name.equalsIgnoreCase("CNC")) {
											saveChannelsLink(2, e
													.getString("180p"), e
													.getString("240p"), e
													.getString("360p"), e
													.getString("480p"));
										}
									}

									// Only the notification launch path opens the live view from
									// here, after 2000 ms so the links are already stored.
									if (frag_no == 3)
										new Handler().postDelayed(new Runnable() {
											public void run() {
												selectItem(frag_no);
											}
										}, 2000);
								} else {
									Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();

								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("CBS", "Error: " + error.getMessage());

			}
		}) {
		};

		// Uses a fresh Volley queue instead of AppController's.
		Volley.newRequestQueue(this).add(jsonObjReq);
	}

	/**
	 * Writes four session keys per channel, "Channel"+no+"_"+resolution; for no = 1 these are
	 * Channel1_180, Channel1_240, Channel1_360 and Channel1_480.
	 */
	public void saveChannelsLink(int no, String link_180, String link_240,
								 String link_360, String link_480) {

		session.setChannel("Channel" + no + "_180", link_180);
		session.setChannel("Channel" + no + "_240", link_240);
		session.setChannel("Channel" + no + "_360", link_360);
		session.setChannel("Channel" + no + "_480", link_480);

	}

	class FindCountryCode extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				countryCode = getIpAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (countryCode != null) {
				new GetCopyCountires().execute();

			} else {
				showAlertDialog();
			}

		}
	}

	/**
	 * Loads the "country_sc" codes and, when the response reports success, requests the channel
	 * details through makeJsonObjReq.
	 */
	class GetCopyCountires extends AsyncTask<String, String, String> {
		JSONParser parser = new JSONParser();
		String success, message;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is recreated on the UI thread before doInBackground fills it, so every run
			// starts empty.
			countries = new ArrayList<String>();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				JSONObject response = parser.makeHttpRequest(
						"http://cbs-api.example/cbs/getcountries.php", "GET", param);

				if (response != null) {
					success = response.getString("success");
					message = response.getString("message");
					Log.d("CBS COUNTRIES URLS", response.toString());

					if (success.equalsIgnoreCase("true")) {

						JSONArray data = response.getJSONArray("data");

						for (int i = 0; i < data.length(); i++) {
							String abberivation = (data.getJSONObject(i)
									.getString("country_sc"));
							countries.add(abberivation);

						}

						if (!countries.isEmpty()) {
							countries.contains(countryCode);
						}
					}

				} else {
					success = "false";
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
				if (success.equalsIgnoreCase("true")) {

					makeJsonObjReq();
				} else {
					Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				showAlertDialog();

			}

		}
	}

	/**
	 * Country lookup with fallbacks: a public IP geolocation service's "country_code", and on any
	 * failure getIpAddress1, which tries a second service and then the telephony network. Each
	 * step also writes the countryCode field.
	 */
	public String getIpAddress() {

		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpGet httpget = new HttpGet(
					"http://ip2country.sourceforge.net/ip2c.php?format=JSON");

			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			entity.getContentLength();
			String str = EntityUtils.toString(entity);

			JSONObject json_data = new JSONObject(str);

			System.out.println("API DATA=" + json_data.toString());
			if (json_data != null) {

				countryCode = json_data.getString("country_code");

			} else
				countryCode = getIpAddress1();

		} catch (Exception e) {
			countryCode = getIpAddress1();
			e.printStackTrace();
		}

		return countryCode;
	}

	public String getCodeTelephony() {
		try {

			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The network ISO code is upper-cased so it can be compared with the server's country
			// codes; for example "us" becomes "US".
			countryCode = tm.getNetworkCountryIso().toUpperCase();

			System.out.println("CODE FROM TELEPHONEY=" + countryCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure the earlier countryCode field value is returned unchanged.
		return countryCode;
	}

	/**
	 * Uses "countryCode" only when the service's "status" equals "success"; any other status falls
	 * through to getCodeTelephony.
	 */
	public String getIpAddress1() {
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpGet httpget = new HttpGet("http://ip-api.com/json");

			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			entity.getContentLength();
			String str = EntityUtils.toString(entity);

			JSONObject json_data = new JSONObject(str);

			if (json_data != null) {

				System.out.println("API DATA 1=" + json_data.toString());
				if (json_data.getString("status").equalsIgnoreCase("success")) {
					countryCode = json_data.getString("countryCode");

				} else
					countryCode = getCodeTelephony();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return countryCode;
	}

	/**
	 * Fetches the share link behind a progress HUD and then opens the share sheet.
	 */
	class GetAppLink extends AsyncTask<String, String, String> implements
			DialogInterface.OnCancelListener {
		JSONParser parser = new JSONParser();
		String success, message;

		@Override
		protected void onPreExecute() {
			// This task is the HUD's cancel listener; onCancel does nothing, so cancelling hides
			// the HUD while the request continues.
			pDialog = ProgressHUD.show(MainActivity.this, "loading..", true, true, this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				JSONObject linkadata = parser.makeHttpRequest("http://cbs-api.example/cbs/links_detail.php",
						"GET", param);
				if (linkadata != null) {
					System.out.println("Link Data--" + linkadata.toString());

					success = linkadata.getString("success");
					message = linkadata.getString("message");

					if (success.equalsIgnoreCase("true")) {
						JSONArray data = linkadata.getJSONArray("data");

						for (int i = 0; i < data.length(); i++) {
							// Each element overwrites share_info, so the last element's "android"
							// value is the one shared.
							share_info = data.getJSONObject(i).getString(
									"android");
						}
					}
				} else
					success = "false";
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				pDialog.dismiss();
				// The HUD is dismissed first; a null success (request threw) or the " "
				// placeholder means nothing is shared.
				if (success.equalsIgnoreCase("true")
						&& !share_info.equalsIgnoreCase(" ")) {
					Util.shareIntent(MainActivity.this, share_info);
				}
			} catch (Exception e) {

			}

		}

		@Override
		public void onCancel(DialogInterface dialog) {

		}
	}

}
