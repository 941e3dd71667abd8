// Stand-in for Google Play services, compiled with the app: the real library is not served by
// the package registry, and its client needs the Play services app on the device.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Registers the device for push messages and tells the kind of a received message.
 */
public class GoogleCloudMessaging {

	/** A regular message. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	/** Messages were deleted on the server. */
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	/** A message could not be sent. */
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Answers a registration id made from the sender ids and this device's ANDROID_ID, e.g.
	 * "12345:9774d56d682e549c".
	 *
	 * @throws IOException when no sender id is given
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
			throw new IOException("No sender id");
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return TextUtils.join(",", senderIds) + ":" + androidId;
	}

	/**
	 * The intent's "message_type" extra, or {@link #MESSAGE_TYPE_MESSAGE} when it has none.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
