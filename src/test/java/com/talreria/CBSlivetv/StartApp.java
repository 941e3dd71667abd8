/*
 * Runs the app's start-up path under Robolectric and prints what the home screen shows instead of
 * asserting anything. The splash screen yields the intent it would start, that intent starts
 * MainActivity, and the run waits for the home fragment's banner link before reading the action
 * bar, the portrait and landscape tile layouts and the banner.
 */
package com.talreria.CBSlivetv;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

/**
 * The README's start command, not a test: launches SplashActivity under Robolectric, follows it
 * to MainActivity's home screen and prints what that screen shows.
 */
public class StartApp extends Host {

	@Test
	public void start() throws Exception {
		Intent next = Host.splash();
		System.out.println("SplashActivity loaded " + SplashActivity.customAdList.size() + " ads and opened "
				+ next.getComponent().getShortClassName());

		MainActivity main = Host.startMain(next, FragmentHome.class);
		FragmentHome home = (FragmentHome) Host.shown(main);
		// The banner link arrives after the fragment is shown, so printing before this wait could
		// report a null link.
		Host.waitFor("the banner", () -> home.addLink != null);

		System.out.println("== Home screen ==");
		System.out.println("Action bar: " + visible(main.getActionBar().getCustomView()));
		View root = home.getView();
		System.out.println("Portrait tiles: " + visible(root.findViewById(R.id.main_layout_port)));
		System.out.println("Landscape tiles: " + visible(root.findViewById(R.id.main_layout_land)));
		View banner = root.findViewById(R.id.adImageView);
		System.out.println("Banner: " + (banner.isEnabled() ? "showing" : "off") + ", opens " + home.addLink);
	}

	/** Names the visible children with ids, e.g. "logo_cbs nav_drawer". */
	private static String visible(View view) {
		StringBuilder names = new StringBuilder();
		// The cast runs before the visibility check, so a view that is not a ViewGroup throws even
		// when hidden.
		ViewGroup group = (ViewGroup) view;
		if (view.getVisibility() != View.VISIBLE)
			return "hidden";
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Children without an id are skipped because getResourceEntryName needs a real
			// resource id.
			if (child.getVisibility() == View.VISIBLE && child.getId() != View.NO_ID)
				names.append(view.getResources().getResourceEntryName(child.getId())).append(' ');
		}
		// Trimming drops the trailing separator; a layout with no visible named child gives an
		// empty string.
		return names.toString().trim();
	}
}
