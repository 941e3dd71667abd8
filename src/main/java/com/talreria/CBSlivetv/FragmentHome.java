/*
 * Home screen that shows three channel buttons, with one layout for portrait and one for
 * landscape, and swaps in the layout that matches the current orientation. Tapping a button
 * replaces the content frame with PlayLiveView and passes it the channel number "0", "1" or "2".
 * On creation, GetChannelDetail fetches the stream links in the background and saves four per
 * channel through saveChannelsLink into SessionManager. If SplashActivity left a list of custom
 * ads, a Timer moves through them and posts each tick to the UI thread, where setBanner loads the
 * ad image with Picasso. Tapping the banner opens the current ad's link in a browser, and
 * onDestroyView cancels the timer.
 */
package com.talreria.CBSlivetv;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.talreria.CBSlivetv.json.JSONParser;
import com.talreria.CBSlivetv.session.CustomAd;
import com.talreria.CBSlivetv.session.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint warning is suppressed because of the two-argument constructor. An instance that the
 * system rebuilds through the no-argument constructor starts with home_icon and share set to null,
 * and showHome later fetches them from the action bar.
 */
@SuppressLint("ValidFragment")
public class FragmentHome extends Fragment {
	View rootView;
	public static final String dashboard="dashboard";
	/**
	 * NOTIFY_INTERVAL holds the current ad's duration in milliseconds and is written by
	 * disaplayCustomAd and setBanner. NOTIFY_INTERVAL1 keeps the first ad's value, which
	 * TimerTaskAdd restores each time the cycle wraps back to the first ad.
	 */
	public long NOTIFY_INTERVAL,NOTIFY_INTERVAL1;
	/**
	 * Shared by GetChannelDetail, makeJsonObjReq, onCancel and onPause. Each call to show replaces
	 * the reference, so only the most recent dialog can be dismissed through it.
	 */
	ProgressHUD pDialog;
	LinearLayout.LayoutParams params;
	Animation aniIn, aniOut;
	AnimationSet animation;
	RelativeLayout main_home,mainlayout_port, mainlayout_land;
	/**
	 * Static, so it is shared by every instance of the fragment. disaplayCustomAd sets it to true
	 * as its first step.
	 */
	static boolean isCustomAdd=false;
	ImageView ctn_port,ctn_land,mytv_port,mytv_land,cnc_port,cnc_land;
	public FragmentTransaction ft;
	LinearLayout adlayout;
	private ImageView adImgView = null;
	HashMap<String, String> imgurls;
	Timer mTimer;
	/**
	 * The link of the ad that setBanner handled most recently; adImgView_Click reads it. It stays
	 * null until some ad has been handled.
	 */
	String addLink;
	SessionManager session;
	 
		/**
		 * Views from the action bar. showHome hides share and shows home_icon before a channel
		 * opens.
		 */
		View home_icon,share;
		
	public FragmentHome (){
		
	}	
	@SuppressLint("ValidFragment")
	public FragmentHome (ImageView home,ImageView share){
		home_icon = home;
		this.share=share;
	}
	
	/**
	 * Passed to every ProgressHUD.show call in this class, so cancelling any of those dialogs
	 * dismisses whichever dialog pDialog refers to at that moment.
	 */
	DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {

		@Override

		public void onCancel(DialogInterface dialog) {

			pDialog.dismiss();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container.
		rootView = inflater.inflate(R.layout.home_fragment, container, false);
		// Sensor orientation lets the device rotate freely, and the fragment then switches between
		// the two layouts.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		MainActivity.selected_frag="not";
		// The orientation read at creation decides which of the two inflated layouts is visible
		// and which background is applied.
		int currentOrientation = getResources().getConfiguration().orientation;
		mainlayout_port = (RelativeLayout) rootView
				.findViewById(R.id.main_layout_port);
		mainlayout_land = (RelativeLayout) rootView
				.findViewById(R.id.main_layout_land);
		main_home = (RelativeLayout) rootView.findViewById(R.id.home_main);
		adlayout=(LinearLayout) rootView.findViewById(R.id.adbanner);

		ctn_port = (ImageView) rootView.findViewById(R.id.ctn_port);
		ctn_land = (ImageView) rootView.findViewById(R.id.ctn_land);
		mytv_port = (ImageView) rootView.findViewById(R.id.mytv_port);
		mytv_land = (ImageView) rootView.findViewById(R.id.mytv_land);
		cnc_port = (ImageView) rootView.findViewById(R.id.cnc_port);
		cnc_land = (ImageView) rootView.findViewById(R.id.cnc_land);
		getActivity().getActionBar().show();
		session=new SessionManager(getActivity());

		aniIn = new AlphaAnimation(0.0f, 1.0f);
		aniIn.setInterpolator(new DecelerateInterpolator());
		aniIn.setDuration(1000);
		aniOut = new AlphaAnimation(1.0f, 0.0f);
		aniOut.setInterpolator(new AccelerateInterpolator());

		animation = new AnimationSet(false);
		adImgView = (ImageView) rootView.findViewById(R.id.adImageView);
		
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainlayout_port.setVisibility(View.GONE);
			mainlayout_land.setVisibility(View.VISIBLE);
			main_home.setBackgroundResource(R.drawable.main_bg_land);
		
		} else {
			mainlayout_port.setVisibility(View.VISIBLE);
			mainlayout_land.setVisibility(View.GONE);
			main_home.setBackgroundResource(R.drawable.main_bg_port);
		}

		// Each channel has one button per orientation, and both send the same number. These
		// numbers match the indices that saveChannelsLink uses for the stored links.
		ctn_port.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callVideoFragment("0");

				Log.d("CTN", "CTN");
			}
		});

		mytv_port.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callVideoFragment("1");

				Log.d("MYTV", "MYTV");
			}
		});

		cnc_port.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callVideoFragment("2");

				Log.d("CNC", "CNC");
			}
		});

		ctn_land.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callVideoFragment("0");
			}
		});

		mytv_land.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callVideoFragment("1");
			}
		});

		cnc_land.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callVideoFragment("2");
			}
		});
		
		// The fetch runs asynchronously, and the screen does not wait for it to finish; the links
		// are saved when the background task completes.
		new GetChannelDetail().execute();
		 
		// A null list means no ads, so no timer is started and the banner stays empty.
		customAdList=SplashActivity.customAdList;
		
		//DISPLAY AD BANNERS
		if(customAdList!=null)
			disaplayCustomAd();
		
	        // The listener is set even when there are no ads. In that case addLink is null, the
	        // click handler's matcher throws, the exception is caught, and no browser opens.
	        adImgView.setOnClickListener(adImgView_Click);
		

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();

		// pDialog is null until the first dialog is shown. Dismissing it on pause keeps the
		// loading dialog from outliving the visible fragment.
		if (pDialog != null)
			pDialog.dismiss();

	}

	/**
	 * Calls showHome first so the action bar shows the home icon, then swaps PlayLiveView into
	 * content_frame with the argument "channel_no". For example, the second channel's button gives
	 * channel_no "1".
	 */
	public void callVideoFragment(String channel_no) {
		showHome();
		Bundle args = new Bundle();

		Fragment viewfragment = new PlayLiveView();
		args.putString("channel_no", "" + channel_no);
		viewfragment.setArguments(args);
		ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, viewfragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();

	}

	/**
	 * A cancellable dialog with a single OK button that dismisses it.
	 */
	public void showAlertDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();

		alertDialog.setTitle("Copyright Problem");
		alertDialog.setCancelable(true);
		
		alertDialog
				.setMessage("Due to copyright issues, the streaming service is available only in Cambodia");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Repeats the layout switch from onCreateView. An orientation that is neither landscape
		// nor portrait leaves the current layout unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			mainlayout_port.setVisibility(View.GONE);
			mainlayout_land.setVisibility(View.VISIBLE);
			main_home.setBackgroundResource(R.drawable.main_bg_land);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);	
			mainlayout_port.setVisibility(View.VISIBLE);
			mainlayout_land.setVisibility(View.GONE);
			main_home.setBackgroundResource(R.drawable.main_bg_port);
		}
	}

	
	
			/**
			 * A Volley version of the same fetch. Its listeners run on the main thread, so the
			 * toast is shown directly, and both listeners dismiss the dialog. Every call creates a
			 * new request queue.
			 */
			private void makeJsonObjReq() {
				pDialog=ProgressHUD.show(getActivity(), "wait...", true,false,onCancel);
	        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
	            "http://cbs-channels.example/cbs/getchanneldetail.php", null,
	                new Response.Listener<JSONObject>() {
	 
	                    @Override
	                    public void onResponse(JSONObject response) {
	                        Log.d("CBS", response.toString());
	                       if(response!=null)
	                       {
	                    	   try {
	                    		   String suceess=response.getString("success");
	                    		   String message=response.getString("message");
	                    		   
	                    		   
	                    		   // success is compared as a string, ignoring case. Any other
	                    		   // value shows the server's message as a toast.
	                    		   if(suceess.equalsIgnoreCase("true"))
	                    		   {
	                    			   JSONArray data= response.getJSONArray("data");
	                    			   for(int i=0;i<data.length();i++)
	                    				{
	                    				   JSONObject channel_detail=data.getJSONObject(i);
	                    				   String name=channel_detail.getString("name");
	                    				   // A name equal to the first channel's maps to 0 and the
	                    				   // second's to 1. Every other name maps to 2, so an
	                    				   // unrecognised entry overwrites channel 2's links.
	                    				   if(name.equalsIgnoreCase("CTN"))
	                          				{
	                     					  saveChannelsLink(0, channel_detail.getString("180p"), channel_detail.getString("240p"), channel_detail.getString("360p"), channel_detail.getString("iosstream"));			                    						
	                          				}
	                          			else if(name.equalsIgnoreCase("MYTV"))
	                            			{ 
	                     					  saveChannelsLink(1, channel_detail.getString("180p"), channel_detail.getString("240p"), channel_detail.getString("360p"), channel_detail.getString("iosstream"));			                    						
	                            			}
	                          			else
	                          			{
	                     					  saveChannelsLink(2, channel_detail.getString("180p"), channel_detail.getString("240p"), channel_detail.getString("360p"), channel_detail.getString("iosstream"));			                    						
	                          			}
	                    				   
	                    			   }

	                    		   }
	                    		   else
	                    		   {
	                    			   Toast.makeText(getActivity(), ""+message, Toast.LENGTH_SHORT).show();
	                    		   }
								
	                    	} catch (Exception e) {
	                			e.printStackTrace();
	                		}
	                      
		                      }
	                       pDialog.dismiss();
	                    }
	                }, new Response.ErrorListener() {
	 
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        VolleyLog.d("CBS", "Error: " + error.getMessage());
	                        pDialog.dismiss();
	                    }
	                }) { };
	 
	        Volley.newRequestQueue(getActivity()).add(jsonObjReq);
		}
			
	/**
	 * The keys are built as "Channel" + no + "_" + resolution. For no = 1 they are Channel1_180,
	 * Channel1_240, Channel1_360 and Channel1_480. Callers pass the "iosstream" value as the
	 * fourth link, stored under _480.
	 */
	public  void saveChannelsLink(int no,String link_180,String link_240,String link_360, String link_480)
		{
			session.setChannel("Channel"+no+"_180", link_180);
			session.setChannel("Channel"+no+"_240", link_240);
			session.setChannel("Channel"+no+"_360", link_360);
			session.setChannel("Channel"+no+"_480", link_480);
			
		}
	@Override
	public void onDetach() {
		super.onDetach();
		
		// This only asks the VM to run garbage collection, and the VM may ignore the request.
		System.gc();
	}
	
	//CUSTOM ADD METHODS=============================>
	static  List<CustomAd>  customAdList=null;
	/**
	 * The first ad's duration, minutes and seconds, sets the timer period: "00:15" gives 15000 ms.
	 * The first tick fires at once. An empty list or an unparsable duration throws before the
	 * timer exists, so no banner is shown. isCustomAdd is already true by then.
	 */
	private void disaplayCustomAd() {
		try
		{
			isCustomAdd=true;
			String[] duration=customAdList.get(0).getAdDuration().split(":");
			NOTIFY_INTERVAL=(Integer.parseInt(duration[0])*60+Integer.parseInt(duration[1]))*1000;
			NOTIFY_INTERVAL1=NOTIFY_INTERVAL;
			mTimer = new Timer();
			// The task starts at ad index 0. It runs on the Timer's own thread and posts each tick
			// to the UI thread.
			mTimer.scheduleAtFixedRate(new TimerTaskAdd(0), 0, NOTIFY_INTERVAL);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}
	/**
	 * Sets the banner.
	 */
	public void setBanner(int add_no) {

		try {
		
			
			// Reads the file, duration, link and publish fields of ad add_no. The image URL is the
			// server's ad folder followed by the file name. An exception here, such as a bad index
			// or an unparsable duration, is caught and leaves the previous banner in place.
			String customAd = customAdList.get(add_no)
					.getAdFile();
			String url = "http://cbs-channels.example/cbs/" + customAd;
			String str = customAdList.get(add_no)
					.getAdDuration();
			addLink=customAdList.get(add_no)
					.getAdLink();
		
		    String  publish=customAdList.get(add_no)
					.getPublish();
		    // publish is a comma-separated list of screens, and the ad shows here only if the list
		    // contains the exact token "dashboard". For example, "dashboard,player" matches, but "
		    // dashboard" with a leading space does not.
		    String[] spl=publish.split(",");
		    if(publish!=null)
		    {
			 if(Arrays.asList(spl).contains(dashboard))
			 {
				 // Fades the banner from 0.2 to full opacity over 1000 ms while Picasso loads the
				 // image asynchronously.
				 ObjectAnimator anim=ObjectAnimator.ofFloat(adImgView, View.ALPHA,0.2f, 1f);
			            anim.setDuration(1000);
			            anim.start();
				 System.out.println(" Show OnDashBoard");
				 Picasso.with(getActivity()).load(url).into(adImgView);
				 // For example, "01:30" gives (1 * 60 + 30) * 1000 = 90000 ms.
				 NOTIFY_INTERVAL = (Integer.parseInt(str.split(":")[0]) * 60 + Integer.parseInt(str.split(":")[1])) * 1000;
				 adImgView.setEnabled(true);
			    
			 }
			 else
			 {
				  // An ad not meant for this screen disables the banner, which keeps its previous
				  // image. Clicks are then ignored, although addLink has already been changed.
				  NOTIFY_INTERVAL=0;
				  adImgView.setEnabled(false);
				 }
		    }
			
			
		} catch (Exception e) {
			System.out.println("EXCEPTION SHOWING ADD");
			e.printStackTrace();
		}
	}
	
	private void showHome()
    {
		// A fragment rebuilt by the system through the no-argument constructor takes the action
		// bar's views from the activity.
		if (share == null) {
			share = getActivity().getActionBar().getCustomView().findViewById(R.id.share);
			home_icon = getActivity().getActionBar().getCustomView().findViewById(R.id.home);
		}
		share.setVisibility(View.INVISIBLE);
		home_icon.setVisibility(View.VISIBLE);
    	
    }
	
	 /**
	   * Background Async Task that fetches and stores the channel stream links
	   * */
	  class GetChannelDetail extends AsyncTask<String, String, String> {
	  	/**
	  	 * JSONParser makes a blocking HTTP request, which is why the call sits in doInBackground.
	  	 * success and message are written on the background thread and read in onPostExecute.
	  	 */
	  	JSONParser parser=new JSONParser();
	       /**
	        * Before starting background thread Show Progress Dialog
	        * */
		   String success,message;
	       @Override
	       protected void onPreExecute() {
	           super.onPreExecute();
		try {
			// Any failure while showing the dialog is ignored, and the fetch still runs.
			pDialog = ProgressHUD.show(getActivity(), "loading...", true, false, onCancel);
		} catch (Exception e) {

		}
	       }

	       /**
	        * Getting channel details in background thread
	        * */
	       @Override
	       protected String doInBackground(String... args) {
	       	
	    		 try {
					List<NameValuePair>  param=new ArrayList<NameValuePair>();
				 	   // A GET request with an empty parameter list.
				 	   JSONObject response=parser.makeHttpRequest("http://cbs-channels.example/cbs/getchanneldetail.php", "GET", param);
				 	   if(response!=null)
				 	   {
				 		   success= response.getString("success");
				 		message= response.getString("message");
                 		  Log.d("CBS CHANNEL URLS", response.toString());

               		   // Uses the same name-to-index mapping as makeJsonObjReq: the first name
               		   // gives 0, the second gives 1, and anything else gives 2.
               		   if(success.equalsIgnoreCase("true"))
               		   {
               			   JSONArray data= response.getJSONArray("data");
               			   for(int i=0;i<data.length();i++)
               				{
               				   JSONObject channel_detail=data.getJSONObject(i);
               				   String name=channel_detail.getString("name");
               				   if(name.equalsIgnoreCase("CTN"))
                     				{
                					  saveChannelsLink(0, channel_detail.getString("180p"), channel_detail.getString("240p"), channel_detail.getString("360p"), channel_detail.getString("iosstream"));			                    						
                     				}
                     			else if(name.equalsIgnoreCase("MYTV"))
                       			{ 
                					  saveChannelsLink(1, channel_detail.getString("180p"), channel_detail.getString("240p"), channel_detail.getString("360p"), channel_detail.getString("iosstream"));			                    						
                       			}
                     			else
                     			{
                					  saveChannelsLink(2, channel_detail.getString("180p"), channel_detail.getString("240p"), channel_detail.getString("360p"), channel_detail.getString("iosstream"));			                    						
                     			}
               				    
	                			   }
               		   }
               		   else
               		   {
               			   // Toasts must be shown on the UI thread
               			   final Activity activity = getActivity();
               			   activity.runOnUiThread(new Runnable() {
               				   public void run() {
               					   Toast.makeText(activity, ""+message, Toast.LENGTH_SHORT).show();
               				   }
               			   });
               		   }
					}
					else
					{
						// With no response, it records a failure and the host error text. This
						// path shows no toast.
						success="false";
						message=getActivity().getResources().getString(R.string.host_error);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

	           // The result is always null, and onPostExecute does not use it.
	           return null;
	       }

	       /**
	        * After completing background task Dismiss the progress dialog
	        * **/
	       @Override
	       protected void onPostExecute(String file_url) {
	           super.onPostExecute(file_url);
	try {
		// The try catches the case where pDialog was never shown and is null.
		pDialog.dismiss();

		success.equalsIgnoreCase("true");
	} catch (Exception e) {

	}

	       }

	   }

	
	
	 /**
	  * add_no is the index of the next ad. It is changed only inside the Runnable posted to the UI
	  * thread, together with setBanner. With three ads, the ticks show 0, 1, 2, 0, 1 and so on;
	  * with a single ad, the same ad reloads on every tick.
	  */
	 class TimerTaskAdd extends TimerTask {
         int add_no;
 
		public TimerTaskAdd(int no){
        	add_no=no;
        	System.out.println("Timer Runs--");
        }

        @Override
        public void run() {
try{
            // After the fragment detaches, getActivity() returns null, and the resulting exception
            // is swallowed, so those ticks do nothing until onDestroyView cancels the timer.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	

                	     // The last index shows its ad, resets the index to 0 and restores the
                	     // first ad's duration.
                	     if(add_no==customAdList.size()-1)
                        {
                        	setBanner(add_no);
                        	add_no=0;
                        	NOTIFY_INTERVAL=NOTIFY_INTERVAL1;
                        }
                        else
                        {
                        	setBanner(add_no);
                        	add_no++;
                        } 
                 
                 
                }
            });
}catch(Exception e){}

        }
    }
	 
	 /**
		 * Creating Custom Add On Click Listeners.
		 */
		View.OnClickListener adImgView_Click = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String url = null;
				try {
					 url = addLink;
					 Pattern httpRegex = Pattern.compile("http://|https://");

			            if (httpRegex.matcher(url).find()) {
			                System.out.println(url);
			            } else {
			                url = "http://" + url;
			                System.out.println(url);
			            }
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					        Uri.parse(url));
					// If no app can handle the intent, startActivity throws
					// ActivityNotFoundException, which is caught here.
					startActivity(browserIntent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Runs whether or not the browser opened. It logs the final URL, or "null" when no
				// ad link was set.
				Log.d("URL IS", url + "URL IS");
			}
		};
	 @Override
		public void onDestroyView() {
			super.onDestroyView();
			// mTimer is null when there were no ads. Cancelling it stops future ticks, but a tick
			// already posted to the UI thread can still run.
			if (mTimer != null)
				mTimer.cancel();
		}
}
