/*
 * Checks NotificationFragment, reached through the action bar's bell, in two modes. The first mode
 * lists saved schedules read from NotificationDb. The second is self-managed alert settings, where
 * each tick is checked both on screen, by the drawable behind the tick box, and in the backend's
 * getnotificationdetail answer for this device. setUp resets the static fields
 * MainActivity.selected_frag and SplashActivity.customAdList so earlier tests cannot leak into
 * these. openBell and openMyTvTab bring the screen up and tick taps a row's box. waitTicks,
 * waitRows and waitAlerts poll through Host.waitFor because each change reaches the screen or the
 * backend asynchronously.
 */
package com.talreria.CBSlivetv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.talreria.CBSlivetv.database.NotificationDb;
import com.talreria.CBSlivetv.json.JSONParser;
import com.talreria.CBSlivetv.models.ProgramDetail;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The bell's saved schedules, and self-managed alerts (MYTV, Drama: 201-203). */
public class NotificationsTest extends Host {

	private MainActivity main;

	@Before
	public void setUp() {
		MainActivity.selected_frag = "not";
		SplashActivity.customAdList = null;
	}

	@Test
	public void bellShowsTodaysSchedulesAndARowMenuDeletesIt() throws Exception {
		NotificationDb db = new NotificationDb(app);
		// Today's date is used so these schedules count as current.
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		db.insertSchedule(schedule("101", "0", "Morning News", today + " 06:00:00"));
		// Dated years back, this schedule must be left out of the list and also removed from the
		// database, as the [101, 204] check shows.
		db.insertSchedule(schedule("305", "2", "Heritage Sites", "2001/01/01 20:00:00"));
		db.insertSchedule(schedule("204", "1", "Top Hits", today + " 21:30:00"));

		ListView list = openBell().getView().findViewById(R.id.notification_list);
		waitRows(list, R.id.news2, "Morning News", "Top Hits");
		assertEquals("[101, 204]", ids(db));

		// Tapping a row's layout opens its popup menu; the delete item must remove the row from
		// both the list and the database.
		list.getChildAt(0).findViewById(R.id.allnotification_lay).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.del_notifcation));
		waitRows(list, R.id.news2, "Top Hits");
		assertEquals("[204]", ids(db));
	}

	@Test
	public void tickingAProgrammeTurnsItsAlertOnAndUntickingOff() throws Exception {
		ListView sub = openMyTvTab();
		// Row 0 is Select All, so row 1 is the Drama group's first programme, 201.
		tick(sub, 1);
		waitAlerts("1", "201");
		// "0100" means only row 1 is ticked: Select All, 202 and 203 are not.
		waitTicks(sub, "0100");
		tick(sub, 1);
		waitAlerts("0", "201");
		waitTicks(sub, "0000");

		// After a later group (Music), another tab shows its first group, and a tick there stays with it.
		View screen = Host.shown(main).getView();
		ListView groups = screen.findViewById(R.id.self_list);
		// Clicking row 1 of the group list selects Music, whose programmes must replace Drama's in
		// the sub-list.
		groups.performItemClick(groups.getChildAt(1), 1, 1);
		waitRows(sub, R.id.setting_right, "Select All", "Top Hits", "Live Concert");
		// Switching tabs must reset the group list to the new tab's first group, News.
		screen.findViewById(R.id.cnn_selected).performClick();
		waitRows(groups, R.id.setting_left_items, "News", "Documentary", "Talk");
		waitRows(sub, R.id.setting_right, "Select All", "News at Dawn", "World Report", "Night News");
		tick(sub, 1);
		waitAlerts("1", "301");
		// Group 1 here is Documentary; its rows must show no ticks, and going back to News must
		// still show the tick on 301.
		groups.performItemClick(groups.getChildAt(1), 1, 1);
		waitRows(sub, R.id.setting_right, "Select All", "Wildlife", "Heritage Sites", "Ocean Life");
		waitTicks(sub, "0000");
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		waitTicks(sub, "0100");
	}

	@Test
	public void selectAllAndSingleTicksKeepInStep() throws Exception {
		SharedPreferences saved = app.getSharedPreferences("CBSSAVENOTIFCATION", Activity.MODE_PRIVATE);
		// Row 2 is 202, so it starts ticked. 999 belongs to no row on this tab, and the trailing
		// comma is kept as stored.
		saved.edit().putString("IDS", "202,999,").commit();
		ListView sub = openMyTvTab();
		waitTicks(sub, "0010");
		tick(sub, 1);
		tick(sub, 3);
		// Ticking 201 and 203 completes the group, so Select All must turn ticked by itself:
		// "1111".
		waitTicks(sub, "1111");
		tick(sub, 1);
		// Unticking one programme must also clear Select All: "0011".
		waitTicks(sub, "0011");
		waitAlerts("0", "201");

		// Select All ticks every row and turns every alert on; tapping it again clears them all.
		tick(sub, 0);
		waitTicks(sub, "1111");
		waitAlerts("1", "201", "202", "203");
		tick(sub, 0);
		waitTicks(sub, "0000");
		waitAlerts("0", "201", "202", "203");
		// Only the group's ids are removed from "IDS"; 999 and its trailing comma stay.
		assertEquals("999,", saved.getString("IDS", null));
	}

	private NotificationFragment openBell() throws Exception {
		main = Host.startMain(new Intent(app, MainActivity.class), FragmentHome.class);
		main.getActionBar().getCustomView().findViewById(R.id.notification).performClick();
		Host.waitFor("the notifications screen", () -> Host.shown(main) instanceof NotificationFragment);
		return (NotificationFragment) Host.shown(main);
	}

	/** The bell, "Self manage" once the settings are in, then the MYTV tab. */
	private ListView openMyTvTab() throws Exception {
		View screen = openBell().getView();
		ListView groups = screen.findViewById(R.id.self_list);
		Host.waitFor("the alert settings", () -> groups.getAdapter() != null);
		screen.findViewById(R.id.self_manage_btn).performClick();
		screen.findViewById(R.id.mytv_selected).performClick();
		waitRows(groups, R.id.setting_left_items, "Drama", "Music", "Kids");
		ListView sub = screen.findViewById(R.id.self_sublist);
		waitRows(sub, R.id.setting_right, "Select All", "Family Drama", "Evening Drama", "Late Drama");
		return sub;
	}

	private static void tick(ListView sub, int row) {
		// setting_img is each row's tick box; row 0 of the sub-list is Select All.
		sub.getChildAt(row).findViewById(R.id.setting_img).performClick();
	}

	/** Waits until the rows on screen show these ticks, e.g. "1010" (row 0 is Select All). */
	private static void waitTicks(ListView sub, String ticks) throws Exception {
		// A box counts as 1 only if its background was created from R.drawable.checked. The whole
		// string must match, so a different row count also keeps the wait going.
		Host.waitFor("ticks " + ticks, () -> {
			StringBuilder shown = new StringBuilder();
			for (int i = 0; i < sub.getChildCount(); i++) {
				View box = sub.getChildAt(i).findViewById(R.id.setting_img);
				shown.append(shadowOf(box.getBackground()).getCreatedFromResId() == R.drawable.checked ? 1 : 0);
			}
			return shown.toString().equals(ticks);
		});
	}

	private static void waitRows(ListView list, int textId, String... texts) throws Exception {
		// Texts of the visible rows are compared in order with the expected list, so an extra or
		// missing row keeps the wait going.
		Host.waitFor(String.join(", ", texts), () -> {
			List<String> shown = new ArrayList<String>();
			for (int i = 0; i < list.getChildCount(); i++)
				shown.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
			return shown.equals(List.of(texts));
		});
	}

	/** Waits until the backend's next answer shows each programme's alert in this state. */
	private static void waitAlerts(String state, String... ids) throws Exception {
		// A programme missing from the answer maps to null, which never equals the state, so the
		// wait continues.
		Host.waitFor("alerts " + state + " for " + String.join(",", ids), () -> {
			Map<String, String> alerts = alerts();
			for (String id : ids)
				if (!state.equals(alerts.get(id)))
					return false;
			return true;
		});
	}

	/**
	 * Each call makes a fresh request and flattens data, then sub_category, then programmes into a
	 * map from programme id to its notification field.
	 */
	private static Map<String, String> alerts() throws Exception {
		Map<String, String> alerts = new HashMap<String, String>();
		// The device_id sent is the one Host.setDeviceId writes as ANDROID_ID before every test.
		JSONObject json = new JSONParser().makeHttpRequest("http://backend.example/cbs/getnotificationdetail.php",
				"GET", List.<NameValuePair>of(new BasicNameValuePair("device_id", Host.DEVICE_ID)));
		JSONArray channels = json.getJSONArray("data");
		for (int c = 0; c < channels.length(); c++) {
			JSONArray subs = channels.getJSONObject(c).getJSONArray("sub_category");
			for (int s = 0; s < subs.length(); s++) {
				JSONArray programmes = subs.getJSONObject(s).getJSONArray("programmes");
				for (int p = 0; p < programmes.length(); p++)
					alerts.put(programmes.getJSONObject(p).getString("id"), programmes.getJSONObject(p).getString("notification"));
			}
		}
		return alerts;
	}

	/**
	 * The title is set as both title and titlek.
	 */
	private static ProgramDetail schedule(String id, String channel, String title, String addedDate) {
		ProgramDetail p = new ProgramDetail();
		p.setId(id);
		p.setChannel(channel);
		p.setTitle(title);
		p.setTitlek(title);
		p.setAddedDate(addedDate);
		return p;
	}

	/**
	 * Gives the ids in the database's order as a list string, such as "[101, 204]".
	 */
	private static String ids(NotificationDb db) {
		List<String> ids = new ArrayList<String>();
		for (ProgramDetail p : db.getAllSchedules())
			ids.add(p.getId());
		return ids.toString();
	}
}
