/*
 * Applies fonts bundled in the app's assets to fixed sets of TextViews found by id inside a given
 * view. The methods are static and use the activity only to reach its assets. The first sets one
 * font on the menu entries and on two text views for each of three channels. The second loads a
 * different font and looks up views of the video screen.
 */
package com.talreria.CBSlivetv.setfont;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.talreria.CBSlivetv.R;

public class SetFont extends Activity {

	public static void setTextViewFont(View view, Activity con) {

		// A new Typeface is created from the asset file on every call, so each call reads the font
		// again.
		Typeface tf = Typeface.createFromAsset(con.getAssets(),
				"Ubuntu-R.ttf");
		// Each of these ids must yield a TextView, or the lookup or a setTypeface call below fails.
		TextView txtViewHelp = ViewHolder1.get(view, R.id.txtViewhelp);
		TextView txtViewContactUs = ViewHolder1.get(view,R.id.txtViewContacUs);
		TextView txtViewSetting = ViewHolder1.get(view, R.id.txtViewsetting);
		TextView txtViewAboutApp = ViewHolder1.get(view,R.id.txtViewAboutApp);
		TextView txtView1CncChannel = ViewHolder1.get(view,R.id.txtView1CncChannel);
		TextView txtView2CncChannel = ViewHolder1.get(view,R.id.txtView2CncChannel);
		TextView txtView1CtnChannel = ViewHolder1.get(view,R.id.txtView1CtnChannel);
		TextView txtView2CtnChannel = ViewHolder1.get(view,R.id.txtView2CtnChannel);
		TextView txtView1MyTvChannel = ViewHolder1.get(view,R.id.txtView1MyTvChannel);
		TextView txtView2MyTvChannel = ViewHolder1.get(view,R.id.txtView2MyTvChannel);
		
		txtViewHelp.setTypeface(tf);
		txtViewContactUs.setTypeface(tf);
		txtViewSetting.setTypeface(tf);
		txtViewAboutApp.setTypeface(tf);
		txtView1CncChannel.setTypeface(tf);
		txtView2CncChannel.setTypeface(tf);
		txtView1CtnChannel.setTypeface(tf);
		txtView2CtnChannel.setTypeface(tf);
		txtView1MyTvChannel.setTypeface(tf);
		txtView2MyTvChannel.setTypeface(tf);
	}
	
	public static void setTextViewFontOfVideoViewFragment(View view, Activity con) {
		// Like the first method, this reads its font file by name from the passed activity's
		// assets.
		Typeface tf = Typeface.createFromAsset(con.getAssets(),"Kh-Content.ttf");
		TextView txtViewNewsView1 = ViewHolder1.get(view, R.id.news1);
		TextView txtViewNewsView2 = ViewHolder1.get(view,R.id.news2);
		TextView txtViewTime = ViewHolder1.get(view, R.id.timetxt);
		
	}
}
