package com.talreria.CBSlivetv.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talreria.CBSlivetv.MainActivity;

/**
 * All values live in the private preferences file named by PREF_NAME.
 */
public class SessionManager {

	SharedPreferences	pref;
	// Editor for Shared preferences
	SharedPreferences.Editor	editor;
	// Context
	Context				_context;
	// Shared pref mode
	int					PRIVATE_MODE	= 0;
	// Shared preferences file name
	private static final String PREF_NAME = "cbslivestream";

	public static final String SELECTED_SET = "set";
	public static final String SELECTED_GAME_ID = "game_id";
	public static final String SELECTED_CHANNEL = "channel";
	public static final String IS_NOTICATION = "notification";
	public static final String IS_SERVICE_STARTED = "service_start";
	public static final String APP_ON = "app_on";
	public static final String IS_Home_ICON = "isHomeIcon";
	public static final String REG_ID = "regID";
	public static final String IS_VIBRATE = "isVibarete";
	public static final String IS_Sound_ON = "is_sound_on";
	public static final String CTN = "ctn";
	public static final String MYTV = "my_tv";
	public static final String CNC = "cnc";
	public static final String SETTING = "setting";
	public static final String APPFIRST = "APPFIRST";
	public static final String CURRENT_PROGRAME = "current_program";
	public static final String CURRENT_PROGRAMPOS = "CPOSITION";
	public static final String KEY_PREVIOUS = "isPrevious";

	// Constructor
	@SuppressLint("CommitPrefEdits")
	public SessionManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One Editor serves every setter for this instance. Each setter commits, which writes to
		// disk synchronously on the calling thread.
		editor = pref.edit();
	}

	/**
	 * Redirect to the main activity
     */

	public void logoutUser() {

		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
		Intent i = new Intent(_context, MainActivity.class);
		// Closing all the Activities
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Add new Flag to start new Activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Starting Main Activity
		_context.startActivity(i);
	}
	
	/**
	 * set Selected set
	 */
	public void setSelectedSet(boolean d, int pos, int newsCatPosition, int position) {
		// The key is the prefix plus the three ints, each after "_": pos 1, newsCatPosition 23,
		// position 4 gives "set_1_23_4", apart from pos 12, newsCatPosition 3, position 4.
		editor.putBoolean(SELECTED_SET + "_" + pos + "_" + newsCatPosition + "_" + position, d).commit();        
	}
	
	/**
	 * true if set is selected set 
	 */
     public boolean getSelectedSet(int pos, int newsCatPosition, int position) {
    	return pref.getBoolean(SELECTED_SET + "_" + pos + "_" + newsCatPosition + "_" + position, false); 
	}

	public void setChannel(String channel,String ch) {
		// Keyed per channel: setChannel("ctn", x) stores x under "channelctn". getChannel returns
		// null until it is set.
		editor.putString(SELECTED_CHANNEL + channel, ch).commit();
	}

	public String getChannel(String channel) {
		return pref.getString(SELECTED_CHANNEL + channel, null);
	}
	
	
	/**
	 * Save noticication status
	 */
	public void setNoticicationStatus(boolean d) {
		editor.putBoolean(IS_NOTICATION, d).commit();
	}

	/**
	 * get back status of notification to show or not
	 */
	public boolean getNotificationStatus() {
		// Notifications count as on until explicitly turned off.
		return pref.getBoolean(IS_NOTICATION, true);
	}
	
	
	/**
	 * Set current program id
	 */
	public void setCurrentPrograme(String program) {
		editor.putString(CURRENT_PROGRAME, program).commit();
	}

	/**
	 * Get current program id
	 */
	public String getCurrentPrograme() {
		return pref.getString(CURRENT_PROGRAME, "-1");
	}
	
	/**
	 * Get whether app is on or in background
	 */
	public boolean getAppOn() {
		return pref.getBoolean(APP_ON, false);
	}
	/**
	 * Set whether app is on or in background
	 */
	public void setAppOn(boolean b) {
		editor.putBoolean(APP_ON, b).commit();
	}
	
	/**
	 * get vibrate setting
	 */
	public boolean getIsVibarate() {
		return pref.getBoolean(IS_VIBRATE, true);
	}

	/**
	 *  Save vibrate setting
	 */
	public void setIsVibarate(boolean b) {
		editor.putBoolean(IS_VIBRATE, b).commit();
	}
	
	/**
	 * get sound setting
	 */
	public boolean getIsSoundOn() {
		return pref.getBoolean(IS_Sound_ON, true);
	}

	/**
	 *  Save sound setting
	 */
	public void setIsSoundOn(boolean b) {
		editor.putBoolean(IS_Sound_ON, b).commit();
	}
	
	/**
	 * get CTN
	 */
	public boolean getCTN() {
		return pref.getBoolean(CTN, false);
	}

	/**
	 *  Save CTN
	 */
	public void setCTN(boolean b) {
		editor.putBoolean(CTN, b).commit();
	}
	/**
	 * get MYTV
	 */
	public boolean getMyTv() {
		return pref.getBoolean(MYTV, false);
	}

	/**
	 *  Save MYTV
	 */
	public void setMyTv(boolean b) {
		editor.putBoolean(MYTV, b).commit();
	}
	/**
	 *  get CNC
	 */
	public boolean getCNC() {
		return pref.getBoolean(CNC, false);
	}

	/**
	 * Set CNC
	 */
	public void setCNC(boolean b) {
		editor.putBoolean(CNC, b).commit();
	}
	/** 
	 *  get SETTING
	 */
	public boolean getSetting() {
		return pref.getBoolean(SETTING, false);
	}

	/**
	 * Set SETTING
	 */
	public void setSetting(boolean b) {
		editor.putBoolean(SETTING, b).commit();
	}
	public boolean getHomeIcon() {
		return pref.getBoolean(IS_Home_ICON, false);
	}

	/**
	 * Set home icon
	 */
	public void setHomeIcon(boolean b) {
		editor.putBoolean(IS_Home_ICON, b).commit();
	}

	public String getRegID() {
		return pref.getString(REG_ID, null);
	}
    public void setRegID(String id) {
		editor.putString(REG_ID, id).commit();
	}
	public void setAppFirst(boolean h) {
		editor.putBoolean(APPFIRST, h);
		editor.commit();
	}
	public boolean getAppFirst() {
		// True until setAppFirst(false) is committed.
		return pref.getBoolean(APPFIRST, true);
	}
	
	/**
	 * Shares the key CURRENT_PROGRAME with the String accessors. SharedPreferences throws
	 * ClassCastException when a key is read back as a different type than it was stored.
	 */
	public void setCurrentProgram(int i) {
		editor.putInt(CURRENT_PROGRAME, i).commit();
	}	

	public int getCurrentProgram() {
		return pref.getInt(CURRENT_PROGRAME, -1);
	}
	public void setPrevious(String h) {
		editor.putString(KEY_PREVIOUS, h);
		editor.commit();
	}
	public String getPrevious() {
		// Returns the string "-1" when nothing was saved.
		return pref.getString(KEY_PREVIOUS, "-1");
	}
	
	
	
}
