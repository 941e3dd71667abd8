/*
 * Static checks on the active network: whether it is connected over Wi-Fi or mobile data, the
 * 2G/3G/4G class of its subtype, and the Wi-Fi link speed. Each value is read fresh from the
 * system on every call.
 */
package com.talreria.CBSlivetv.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The kind and speed of the active network.
 */
public class Connectivity {

	/**
	 * Null when there is no active network; each caller of this method checks for that.
	 */
	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnectedWifi(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// False with no network, with a network that is not yet connected, or with another
		// transport such as mobile data.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isConnectedMobile(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * "2G", "3G" or "4G" from the active network's subtype, else "Unknown".
	 */
	public static String getNetworkClass(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		if (info == null)
			return "Unknown";
		// Subtypes not named here fall to the default, so any type newer than LTE also reads as
		// Unknown.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "Unknown";
		}
	}

	/**
	 * The Wi-Fi link speed in Mbps.
	 */
	public static int getWifiSpeed(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// Asked of the application context's Wi-Fi service; the value is in Mbps, and -1 when the
		// link speed is unknown.
		return wifiManager.getConnectionInfo().getLinkSpeed();
	}
}
