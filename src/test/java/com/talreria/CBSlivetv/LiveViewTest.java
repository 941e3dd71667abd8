/*
 * Opens the mytv_port tile from the home screen and checks PlayLiveView. It covers the programme
 * list for channel "1", playback through Robolectric's ShadowMediaPlayer with the pause,
 * fullscreen and quality controls, the on-air mark and channel ads driven by hand-run timer tasks,
 * and each programme row's popup menu. setUp clears the static ad list and gives every media
 * source a 60000 ms length that is prepared after a 300 ms delay, so a player can reach the
 * playing state under the shadow. Each test first calls openMyTv, which fills the main and live
 * fields; awaitPlaying, runOnMain and choose then act on them.
 */
package com.talreria.CBSlivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.talreria.CBSlivetv.models.ProgramDetail;
import com.talreria.CBSlivetv.session.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Watching a channel in PlayLiveView, and a programme's menu there. */
public class LiveViewTest extends Host {

	/**
	 * Read for the stored stream links and the current programme index that the live view writes.
	 */
	private SessionManager session;
	/**
	 * Both main and live stay null until openMyTv sets them.
	 */
	private MainActivity main;
	private PlayLiveView live;

	@Before
	public void setUp() {
		session = new SessionManager(app);
		SplashActivity.customAdList = null; // the home banner stays still; its rotation is tested elsewhere
		// The 300 ms preparation delay elapses as Host.waitFor idles the main looper in 100 ms
		// steps.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 300));
	}

	@Test
	public void tilePlaysChannelWithScheduleAndController() throws Exception {
		openMyTv();
		// The channel_no argument "1" ties the tapped tile to channel 1.
		assertEquals("1", live.getArguments().getString("channel_no"));
		ListView list = live.getView().findViewById(R.id.noty_list);
		assertEquals(7, list.getCount()); // MYTV's programmes 201-207 of the backend data
		// Every row must belong to channel 1, and start times must rise strictly from row to row.
		for (int i = 0; i < list.getCount(); i++) {
			ProgramDetail p = (ProgramDetail) list.getItemAtPosition(i);
			assertEquals("1", p.getChannel());
			if (i > 0)
				assertTrue("in time order at " + i, ((ProgramDetail) list.getItemAtPosition(i - 1)).getStart().compareTo(p.getStart()) < 0);
		}

		SurfaceView surface = live.getView().findViewById(R.id.videoSurface);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Robolectric never creates a real surface, so the test calls surfaceCreated itself. The
		// callbacks are copied first so a callback that registers or removes one cannot disturb
		// the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
			callback.surfaceCreated(holder);
		// The first stream played is the one stored under Channel1_240.
		awaitPlaying(session.getChannel("Channel1_240"));

		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)); // shows the controller
		View video = live.getView().findViewById(R.id.videoView_layout);
		// The pause button toggles: the first click stops playback and the second resumes it.
		video.findViewById(R.id.pause).performClick();
		assertFalse(live.mplayer.isPlaying());
		video.findViewById(R.id.pause).performClick();
		assertTrue(live.mplayer.isPlaying());
		// The fullscreen button toggles the requested orientation, first to landscape and then
		// back to portrait.
		video.findViewById(R.id.fullscreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		video.findViewById(R.id.fullscreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

		// The quality menu is never drawn under the shadow, so the loop finds the item titled
		// "360p" and calls the click listener directly; the player must then switch to the
		// Channel1_360 link.
		video.findViewById(R.id.quality).performClick();
		PopupMenu qualities = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < qualities.getMenu().size(); i++)
			if ("360p".contentEquals(qualities.getMenu().getItem(i).getTitle()))
				shadowOf(qualities).getOnMenuItemClickListener().onMenuItemClick(qualities.getMenu().getItem(i));
		awaitPlaying(session.getChannel("Channel1_360"));
	}

	/** The mark goes to the last programme that has started; the banner shows only this channel's ads, wrapping round. */
	@Test
	public void onAirMarkAndChannelAds() throws Exception {
		openMyTv();
		List<ProgramDetail> programmes = live.selected_data;
		// Added dates are written in the yyyy/MM/dd HH:mm:ss form, the same one the bell test
		// stores schedules in.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		long now = System.currentTimeMillis();
		for (int i = 0; i < programmes.size(); i++) // 0-3 have started, 4-6 are to come
			programmes.get(i).setAddedDate(format.format(new Date(now + (i - 3) * 3600000L - 60000)));
		// runOnMain runs the task on the test thread, then idles the looper so work it posted
		// finishes before the assertion.
		runOnMain(live.new TimeDisplayTimerTask());
		assertEquals(3, session.getCurrentProgram());
		// With every programme dated a minute ago, all have started and the mark must move to the
		// last index, 6.
		for (ProgramDetail p : programmes)
			p.setAddedDate(format.format(new Date(now - 60000)));
		runOnMain(live.new TimeDisplayTimerTask());
		assertEquals(programmes.size() - 1, session.getCurrentProgram());

		// Once the fragment's own timer has set the first ad, mTimerAdd is cancelled and the
		// looper idled, so only the hand-run ticks below advance the banner.
		Host.waitFor("the first ad", () -> live.addLink != null);
		live.mTimerAdd.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView banner = live.getView().findViewById(R.id.adImageView);
		String[] expected = { "off www.shop.example", "on http://travel.example/offers", "off food.example/menu",
				"on https://bank.example", "off www.shop.example" }; // ads 1-4 then 1 again; 2 and 4 name mytv
		// Each tick moves to the next ad; an ad not meant for this channel still sets addLink but
		// leaves the banner disabled.
		PlayLiveView.TimerTaskAdd tick = live.new TimerTaskAdd(0);
		for (String ad : expected) {
			runOnMain(tick);
			assertEquals(ad, (banner.isEnabled() ? "on " : "off ") + live.addLink);
		}
	}

	@Test
	public void programmeMenuAlertsSharesAndManages() throws Exception {
		openMyTv();
		final ListView list = live.getView().findViewById(R.id.noty_list);
		// choose uses child rows 0 and 1, so more than one row must be laid out, and appLink must
		// be loaded because the share text ends with it.
		Host.waitFor("the rows and the app link", () -> list.getChildCount() > 1 && live.appLink != null);
		// In these preferences the "IDS" key holds the comma-joined ids of programmes with an
		// alert turned on.
		final SharedPreferences saved = app.getSharedPreferences("CBSSAVENOTIFCATION", 0);

		final ProgramDetail first = choose(list, 0, R.id.enablePushNotification);
		// The alert is saved asynchronously, so the test polls for it.
		Host.waitFor("the first alert", () -> saved.getString("IDS", null) != null);
		assertEquals(first.getId(), saved.getString("IDS", null));
		assertEquals("You will be notified when " + first.getTitle() + " starts", ShadowToast.getTextOfLatestToast());
		final ProgramDetail second = choose(list, 1, R.id.enablePushNotification);
		Host.waitFor("the second alert", () -> saved.getString("IDS", "").contains(","));
		// A second alert is appended after a comma, giving "first,second".
		assertEquals(first.getId() + "," + second.getId(), saved.getString("IDS", null));

		ImageView picture = list.getChildAt(0).findViewById(R.id.host_image);
		if (!(picture.getDrawable() instanceof BitmapDrawable)) // the host's image loader may not have answered yet
			picture.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		// The share must come wrapped in ACTION_CHOOSER, with the title, a blank line and appLink
		// as text, and the row's image as a stream extra.
		ProgramDetail shared = choose(list, 0, R.id.shareProgram);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(shared.getTitle() + "\n\nhttps://apps.example/cbs-live-tv/android", share.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

		// Managing alerts opens NotificationFragment with "from" set to "self" and this channel's
		// number.
		choose(list, 0, R.id.managePushNotification);
		Host.waitFor("NotificationFragment", () -> Host.shown(main) instanceof NotificationFragment);
		Bundle args = Host.shown(main).getArguments();
		assertEquals("self", args.getString("from"));
		assertEquals("1", args.getString("channel_no"));
	}

	/** From the home screen, once the stream links are stored, taps the MYTV tile. */
	private void openMyTv() throws Exception {
		main = Host.startMain(new Intent(app, MainActivity.class), FragmentHome.class);
		// The live view plays the Channel1_240 link first, so the tile is tapped only after that
		// link is stored.
		Host.waitFor("the stream links", () -> session.getChannel("Channel1_240") != null);
		Host.shown(main).getView().findViewById(R.id.mytv_port).performClick();
		Host.waitFor("PlayLiveView", () -> Host.shown(main) instanceof PlayLiveView);
		live = (PlayLiveView) Host.shown(main);
	}

	/**
	 * The source URI is compared as a string, so the wait ends only after the player has switched
	 * to this link and is playing. The null check fails at once if the link was never stored.
	 */
	private void awaitPlaying(final String link) throws Exception {
		assertNotNull(link);
		Host.waitFor("playing " + link, () -> live.mplayer != null && live.mplayer.isPlaying()
				&& link.equals(String.valueOf(shadowOf(live.mplayer).getSourceUri())));
	}

	/**
	 * Running the task on the test thread and then idling the main looper makes its UI updates
	 * visible to the next assertion.
	 */
	private static void runOnMain(Runnable task) {
		task.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row's menu button and picks the item; answers the row's programme. */
	private static ProgramDetail choose(ListView list, int row, int item) {
		// getItemAtPosition counts from the adapter's start while getChildAt counts visible rows;
		// adding getFirstVisiblePosition matches the two.
		ProgramDetail programme = (ProgramDetail) list.getItemAtPosition(list.getFirstVisiblePosition() + row);
		// channel_image acts as the row's menu button. The popup it creates is taken from
		// ShadowPopupMenu, and its click listener is called directly with the chosen item.
		list.getChildAt(row).findViewById(R.id.channel_image).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		return programme;
	}
}
