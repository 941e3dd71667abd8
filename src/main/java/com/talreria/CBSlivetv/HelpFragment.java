/*
 * Shows one of several fixed info screens (help, about, contact or settings, each keyed with and
 * without an "en" prefix), chosen by a string key held in the fragment arguments. onCreateView
 * binds the views, reads the key into contentHolder and calls setContent. setContent matches the
 * key and fills the heading, icon, version label and body, or swaps the body for the toggle layout
 * on the setting keys. HTML bodies pass through setTextViewHTML, and getVersionApp supplies the
 * version label. Two nested tasks form a chain: GetCopyCountires loads country codes into the
 * shared countries field and, on success, starts GetIPAddress, which looks up the device's country
 * and either reruns setContent or shows the blocking dialog from showAlertDialog.
 */
package com.talreria.CBSlivetv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreria.CBSlivetv.json.JSONParser;
import com.talreria.CBSlivetv.session.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one-argument constructor carries the screen key, and the ValidFragment lint check is
 * suppressed for it. The key is kept in the arguments too, so a fragment rebuilt by the system
 * through the no-argument constructor shows the same screen.
 */
@SuppressLint("ValidFragment")
public class HelpFragment extends Fragment{
    TextView textViewContent = null ; 
    TextView textViewHeading = null ;
    TextView appVersion = null ;
    ImageView imgIcon = null ;
    LinearLayout help_main ;
    LinearLayout lnrContentLayout ;

    View rootView;
    RelativeLayout  lnrToggleLayout;
    /**
     * Screen key that setContent matches against. The one-argument constructor sets it, but
     * onCreateView overwrites it from the arguments, so the Bundle value is the one used.
     */
    String contentHolder ;
    /**
     * Country codes filled by GetCopyCountires and read in GetIPAddress.onPostExecute, so
     * GetIPAddress must run after the list has been built.
     */
    List<String> countries ;
    SessionManager session;


    /**
     * With this constructor, the caller must call setArguments with a "title" entry before the
     * view is created, because onCreateView reads the key from there.
     */
    public HelpFragment() {
    }


    public HelpFragment(String title) {
        this.contentHolder = title ;
        Bundle args = new Bundle();
        // Stored under "title", the name onCreateView reads back.
        args.putString("title", title);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_help, container, false);
        // Lets the sensor rotate the hosting activity while this screen is shown. The setting
        // applies to the whole activity, not just this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        textViewContent = (TextView) rootView.findViewById(R.id.txtViewContent);
        appVersion = (TextView) rootView.findViewById(R.id.appversion);
        imgIcon =  (ImageView) rootView.findViewById(R.id.imgIcon);

        // Records on MainActivity's static field that the help screen is the current one.
        MainActivity.selected_frag = "help" ;
        textViewContent.setLinksClickable(true);
        session = new SessionManager(getActivity());
        textViewHeading = (TextView) rootView.findViewById(R.id.txtViewHeading);
        // Without LinkMovementMethod, the URLSpans that Html.fromHtml creates would be drawn but
        // would not respond to taps.
        textViewContent.setMovementMethod(LinkMovementMethod.getInstance());
        help_main = (LinearLayout) rootView.findViewById(R.id.help_main);
         lnrContentLayout =(LinearLayout) rootView.findViewById(R.id.lnrContentLayout);
        lnrToggleLayout = (RelativeLayout) rootView.findViewById(R.id.lnrToggleLayout);

        int orientation_value = getResources().getConfiguration().orientation;


        // Must run after every findViewById above, because setContent writes into those views.
        contentHolder = getArguments().getString("title");
        setContent() ;

        return rootView;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        }


    private void setContent() {
        // Keys are compared case-insensitively, so "ENHELP" selects the same branch as "enHelp". A
        // key that matches no branch leaves the layout's default text, and a null key throws at
        // this first comparison. Only the "en" branches set imgIcon, and only the two about
        // branches make appVersion visible.
        if(contentHolder.equalsIgnoreCase("enHelp")){

            imgIcon.setImageResource(R.drawable.icon_help);
            textViewHeading.setText(getResources().getString(R.string.en_help));
            // Plain text rather than HTML, so the "\n" pairs render as blank lines between the
            // paragraphs.
            String reminder = "Before leaving a feedback please consider the following:\n" +
                    "\n" +
                    "The quality of video streaming will depend on your internet connection.\n" +
                    "\n" +
                    "To avoid data charges on your mobile please prevent using Live Streaming on your mobile networks.\n" +
                    "\n" +
                    "The network quality will depend on which location you are at when you are in a moving vehicle.";
            textViewContent.setText(reminder);
        }
        else if(contentHolder.equalsIgnoreCase("Help")){
            textViewHeading.setText(getResources().getString(R.string.kh_help));

                        textViewContent.setText(getResources().getString(R.string.help_khamer));

        }
        else if(contentHolder.equalsIgnoreCase("about")){
                    appVersion.setVisibility(View.VISIBLE);
                    textViewHeading.setText(getResources().getString(R.string.kh_about));
                    // For example, a versionName of "1.2" gives "App Version 1.2". A failed
                    // package lookup gives "App Version not available".
                    appVersion.setText("App Version " + getVersionApp());
            // Html.fromHtml turns the two anchors into URLSpans, which LinkMovementMethod makes
            // tappable.
            setTextViewHTML(textViewContent, Html.fromHtml("\u1780\u1798\u17d2\u1798\u179c\u17b7\u1792\u17b8\u1793\u17c1\u17c7\u178f\u17d2\u179a\u17bc\u179c\u1794\u17b6\u1793\u1795\u17d2\u178f\u179b\u17cb\u179f\u17c1\u179c\u17b6\u17a2\u17ca\u17b7\u1793\u1792\u17ba\u178e\u17b7\u179f\u1798\u17d2\u179a\u17b6\u1794\u17cb\u1791\u17bc\u179a\u1791\u179f\u17d2\u179f\u1793\u17cd CTN, CNC \u1793\u17b7\u1784 MyTV " +
                    "\u178a\u17c2\u179b\u178f\u17d2\u179a\u17bc\u179c\u1794\u17b6\u1793\u1793\u17b6\u17c6\u1799\u1780\u1791\u17c5\u17b1\u17d2\u1799\u17a2\u17d2\u1793\u1780\u178f\u17b6\u1798\u179a\u1799\u17c8\u179f\u17c1\u179c\u17b6\u1795\u17d2\u179f\u1796\u17d2\u179c\u1795\u17d2\u179f\u17b6\u1799\u1780\u1798\u17d2\u1796\u17bb\u1787\u17b6\u178a\u17c2\u179b\u1787\u17b6\u1780\u17d2\u179a\u17bb\u1798\u17a0\u17ca\u17bb\u1793\u1794\u17bb\u178f\u17d2\u179a\u179f\u1798\u17d2\u1796\u17d0\u1793\u17d2\u1792" +
                    "\u178a\u17c2\u179b\u1787\u17b6\u1780\u1798\u17d2\u1798\u179f\u17b7\u1791\u17d2\u1792\u17b7\u1791\u17b6\u17c6\u1784\u179f\u17d2\u179a\u17bb\u1784\u179a\u1794\u179f\u17cb Example Holdings \u179f\u17a0\u1780\u17b6\u179a\u1787\u17b6\u1798\u17bd\u1799\u1796\u178f\u17cc\u1798\u17b6\u1793 Vendorsoft \u1781\u17bc\u17a2\u17b7\u179b\u1792\u17b8 Ltd.Further " +
                    "\u17a2\u17b6\u1785\u1793\u17b9\u1784\u178f\u17d2\u179a\u17bc\u179c\u1794\u17b6\u1793\u179f\u17d2\u179c\u17c2\u1784\u179a\u1780\u1793\u17c5\u179b\u17be <a href=\"www.vendor.example\">www.vendor.example</a> \u17ac <a href=\"www.network-two.example\">www.network-two.example</a>."));

        }
        else if(contentHolder.equalsIgnoreCase("enAbout")){
                    imgIcon.setImageResource(R.drawable.icon_about);
                    appVersion.setVisibility(View.VISIBLE);
                    textViewHeading.setText(getResources().getString(R.string.en_about));
                    appVersion.setText("App Version " + getVersionApp());

                    // br tags supply the line breaks, and the mailto anchor becomes a URLSpan that
                    // opens a mail app when tapped.
                    String aboutUs = "<p>This app is providing streaming services of the three biggest TV network in the "
                            + "Kingdom of Cambodia, CTN, MyTV and CNC. "
                            + "<br><br>Providing viewers with additional avenue in enjoying you favorite shows and programs anywhere and anytime."
                            + "<br><br><br>Email us on <a href='mailto:info@network-one.example'>info@network-one.example</a><br>"
                            + "CBS APP: ENTERTAINING YOU ON THE GO."
                            + "<p>";
                    setTextViewHTML(textViewContent, Html.fromHtml(aboutUs));

        }
         else if(contentHolder.equalsIgnoreCase("contact")){
                    textViewHeading.setText(getResources().getString(R.string.kh_contact));
                    setTextViewHTML(textViewContent, Html.fromHtml("\u1794\u17d2\u179a\u179f\u17b7\u1793\u1794\u17be\u179b\u17c4\u1780\u17a2\u17d2\u1793\u1780\u1798\u17b6\u1793\u179f\u17c6\u178e\u17bd\u179a\u17ac\u1798\u178f\u17b7\u1799\u17c4\u1794\u179b\u17cb\u17ac\u179f\u17c6\u178e\u17bc\u1798\u1796\u179a\u1791\u17b6\u1780\u17cb\u1791\u1784\u1793\u17b9\u1784\u1780\u1798\u17d2\u1798\u179c\u17b7\u1792\u17b8\u1793\u17c1\u17c7\u179f\u17bc\u1798\u17a2\u1793\u17bb\u1789\u17d2\u1789\u17b6\u178f\u17b1\u17d2\u1799\u1796\u17bd\u1780\u1799\u17be\u1784\u178a\u17b9\u1784\u1790\u17b6\u178f\u17b6\u1798\u179a\u1799\u17c8\u17a2\u17ca\u17b8\u1798\u17c9\u17c2\u179b toCantact \u1799\u17be\u1784\u1781\u17d2\u1789\u17bb\u17c6\u1798\u17bd\u1799  <b>  contact@vendor.example  </b>"));
        }
        else if(contentHolder.equalsIgnoreCase("enContact")){
                    imgIcon.setImageResource(R.drawable.icon_contact);
                    textViewHeading.setText(getResources().getString(R.string.en_contact));

                    // The tel anchors become URLSpans, so tapping a number hands it to the dialer.
                    String contactUs =
                            "<p>We aim to provide you viewership satisfaction. For any inquiries about the app or technical support"
                                    + "<br><br> you can email us on:"
                                    + "<br>Email Address: <a href='mailto:info@network-one.example'>info@network-one.example</a>" +

                                    "<br><br>Or please call us at : "
                                    + "<br>General Enquiry : <a href='tel:012 345 678'>012 345 678</a>"
                                    + "<br>Technical Enquiry : <a href='tel:017 12 34 56'>017 12 34 56</a>"
                                    + "<br><br>We will be more than willing to assist you."
                                    + "</p>";

                    setTextViewHTML(textViewContent, Html.fromHtml(contactUs));
        }
         else if(contentHolder.equalsIgnoreCase("setting")){
                    // GONE, unlike INVISIBLE, also gives up the content layout's space, so the
                    // toggle layout takes its place.
                    lnrToggleLayout.setVisibility(View.VISIBLE);
                    lnrContentLayout.setVisibility(View.GONE);
        }
        else if(contentHolder.equalsIgnoreCase("enSetting")){
                    imgIcon.setImageResource(R.drawable.icon_setting);
                    lnrToggleLayout.setVisibility(View.VISIBLE);
                    lnrContentLayout.setVisibility(View.GONE);
                }
	}
    
//    Handling link clicked by users ;
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        // Swaps a URLSpan for a ClickableSpan over the same range with the same flags, so the link
        // stays where it is but a tap runs the onClick below. Start, end and flags must be read
        // first, because once the span is removed getSpanStart returns -1.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
			public void onClick(View view) {
                // Opens the span's address in a browser
            	String Url = "http://"+span.getURL()+"/" ;
            	Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
  	    	  	startActivity(browser);
            }
        };
        // Reusing the original flags keeps the same behaviour when text is inserted at the span's
        // edges.
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan means a tap is handled only by the new ClickableSpan, not by both.
        strBuilder.removeSpan(span);
    }

    // Shows the text parsed from HTML in the given view
    protected void setTextViewHTML(TextView text, Spanned fromHtml) {
        // Copies the parsed text into a mutable builder, which is the type makeLinkClickable
        // edits. The URLSpans from fromHtml come along, so the links stay tappable.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(fromHtml);
        
        text.setText(strBuilder);
    }
    
public void showAlertDialog(){
	  // Built from getActivity(), so the fragment must still be attached when this is called.
	  AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

      // Setting Dialog Title
      alertDialog.setTitle("Copyright Problem");
      // Back presses and outside taps are ignored, so the OK button is the only way to close the
      // dialog.
      alertDialog.setCancelable(false);
      // Setting Dialog Message
      alertDialog.setMessage("Due to copyright issues, the streaming service is available only in Cambodia");

      // Setting OK Button
      alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
              	alertDialog.dismiss();
              	Toast.makeText(getActivity(), "press back to go main screen", Toast.LENGTH_SHORT).show();
              }
      });

      // Showing Alert Message
      alertDialog.show();
}

	/**
	 * Reads this app's own versionName from PackageManager; the "not available" default is
	 * returned if the lookup throws NameNotFoundException. Package info is fetched twice, and the
	 * version code is only logged.
	 */
	private String getVersionApp() {
		Context context = getActivity() ;
		PackageManager manager = context.getPackageManager();
		String packagename = context.getPackageName();
		int version_code = 0 ;
	    String myVersionName = "not available"; // initialize String
	    try {
	        myVersionName = manager.getPackageInfo(packagename, 0).versionName;
	        version_code = manager.getPackageInfo(packagename, 0).versionCode;
	        System.out.println("CODE="+version_code+ " Version name=" + myVersionName);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return myVersionName;		
	}

	// API to get countries from CBS server ...
	class GetCopyCountires extends AsyncTask<String, String, String> {

	    /**
	     * One parser per task run. success and message are written in doInBackground and read in
	     * onPostExecute, which AsyncTask runs afterwards on the main thread.
	     */
	    JSONParser parser = new JSONParser();
	    String success, message ;

	    @Override
	    protected void onPreExecute() {
	    	super.onPreExecute();
	    	// Creates a fresh list on the main thread before the request, so every run starts from
	    	// an empty list.
	    	countries = new ArrayList<String>() ;
	    }


	    @Override
	    protected String doInBackground(String... args) {
	    	String urltest = "http://cbs-backend.example/cbs/getcountries.php" ;
	        try {
	            List<NameValuePair> params = new ArrayList<NameValuePair>();
	           JSONObject json = parser.makeHttpRequest(urltest, "GET", params);
	            if (json != null) {
	                // getString throws JSONException when a key is missing. The catch below then
	                // leaves success unset.
	                success = json.getString("success");
	                message = json.getString("message");
	                Log.d("CBS COUNTRIES URLS", json.toString());
	                if(success.equalsIgnoreCase("true")){
	                	// Expects data to be an array of objects, each with a country_sc field,
	                	// appended in order. For example,
	                	// [{"country_sc":"AA"},{"country_sc":"BB"}] gives countries ["AA","BB"].
	                	JSONArray data = json.getJSONArray("data");
	            		for(int i=0; i<data.length(); i++){
	            			JSONObject obj = data.getJSONObject(i);
	            			String abberivation = obj.getString("country_sc");
	            			
	            			countries.add(abberivation) ;
	            		}
	                }
	            }
	            else{
	            	success = "false";
	            	// getResources needs the fragment attached; if it is not, the call throws and
	            	// the catch below swallows it.
	            	message = getResources().getString(R.string.host_error);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        // The result is always null, so onPostExecute decides only from the success and
	        // message fields.
	        return null;
	    }


	    @Override
	    protected void onPostExecute(String file_url) {
	    	super.onPostExecute(file_url);
	    	 try{
	    	// If success was never set, equalsIgnoreCase throws NullPointerException. The empty
	    	// catch absorbs it, so neither the next task nor the toast runs.
	    	if(success.equalsIgnoreCase("true")){
	    		// checking if the caller's address is available for streaming
	    		new GetIPAddress().execute();
	    	}else{
	    		Toast.makeText(getActivity(), ""+message, Toast.LENGTH_SHORT).show();
	    	}
	    	} catch(Exception e){
             }
	    }
	    
	}
	
	
	
	// Check Copyright of Streaming Content ..........
		public class GetIPAddress extends AsyncTask<Void, Void, Void> {
			
			/**
			 * Parsed lookup response. It stays null unless the body parses, and onPostExecute
			 * treats null as a server error.
			 */
			JSONObject json ;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {

				try {
					URL url = new URL("http://ipinfo.io/json");
					URLConnection conn = url.openConnection();
					StringBuilder builder = new StringBuilder();
					// Joins all lines of the response with no separator, which is harmless for a
					// JSON body.
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					// A body that is not valid JSON throws JSONException here, leaving json null.
					json = new JSONObject(builder.toString());
					System.out.println(" IP SEARCHED RESP--" + json.toString());
					if(json != null){
						String ip = json.getString("ip") ;
	    				String host = json.getString("hostname") ;
	    				String city = json.getString("city");
						String region = json.getString("region");
						// The keys are read in order, and a missing one throws before the later
						// reads. country is set only if ip, hostname, city and region are all
						// present, while json is already non-null by then.
						country = json.getString("country") ;
						String location = json.getString("loc");
						String orgnization = json.getString("org");
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			/**
			 * Written by doInBackground and read by onPostExecute.
			 */
			String country ;
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try{
				// A null json gives a toast, and an empty countries list does nothing. Otherwise
				// the match decides: with countries ["AA","BB"], "BB" reruns setContent and "CC"
				// shows the dialog. contains is case-sensitive, unlike the key matching in
				// setContent.
				if(json != null ){
				   if(!countries.isEmpty()){
					 if(countries.contains(country)){
						// Refills the views from contentHolder, the same as the first display.
						setContent();
					 }
					 else {
					 	showAlertDialog();
					 }
				    }
				}
				else{
					Toast.makeText(getActivity(), " server error ", Toast.LENGTH_SHORT).show();
					}
				} catch(Exception e){
                }
 			}
		}
}
