/*
 * Robolectric tests of start-up, sharing and navigation, all driven through Host helpers that
 * start the splash screen or MainActivity, report the fragment MainActivity shows and wait for a
 * condition. Several tests start MainActivity more than once or change global device state, such
 * as the active network or ANDROID_ID, so the order of steps inside each test matters. The static
 * ad list is cleared before the splash test so the test checks a fresh load.
 */
package com.talreria.CBSlivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.talreria.CBSlivetv.database.NotificationDb;
import com.talreria.CBSlivetv.models.ProgramDetail;
import com.talreria.CBSlivetv.session.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/** The start, MainActivity's start-up, sharing the app, navigation. */
public class StartUpTest extends Host {

	@Test
	public void splashLoadsTheAdsThenOpensMain() throws Exception {
		// The list is static and outlives earlier tests, so clearing it makes the size check prove
		// that this splash run loaded it.
		SplashActivity.customAdList = null;
		assertEquals(MainActivity.class.getName(), Host.splash().getComponent().getClassName());
		assertEquals(4, SplashActivity.customAdList.size());
		assertEquals("dashboard,ctn", SplashActivity.customAdList.get(0).getPublish());
	}

	@Test
	public void mainRegistersLoadsTodaysProgrammesAndShowsHome() throws Exception {
		MainActivity main = Host.startMain(new Intent(app, MainActivity.class), FragmentHome.class);
		SessionManager session = new SessionManager(app);
		// Registration finishes after start-up returns, so the test waits until the session holds
		// an id.
		Host.waitFor("the registration id", () -> session.getRegID() != null);
		// register joins the sender ids with commas, then adds ":" and ANDROID_ID, so with sender
		// id "12345" the id begins "12345:".
		assertTrue(session.getRegID().startsWith(app.getString(R.string.sender_id)));
		Set<String> channels = new HashSet<String>();
		for (ProgramDetail p : new NotificationDb(app).getAllnotification())
			channels.add(p.getChannel());
		assertEquals(3, channels.size());
		// No alert means the network check and registration both passed.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(main.findViewById(R.id.ctn_port));
	}

	@Test
	public void mainWithoutNetworkOrRefusedShowsAnAlert() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the second half can restore the network after simulating its absence.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Host.start(MainActivity.class, null);
		// Read right after start, without waiting: the missing-network alert is expected once
		// start returns.
		assertEquals("Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// With no device id the backend refuses the registration.
		shadowOf(cm).setActiveNetworkInfo(network);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		Host.start(MainActivity.class, null);
		// This alert comes only after the registration reply, so the test waits for it.
		Host.waitFor("the Connection Error alert",
				() -> "Connection Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void shareSendsTheAppLinkToAChooser() throws Exception {
		MainActivity main = Host.startMain(new Intent(app, MainActivity.class), FragmentHome.class);
		main.getActionBar().getCustomView().findViewById(R.id.share).performClick();
		// A one-element array lets the lambda store the intent it finds, since a lambda cannot
		// assign a local variable.
		Intent[] chooser = new Intent[1];
		Host.waitFor("the chooser", () -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		// The chooser carries the intent to share under EXTRA_INTENT.
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://apps.example/cbs-live-tv/android", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void drawerHomeAndBackNavigate() throws Exception {
		MainActivity main = Host.startMain(new Intent(app, MainActivity.class), FragmentHome.class);
		View bar = main.getActionBar().getCustomView();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		ListView list = (ListView) main.findViewById(R.id.right_drawer);
		// Robolectric draws no frames: the test plays the host's part of the drawer's animation.
		bar.findViewById(R.id.nav_drawer).performClick();
		// computeScroll advances the drawer's slide each time the condition is checked; without it
		// the drawer never reaches open.
		Host.waitFor("the drawer to open", () -> {
			drawer.computeScroll();
			return drawer.isDrawerOpen(list);
		});
		// The same button toggles the drawer, so a second click closes it.
		bar.findViewById(R.id.nav_drawer).performClick();
		Host.waitFor("the drawer to close", () -> {
			drawer.computeScroll();
			return !drawer.isDrawerOpen(list);
		});

		// Help is opened before each click, so both the home button and the logo must navigate
		// from help back to home.
		int[] homeViews = { R.id.home, R.id.logo_cbs };
		for (int id : homeViews) {
			// The drawer's rows live inside its first list child.
			list.getChildAt(0).findViewById(R.id.rltHelp).performClick();
			Host.waitFor("help", isShown(main, HelpFragment.class));
			bar.findViewById(id).performClick();
			Host.waitFor("home", isShown(main, FragmentHome.class));
		}

		list.getChildAt(0).findViewById(R.id.rltSetting).performClick();
		Host.waitFor("settings", isShown(main, SettingActivity.class));
		// Back from settings returns to home without finishing the activity.
		back(main);
		Host.waitFor("home", isShown(main, FragmentHome.class));
		assertTrue(!main.isFinishing());
		// A second back at home finishes MainActivity.
		back(main);
		assertTrue(main.isFinishing());
	}

	/** Presses and releases the back key, as the system delivers it. */
	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The condition re-reads the shown fragment on every call, so waitFor sees each change.
	 */
	static Callable<Boolean> isShown(MainActivity main, Class<?> screen) {
		return () -> screen.isInstance(Host.shown(main));
	}
}
