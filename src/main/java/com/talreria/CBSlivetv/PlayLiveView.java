/*
 * Plays a live channel stream inside a fragment, next to a schedule list of that channel's
 * programs and a rotating banner ad. onCreateView reads the channel number, builds a reversed
 * schedule from the notification database, sizes the video frame for the current orientation and
 * starts the ad fetch; the ad task then starts the share-link fetch. When the surface is created,
 * the MediaPlayer is built and a stream URL chosen by connection type is prepared asynchronously,
 * and onPrepared attaches the VideoControllerView, which drives playback through this fragment's
 * MediaPlayerControl methods. A timer that runs once a minute highlights the program on air by
 * storing its index in the session, which the adapter reads while drawing rows, and a second timer
 * cycles banner images at each ad's own duration.
 */
package com.talreria.CBSlivetv;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.talreria.CBSlivetv.Utility.Connectivity;
import com.talreria.CBSlivetv.Utility.LruBitmapCache;
import com.talreria.CBSlivetv.Utility.Util;
import com.talreria.CBSlivetv.database.NotificationDb;
import com.talreria.CBSlivetv.json.JSONParser;
import com.talreria.CBSlivetv.models.ProgramDetail;
import com.talreria.CBSlivetv.service_handler.JSONParsingClass;
import com.talreria.CBSlivetv.service_handler.ServiceHandler;
import com.talreria.CBSlivetv.session.CustomAd;
import com.talreria.CBSlivetv.session.SessionManager;
import com.talreria.CBSlivetv.setfont.ViewHolder1;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayLiveView extends Fragment implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
    /**
     * Period of the schedule-highlight timer started in the adapter: 60 * 1000 = 60000 ms, with
     * the first run at once.
     */
    public static final long NOTIFY_INTERVAL = 60 * 1000;  //1 mins
    String appLink;
    View rootView;
    int ratioWidth;
    int ratioHeight;
    String channel_no;
    List<String> countries;
    MediaController mediacontroller;
    int currentapiVersion;
    RelativeLayout schedule_layout;
    ListView notify_list;
    List<ProgramDetail> selected_data;
    /**
     * Static, so the quality label chosen by checkforConnectionSpeed can be read outside this
     * instance; it stays unset when no connection is found.
     */
    public static String quality;
    /**
     * Static and replaced on every onCreateView with all database rows, for every channel;
     * selected_data holds only the rows for this channel.
     */
    public static List<ProgramDetail> channel_data;
    NotifciationAdapter adapter;
    TextView date_txt;
    VideoControllerView controller;
    FrameLayout flip_layout;
    RelativeLayout mid_layout, layout_anim;
    ImageView live_port, live_land;
    boolean is_land = false;
    RelativeLayout.LayoutParams vlp, ilp;
    Timer mTimerAdd;
    int height, width;
    float fullWidth, fullHeight;
    ProgressHUD pDialog;
    public String ViewString;
    String rtspUrl;
    SessionManager session;
    MediaPlayer mplayer;
    SurfaceHolder videoHolder;
    SurfaceView videoSurface;
    boolean video_start = false;
    /**
     * Shared rotation index for the banner timer; TimerTaskAdd's constructor resets it and each
     * tick advances or wraps it.
     */
    int seek_to = 0;
    NotificationDb db;
    View highted;
    String addLink;
    int add_no;
    /**
     * True until the user picks a quality; while true, playChannel chooses the stream by
     * connection type, and onDestroy sets it back to true.
     */
    boolean is_first = true;
    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    private ImageView adImgView = null;
    List<CustomAd> customAdList = null;
    boolean islastprogram;
    /**
     * Banner display time in ms, parsed from an "m:ss" duration; the second field keeps the first
     * ad's value so the first can be restored when the rotation wraps.
     */
    public long NOTIFY_INTERVAL1, NOTIFY_INTERVAL2;

    /**
     * Passing false means the fragment instance is rebuilt, not kept, across activity recreation,
     * so all fields start fresh each time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    /**
     * Builds the layout and starts the work chain: the schedule list, the date label, orientation
     * sizing, the surface callback (which later starts the player) and the ad fetch.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_videoview_layout, container, false);
        MainActivity.selected_frag = "live";
        db = new NotificationDb(getActivity());
        Bundle bundle = getArguments();
        // The arguments must carry "channel_no"; without it the bundle or the string is null and
        // the next comparison throws.
        channel_no = bundle.getString("channel_no");

        // Maps the channel number to the tag that setBanner looks for in an ad's comma-separated
        // publish list; any value other than "0" or "1" falls to the last tag.
        if (channel_no.equalsIgnoreCase("0"))
            ViewString = "ctn";
        else if (channel_no.equalsIgnoreCase("1"))
            ViewString = "mytv";
        else
            ViewString = "cnc";

        session = new SessionManager(getActivity());
        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Default stream URL, read from the session under a key such as "Channel2_240";
        // checkforConnectionSpeed may replace it before playback.
        rtspUrl = session.getChannel("Channel" + channel_no + "_240");
        System.out.println("ON---->>" + ViewString);
        schedule_layout = (RelativeLayout) rootView.findViewById(R.id.schedule_layout);
        channel_data = new ArrayList<ProgramDetail>();
        selected_data = new ArrayList<ProgramDetail>();
        // The new list built on the line above is discarded; the database result becomes
        // channel_data.
        channel_data = db.getAllnotification();
        ProgramDetail pdetail = new ProgramDetail();
        // Keeps only rows whose channel matches, ignoring case, so the adapter and the highlight
        // timer both work on this channel's programs.
        for (int i = 0; i < channel_data.size(); i++) {
            pdetail = channel_data.get(i);
            if (pdetail.getChannel().equalsIgnoreCase(channel_no)) {
                selected_data.add(pdetail);
            }
        }
        // l is half the size, so for 5 rows the loop swaps (0,4) and (1,3) and leaves index 2 in
        // place; for 0 or 1 rows it does nothing.
        int i = 0, l = selected_data.size() / 2, j = selected_data.size() - 1;
        ProgramDetail temp;
        while (i < l) {
            // reverse the order of the selected programs in place
            temp = selected_data.get(i);
            selected_data.set(i, selected_data.get(j));
            selected_data.set(j, temp);
            i++;
            j--;
        }
        date_txt = (TextView) rootView.findViewById(R.id.date_txt);

        Date today = Calendar.getInstance().getTime();

        // Create the date format, e.g. "05 Mar 2015"
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");

        // Format the date according the formate rules we defined earlier
        String currentDate = formatter.format(today);

        System.out.println(currentDate);

        date_txt.setText(currentDate);

        flip_layout = (FrameLayout) rootView.findViewById(R.id.videoView_layout);
        mid_layout = (RelativeLayout) rootView.findViewById(R.id.middle_layout);
        notify_list = (ListView) rootView.findViewById(R.id.noty_list);

        // The adapter holds selected_data itself, not a copy, so the timer's index into
        // selected_data matches the row position in the list.
        adapter = new NotifciationAdapter(selected_data);
        notify_list.setAdapter(adapter);

        // post waits until the list is laid out, and the further 800 ms delay gives it time to
        // fill before scrolling to the last row.
        notify_list.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notify_list.setSelection(notify_list.getCount() - 1);
                    }
                }, 800);
            }
        });
        live_port = (ImageView) rootView.findViewById(R.id.live_view);
        live_land = (ImageView) rootView.findViewById(R.id.live_view1);

        layout_anim = (RelativeLayout) rootView.findViewById(R.id.flip_layout);

        adImgView = (ImageView) rootView.findViewById(R.id.adImageView);
        // Tapping the banner opens the current ad link; setBanner disables the view when the ad is
        // not published for this channel.
        adImgView.setOnClickListener(adImgView_Click);

        // Sensor orientation lets the device rotate freely until toggleFullScreen pins one
        // orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        int currentOrientation = getResources().getConfiguration().orientation;
        // Fills width and height from the display metrics, and the frame sizes below are computed
        // from them.
        getScreen();

        // Landscape shows the video full screen with no action bar, schedule or list; the same two
        // layouts are reapplied in onConfigurationChanged.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getActionBar().hide();
            vlp = new RelativeLayout.LayoutParams(width, height);
            flip_layout.setLayoutParams(vlp);
            schedule_layout.setVisibility(View.GONE);
            notify_list.setVisibility(View.GONE);
            is_land = true;
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getActionBar().show();
            // Portrait gives the video half the screen height minus the action bar; for example,
            // 1920 px high with a 168 px bar gives 960 - 168 = 792 px.
            vlp = new RelativeLayout.LayoutParams(width, (height / 2) - getActivity().getActionBar().getHeight());
            flip_layout.setLayoutParams(vlp);
            notify_list.setVisibility(View.VISIBLE);
            schedule_layout.setVisibility(View.VISIBLE);
            is_land = false;

        }

        videoSurface = (SurfaceView) rootView.findViewById(R.id.videoSurface);
        videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);
        // Push-buffer surfaces were needed for MediaPlayer output on old platform levels; newer
        // levels ignore this setting.
        videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        videoSurface.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // controller is first created in initializeMediaPlayer, so a touch before the
                    // surface exists throws and the exception is ignored. Returning false leaves
                    // the touch to other handlers.
                    controller.show();
                } catch (Exception e) {
                }
                return false;
            }
        });
        // Starts the ad fetch; its onPostExecute runs GetAppLink, so the share link is loaded only
        // after the ad request finishes.
        new FakeNetLoader().execute();
        return rootView;
    }

    /**
     * Pads a number to two digits: 7 becomes "07" and 12 stays "12".
     */
    public static String formatDate(int value) {
        String st = String.valueOf(value);
        if (value <= 9) {
            st = "0".concat(st);
        }
        return st;

    }

    public void onPause() {
        super.onPause();
        // Dismissed here so the progress dialog is not left showing over a paused fragment.
        if (pDialog != null)
            pDialog.dismiss();
    }

    public void onDestroy() {
        super.onDestroy();
        // Frees the native player; surfaceDestroyed may already have released it and set the field
        // to null.
        if (mplayer != null)
            mplayer.release();
        // Reset so that a new player chooses the stream by connection again and not by the last
        // manual quality pick.
        is_first = true;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("Dettach");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called from surfaceCreated once the surface holder can display video. It creates the
     * controller, reuses or creates the player, shows the loading dialog and starts preparation,
     * then registers the listeners that close the dialog.
     */
    public void initializeMediaPlayer() {
        try {
            controller = new VideoControllerView(getActivity());
            if (mplayer == null)
                mplayer = new MediaPlayer();
            // The dialog must exist before playChannel, because playChannel's error paths and all
            // three listeners below dismiss it.
            pDialog = ProgressHUD.show(getActivity(), getResources().getString(R.string.loading), true, false, oncancel);
            playChannel();

            // playChannel is called from the UI thread here, so its runnable runs at once and
            // prepareAsync has already started; the prepared event arrives later through the
            // player's event handler, after this listener is set.
            mplayer.setOnPreparedListener(this);
            mplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false lets the player also report completion after the error; the
                    // dialog is closed either way.
                    pDialog.dismiss();
                    return false;
                }
            });
            mplayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (percent == 100)
                        pDialog.dismiss();
                }
            });
            mplayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    boolean chk = false;
                    // Only the end of a buffering pause counts as handled; other info codes return
                    // false.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        pDialog.dismiss();
                        chk = true;
                    }
                    return chk;
                }
            });
            mplayer.setScreenOnWhilePlaying(true);
        } catch (Exception e) {
            System.out.println();
        }
    }

    /**
     * Sets the data source and starts async preparation. The player must be idle, as it is when
     * new or after reset in selectedQuality, or setDataSource throws IllegalStateException, which
     * closes the dialog.
     */
    public void playChannel() {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Skipped after a manual quality choice, so checkforConnectionSpeed does not
                // overwrite the URL that selectedQuality set.
                if (is_first) {
                    checkforConnectionSpeed();
                }
                try {
                    mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // trim removes stray whitespace around the stored URL before Uri.parse.
                    mplayer.setDataSource(getActivity(), Uri.parse(rtspUrl.trim()));
                    mplayer.setDisplay(videoHolder);
                    mplayer.prepareAsync();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }
            }
        });

    }

    /**
     * Sets rtspUrl from the session and a quality label from the network type. Mobile networks use
     * the class string: "2G" gives "180", "3G" gives "240", anything else "360". With no
     * connection it only shows a toast and leaves rtspUrl unchanged.
     */
    public void checkforConnectionSpeed() {
        if (Connectivity.isConnectedMobile(getActivity())) {
            String connectionType = Connectivity.getNetworkClass(getActivity());
            if (connectionType.equalsIgnoreCase("2G")) {
                rtspUrl = session.getChannel("Channel" + channel_no + "_240");
                quality = "180";
            } else if (connectionType.equalsIgnoreCase("3G")) {
                rtspUrl = session.getChannel("Channel" + channel_no + "_240");
                quality = "240";
            } else {
                rtspUrl = session.getChannel("Channel" + channel_no + "_240");
                quality = "360";
            }
        } else if (Connectivity.isConnectedWifi(getActivity())) {
            // Wi-Fi maps the speed to a label: below 10 gives "180", 10 to 39 gives "240", 40 to
            // 60 gives "360", above 60 gives "480"; for example, a speed of 54 gives "360".
            int speed = Connectivity.getWifiSpeed(getActivity());
            rtspUrl = session.getChannel("Channel" + channel_no);

            if (speed < 10) {
                rtspUrl = session.getChannel("Channel" + channel_no + "_240");
                quality = "180";
            } else if (speed >= 10 && speed < 40) {
                rtspUrl = session.getChannel("Channel" + channel_no + "_240");
                quality = "240";
            } else if (speed >= 40 && speed <= 60) {
                rtspUrl = session.getChannel("Channel" + channel_no + "_240");
                quality = "360";
            } else {
                rtspUrl = session.getChannel("Channel" + channel_no + "_240");
                quality = "480";
            }
        } else {
            Toast.makeText(getActivity(), "Internet Connection is not available", Toast.LENGTH_SHORT).show();
        }
        System.out.println("SELECTED LINK-->>" + rtspUrl);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Called when the activity handles rotation itself; it recomputes the screen size first
     * because width and height swap between orientations.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getScreen();
        // Checking orientation
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getActionBar().show();
            is_land = false;
            vlp = new RelativeLayout.LayoutParams(width, (height / 2) - getActivity().getActionBar().getHeight());
            flip_layout.setLayoutParams(vlp);
            notify_list.setVisibility(View.VISIBLE);
            schedule_layout.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getActionBar().hide();
            vlp = new RelativeLayout.LayoutParams(width, height);
            flip_layout.setLayoutParams(vlp);
            schedule_layout.setVisibility(View.GONE);
            notify_list.setVisibility(View.GONE);
            is_land = true;


        }
    }

    /**
     * Writes the bitmap of the given ImageView to one fixed file in external storage, replacing
     * any earlier file, and returns that file for use as a share attachment. The view's drawable
     * must be a BitmapDrawable.
     */
    public File sharedImage(ImageView img) {
        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 is the highest setting; PNG is lossless, so the value does not change the
        // output here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + "temporary_file.jpg");
        try {
            if (f.exists())
                f.delete();
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Builds the share text as the program name, a blank line and the app link when GetAppLink has
     * loaded one, then offers a chooser with the text and the image file. The time argument does
     * not appear in the shared text.
     */
    public void shareProgram(String progName, String progImagelink, String time, String file) {
        SpannableStringBuilder data = new SpannableStringBuilder();
        data.append(progName);

        data.append("\n\n");
        int start = data.length();
        if (appLink != null)
            data.append(appLink);
        int end = data.length();

        // start and end bracket the app link, so with no link they are equal and the color span
        // covers nothing.
        UnderlineSpan[] spans = data.getSpans(start, end, UnderlineSpan.class);
        data.setSpan(new ForegroundColorSpan(getActivity().getResources()
                        .getColor(R.color.blue)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, data.toString());
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
        share.setType("image/*");
        // Grants the receiving app read access to the attached file URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Stores the current display size in pixels in the height and width fields, which the
     * orientation layouts use.
     */
    public void getScreen() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    /**
     * Lists the channel's programs and marks the one whose position equals the index stored in the
     * session. It also starts the minute timer the first time the last row is drawn.
     */
    class NotifciationAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        List<ProgramDetail> data = new ArrayList<ProgramDetail>();
        private boolean timer_first = true;

        /**
         * Image requests for the host thumbnails go through a Volley queue with an in-memory
         * bitmap cache, created once per adapter.
         */
        ImageLoader imageLoader = new ImageLoader(Volley.newRequestQueue(getActivity()), new LruBitmapCache());

        public NotifciationAdapter(List<ProgramDetail> data) {
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ProgramDetail detail = data.get(position);
            // Index written by setListHighLite; a value of -1 or out of range matches no row, so
            // no row gets a border.
            int i = session.getCurrentProgram();
            if (inflater == null)
                inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.schedule_view, parent, false);
            }
            TextView entertainment = ViewHolder1.get(convertView, R.id.news1);
            TextView hentertainment = ViewHolder1.get(convertView, R.id.news2);
            TextView timetxt = ViewHolder1.get(convertView, R.id.timetxt);
            NetworkImageView host_image = ViewHolder1.get(convertView, R.id.host_image);
            ImageView channel_image = ViewHolder1.get(convertView, R.id.channel_image);
            RelativeLayout row_layout = ViewHolder1.get(convertView, R.id.allnotification_lay);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) row_layout.getLayoutParams();
            System.out.println("LAYOUT PARAMS----" + params.height);
            RelativeLayout clicklayout = ViewHolder1.get(convertView, R.id.allnotification_lay1);

            // Gives the inner clickable layout the outer row's layout params so both have the same
            // size.
            clicklayout.setLayoutParams(params);

            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Kh-Content.ttf");
            host_image.setImageUrl(detail.getThumb(), imageLoader);

            hentertainment.setText(detail.getTitlek() + " || " + detail.getCat());
            entertainment.setText(detail.getCat());

            entertainment.setTypeface(tf);
            hentertainment.setTypeface(tf);
            String date_time 	= detail.getAddedDate().trim();
            System.out.println("DATEEEEEEE====" + date_time);
            try {
                timetxt.setText(detail.getStart() + "-" + detail.getEnd());
                // Overwritten on every row drawn, so it holds the thumbnail of the last row the
                // list rendered.
                MainActivity.share_info = detail.getThumb().toString();
                if (i == position) {
                    clicklayout.setBackgroundResource(R.drawable.borderrr);
                } else {
                    clicklayout.setBackgroundResource(R.drawable.transp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // timer_first makes this happen once per adapter; drawing the last row means the
                // list has been filled. The task runs at once and then every NOTIFY_INTERVAL ms.
                if ((timer_first) && (getCount() - 1) == position) {
                    timer_first = false;
                    mTimer = new Timer();
                    mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
                    System.out.println("VIEW CALLED FIRST TYM");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            channel_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                    popupMenu.inflate(R.menu.popup_menu);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            boolean chk = false;
                            switch (item.getItemId()) {
                                case R.id.shareProgram:
                                    // Saves the row's current host image to the shared file before
                                    // building the share intent.
                                    File f = sharedImage(host_image);
                                    String path = f.getAbsolutePath();
                                    System.out.println("PATH FILE--" + path);
                                    shareProgram(detail.getTitle(), detail.getThumb().toString(), date_time, path);

                                    chk = true;
                                    break;
                                case R.id.enablePushNotification:
                                    // Registers this device for the program, and on success adds
                                    // its id to the locally saved list.
                                    enablePushNotification(detail.getId());

                                    chk = true;
                                    break;
                                case R.id.managePushNotification:
                                    // Opens the notification screen for this channel in place of
                                    // this fragment; the back stack entry lets Back return here.
                                    Bundle args = new Bundle();
                                    args.putString("channel_no", "" + channel_no);
                                    args.putString("from", "self");
                                    NotificationFragment nf = new NotificationFragment();
                                    nf.setArguments(args);

                                    FragmentTransaction ft = getFragmentManager().beginTransaction();

                                    ft.replace(R.id.content_frame, nf);
                                    ft.addToBackStack(null);
                                    ft.commit();
                                    popupMenu.dismiss();
                                    chk = true;
                                    break;
                            }
                            return chk;
                        }
                    });
                    popupMenu.show();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView timetxt, linetxt;
            RelativeLayout row_layout, clicklayout;
            TextView hentertainment;
            NetworkImageView host_image;
            ImageView channel_image;
            TextView entertainment;
        }
    }

    /**
     * Fetches the allowed country codes into countries and, on success, starts the IP lookup that
     * decides whether playback may start. countries is created in onPreExecute on the UI thread
     * before the background loop fills it.
     */
    class GetCopyCountires extends AsyncTask<String, String, String> {

        String message, success;
        JSONParser parser = new JSONParser();

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressHUD.show(getActivity(), "loading..", true, false, oncancel);
            countries = new ArrayList<String>();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String url = "http://media-backend.example/cbs/getcountries.php";
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                JSONObject response = parser.makeHttpRequest(url, "GET", param);
                if (response != null) {
                    success = response.getString("success");
                    message = response.getString("message");
                    Log.d("CBS COUNTRIES URLS", response.toString());
                    // Each element's "country_sc" value is stored as is and later compared with
                    // the country returned by the IP lookup.
                    if (success.equalsIgnoreCase("true")) {
                        JSONArray data = response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            String abberivation = data.getJSONObject(i).getString("country_sc");
                            countries.add(abberivation);


                        }
                    }
                } else {
                    // Marks the failure so onPostExecute shows the host error text as a toast.
                    success = "false";
                    message = getResources().getString(R.string.host_error);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            pDialog.dismiss();
            try {
                // If success was never set because parsing threw first, this throws and the empty
                // catch ends the method with no toast and no lookup.
                if (success.equalsIgnoreCase("true")) {

                    new GetIPAddress().execute();

                } else {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the app store link that shareProgram appends to shared text. Only the background
     * result matters; onPostExecute and onCancel do nothing with it.
     */
    class GetAppLink extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        String success, message;
        JSONParser parser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String link = "http://media-backend.example/cbs/links_detail.php";
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                JSONObject linkadata = parser.makeHttpRequest(link, "GET", param);

                if (linkadata != null) {
                    System.out.println("App links--" + linkadata.toString());
                    success = linkadata.getString("success");
                    message = linkadata.getString("message");
                    if (success.equalsIgnoreCase("true")) {
                        JSONArray data = linkadata.getJSONArray("data");
                        // Each pass overwrites appLink, so with several elements the "android"
                        // value of the last one is kept.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject e = data.getJSONObject(i);
                            appLink = e.getString("android");

                        }
                    }

                } else
                    success = "false";
            } catch (Exception e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (success.equalsIgnoreCase("true"))
                    ;
            } catch (Exception e) {
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {

        }

    }

    /**
     * Shared cancel handler for the progress dialogs, which ProgressHUD.show receives as its
     * cancel listener.
     */
    DialogInterface.OnCancelListener oncancel = new DialogInterface.OnCancelListener() {

        public void onCancel(DialogInterface dialog) {
            pDialog.dismiss();
        }
    };


    /**
     * Cancels both timers so neither keeps posting work against a view that no longer exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTimer != null)
            mTimer.cancel();
        if (mTimerAdd != null)
            mTimerAdd.cancel();
    }

    /**
     * Runs every minute and posts the highlight work to the UI thread through mHandler, because
     * the list and adapter must be touched there.
     */
    class TimeDisplayTimerTask extends TimerTask {
        Date current_date;

        public TimeDisplayTimerTask() {
            Log.i("Timer run", "timer---------");
        }

        @Override
        public void run() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // highlight the program that is currently on air
                    try {
                        current_date = new Date();
                        // Lists of fewer than two programs are never highlighted.
                        if (selected_data.size() >= 2) {
                            // Finds the first program whose start is not before now and highlights
                            // the one before it. With starts at 10:00, 11:00 and 12:00 and the
                            // time 11:30, rows 0 and 1 are skipped and row 2 is later, so index 1
                            // is highlighted.
                            for (int i = 0; i < selected_data.size(); i++) {
                                Date parse_date = Util.parsetoDate(selected_data.get(i).getAddedDate());
                                if (parse_date.before(current_date)) {
                                    islastprogram = true;
                                    continue;
                                } else {
                                    islastprogram = false;
                                }
                                // A start equal to the current instant is neither before nor
                                // after, so the loop breaks without highlighting; a first program
                                // still in the future gives index -1, which matches no row.
                                if (parse_date.after(current_date)) {
                                    setListHighLite(i - 1);
                                }
                                break;
                            }
                            // The flag stays true only when every start is already past, as at
                            // 12:30 in the example, so the last program is highlighted.
                            if (islastprogram) {
                                setListHighLite(selected_data.size() - 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Stores the index in the session, where getView reads it, redraws the rows, then scrolls the
     * list to that row after the list is laid out and a further 800 ms delay.
     */
    public void setListHighLite(int index) {
        session.setCurrentProgram(index);
        adapter.notifyDataSetChanged();
        notify_list.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notify_list.setSelection(index);
                    }
                }, 800);
            }
        });
        System.out.println("CURRENT PROGRAME is AT =" + index);
    }

    //START BANNER ADD
    private class FakeNetLoader extends AsyncTask<String, Void, List<CustomAd>> {
        String success;
        String message;

        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected List<CustomAd> doInBackground(String... params) {
            // Do what effort it takes to return result
            String json = null;
            // makeServiceCall's result is logged at once; if it is null, the log call throws, the
            // catch prints it and json stays null.
            try {
                ServiceHandler sh1 = new ServiceHandler();

                // Making a request to url and getting response
                String UrlPath = "http://media-backend.example/cbs/adsdetails.php";
                json = sh1.makeServiceCall(UrlPath, ServiceHandler.GET);

                Log.d("Response:--->> ", json.toString());

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // if we have some valid json
            // then parse it, deserialize it and return a list of ads
            if (json != null) {
                try {
                    JSONObject jsonObj = new JSONObject(json);

                    message = jsonObj.getString("message");
                    success = jsonObj.getString("success");

                    // Both fields must match exactly, ignoring case; the list is parsed from the
                    // "data" array of the same response.
                    if (message.equalsIgnoreCase("Data found") && success.equalsIgnoreCase("true")) {
                        customAdList = JSONParsingClass.getGenericObjectFromJson(json, "data", CustomAd.class);
                        return customAdList;
                    } else {
                        return null;
                    }
                } catch (Exception ex) {
                    // Any parse failure sets success to "false", so onPostExecute skips the
                    // banner.
                    success = "false";
                    Log.d("ERROR", ex.toString());
                }
            } else {
                success = "false";
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        protected void onPostExecute(List<CustomAd> result) {
            super.onPostExecute(result);

            // Whatever the ad result, the app-link fetch always runs next.
            if (success.equalsIgnoreCase("true")) {
                disaplayCustomAd();
            }
            new GetAppLink().execute();
        }
    }

    /**
     * Starts the banner rotation, using the first ad's "m:ss" duration as the timer period; for
     * example, "1:30" gives (1 * 60 + 30) * 1000 = 90000 ms. A missing list, an empty list or a
     * malformed duration throws and is only printed, so no timer starts.
     */
    private void disaplayCustomAd() {
        try {
            String str = customAdList.get(0).getAdDuration();
            System.out.println("STR TIME--" + str.toString());
            NOTIFY_INTERVAL1 = (Integer.parseInt(str.split(":")[0]) * 60 + Integer.parseInt(str.split(":")[1])) * 1000;
            NOTIFY_INTERVAL2 = NOTIFY_INTERVAL1;
            mTimerAdd = new Timer();
            // java.util.Timer fixes the period when the task is scheduled; later changes to
            // NOTIFY_INTERVAL1 in setBanner are stored in the field without rescheduling this
            // timer.
            mTimerAdd.scheduleAtFixedRate(new TimerTaskAdd(0), 0, NOTIFY_INTERVAL1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each tick shows the ad at add_no and advances it, wrapping after the last ad. With 3 ads the
     * ticks show 0, 1, 2, 0 and so on; with one ad the index stays 0.
     */
    class TimerTaskAdd extends TimerTask {
        public TimerTaskAdd(int no) {
            add_no = no;
            System.out.println("Timer Runs--");
        }

        @Override
        public void run() {
            try {
                // Once the fragment is detached, getActivity() is null and this throws, so the
                // catch cancels the timer and the rotation stops.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        if (add_no >= (customAdList.size() - 1)) {
                            setBanner(add_no);
                            add_no = 0;
                            NOTIFY_INTERVAL1 = NOTIFY_INTERVAL2;
                        } else {
                            setBanner(add_no);
                            add_no++;
                        }
                    }
                });
            } catch (Exception e) {
                mTimerAdd.cancel();
            }
        }
    }

    View.OnClickListener adImgView_Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Open the Site Webpage
            try {

                Pattern pattern = Pattern.compile("https?://", Pattern.CASE_INSENSITIVE);

                if (pattern.matcher(addLink).lookingAt()) {
                    System.out.println(addLink);
                } else {
                    addLink = "http://" + addLink;
                    System.out.println(addLink);
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(addLink));
                startActivity(browserIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.d("URL IS", addLink + "URL IS");
        }
    };

    /**
     * Loads one ad from the list. If its comma-separated publish list contains this channel's tag,
     * the banner fades in over 1000 ms, shows the image from the ad server and becomes clickable.
     * Otherwise the banner is made unclickable and the previous image stays.
     */
    public void setBanner(int add) {
        try {
            String customAd = customAdList.get(add).getAdFile();
            String url = "http://media-backend.example/cbs/" + customAd;
            String time = customAdList.get(add).getAdDuration();
            String temp[] = time.split(":");
            String publish = customAdList.get(add).getPublish();
            addLink = customAdList.get(add).getAdLink();
            String spl[] = publish.split(",");

            if (publish != null) {
                if (Arrays.asList(spl).contains(ViewString)) {
                    ObjectAnimator.ofFloat(adImgView, View.ALPHA, .2f, 1f).setDuration(1000).start();
                    Picasso.with(getActivity()).load(url).into(adImgView);
                    // Same "m:ss" conversion as disaplayCustomAd; for example, "0:45" gives 45000
                    // ms.
                    NOTIFY_INTERVAL1 = (Integer.parseInt(temp[0]) * 60 + Integer.parseInt(temp[1])) * 1000;
                    adImgView.setEnabled(true);
                } else {
                    NOTIFY_INTERVAL1 = 0;
                    adImgView.setEnabled(false);
                }
            }
        } catch (Exception e) {
            System.out.println("EXCEPTION SHOWING ADD");
            e.printStackTrace();
        }
    }
//END BANNER ADD

    private void enablePushNotification(String VideoID) {
        // Runs the registration in the background; the program id is passed through as the task's
        // only parameter.
        new StoreRegistrationId().execute(VideoID);
    }

    /*
     * Registers this device for notifications about the selected program
     */
    class StoreRegistrationId extends AsyncTask<String, String, String> {

        String message, success, programId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Kept in a field so onPostExecute can save the same id after a successful response.
            programId = params[0];
            String pushNotificationId = "http://media-backend.example/cbs/programid.php?";
            List<NameValuePair> param = new ArrayList<NameValuePair>();

            // Sends this device's id with the program id as POST form fields.
            param.add(new BasicNameValuePair("device_id", "" + Util.getDeviceID(getActivity())));
            param.add(new BasicNameValuePair("program_id", programId));


            try {
                JSONObject json = Util.jparser.makeHttpRequest(pushNotificationId, "POST", param);

                if (json != null) {
                    Log.d("PARMAS ARE", param.toString() + "");
                    Log.d("REG RESPONSE", json.toString() + "REG RESPONSE");
                    success = json.getString("success");
                    message = json.getString("message");

                } else {
                    success = "false";
                    message = "Server not responding";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                // A toast shows the server message first; only a "true" result adds the id to the
                // saved list.
                if (success.equalsIgnoreCase("true"))
                    loadArray(programId);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The MediaPlayerControl methods below are what VideoControllerView calls. Exceptions from a
     * released or null player are swallowed so the controller can poll at any time.
     */
    @Override
    public void start() {
        try {
            mplayer.start();
        } catch (Exception e) {
        }
    }

    @Override
    public void pause() {
        if (mplayer.isPlaying())
            mplayer.pause();
    }

    /**
     * Reports 0 unless playback is running, so a paused stream shows no duration.
     */
    @Override
    public int getDuration() {
        int dur = 0;
        try {
            if (mplayer.isPlaying())
                dur = mplayer.getDuration();
        } catch (Exception e) {
        }
        return dur;
    }

    @Override
    public int getCurrentPosition() {
        int get_cur = 0;
        try {
            get_cur = mplayer.getCurrentPosition();
        } catch (Exception e) {
        }
        return get_cur;
    }

    @Override
    public void seekTo(int pos) {
        try {
            if (mplayer != null)
                mplayer.seekTo(pos);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isPlaying() {
        boolean chk = false;
        try {
            chk = mplayer.isPlaying();
        } catch (Exception e) {
        }
        return chk;
    }

    /**
     * Buffer progress is not tracked, and the seek methods below report that seeking is not
     * offered for the live stream.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return is_land;
    }

    /**
     * Requests a fixed orientation; the layout change itself happens in onConfigurationChanged
     * when the rotation arrives. After this, the screen no longer follows the sensor.
     */
    @Override
    public void toggleFullScreen() {
        if (is_land) {
            is_land = false;
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            is_land = true;
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Playback can only start once preparation completes, so the controller is attached here, with
     * this fragment as its control and the video frame as its anchor.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        System.out.println("PREPARE CALLS");
        controller.setMediaPlayer(this);
        controller.setAnchorView((FrameLayout) rootView.findViewById(R.id.videoView_layout));
        mplayer.start();

    }

    /**
     * The player needs a surface before it can display video, so creation waits for this callback
     * instead of onCreateView.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            System.out.println("SURFACE CREATED CALLSSS");
            initializeMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        System.out.println("surface Changed");
    }

    /**
     * The player is released whenever the surface goes away and the field is set to null, so the
     * next surfaceCreated builds a new player in initializeMediaPlayer.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            System.out.println("surface Destroyed");
            if (mplayer != null) {
                mplayer.release();
                mplayer = null;
            }
        } catch (Exception e) {
        }
    }

    private void startVideoPlayback(MediaPlayer mp) {

        mp.start();
    }


    /**
     * Called by the controller with a label such as "360p"; dropping the last character gives
     * "360" and the key "Channel" + channel_no + "_360". reset returns the player to the idle
     * state that setDataSource needs.
     */
    @Override
    public void selectedQuality(String Value) {
        String strV = Value.substring(0, Value.length() - 1);
        rtspUrl = session.getChannel("Channel" + channel_no + "_" + strV);
        // Stops playChannel from replacing the chosen URL with the connection-based one.
        is_first = false;
        System.out.println("RTSP=====" + rtspUrl);
        mplayer.reset();
        playChannel();
    }

    /**
     * Shows a dialog that only its button can close; GetIPAddress shows it when the device's
     * country is not in the allowed list.
     */
    public void showAlertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        alertDialog.setTitle("Copyright Problem");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Due to copyright issues, the streaming service is available only in Cambodia");

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                Toast.makeText(getActivity(), "press back to go main screen", Toast.LENGTH_SHORT).show();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Saves the whole comma-separated id string under one key and commits synchronously; the
     * return value tells whether the write succeeded.
     */
    public boolean saveArray(String arrayName) {
        System.out.println("SAVING IDS=" + arrayName);
        SharedPreferences prefs = getActivity().getSharedPreferences("CBSSAVENOTIFCATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("IDS", arrayName);
        return editor.commit();
        // return true on success
    }

    /**
     * Appends an id to the saved list: with "12" stored, adding "34" saves "12,34". Ids are not
     * checked for duplicates, so registering the same program twice stores it twice.
     */
    public void loadArray(String arrayName) {
        SharedPreferences prefs = getActivity().getSharedPreferences("CBSSAVENOTIFCATION", Context.MODE_PRIVATE);
        String generatedIds = prefs.getString("IDS", null);
        if (generatedIds != null) {
            generatedIds += "," + arrayName;
            saveArray(generatedIds);
        } else
            saveArray(arrayName);
    }

    /**
     * Looks up the device's public IP details from a public JSON service and, on the UI thread,
     * starts playback only if the returned country is one of the allowed codes loaded by
     * GetCopyCountires.
     */
    public class GetIPAddress extends AsyncTask<Void, Void, Void> {
        JSONObject json;
        String country;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // automatically done on worker thread (separate from UI thread)
        protected Void doInBackground(final Void... args) {

            try {
                URL url = new URL("http://ipinfo.io/json");
                URLConnection connection = url.openConnection();

                // Read the whole response
                String line;
                StringBuilder builder = new StringBuilder();
                // Joins all response lines without separators before parsing; JSON needs no line
                // breaks, so the text parses the same.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                json = new JSONObject(builder.toString());
                System.out.println(" IP SEARCHED RESP--" + json.toString());
                if (json != null) {
                    // Each getString throws JSONException if its key is missing; when that happens
                    // before "country" is read, country stays null and fails the contains check.
                    String ipAddress = json.getString("ip");
                    String hostname = json.getString("hostname");
                    String city = json.getString("city");
                    String region = json.getString("region");
                    country = json.getString("country");

                    String location = json.getString("loc");

                    String org = json.getString("org");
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

        // can use UI thread here
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            try {
                if (json != null) {
                    // An empty allowed list leads to neither playback nor the dialog.
                    if (!countries.isEmpty()) {
                        if (countries.contains(country)) {
                            initializeMediaPlayer();
                        } else {
                            showAlertDialog();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), " server error ", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {

            }
        }
    }
}
