/*
 * Drives MainActivity under Robolectric to check the home screen. The first test goes through
 * SplashActivity and waits until FragmentHome is shown and SessionManager holds the stream links.
 * It then checks the two orientation layouts, the banner click, and a tile tap after the system
 * rebuilds the activity. The second test puts a hand-built ad list into the static
 * SplashActivity.customAdList and steps FragmentHome's ad task by hand, one call per ad. Both use
 * Host.start, which registers each controller so it is closed after the test, and Host.waitFor,
 * which idles the main looper while asynchronous loads finish.
 */
package com.talreria.CBSlivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.talreria.CBSlivetv.session.CustomAd;
import com.talreria.CBSlivetv.session.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The home screen's tiles, stream links and ad banner. */
public class HomeTest extends Host {

	@Test
	public void homeShowsTilesStoresLinksAndShowsTheBanner() throws Exception {
		// Host.splash runs SplashActivity until it finishes and returns the intent it started, so
		// MainActivity begins the way a real launch would.
		ActivityController<MainActivity> controller = Host.start(MainActivity.class, Host.splash());
		MainActivity main = controller.get();
		SessionManager session = new SessionManager(app);
		// Three asynchronous results are awaited together: the fragment, its first ad link and the
		// last stored channel link. Waiting for the fragment alone would let the assertions below
		// race the network loads.
		Host.waitFor("home, its links and its banner", () -> Host.shown(main) instanceof FragmentHome
				&& ((FragmentHome) Host.shown(main)).addLink != null && session.getChannel("Channel2_480") != null);
		FragmentHome home = (FragmentHome) Host.shown(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout_port).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_layout_land).getVisibility());
		assertEquals("rtsp://stream.cbs-channels.example/ctn_180p", session.getChannel("Channel0_180"));
		assertEquals("rtsp://stream.cbs-channels.example/mytv_360p", session.getChannel("Channel1_360"));
		// The "_480" slot holds the channel's iosstream link.
		assertEquals("http://stream.cbs-channels.example/cnc/index.m3u8", session.getChannel("Channel2_480"));

		// The test expects a rotation interval of 15000 here; compare the other test, where a
		// "00:30" duration gives 30000.
		assertEquals(15000, home.NOTIFY_INTERVAL);
		View banner = main.findViewById(R.id.adImageView);
		assertTrue(banner.isEnabled());
		// getNextStartedActivity takes the intent off Robolectric's queue of started activities,
		// so a later call sees only newer starts.
		banner.performClick();
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.shop.example", browse.getDataString());

		// setQualifiers adds the landscape qualifier, and configurationChange delivers it to the
		// running activity, which must swap which of the two layouts is visible.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(View.GONE, main.findViewById(R.id.main_layout_port).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout_land).getVisibility());

		// Rebuilt by the system (offline, so start-up puts no new home in its place), a tile still opens its channel.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// recreate destroys and rebuilds the activity; the fragment in content_frame comes back
		// from saved state, so the ctn_land tile belongs to the restored home.
		MainActivity rebuilt = controller.recreate().get();
		rebuilt.findViewById(R.id.ctn_land).performClick();
		Host.waitFor("PlayLiveView", () -> Host.shown(rebuilt) instanceof PlayLiveView);
		View bar = rebuilt.getActionBar().getCustomView();
		assertEquals(View.INVISIBLE, bar.findViewById(R.id.share).getVisibility());
		assertEquals(View.VISIBLE, bar.findViewById(R.id.home).getVisibility());
	}

	@Test
	public void bannerShowsOnlyDashboardAdsAndWrapsRound() throws Exception {
		// The first and third ads carry "dashboard" in their publish list and the second only
		// "ctn", so the home banner must not show the second.
		List<CustomAd> ads = new ArrayList<CustomAd>();
		ads.add(ad("00:30", "www.a.example", "ctn,dashboard"));
		ads.add(ad("00:40", "b.example", "ctn"));
		ads.add(ad("00:50", "https://c.example", "dashboard"));
		// customAdList is static, so it must be set before MainActivity starts; other test classes
		// reset it to null for the same reason.
		SplashActivity.customAdList = ads;
		MainActivity main = Host.startMain(new Intent(app, MainActivity.class), FragmentHome.class);
		FragmentHome home = (FragmentHome) Host.shown(main);
		View banner = main.findViewById(R.id.adImageView);

		// TimerTaskAdd is an inner class, hence home.new; each run call advances the banner by one
		// ad without waiting on a timer.
		FragmentHome.TimerTaskAdd tick = home.new TimerTaskAdd(0);
		// One index per tick: a is shown, then b is skipped with the banner disabled and an
		// interval of 0, then c is shown, then the fourth tick wraps to a.
		String[] links = { "www.a.example", "b.example", "https://c.example", "www.a.example" };
		boolean[] shown = { true, false, true, true };
		// After the last ad the interval goes back to the first ad's.
		long[] intervals = { 30000, 0, 30000, 30000 };
		for (int i = 0; i < links.length; i++) {
			tick.run();
			assertEquals(links[i], home.addLink);
			assertEquals(shown[i], banner.isEnabled());
			assertEquals(intervals[i], home.NOTIFY_INTERVAL);
		}
		banner.performClick();
		assertEquals("http://www.a.example", shadowOf(main).getNextStartedActivity().getDataString());
		tick.run();
		tick.run();
		banner.performClick();
		assertEquals("https://c.example", shadowOf(main).getNextStartedActivity().getDataString());
	}

	/**
	 * Every ad shares one image path; only duration, link and publish list vary between them.
	 */
	static CustomAd ad(String duration, String link, String publish) {
		CustomAd ad = new CustomAd();
		ad.setAdDuration(duration);
		ad.setAdFile("ads/ad1.png");
		ad.setAdLink(link);
		ad.setPublish(publish);
		return ad;
	}
}
