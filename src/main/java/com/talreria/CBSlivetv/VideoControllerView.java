/*
 * A frame of playback controls that setAnchorView inflates into itself and the first show()
 * attaches to the bottom of the anchor. Button presses go to the MediaPlayerControl given by
 * setMediaPlayer, and each show() restarts a single hide timer. setAnchorView must come before
 * show(), because show() adds the bar to the anchor it set.
 */
package com.talreria.CBSlivetv;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupMenu;

/**
 * Control bar laid over the video: pause/play, full screen and a choice of quality.
 * show() brings it up for a few seconds.
 */
public class VideoControllerView extends FrameLayout {

	/**
	 * In milliseconds, as postDelayed takes them.
	 */
	private static final int SHOW_TIMEOUT = 3000;
	private static final String[] QUALITIES = { "180p", "240p", "360p", "480p" };

	private MediaPlayerControl mPlayer;
	private ViewGroup mAnchor;
	private ImageButton mPauseButton;
	private Button mQualityButton;

	/**
	 * Hides the bar but leaves it attached, so the next show() only has to make it visible again.
	 */
	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	public VideoControllerView(Context context) {
		super(context);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	/**
	 * Builds the controls; show() puts this bar at the bottom of the anchor.
	 */
	public void setAnchorView(ViewGroup view) {
		mAnchor = view;
		// Clears the controls from an earlier call before the layout is inflated a second time.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.video_controller, this, true);

		mPauseButton = (ImageButton) findViewById(R.id.pause);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying())
					mPlayer.pause();
				else
					mPlayer.start();
				// Refreshes the icon for the new state and restarts the hide timer.
				show();
			}
		});

		findViewById(R.id.fullscreen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayer.toggleFullScreen();
			}
		});

		mQualityButton = (Button) findViewById(R.id.quality);
		mQualityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQualityMenu(v);
			}
		});

		updatePausePlay();
	}

	/**
	 * Shows the bar and hides it again after SHOW_TIMEOUT; a later call restarts the timer.
	 */
	public void show() {
		if (getParent() == null) {
			mAnchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		setVisibility(View.VISIBLE);
		updatePausePlay();
		// Dropping the pending hide first leaves at most one queued: a show at 0 ms and another at
		// 2000 ms hide the bar at 5000 ms, not at 3000 ms.
		removeCallbacks(mHide);
		postDelayed(mHide, SHOW_TIMEOUT);
	}

	private void updatePausePlay() {
		// setMediaPlayer and setAnchorView may come in either order; whichever comes first finds
		// the other missing and returns.
		if (mPauseButton == null || mPlayer == null)
			return;
		mPauseButton.setImageResource(mPlayer.isPlaying()
				? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		mPauseButton.setEnabled(mPlayer.canPause());
	}

	private void showQualityMenu(View v) {
		PopupMenu popup = new PopupMenu(getContext(), v);
		for (String q : QUALITIES)
			popup.getMenu().add(q);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The player gets the title as shown, such as "360p", and the button label changes
				// to match.
				mPlayer.selectedQuality(item.getTitle().toString());
				mQualityButton.setText(item.getTitle());
				return true;
			}
		});
		popup.show();
	}

	/**
	 * What the bar needs from the player.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();

		void selectedQuality(String value);
	}
}
