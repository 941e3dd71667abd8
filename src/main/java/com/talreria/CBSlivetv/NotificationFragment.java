/*
 * Shows the device's stored programme notifications and lets the user choose, per channel and sub
 * category, which programmes send notifications. On creation the fragment reads the stored
 * schedules from NotificationDb and deletes any not added today. It then starts
 * GetNotificationSetting, which downloads the device's settings, keeps each channel's sub category
 * array and fills programe_collection; its onPostExecute opens either the all-notifications view
 * or the self-manage tab for the channel given in the arguments. In self-manage, GroupAdapter
 * lists sub categories on the left and SubGroupAdapter lists their programmes on the right, both
 * reading the shared fields pos, Group, clickedgroup and clickedbutton. Ticking a programme stores
 * its checked state through SessionManager, keyed by channel, group and row, and sends the new
 * status to the server with UpdateStatus.
 */
package com.talreria.CBSlivetv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.talreria.CBSlivetv.Utility.Util;
import com.talreria.CBSlivetv.database.NotificationDb;
import com.talreria.CBSlivetv.json.JSONParser;
import com.talreria.CBSlivetv.models.ProgramDetail;
import com.talreria.CBSlivetv.session.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

	/**
	 * Set by callVideoFragment to the transaction that swaps in the player.
	 */
	public FragmentTransaction ft;
	ListView allnotificationlist;
	Button b_all, b_self, all_notification, self_manage;
	AllNotificationAdapter allnotificationAdapter;
	ListView selflist, selfsub;
	/**
	 * ctn_array, mytv_array and cnc_array hold the sub_category arrays of channels 0, 1 and 2.
	 * Each stays null until GetNotificationSetting finds a channel of that name. json_data is the
	 * whole data array of the response.
	 */
	JSONArray ctn_array, mytv_array, cnc_array, json_data;
	// key is sub category name followed by channel index
	Map<String, List<HashMap<String, String>>> programe_collection = new HashMap<String, List<HashMap<String, String>>>();
	ProgressHUD pDialog;
	LinearLayout settinglayout, channel_setting, blue_lay;
	Button ctc_b, mytv_b, cnc_b;
	ImageView ctn_img, mytv_img, cnc_img;
	/**
	 * Index of the left row drawn with the dark arrow; the channel logo clicks reset it to 0 and
	 * row clicks set it to the clicked row.
	 */
	int clickedgroup = 0;
	View view;
	SessionManager session;
	/**
	 * Left-list row whose programmes the right list shows; SubGroupAdapter reads it as the middle
	 * part of each SessionManager checked-state key.
	 */
	int Group;
	/**
	 * Arrow views of the left rows, indexed by row. Each GroupAdapter constructor recreates the
	 * array with one slot per sub category.
	 */
	ImageView[] clickedbutton;
	/**
	 * Both come from the fragment arguments; from is compared with "all" and Channel_no with "0",
	 * "1" and "2".
	 */
	String from, Channel_no;
	/**
	 * Channel names and ids from the settings response, in response order; GetNotificationSetting
	 * rebuilds them in onPreExecute.
	 */
	List<String> channel_details, channelids;
	NotificationDb db;
	/**
	 * Stored schedules shown in the all-notifications list, reloaded from the database by
	 * checkOldNotification.
	 */
	List<ProgramDetail> channel_data;
	View preView;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		view = inflater
				.inflate(R.layout.notification_fragment, container, false);
		db = new NotificationDb(getActivity());
		MainActivity.selected_frag = "notification";
		// This portrait request follows the sensor request above and replaces it, so the fragment
		// shows in portrait.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		all_notification = (Button) view
				.findViewById(R.id.all_notification_btn);
		b_all = (Button) view.findViewById(R.id.all_notification_btn1);
		self_manage = (Button) view.findViewById(R.id.self_manage_btn);
		b_self = (Button) view.findViewById(R.id.self_manage_btn1);
		allnotificationlist = (ListView) view
				.findViewById(R.id.notification_list);
		session = new SessionManager(getActivity());
		selflist = (ListView) view.findViewById(R.id.self_list);
		selfsub = (ListView) view.findViewById(R.id.self_sublist);
		settinglayout = (LinearLayout) view.findViewById(R.id.self_managelayout);
		channel_setting = (LinearLayout) view
				.findViewById(R.id.channel_seeting_selected);
		blue_lay = (LinearLayout) view.findViewById(R.id.selected_blue);

		ctc_b = (Button) view.findViewById(R.id.ctn_b);
		mytv_b = (Button) view.findViewById(R.id.mytv_b);
		cnc_b = (Button) view.findViewById(R.id.cnc_b);

		ctn_img = (ImageView) view.findViewById(R.id.ctn_selected);
		mytv_img = (ImageView) view.findViewById(R.id.mytv_selected);
		cnc_img = (ImageView) view.findViewById(R.id.cnn_selected);

		session = new SessionManager(getActivity());
		channel_data = new ArrayList<ProgramDetail>();
		// The adapter starts on an empty list; channel_data is then pointed at the database list,
		// and checkOldNotification below sets a new adapter that shows it.
		allnotificationAdapter = new AllNotificationAdapter(channel_data);
		allnotificationlist.setAdapter(allnotificationAdapter);
		channel_data = db.getAllSchedules();

		settinglayout.setVisibility(View.GONE);
		// channel_no must be a decimal integer string, because parseInt throws for null or
		// non-numeric text; its value becomes the first pos used by the selection keys.
		Channel_no = getArguments().getString("channel_no");
		pos = Integer.parseInt(Channel_no);
		from = getArguments().getString("from");
		System.out.println("FROM======" + from + "CHANNEL NO=" + Channel_no);
		// The settings download runs in the background, so checkOldNotification and the click
		// wiring below finish before its onPostExecute picks the visible tab.
		new GetNotificationSetting().execute();

		checkOldNotification();

		all_notification.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setAllNoticationView();

			}
		});
		self_manage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setSelfManage();

			}

		});

		// Each channel logo sets pos to its channel index (0, 1 or 2) and resets the highlighted
		// group to the first row before rebuilding both lists.
		ctn_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pos = 0;
				clickedgroup = 0;
				setInnerTabsSelf(pos);
			}

		});
		mytv_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pos = 1;
				clickedgroup = 0;
				setInnerTabsSelf(pos);
			}
		});
		cnc_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pos = 2;
				clickedgroup = 0;
				setInnerTabsSelf(pos);
			}
		});
		selflist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long l) {
				Group = position;
				TextView text_Setting = (TextView) view
						.findViewById(R.id.setting_left_items);
				// Trimmed to match the keys, which subcateogryProgramCollection builds from
				// trimmed sub_name; the tag holds the row's sub_cat_id, set by GroupAdapter.
				String subcatName = text_Setting.getText().toString().trim();
				String tag = (String) text_Setting.getTag();
				List<HashMap<String, String>> plist = new ArrayList<HashMap<String, String>>();
				// For example, a sub category named News in channel 1 is looked up as News1. A key
				// that is not present yields null, which SubGroupAdapter shows as zero rows.
				plist = programe_collection.get(subcatName + pos);
				selfsub.setAdapter(new SubGroupAdapter(plist, pos, Group, tag));
				int count = selflist.getCount();
				// clickedbutton has one slot per group, filled as GroupAdapter binds each row (rows
				// never bound stay null); the clicked row gets the dark arrow, all others the white one.
				for (int i = 0; i < clickedbutton.length; i++) {
					if (i == position) {
						clickedgroup = position;
						clickedbutton[i].setBackgroundResource(R.drawable.arrowleft);
					} else if (clickedbutton[i] != null) {
						clickedbutton[i].setBackgroundResource(R.drawable.arrowleft_white);
					}
				}
				if (position != 0) {
					// clickedbutton[0] is row 0's arrow, wherever the list is scrolled.
					ImageView premenuView = clickedbutton[0];
					premenuView.setBackgroundResource(R.drawable.arrowleft_white);
				} else {

					ImageView premenuView = clickedbutton[0];
					premenuView.setBackgroundResource(R.drawable.arrowleft);
				}

			}
		});

		return view;
	}

	/**
	 * Shows the all-notifications list and its companion button and hides the self-manage layout,
	 * the channel tabs and the blue bar; setSelfManage does the reverse.
	 */
	private void setAllNoticationView() {
		b_all.setVisibility(View.VISIBLE);
		b_self.setVisibility(View.INVISIBLE);
		settinglayout.setVisibility(View.GONE);
		allnotificationlist.setVisibility(View.VISIBLE);

		channel_setting.setVisibility(View.INVISIBLE);
		blue_lay.setVisibility(View.INVISIBLE);
	}

	private void setSelfManage() {
		b_all.setVisibility(View.INVISIBLE);

		b_self.setVisibility(View.VISIBLE);
		settinglayout.setVisibility(View.VISIBLE);
		allnotificationlist.setVisibility(View.GONE);

		channel_setting.setVisibility(View.VISIBLE);
		blue_lay.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks one channel tab as selected and rebuilds both lists from that channel's array. Any pos
	 * other than 0 or 1 falls through to channel 2.
	 */
	private void setInnerTabsSelf(int pos) {
		if (pos == 0) {
			ctc_b.setVisibility(View.VISIBLE);
			mytv_b.setVisibility(View.INVISIBLE);
			cnc_b.setVisibility(View.INVISIBLE);
			setAdapter(ctn_array, pos);
			preView = null;

		} else if (pos == 1) {
			ctc_b.setVisibility(View.INVISIBLE);
			mytv_b.setVisibility(View.VISIBLE);

			cnc_b.setVisibility(View.INVISIBLE);
			setAdapter(mytv_array, pos);
			preView = null;
		} else {
			ctc_b.setVisibility(View.INVISIBLE);
			mytv_b.setVisibility(View.INVISIBLE);
			cnc_b.setVisibility(View.VISIBLE);
			setAdapter(cnc_array, 2);
			preView = null;
		}

	}

	/**
	 * Pops up notify_menu beside the tapped row. Choosing delete removes the schedule that matches
	 * both the id and the added date, then checkOldNotification reloads the list from the
	 * database. Other items return false, so the default menu handling runs.
	 */
	private void showDelPop(final String notification_id,
			final String addeddate, View v) {
		final PopupMenu popupMenu = new PopupMenu(getActivity(), v);
		popupMenu.inflate(R.menu.notify_menu);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.del_notifcation:
					db.deleteSchedule(notification_id, addeddate);
					checkOldNotification();
					popupMenu.dismiss();

					return true;

				default:
					return false;
				}
			}
		});

		popupMenu.show();

	}

	/**
	 * Fills the left list with a channel's sub categories and the right list with the first sub
	 * category's programmes, keyed by the given channel index.
	 */
	private void setAdapter(final JSONArray jsonArray, final int channel) {

		try {
			// The first group's programmes are shown, so the selection keys read group 0.
			Group = 0;
			selflist.setAdapter(new GroupAdapter(jsonArray, 0));

			// post runs after the pending UI work, and the extra 500 ms delay then selects the
			// last row. GroupAdapter's first getView schedules its own jump back to row 0 after
			// 600 ms.
			selflist.post(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							selflist.setSelection(selflist.getCount() - 1);
						}
					}, 500);

				}
			});

			List<HashMap<String, String>> plist = new ArrayList<HashMap<String, String>>();
			// Loads the first sub category's programmes into the right list; if the array has no
			// first entry, or was never loaded, the catch shows the groups with an empty right list.
			plist = programe_collection.get(jsonArray.getJSONObject(0)
					.getString("sub_name") + channel);
			selfsub.setAdapter(new SubGroupAdapter(plist, 0, 0, jsonArray
					.getJSONObject(0).getString("sub_cat_id")));
		} catch (Exception e) {

			// A null array is swapped for an empty one so GroupAdapter can size clickedbutton. The
			// right list gets a null list, which its getCount treats as empty.
			selflist.setAdapter(new GroupAdapter(jsonArray == null ? new JSONArray() : jsonArray, 0));
			selfsub.setAdapter(new SubGroupAdapter(null, 0, 0, ""));

		}

	}

	/**
	 * Binds each stored ProgramDetail to a row with its channel logo, thumbnail, titles and time,
	 * and opens the delete popup when the row is tapped.
	 */
	class AllNotificationAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		/**
		 * Volley image loader used by each row's NetworkImageView to fetch the thumbnail URL.
		 */
		ImageLoader imageLoader = new AppController(getActivity())
				.getImageLoader();
		List<ProgramDetail> data = new ArrayList<ProgramDetail>();

		@SuppressWarnings("static-access")
		public AllNotificationAdapter(List<ProgramDetail> data) {
			this.data = data;
			inflater = (LayoutInflater) getActivity().getSystemService(
					getActivity().LAYOUT_INFLATER_SERVICE);

		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {

			TextView timetxt, entertainment, hentertainment, linetxt;
			NetworkImageView host_image;
			ImageView channel_image;
			RelativeLayout clicklayout;

		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder = new ViewHolder();
			View vi = convertView;
			vi = inflater.inflate(R.layout.all_notification_row, null);
			holder.clicklayout = (RelativeLayout) vi
					.findViewById(R.id.allnotification_lay);
			holder.entertainment = (TextView) vi.findViewById(R.id.news1);
			holder.hentertainment = (TextView) vi.findViewById(R.id.news2);
			holder.timetxt = (TextView) vi.findViewById(R.id.timetxt);
			holder.host_image = (NetworkImageView) vi
					.findViewById(R.id.host_image);
			holder.channel_image = (ImageView) vi
					.findViewById(R.id.channel_image);
			holder.clicklayout = (RelativeLayout) vi
					.findViewById(R.id.allnotification_lay);

			holder.entertainment.setTypeface(Typeface.createFromAsset(
					getActivity().getAssets(), "Kh-Content.ttf"));
			holder.hentertainment.setTypeface(Typeface.createFromAsset(
					getActivity().getAssets(), "Kh-Content.ttf"));
			holder.timetxt.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), "Kh-Battambang.ttf"));
			// A null channel or an added date shorter than 11 characters throws inside this try.
			// The stack trace is printed and the row is returned partly filled, without the tap
			// listener.
			try {
				final ProgramDetail detail = data.get(position);
				holder.timetxt.setTag(detail.getId());
				if (detail.getChannel().equalsIgnoreCase("0")) {
					holder.channel_image
							.setImageResource(R.drawable.ctn_logo_withoutshadow);
					setImageHost(holder.host_image, position, detail);
					setTitle(holder.hentertainment, holder.entertainment, detail);
					setTitleK(holder.entertainment, holder.entertainment, detail);
					setTime(holder.timetxt, position, detail);
				} else if (detail.getChannel().equalsIgnoreCase("1")) {
					holder.channel_image
							.setImageResource(R.drawable.mytv_logo_withoutshadow);
					setImageHost(holder.host_image, position, detail);
					setTitle(holder.hentertainment, holder.entertainment, detail);
					setTime(holder.timetxt, position, detail);
					setTitleK(holder.entertainment, holder.entertainment, detail);

				} else if (detail.getChannel().equalsIgnoreCase("2")) {
					holder.channel_image
							.setImageResource(R.drawable.cnc_logo_withoutshadow);
					setImageHost(holder.host_image, position, detail);
					setTitle(holder.hentertainment, holder.entertainment, detail);
					setTime(holder.timetxt, position, detail);
					setTitleK(holder.entertainment, holder.entertainment, detail);

				}

				holder.clicklayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDelPop(detail.getId(), detail.getAddedDate(), v);

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			return vi;
		}

		public void setImageHost(NetworkImageView img, final int position,
				final ProgramDetail detail) {
			img.setImageUrl(detail.getThumb(), imageLoader);

		}

		public void setTitle(TextView en, TextView kh, final ProgramDetail detail) {

			en.setText(detail.getTitle());
		}

		public void setTitleK(TextView en, TextView kh, final ProgramDetail detail) {

			en.setText(detail.getTitlek());
		}

		public void setTime(TextView time, final int position,
				final ProgramDetail detail) {

			String date_time = detail.getAddedDate().trim();
			// Drops the first 11 characters, a yyyy/MM/dd date plus one space, and keeps whatever
			// follows them as the time text.
			time.setText(date_time.substring(11, date_time.length()));
		}

	}

	/**
	 * Requests the notification list with no parameters and records success and message. A null
	 * response sets success to "false", and any exception is caught without action.
	 */
	class GetAllNotification extends AsyncTask<String, String, String> {

		String message, success;
		JSONParser parser = new JSONParser();
		JSONObject notificationjson;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				notificationjson = parser.makeHttpRequest(
						"http://backend.example/cbs/notification/notification_list.php",
						"GET", param);
				if (notificationjson != null) {
					success = notificationjson.getString("success");
					message = notificationjson.getString("message");
					if (success.equalsIgnoreCase("true")) {
					}

				} else {

					success = "false";

				}

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);

		}
	}

	/**
	 * Lists one channel's sub categories, each row showing sub_name with sub_cat_id as its tag,
	 * and stores every bound row's arrow view in the fragment's clickedbutton array.
	 */
	class GroupAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		JSONArray leftsetting = new JSONArray();
		int pos;
		boolean is_first;

		public GroupAdapter(JSONArray jsonArray, int position) {
			leftsetting = jsonArray;
			inflater = (LayoutInflater) getActivity().getSystemService(
					getActivity().LAYOUT_INFLATER_SERVICE);
			pos = position;
			is_first = false;
			// clickedbutton is replaced here, so the fragment's row-click handler works on the
			// arrows of the adapter built most recently; jsonArray must not be null.
			clickedbutton = new ImageView[jsonArray.length()];

		}

		public int getCount() {
			return leftsetting.length();
		}

		public Object getItem(int index) {
			JSONObject jsonObject = null;
			try {
				jsonObject = leftsetting.getJSONObject(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public long getItemId(int index) {
			return index;
		}

		private class ViewHolder {

			TextView text_Setting, linetxt;
			ImageView cliked_item;
			RelativeLayout clicklayout, reallayout;

		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			final ViewHolder holder = new ViewHolder();
			try {
				final JSONObject item = leftsetting.getJSONObject(position);
				vi = inflater.inflate(R.layout.setting_left_row, null);
				holder.text_Setting = (TextView) vi
						.findViewById(R.id.setting_left_items);
				holder.text_Setting.setText(item.getString("sub_name"));
				holder.text_Setting.setTag(item.getString("sub_cat_id"));
				holder.cliked_item = (ImageView) vi
						.findViewById(R.id.clicked_image);

				// Rows are inflated fresh on each call, so rebinding a row after scrolling stores
				// its new arrow view in the same slot.
				clickedbutton[position] = holder.cliked_item;

				holder.linetxt = (TextView) vi.findViewById(R.id.sdivline);

				// The last row hides its divider line.
				if ((leftsetting.length() - 1) == position) {
					holder.linetxt.setVisibility(View.INVISIBLE);
				}

				if (position == clickedgroup) {
					holder.cliked_item.setBackgroundResource(R.drawable.arrowleft);
				}
				// Only the first bound row schedules the jump to row 0, 600 ms after the next UI
				// pass, so the list starts at its top.
				if (!is_first) {
					is_first = true;
					selflist.post(new Runnable() {
						@Override
						public void run() {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									selflist.setSelection(0);
								}
							}, 600);

						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return vi;
		}
	}

	/**
	 * Channel index (0, 1 or 2) for the self-manage lists. It is set from the channel_no argument
	 * and by the logo clicks, and it forms the first part of every SessionManager checked-state
	 * key.
	 */
	int pos = 0;

	/**
	 * Shows one sub category's programmes with a checkbox each, row 0 being Select All. Checked
	 * state lives in SessionManager under (pos, Group, row) rather than in the adapter. The
	 * channel and group constructor arguments are not stored: getView and the click handler read
	 * the fragment's current pos and Group.
	 */
	class SubGroupAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		List<HashMap<String, String>> rightlist;
		List<String> enabledvalues;
		String subcatId;

		public SubGroupAdapter(List<HashMap<String, String>> plist, int channel,
				int group, String subcatId) {
			this.subcatId = subcatId;
			inflater = (LayoutInflater) getActivity().getSystemService(
					getActivity().LAYOUT_INFLATER_SERVICE);
			rightlist = plist;
			// The saved id list is read once per adapter; unticking rows removes ids from this
			// copy and writes it back.
			enabledvalues = loadArray();
			System.out.println("ALL SAVED VALUE=" + enabledvalues.toString());

		}

		public int getCount() {
			return rightlist == null ? 0 : rightlist.size();
		}

		public Object getItem(int index) {

			Object value = null;
			try {
				value = rightlist.get(index);
			} catch (Exception e) {

			}

			return value;
		}

		public long getItemId(int index) {
			return index;
		}

		private class ViewHolder {

			TextView text_Setting, linetxt;
			ImageView checked_img;

		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			final ViewHolder holder = new ViewHolder();
			HashMap<String, String> map = new HashMap<String, String>();
			// rightlist must be non-null here. Row 0 holds the null placeholder, which the
			// position 0 branch never reads.
			map = rightlist.get(position);
			try {
				vi = inflater.inflate(R.layout.setting_right_row, null);
				holder.text_Setting = (TextView) vi
						.findViewById(R.id.setting_right);
				holder.checked_img = (ImageView) vi
						.findViewById(R.id.setting_img);
				holder.linetxt = (TextView) vi.findViewById(R.id.sdivline);

				// row 0 is the "Select All" entry
				if (position == 0) {
					holder.text_Setting.setText("Select All");
					holder.text_Setting.setTextSize(15);
				} else {
					holder.linetxt.setVisibility(View.GONE);
					holder.text_Setting.setText(map.get("title"));
					// A programme whose id is in the saved list is marked checked in the session
					// each time its row is drawn.
					if (enabledvalues.contains(map.get("id"))) {
						session.setSelectedSet(true, pos, Group, position);
					}
				}

				if (!session.getSelectedSet(pos, Group, position)) {
					holder.checked_img.setBackgroundResource(R.drawable.un_check);
				} else {
					holder.checked_img.setBackgroundResource(R.drawable.checked);
				}

				holder.checked_img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (position == 0) {

								// Select All toggles on its own stored state. When it is off,
								// every row including row 0 is set checked, each programme map's
								// notification becomes "1", and status 2 is sent for the whole sub
								// category with an empty programme id.
								if (!session.getSelectedSet(pos, Group, 0)) {
									for (int i = 0; i < rightlist.size(); i++) {
										session.setSelectedSet(true, pos, Group, i);
									}

									for (int i = 1; i < rightlist.size(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										map = rightlist.get(i);
										map.put("notification", "1");

									}
									new UpdateStatus(SubGroupAdapter.this).execute(
											"", subcatId, "2");

								} else {

									// When it is on, every row is cleared, each programme id is
									// removed from the saved list, the remaining ids are written
									// back and status 3 is sent.
									for (int i = 0; i < rightlist.size(); i++) {
										session.setSelectedSet(false, pos, Group, i);
									}

									for (int i = 1; i < rightlist.size(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										map = rightlist.get(i);
										map.put("notification", "0");
										enabledvalues.remove(map.get("id"));

									}
									// Joins the ids with a trailing comma; for example, ids 7 and
									// 9 give "7,9,", which loadArray splits back into 7 and 9.
									StringBuilder sb = new StringBuilder();
									for (int i = 0; i < enabledvalues.size(); i++) {
										if (enabledvalues.get(i) != null) {
											sb.append(enabledvalues.get(i)).append(",");
										}
									}
									saveArray(sb.toString());
									new UpdateStatus(SubGroupAdapter.this).execute(
											"", subcatId, "3");
								}

							} else {

								HashMap<String, String> map = new HashMap<String, String>();
								map = rightlist.get(position);
								// A single programme row flips between checked and unchecked.
								// Ticking sends status 1 with the programme id; unticking sends
								// status 0.
								if (!session.getSelectedSet(pos, Group, position)) {

									session.setSelectedSet(true, pos, Group, position);

									map.put("notification", "1");

									// all ends true only if every programme row from 1 onward is
									// checked, and then Select All is checked too. With no
									// programme rows the loop does not run, and all stays false.
									boolean all = false;
									for (int i = 1; i < rightlist.size(); i++) {
										if (!session.getSelectedSet(pos, Group, i)) {
											all = false;
											break;
										} else {
											all = true;
										}
									}
									if (all) {
										session.setSelectedSet(true, pos, Group, 0);
									}

									new UpdateStatus(SubGroupAdapter.this).execute(
											map.get("id"), subcatId, "1");

								} else {
									// Unticking removes the id from the saved list, clears both
									// this row and Select All, and then reports status 0.
									map.put("notification", "0");
									enabledvalues.remove(map.get("id"));
									StringBuilder sb = new StringBuilder();
									for (int i = 0; i < enabledvalues.size(); i++) {
										if (enabledvalues.get(i) != null) {
											sb.append(enabledvalues.get(i)).append(",");
										}
									}
									saveArray(sb.toString());
									session.setSelectedSet(false, pos, Group, position);
									session.setSelectedSet(false, pos, Group, 0);
									new UpdateStatus(SubGroupAdapter.this).execute(
											map.get("id"), subcatId, "0");

								}

							}
							// Redraws all rows so the checkbox images follow the new session
							// state, including Select All.
							notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return vi;
		}
	}

	/**
	 * Deletes every stored schedule whose added date, the text before the first space, differs
	 * from today formatted as yyyy/MM/dd, then reloads the database list and sets a new adapter on
	 * it. A schedule added yesterday is removed, while one added earlier today stays. Any
	 * exception stops the pass with a printed stack trace.
	 */
	private void checkOldNotification() {
		try {

			Date current_date = new Date(System.currentTimeMillis());

			String c_date = datetoString(current_date);
			System.out.println("CUURENT DATE=" + c_date);

			// Deletion goes to the database, not to channel_data, so the indices of this loop stay
			// valid.
			for (int i = 0; i < channel_data.size(); i++) {

				ProgramDetail p = channel_data.get(i);
				String added_date = p.getAddedDate().split(" ")[0];
				System.out.println("Added DATE=" + added_date);
				String pid = p.getId();
				if (!c_date.equals(added_date)) {
					db.deleteSchedule(pid, p.getAddedDate());
				}
			}

			channel_data.clear();
			channel_data = db.getAllSchedules();
			allnotificationAdapter.notifyDataSetChanged();
			allnotificationlist.setAdapter(new AllNotificationAdapter(
					channel_data));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads this device's notification settings while a progress dialog is shown, then sets up
	 * the tab that the arguments ask for.
	 */
	class GetNotificationSetting extends AsyncTask<String, String, String> {

		String message, success;
		JSONParser parser = new JSONParser();
		JSONObject notificationjson;

		@Override
		protected void onPreExecute() {
			pDialog = ProgressHUD.show(getActivity(), "loading...", true,
					false, onCancel);
			super.onPreExecute();
			channel_details = new ArrayList<String>();
			channelids = new ArrayList<String>();

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("device_id", Util
						.getDeviceID(getActivity())));
				notificationjson = parser.makeHttpRequest(
						"http://backend.example/cbs/getnotificationdetail.php?", "GET", param);

				if (notificationjson != null) {
					System.out.println("Setting Self manage="
							+ notificationjson.toString());
					success = notificationjson.getString("success");
					message = notificationjson.getString("message");

					json_data = notificationjson.getJSONArray("data");

					// Channels are matched by name, ignoring case; each name found fills its array
					// and its programe_collection entries under index 0, 1 or 2. Other names are
					// only recorded in channel_details and channelids.
					for (int i = 0; i < json_data.length(); i++) {

						JSONObject e = json_data.getJSONObject(i);
						String channel_name = e.getString("name");
						String channel_id = e.getString("id");
						channelids.add(e.getString("id"));
						channel_details.add(channel_name);

						if (channel_name.equalsIgnoreCase("CTN")) {
							ctn_array = e.getJSONArray("sub_category");
							subcateogryProgramCollection(0, ctn_array);

						} else if (channel_name.equalsIgnoreCase("MYTV")) {
							mytv_array = e.getJSONArray("sub_category");
							subcateogryProgramCollection(1, mytv_array);

						} else if (channel_name.equalsIgnoreCase("CNC")) {
							cnc_array = e.getJSONArray("sub_category");
							subcateogryProgramCollection(2, cnc_array);

						}

					}

					System.out.println("NOTIFICATION RESPONSE--"
							+ notificationjson.toString());

				}

			} catch (Exception e) {
				success = "false";
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			pDialog.dismiss();
			try {

				// If the response was null or failed to parse, success is null or "false"; a null
				// success throws inside this try, so neither tab is set up.
				if (success.equalsIgnoreCase("true")) {
					JSONArray jsonArray = new JSONArray();
					// A from value of "all" shows the all-notifications view but still prepares
					// channel 0's self-manage lists. Any other value opens self-manage on
					// Channel_no, and a Channel_no other than 0, 1 or 2 leaves both lists unset.
					if (from.equalsIgnoreCase("all")) {
						jsonArray = copyArray(ctn_array);
						setAllNoticationView();
						setAdapter(ctn_array, 0);
					} else {
						setSelfManage();
						if (Channel_no.equalsIgnoreCase("0")) {
							setInnerTabsSelf(0);
						} else if (Channel_no.equalsIgnoreCase("1")) {
							setInnerTabsSelf(1);
						} else if (Channel_no.equalsIgnoreCase("2")) {
							setInnerTabsSelf(2);
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Cancelling only dismisses the dialog. The download keeps running, and its onPostExecute
	 * still fills the lists.
	 */
	OnCancelListener onCancel = new OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			pDialog.dismiss();
		}
	};

	/**
	 * For each sub category of one channel, builds a list with null in slot 0 and programme maps
	 * in slots 1 onward, copied field by field, stored under trimmed sub_name plus the channel
	 * index. A missing field throws and ends the loop, leaving later sub categories out of the
	 * collection. Two sub categories with the same trimmed name in one channel share a key, so the
	 * later one replaces the earlier.
	 */
	private void subcateogryProgramCollection(int pos, JSONArray SubCategories) {
		try {
			for (int i = 0; i < SubCategories.length(); i++) {

				JSONObject e = SubCategories.getJSONObject(i);
				List<HashMap<String, String>> plist = new ArrayList<HashMap<String, String>>();
				String str = "";

				str = e.getString("sub_name").trim();
				// placeholder for the "Select All" row
				plist.add(0, null);

				JSONArray jsonarr = e.getJSONArray("programmes");

				for (int j = 0; j < jsonarr.length(); j++) {

					JSONObject jsonOB = jsonarr.getJSONObject(j);
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("id", jsonOB.getString("id"));
					map.put("title", jsonOB.getString("title"));
					map.put("titlek", jsonOB.getString("titlek"));
					map.put("editor1", jsonOB.getString("editor1"));
					map.put("added_date", jsonOB.getString("added_date"));
					map.put("added_timestamp",
							jsonOB.getString("added_timestamp"));
					map.put("channel", jsonOB.getString("channel"));
					map.put("category", jsonOB.getString("category"));
					map.put("thumb", jsonOB.getString("thumb"));
					map.put("notification", jsonOB.getString("notification"));
					map.put("description_k", jsonOB.getString("description_k"));
					map.put("start_time", jsonOB.getString("start_time"));
					map.put("end_time", jsonOB.getString("end_time"));
					map.put("days", jsonOB.getString("days"));
					map.put("publish", jsonOB.getString("publish"));
					map.put("end_date", jsonOB.getString("end_date"));

					plist.add(map);

				}
				programe_collection.put(str + pos, plist);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one checkbox change to the server. Its three arguments must be: the programme id, sent
	 * as channel_id and empty for Select All; the sub category id; and the status code.
	 * SubGroupAdapter uses 0 to untick one, 1 to tick one, 2 to select all and 3 to clear all.
	 */
	class UpdateStatus extends AsyncTask<String, String, String> {

		String success, message, status;
		JSONParser parser = new JSONParser();
		JSONObject getstatusjson;
		int c_id, sg_id;
		SubGroupAdapter subAdapter;

		public UpdateStatus(SubGroupAdapter subAdapter) {
			this.subAdapter = subAdapter;
		}

		@Override
		protected String doInBackground(String... arg0) {

			status = arg0[2];
			try {

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("channel_id", arg0[0]));
				param.add(new BasicNameValuePair("sub_catid", arg0[1]));
				param.add(new BasicNameValuePair("status",arg0[2]));
				param.add(new BasicNameValuePair("device_id", Util.getDeviceID(getActivity())));
				System.out.println("Params status--" + param.toString());
				getstatusjson = parser.makeHttpRequest(
						"http://backend.example/cbs/notification/update_subcategory.php?", "GET", param);
				if (getstatusjson != null) {
					success = getstatusjson.getString("success");
					message = getstatusjson.getString("message");
					System.out.println("UPDATE RESPONSE--"
							+ getstatusjson.toString());

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			if ("true".equalsIgnoreCase(success)) {

			}

		}
	}

	/**
	 * Replaces content_frame with a PlayLiveView carrying channel_no and adds the change to the
	 * back stack, so Back returns here; the swap fades.
	 */
	public void callVideoFragment(String channel_no) {

		Bundle args = new Bundle();
		PlayLiveView viewfragment = new PlayLiveView();
		args.putString("channel_no", "" + channel_no);
		viewfragment.setArguments(args);
		ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, viewfragment);
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();

	}

	/**
	 * Returns a new array with null at index 0 and every element of arr shifted up by one, the
	 * same layout as the Select All lists; a 3-element input gives length 4. arr must not be null.
	 */
	public JSONArray copyArray(final JSONArray arr) {
		final JSONArray arr1 = new JSONArray();
		try {
			arr1.put(0, null);
			for (int i = 0; i < arr.length(); i++) {
				final JSONObject e = arr.getJSONObject(i);
				arr1.put(i + 1, e);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arr1;
	}

	@SuppressLint("SimpleDateFormat")
	private Date stringtoDate(final String sdate) {
		Date date = null;
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		try {

			date = formatter.parse(sdate);
			System.out.println(date);
			System.out.println(formatter.format(date));
		} catch (final ParseException e) {
			e.printStackTrace();
		}

		return date;

	}

	/**
	 * Formats in the default time zone as yyyy/MM/dd, the 10-character form that
	 * checkOldNotification compares with each added date.
	 */
	public String datetoString(final Date date) {
		final SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		return df.format(date);

	}

	/**
	 * Reads the comma-separated IDS value from the CBSSAVENOTIFCATION preferences and returns its
	 * distinct ids, or an empty list when nothing is saved. String.split drops trailing empty
	 * pieces, so "7,9,7," gives 7, 9 and 7. The HashSet then removes the duplicate but loses the
	 * saved order.
	 */
	public List<String> loadArray() {
		List<String> arraylist = new ArrayList<String>();
		final SharedPreferences prefs = getActivity().getSharedPreferences("CBSSAVENOTIFCATION", Activity.MODE_PRIVATE);
		final String saved = prefs.getString("IDS", null);

		if (saved != null) {
			final String[] myStringArray = saved.split(",");

			arraylist.addAll(new ArrayList<String>(Arrays.asList(myStringArray)));
			final Set<String> set = new HashSet<String>();
			set.addAll(arraylist);
			arraylist.clear();
			arraylist.addAll(set);
		}
		return arraylist;

	}

	/**
	 * Overwrites IDS with the given comma-joined text; commit writes synchronously and returns
	 * whether the write succeeded.
	 */
	public boolean saveArray(final String arrayName) {

		System.out.println("SAVING IDS=" + arrayName);
		final SharedPreferences prefs = getActivity().getSharedPreferences(
				"CBSSAVENOTIFCATION", Activity.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("IDS", arrayName);
		return editor.commit();
	}
}
