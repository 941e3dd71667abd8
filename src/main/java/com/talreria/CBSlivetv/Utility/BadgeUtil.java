package com.talreria.CBSlivetv.Utility;

import android.content.Context;
import android.content.Intent;

/**
 * Puts a count on the launcher icon through the badge broadcast that many launchers read.
 * Launchers that don't read it show nothing.
 */
public class BadgeUtil {

	public static void setBadge(Context context, int count) {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		if (launchIntent == null || launchIntent.getComponent() == null)
			return;
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
		context.sendBroadcast(intent);
	}

	public static void clearBadge(Context context) {
		setBadge(context, 0);
	}
}
