/*
 * Feeds push messages through GcmBroadcastReceiver and GcmIntentService using deliver. It then
 * checks what ShadowNotificationManager holds, the launcher badge broadcast, the saved schedule
 * and the intent a tap would start. It also starts LockNotificationActivity directly. A message is
 * split on "#" into id, channel and text; for "303#2#Night News is going live# now" the expected
 * title is "Night News " and the body "is going live now". GcmIntentService keeps its notification
 * id, message count and previous channel in static fields, so setUp resets them; otherwise the ids
 * and counts asserted here would depend on test order.
 */
package com.talreria.CBSlivetv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;

import com.talreria.CBSlivetv.database.NotificationDb;
import com.talreria.CBSlivetv.models.ProgramDetail;
import com.talreria.CBSlivetv.session.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.List;

/** A push message, and the lock-screen notification activity. */
public class PushTest extends Host {

	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		GcmIntentService.NOTIFICATION_ID = 0;
		GcmIntentService.NUM_MESSAGE = 0;
		GcmIntentService.Pervious_channel = "0";
	}

	@Test
	public void pushSavesScheduleNotifiesAndOpensChannel() throws Exception {
		NotificationDb db = new NotificationDb(app);
		// Both programmes are stored as notifications, but only the pushed id, 303, may become a
		// saved schedule.
		db.insertAllNotification(programme("302"));
		db.insertAllNotification(programme("303"));
		deliver("303#2#Night News is going live# now");

		List<ProgramDetail> saved = db.getAllSchedules();
		assertEquals(1, saved.size());
		assertEquals("303", saved.get(0).getId());
		Notification shown = notifications.getNotification(1); // a channel other than the previous "0": a new id
		assertEquals(R.drawable.cnc_logo_withoutshadow, shown.icon);
		assertEquals("Night News ", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("is going live now", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Vibration and sound are expected here because neither session flag has been turned off.
		assertArrayEquals(new long[] { 1000, 500, 500 }, shown.vibrate);
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), shown.sound);
		assertEquals(1, badge());

		// getSavedIntent reads the intent held inside the PendingIntent. Frag_No 3 together with
		// the Channel extra must make MainActivity open the live view.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(3, tap.getIntExtra("Frag_No", 0));
		assertEquals("2", tap.getStringExtra("Channel"));
		MainActivity main = Host.startMain(tap, PlayLiveView.class);
		assertEquals("2", Host.shown(main).getArguments().getString("channel_no"));
		final SessionManager session = new SessionManager(app);
		Host.waitFor("the refreshed stream links", () -> session.getChannel("Channel2_480") != null);
		assertEquals("rtsp://stream.cbs-channels.example/cnc_480p", session.getChannel("Channel2_480"));
		// Both start-up requests are in and their delays over: the live view was opened once.
		Host.waitFor("today's programmes", () -> !db.getAllnotification().isEmpty());
		// Three more seconds of looper time let any delayed open run; a back-stack count of 1
		// shows the live view was added only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
	}

	/** Each channel's logo, vibrate and sound left off, and the count: same channel, same id; a new channel moves the id on. */
	@Test
	public void iconsSilenceAndCounting() throws Exception {
		SessionManager session = new SessionManager(app);
		// With both flags off, the notification must carry neither a vibrate pattern nor a sound.
		session.setIsVibarate(false);
		session.setIsSoundOn(false);
		deliver("101#0#Morning News is going live# now"); // "0" is taken as the previous channel
		// Same channel as the previous message, so id 0 is reused and its number rises to 2.
		deliver("104#0#Comedy Hour is going live# soon");
		Notification ctn = notifications.getNotification(0);
		assertEquals(R.drawable.ctn_logo_withoutshadow, ctn.icon);
		assertEquals(2, ctn.number);
		assertNull(ctn.vibrate);
		assertNull(ctn.sound);
		// Traced through this test, the badge reads 0 after the first channel, 1 after the second
		// and 2 after the third.
		assertEquals(0, badge());

		deliver("201#1#Family Drama is going live# now"); // another channel: a new id and its own count
		Notification mytv = notifications.getNotification(1);
		assertEquals(R.drawable.mytv_logo_withoutshadow, mytv.icon);
		assertEquals(1, mytv.number);
		assertEquals(2, notifications.getNotification(0).number);
		assertEquals(1, badge());
		// A tap on each opens its own channel.
		assertEquals("0", shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent().getStringExtra("Channel"));
		assertEquals("1", shadowOf(mytv.contentIntent).getSavedIntent().getStringExtra("Channel"));
		deliver("301#2#News at Dawn is going live# now");
		assertEquals(R.drawable.cnc_logo_withoutshadow, notifications.getNotification(2).icon);
		assertEquals(1, notifications.getNotification(2).number);
		assertEquals(2, badge());
		// Three channels give three notifications, with ids 0, 1 and 2.
		assertEquals(3, notifications.size());
	}

	@Test
	public void malformedPushPostsNothingAndReleasesTheWakeLock() {
		// A message without the "is going live" part must post nothing and must not leave the
		// latest wake lock held.
		deliver("302#2#Night News");
		assertEquals(0, notifications.size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void lockScreenOpensChannel() {
		// Only create() runs, so the activity must start MainActivity and finish during onCreate.
		Intent start = new Intent(app, LockNotificationActivity.class).putExtra("msg", "x#2").putExtra("Channel", "2");
		LockNotificationActivity lock = Robolectric.buildActivity(LockNotificationActivity.class, start).create().get();
		Intent open = shadowOf(lock).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(3, open.getIntExtra("Frag_No", 0));
		assertEquals("2", open.getStringExtra("Channel"));
		assertTrue(lock.isFinishing());
	}

	/** The host's part: the GCM broadcast to the receiver, then the service it started. */
	private void deliver(String message) {
		// Only the "Message" extra is read from this intent.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Message", message);
		new GcmBroadcastReceiver().onReceive(app, push);
		// The receiver only starts the service. Robolectric does not run started services, so the
		// test takes the started intent and calls onHandleIntent on the test thread itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull("a started service", started);
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
	}

	/** The count of the latest launcher badge broadcast. */
	private int badge() {
		// Searches from the newest broadcast back. Returns -1 if there was no badge broadcast or
		// it had no count extra.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--)
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction()))
				return sent.get(i).getIntExtra("badge_count", -1);
		return -1;
	}

	private static ProgramDetail programme(String id) {
		ProgramDetail p = new ProgramDetail();
		p.setId(id);
		// Channel "2" matches the channel of the pushed message for 303.
		p.setChannel("2");
		return p;
	}
}
