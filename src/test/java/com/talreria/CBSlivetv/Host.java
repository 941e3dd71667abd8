package com.talreria.CBSlivetv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part in the tests and the start: a device id, and the main looper run on (its
 * clock moved forward) while AsyncTasks, Volley and Picasso answer from their own threads.
 */
final class Host {

	static final String DEVICE_ID = "device-42";

	static void setDeviceId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, DEVICE_ID);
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

	/** Starts MainActivity with the intent and runs it on until content_frame shows a fragment of that type. */
	static MainActivity startMain(Intent intent, final Class<? extends Fragment> screen) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitFor(screen.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				return screen.isInstance(shown(main));
			}
		});
		return main;
	}
}
