package com.talreria.CBSlivetv;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talreria.CBSlivetv.Utility.BadgeUtil;
import com.talreria.CBSlivetv.database.NotificationDb;
import com.talreria.CBSlivetv.models.ProgramDetail;
import com.talreria.CBSlivetv.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} holds a wake lock for this service while the
 * service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GcmIntentService extends IntentService {
	NotificationCompat.Builder builder;
	static SessionManager session;
	public static int NOTIFICATION_ID = 0;
	public static int NUM_MESSAGE=0;
	public static final String MY_PREFS_NAME = "MyPrefsFile";
	public static String Pervious_channel="0";
	public static boolean SameChannel=false;
	
	NotificationDb db;
	List<ProgramDetail> pdDetails;
	public static List<String> programIds;
	public GcmIntentService() {
		super("GcmIntentService");
	}

	
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			try {

				db=new NotificationDb(this);
				pdDetails=new ArrayList<ProgramDetail>();
				
				
				pdDetails=db.getAllnotification();
				
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			Log.i("------->>>>>>RECIEVED MESSAGE<<<<--------", ""+extras.toString());
			/*
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// Send errors are ignored.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				// Deleted-message notices are ignored.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// If it's a regular GCM message, do some work.
					Log.i("CBS", "Completed work @ " + SystemClock.elapsedRealtime());
				// Post notification of received message. A message that doesn't split as
				// createNotification expects is dropped, and the wake lock is still released.
				try {
					createNotification(this,extras.getString("Message"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("CBS", "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	
	/**
	 * msg is split on '#' and needs at least four fields: program id, channel ("0", "1" or "2"), a
	 * text containing "is going", and a suffix. For "42#1#News is going live# now", the title is
	 * "News " and the text is "is going live now". Fewer fields, or text without "is going",
	 * throws.
	 */
	public void createNotification(Context context, String msg) {
		
		session=new SessionManager(context);
		
		System.out.println("Message get="+msg);
		if(msg!=null)
		{
			NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
		if(session.getNotificationStatus())
		{
			int icon = R.drawable.ic_launcher;
			String[] m_data=msg.split("#");
			
			
			
			// Pervious_channel starts at "0", so the first message for channel 0 counts as the
			// same channel. Messages for the same channel reuse NOTIFICATION_ID, so each one
			// replaces the shown notification and raises its count. A message for another channel
			// gets a new id and the count restarts. The badge shows that id.
			if(Pervious_channel.equalsIgnoreCase(m_data[1]))
			{
				SameChannel=true;
			}
			else
			{
				Pervious_channel=m_data[1];
				SameChannel=false;
				NOTIFICATION_ID++;
				NUM_MESSAGE=0;
			}
			
			
				// This uses db and pdDetails loaded in onHandleIntent, so it must only run after
				// that load. The first program whose id matches field 0 is inserted into the
				// schedule.
				for(int i=0;i<pdDetails.size();i++)
				{
					ProgramDetail p=pdDetails.get(i);
					String pId=p.getId();
					if(pId.equalsIgnoreCase(m_data[0]))
					{
						db.insertSchedule(p);
						break;
					}
				}
			
			
			if(m_data[1].equalsIgnoreCase("0"))
				icon = R.drawable.ctn_logo_withoutshadow;
			else if(m_data[1].equalsIgnoreCase("1"))
				icon = R.drawable.mytv_logo_withoutshadow;
			else if(m_data[1].equalsIgnoreCase("2"))
				icon = R.drawable.cnc_logo_withoutshadow;
		
		String[] furhter=m_data[2].split("is going");
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(icon)
		        .setContentTitle(furhter[0])
		        .setContentText("is going"+furhter[1]+m_data[3]);

		if(session.getIsVibarate())
			mBuilder.setVibrate(new long[] { 1000, 500, 500});
		mBuilder.setLights(Color.RED, 3000, 3000);

		mBuilder.setAutoCancel(true);
		if(session.getIsSoundOn())
		{
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mBuilder.setSound(alarmSound);
		}
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, MainActivity.class);
		resultIntent.putExtra("Channel", m_data[1]);
		System.out.println("NOTIFICATION FROM CHANNEL IN GCM INTENT="+m_data[1]);
		resultIntent.putExtra("Frag_No", 3);

		// Each channel's notification has its own request code, NOTIFICATION_ID, so a tap opens
		// that channel; a new message for it replaces the extras (FLAG_UPDATE_CURRENT).
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		mBuilder.setContentText("is going"+furhter[1]+m_data[3]).setNumber(++NUM_MESSAGE);
		    // Issue the notification
		    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		    
		   System.out.println("SAME CHAAMEL-"+SameChannel);
		   BadgeUtil.setBadge(getApplicationContext(), NOTIFICATION_ID);
		    
		}
		
		}
	}
}
