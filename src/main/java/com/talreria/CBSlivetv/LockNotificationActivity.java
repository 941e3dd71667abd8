/*
 * Forwards a notification straight into the main screen. onCreate reads the "msg" and "Channel"
 * extras, then callMainclass starts MainActivity with "Frag_No" 3 and the channel and finishes
 * this activity. showAlertDialog builds a non-cancelable dialog whose close and view buttons both
 * open MainActivity. NotificationAdapter renders a single row whose icon is picked from the
 * message.
 */
package com.talreria.CBSlivetv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class LockNotificationActivity extends Activity {
	Bundle bd;
	String message;
	/**
	 * Static, so it holds the channel from the most recently created instance and is shared by all
	 * of them.
	 */
	static String channel_no;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lock_screen);

		// Assumes the starting intent carries extras; getExtras returns null otherwise, and the
		// next line would throw.
		bd = getIntent().getExtras();
		message = bd.getString("msg");
		
		channel_no=bd.getString("Channel");
		System.out.println("Channel is lock="+channel_no);

		callMainclass();
	}

	public void showAlertDialog(String message) {
		final Dialog myDialog = new Dialog(this);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses cannot close the dialog. Both buttons dismiss it, open MainActivity and
		// finish this activity.
		myDialog.setCancelable(false);
		myDialog.setContentView(R.layout.layout_lock_screen);
		ListView lock_list = (ListView) myDialog.findViewById(R.id.lock_list);
		Button close = (Button) myDialog.findViewById(R.id.close);
		Button view = (Button) myDialog.findViewById(R.id.view);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				Intent it = new Intent(LockNotificationActivity.this,
						MainActivity.class);
				startActivity(it);
				finish();
			}
		});
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				Intent it = new Intent(LockNotificationActivity.this,
						MainActivity.class);
				startActivity(it);
				finish();
			}
		});

		myDialog.show();
	}

	public void callMainclass() {
		Intent it = new Intent(LockNotificationActivity.this,
				MainActivity.class);
		// MainActivity receives 3 under "Frag_No" and the channel under "Channel", so those key
		// names must stay in step with it.
		it.putExtra("Frag_No", 3);
		it.putExtra("Channel", channel_no);
		startActivity(it);
		// Finishing removes this pass-through activity from the back stack.
		finish();
	}

	class NotificationAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		Dialog dialog;

		public NotificationAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// The list always has exactly one row.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView, which costs little with a
			// single row.
			View vi = inflater
					.inflate(R.layout.notification_lock_screen, null);
			ViewHolder holder = new ViewHolder();
			holder.news = (TextView) vi.findViewById(R.id.text_news);
			holder.icon_img = (ImageView) vi.findViewById(R.id.channel_notifiy);

			// The message is split on '#', and the second field picks the icon: "0", "1" and "2"
			// each choose one of three logo drawables. For example, "news#1" shows the second
			// logo, and any other value leaves the layout's default image. A message with no '#'
			// makes m_data[1] throw ArrayIndexOutOfBoundsException.
			String[] m_data = message.split("#");
			if (m_data[1].equalsIgnoreCase("0")) {

				holder.icon_img.setImageResource(R.drawable.ctn_logo_withoutshadow);
			} else if (m_data[1].equalsIgnoreCase("1")) {

				holder.icon_img.setImageResource(R.drawable.mytv_logo_withoutshadow);
			} else if (m_data[1].equalsIgnoreCase("2")) {

				holder.icon_img.setImageResource(R.drawable.cnc_logo_withoutshadow);
			}
			
			return vi;
		}

		private class ViewHolder {
			TextView news;
			ImageView icon_img;

		}

	}
}
