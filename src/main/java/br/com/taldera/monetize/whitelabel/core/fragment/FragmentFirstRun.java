/*
 * Shows one page of a numbered first-run walkthrough and, when the page's layout has an audio
 * player view, plays that page's bundled MP3 with an on-screen controller. The "position" argument
 * selects both the layout and the asset, so page 2 uses fragment_first_run_screen_2 and
 * firstrun_audio_2.mp3. The next button either replaces this fragment with a new one for position
 * + 1 or, on the last page, finishes the activity and opens MainActivity. The fragment serves as
 * the controller's player by forwarding calls to the MediaPlayer, and stopAudio releases that
 * player when the page is left, stopped or destroyed.
 */
package br.com.taldera.monetize.whitelabel.core.fragment;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.activity.MainActivity;
import br.com.taldera.monetize.whitelabel.core.widgets.VideoControllerView;
import br.com.taldera.monetize.whitelabel.resources.widget.TypefaceButton;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import java.io.IOException;

public class FragmentFirstRun extends Fragment implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		VideoControllerView.MediaPlayerControl {

	private static final String TAG = "AudioPlayer";
	private MediaPlayer mediaPlayer;
	private VideoControllerView mediaController;
	public static final String AUDIO_FILE_NAME = "audioFileName";
	/**
	 * True when the inflated layout has a view whose resource name is audioPlayer; stopAudio and
	 * onPrepared check it before touching the controller.
	 */
	private boolean hasAudio;
	/**
	 * Stays -1 until onCreateView reads the position argument, and getFragmentId depends on it, so
	 * it must be set first.
	 */
	private int mPosition = -1;
	private int[] mLastScreen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		 mPosition = getArguments().getInt("position");

		 int fragmentID = getFragmentId();

		 // The first entry of this array is the position of the last page, compared below to
		 // choose what the button does.
		 mLastScreen = getResources().getIntArray(R.array.lb_firstrun_pages);

		View v = inflater.inflate(fragmentID, container, false);

		TypefaceButton v_nextAction = (TypefaceButton) v
				.findViewById(R.id.nextAction);

		if (mLastScreen[0] == mPosition){
			v_nextAction.setOnClickListener(lastScreenListener);
		}else{
			v_nextAction.setOnClickListener(nextScreenListener);
		}

		hasAudio = v
				.findViewById(Util.getResourceIdByString("audioPlayer")) != null;

		// The null check keeps a controller built earlier by this instance from being replaced if
		// the view is created again.
		if (hasAudio && mediaController == null) {

			mediaController = new VideoControllerView(getActivity()) {
				private boolean hasAlreadyCalledBack = false;

				@Override
				public boolean dispatchKeyEvent(KeyEvent event) {
					// Back presses delivered to the controller are forwarded to the activity, and
					// the flag limits that to one call even though the key-down and key-up events
					// both carry KEYCODE_BACK.
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
							&& !hasAlreadyCalledBack) {
						hasAlreadyCalledBack = true;
						getActivity().onBackPressed();
					}
					return super.dispatchKeyEvent(event);
				}
			};

			audioView();

		}

		return v;
	}

	
	private View.OnClickListener lastScreenListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v("APPLOG", "LAST PAGE");
			// Audio is stopped before the activity is finished and MainActivity is started, which
			// ends the walkthrough and takes its activity off the back stack.
			stopAudio();
			Intent mainIntent = new Intent(getActivity(), MainActivity.class);
			getActivity().finish();
			startActivity(mainIntent);
		}
	};

	private View.OnClickListener nextScreenListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Log.v("APPLOG", "NEXT PAGE " + (mPosition + 1));

			FragmentFirstRun fragmentFirstRun = new FragmentFirstRun();
			Bundle extras = new Bundle();
			extras.putInt("position", mPosition + 1);
			fragmentFirstRun.setArguments(extras);

			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();

			ft.setCustomAnimations(R.anim.fade_in,
					R.anim.fade_out);
			ft.replace(R.id.fragment_first_run, fragmentFirstRun);

			// The audio is stopped before the commit, while this fragment is still attached.
			stopAudio();

			ft.commit();

		}
	};


	public void stopAudio() {
		// Exceptions from hide, stop or release are swallowed, so a second call after the player
		// is released, such as onDestroy after onStop, ends quietly.
		try {
			if (hasAudio) {
				mediaController.hide();
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		} catch (Exception e) {

		}
	}

	private int getFragmentId() {

		String screenIdString = "fragment_first_run_screen_" + mPosition;
		return Util.getResourceIdByString(screenIdString);
	}

	public void audioView() {

		if (mediaController != null) {

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			
			try {
				// The asset is opened as a file descriptor range with offset and length, then
				// prepared synchronously; on an IOException the trace is printed and the
				// controller is still shown.
				AssetFileDescriptor afd = getActivity().getAssets().openFd("firstrun_audio_"+mPosition+".mp3");
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}       

			mediaController.setEnabled(true);
			mediaController.show(0);
		}
	}

	/**
	 * The surface callbacks have no work because only audio is played.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}

	@Override
	public void onDestroy() {
		stopAudio();
		super.onDestroy();
		Log.v("APPLOG", String.valueOf(getFragmentId()));
		
	}

	@Override
	public void onStop() {
		stopAudio();
		super.onStop();
		Log.v("APPLOG", String.valueOf(getFragmentId()));
	}

	private Handler handler = new Handler();

	@Override
	public void start() {
		mediaPlayer.start();
	}

	@Override
	public void pause() {
		mediaPlayer.pause();
	}

	@Override
	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos) {
		mediaPlayer.seekTo(pos);
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// A local asset needs no buffering, so 0 is reported; the three capability flags below let
		// the controller offer pause and seeking.
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void toggleFullScreen() {
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		Log.d(TAG, "onPrepared");
		if (hasAudio && mediaController != null) {
			mediaController.setMediaPlayer(this);
			// The anchor is looked up through the activity, so the fragment's view must already be
			// attached when this runs.
			mediaController
					.setAnchorView((FrameLayout) getActivity().findViewById(
							Util.getResourceIdByString("audioPlayer")));
			// Showing is posted to the handler, which was created with the fragment on its
			// constructing thread, so it runs after the current callback returns.
			handler.post(new Runnable() {
				public void run() {
					mediaController.setEnabled(true);
					mediaController.show(0);
				}
			});
		}
	}
}
