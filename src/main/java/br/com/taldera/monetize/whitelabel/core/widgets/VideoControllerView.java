/*
 * Overlays playback controls on an anchor view and drives them through a MediaPlayerControl. Both
 * setMediaPlayer and setAnchorView must be called before show does anything. show attaches this
 * view at the bottom of the anchor once, restarts a refresh of the bar, times and play/pause icon
 * once a second, and may schedule hide. hide cancels both scheduled tasks and detaches the view.
 * The pause button and the user's drags on the bar act on the player directly.
 */
package br.com.taldera.monetize.whitelabel.core.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.R;

import java.util.Locale;

/**
 * Media controls (play/pause, position bar, current and total time) shown at the bottom of an anchor view, for a
 * player reached through {@link MediaPlayerControl}.
 */
public class VideoControllerView extends FrameLayout {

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
	}

	/**
	 * The seek bar always runs from 0 to 1000 whatever the media's length, so positions are scaled
	 * through this value in both directions.
	 */
	private static final int PROGRESS_MAX = 1000;

	private MediaPlayerControl player;
	private ViewGroup anchor;
	private boolean showing;
	private ImageButton pauseButton;
	private SeekBar progress;
	private TextView currentTime;
	private TextView endTime;
	private Handler handler = new Handler();

	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			updateControls();
			// Reposts itself, so the refresh keeps running until show or hide removes it from the
			// handler.
			handler.postDelayed(this, 1000);
		}
	};

	private Runnable hideLater = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public VideoControllerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_controller, this, true);
		pauseButton = (ImageButton) findViewById(R.id.controller_pause);
		progress = (SeekBar) findViewById(R.id.controller_progress);
		currentTime = (TextView) findViewById(R.id.controller_time_current);
		endTime = (TextView) findViewById(R.id.controller_time);
		progress.setMax(PROGRESS_MAX);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.start();
				}
				updateControls();
			}
		});
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
				if (fromUser) {
					// Maps the bar position to milliseconds in long arithmetic so the product
					// cannot overflow an int. For example, a 7,200,000 ms duration at position 500
					// gives a product of 3,600,000,000, and the player seeks to 3,600,000 ms.
					player.seekTo((int) ((long) player.getDuration() * position / PROGRESS_MAX));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
	}

	public void setAnchorView(ViewGroup view) {
		anchor = view;
	}

	/** Shows the controls on the anchor (nothing before there is one); they hide after timeout ms, or stay for 0. */
	public void show(int timeout) {
		if (anchor == null || player == null) {
			return;
		}
		if (!showing) {
			anchor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			showing = true;
		}
		// Removing before posting keeps a single refresh chain alive even when show is called
		// again while the controls are showing.
		handler.removeCallbacks(updateProgress);
		handler.post(updateProgress);
		handler.removeCallbacks(hideLater);
		// A timeout of 0 leaves the controls up until hide is called. The removeCallbacks just
		// above has already cancelled any hide left pending by an earlier show.
		if (timeout != 0) {
			handler.postDelayed(hideLater, timeout);
		}
	}

	public void hide() {
		handler.removeCallbacks(updateProgress);
		handler.removeCallbacks(hideLater);
		if (showing) {
			anchor.removeView(this);
			showing = false;
		}
	}

	private void updateControls() {
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		if (duration > 0) {
			// Skipped while the duration is not yet positive, which avoids dividing by zero. For
			// example, 30,000 ms into 120,000 ms sets the bar to 250.
			progress.setProgress((int) ((long) position * PROGRESS_MAX / duration));
		}
		currentTime.setText(time(position));
		endTime.setText(time(duration));
		pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	/**
	 * Whole minutes and zero-padded seconds; for example, 125,400 ms becomes 2:05.
	 */
	private static String time(int milliseconds) {
		int seconds = milliseconds / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
