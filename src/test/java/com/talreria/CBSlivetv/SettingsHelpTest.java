/*
 * Opens entries from MainActivity's drawer and checks the settings screen and the help, about and
 * contact pages. setUp resets the static fields, starts MainActivity through Host.start so
 * teardown closes it, and waits for FragmentHome. open taps a row in the right_drawer's row view,
 * and page adds checks on HelpFragment's heading, icon and link-enabled text. The settings test
 * reads log lines tagged "PARMAS ARE" and "REG RESPONSE" through ShadowLog to see what
 * registration sends and what it gets back.
 */
package com.talreria.CBSlivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talreria.CBSlivetv.session.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The drawer's settings, help, about and contact pages. */
public class SettingsHelpTest extends Host {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		MainActivity.selected_frag = "not";
		SplashActivity.customAdList = null;
		// The controller is kept so the help test can recreate the activity.
		controller = Host.start(MainActivity.class, new Intent(app, MainActivity.class));
		main = controller.get();
		Host.waitFor("home", () -> Host.shown(main) instanceof FragmentHome);
	}

	@Test
	public void settingsStartAllOnAndSendTheChannelFlags() throws Exception {
		// The start-up registration must be logged first so its entries are included in sent and
		// not taken for those of the clicks.
		Host.waitFor("the start-up registration", () -> !ShadowLog.getLogsForTag("REG RESPONSE").isEmpty());
		View screen = open(R.id.rltSetting, SettingActivity.class);
		SessionManager ssn = new SessionManager(main);
		for (int box : new int[] { R.id.chkCTNTVChannel, R.id.chkMYTV_TVChannel, R.id.chkCNCTVChannel,
				R.id.chkVibrateAlert, R.id.chkSoundAlert })
			assertTrue(((CheckBox) screen.findViewById(box)).isChecked());
		assertTrue(ssn.getCTN() && ssn.getMyTv() && ssn.getCNC() && ssn.getIsVibarate() && ssn.getIsSoundOn());

		// sent is the count of parameter logs before the clicks; exactly one new entry, at index
		// sent, is expected.
		int sent = ShadowLog.getLogsForTag("PARMAS ARE").size();
		screen.findViewById(R.id.chkVibrateAlert).performClick();
		screen.findViewById(R.id.chkSoundAlert).performClick();
		screen.findViewById(R.id.chkCTNTVChannel).performClick();
		assertFalse(ssn.getCTN() || ssn.getIsVibarate() || ssn.getIsSoundOn());
		assertTrue(ssn.getMyTv() && ssn.getCNC());
		Host.waitFor("the registration with the flags", () -> ShadowLog.getLogsForTag("REG RESPONSE").size() > sent);
		// The pause lets any extra request be logged, so the count check below would catch it.
		Thread.sleep(300);
		List<ShadowLog.LogItem> params = ShadowLog.getLogsForTag("PARMAS ARE");
		assertEquals("vibrate and sound send nothing", sent + 1, params.size());
		// After unticking chkCTNTVChannel the logged parameters must end with ctn=0 while mytv and
		// cnc stay 1.
		assertTrue(params.get(sent).msg, params.get(sent).msg.endsWith("type=Android, ctn=0, mytv=1, cnc=1]"));
		List<ShadowLog.LogItem> answers = ShadowLog.getLogsForTag("REG RESPONSE");
		// The answer at index sent belongs to the request made by the clicks.
		assertTrue(answers.get(sent).msg.contains("\"success\":\"true\""));
	}

	@Test
	public void helpAboutAndContactPagesShowTheirTextAndLinks() throws Exception {
		TextView help = page(R.id.rltHelp, R.string.en_help, R.drawable.icon_help);
		assertTrue(help.getText().toString().contains("depend on your internet connection"));

		TextView about = page(R.id.rltAboutApp, R.string.en_about, R.drawable.icon_about);
		TextView version = Host.shown(main).getView().findViewById(R.id.appversion);
		assertEquals(View.VISIBLE, version.getVisibility());
		// The version line is built from the package's versionName.
		assertEquals("App Version " + main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName,
				version.getText().toString());
		assertTrue(about.getText().toString().contains("three biggest TV network"));
		// The about text's first clickable span is the mail link; its onClick must start a view
		// intent with a mailto address.
		links(about)[0].onClick(about);
		assertEquals("mailto:info@network-one.example", shadowOf(main).getNextStartedActivity().getDataString());

		TextView contact = page(R.id.rltContactUs, R.string.en_contact, R.drawable.icon_contact);
		assertTrue(contact.getText().toString().contains("012 345 678"));
		assertEquals(3, links(contact).length);
		// The contact text holds three spans; the third must open a tel: address.
		links(contact)[2].onClick(contact);
		assertEquals("tel:017 12 34 56", shadowOf(main).getNextStartedActivity().getDataString());

		// Rebuilt by the system (offline, so start-up puts no home in its place), the page stays the same.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// recreate returns a new activity, so main is reassigned before any view lookup.
		main = controller.recreate().get();
		View rebuilt = Host.shown(main).getView();
		assertEquals(main.getString(R.string.en_contact), ((TextView) rebuilt.findViewById(R.id.txtViewHeading)).getText().toString());

		// The "enSetting" key shows the toggle layout in place of the text.
		main.fragmentCall("enSetting");
		// The setting page is shown in content_frame too, so the wait needs a view that is
		// non-null and differs from the restored page's view.
		Host.waitFor("the setting page", () -> Host.shown(main).getView() != rebuilt && Host.shown(main).getView() != null);
		View setting = Host.shown(main).getView();
		assertEquals(View.GONE, setting.findViewById(R.id.lnrContentLayout).getVisibility());
		// A setting page must show the setting icon.
		assertEquals(R.drawable.icon_setting, shadowOf(((ImageView) setting.findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());
	}

	/** Taps a row of the drawer (the right_drawer list's one row) and waits for the new screen's view. */
	private View open(int row, Class<? extends Fragment> screen) throws Exception {
		Fragment before = Host.shown(main);
		ListView drawer = main.findViewById(R.id.right_drawer);
		// getView builds a new, unattached copy of row 0, and the click is performed on the target
		// view inside that copy.
		drawer.getAdapter().getView(0, null, drawer).findViewById(row).performClick();
		// Comparing with the earlier fragment makes the wait need a new fragment, even when it has
		// the same class, as when help is followed by about.
		Host.waitFor(screen.getSimpleName(), () -> Host.shown(main) != before && screen.isInstance(Host.shown(main))
				&& Host.shown(main).getView() != null);
		return Host.shown(main).getView();
	}

	/** Opens a help page from the drawer, checks its heading, icon and tappable text, and gives the text view. */
	private TextView page(int row, int heading, int icon) throws Exception {
		View page = open(row, HelpFragment.class);
		assertEquals(main.getString(heading), ((TextView) page.findViewById(R.id.txtViewHeading)).getText().toString());
		ImageView image = page.findViewById(R.id.imgIcon);
		assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
		TextView text = page.findViewById(R.id.txtViewContent);
		// Spans in the text can be tapped only if the view uses LinkMovementMethod.
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		return text;
	}

	private static ClickableSpan[] links(TextView text) {
		// The cast needs the view's text to have been set as spanned text.
		Spanned spanned = (Spanned) text.getText();
		return spanned.getSpans(0, spanned.length(), ClickableSpan.class);
	}
}
