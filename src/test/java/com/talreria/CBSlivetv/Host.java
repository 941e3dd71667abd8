package com.talreria.CBSlivetv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part in the tests and the start: a device id, the main looper run on (its clock
 * moved forward) while AsyncTasks, Volley and Picasso answer from their own threads, and the
 * activities closed after each test, so that their fragments' timers stop with them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

	static final String DEVICE_ID = "device-42";

	final Application app = RuntimeEnvironment.getApplication();

	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void setDeviceId() {
		Settings.Secure.putString(app.getContentResolver(),
				Settings.Secure.ANDROID_ID, DEVICE_ID);
	}

	@After
	public void closeActivities() {
		for (ActivityController<?> controller : started)
			controller.pause().stop().destroy();
		started.clear();
	}

	static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller;
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	static Fragment shown(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Starts the launcher, SplashActivity, and runs it on until it finishes; answers the intent it started. */
	static Intent splash() throws Exception {
		SplashActivity splash = start(SplashActivity.class, null).get();
		waitFor("SplashActivity to finish", () -> splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Starts MainActivity with the intent and runs it on until content_frame shows a fragment of that type. */
	static MainActivity startMain(Intent intent, Class<? extends Fragment> screen) throws Exception {
		MainActivity main = start(MainActivity.class, intent).get();
		waitFor(screen.getSimpleName(), () -> screen.isInstance(shown(main)));
		return main;
	}
}
