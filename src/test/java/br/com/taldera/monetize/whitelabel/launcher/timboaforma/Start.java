/*
 * Drives the app headless. Each pass of the loop asks the shadow application for the next started
 * intent and swaps the ActivityController to the new activity. It then describes the current
 * screen and idles the main looper 100 ms. A screen is printed, with a PNG read back through
 * PixelCopy, once its description has stayed unchanged for ten passes and differs from the last
 * printed one. The back end is started before the app and stopped in a finally block.
 */
package br.com.taldera.monetize.whitelabel.launcher.timboaforma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.R;

import backend.BackEnd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

/**
 * The start (`mvn -B test -Pstart [-Dmsisdn=...]`): runs the app in its host, Robolectric, against the replacement
 * back end. It starts LauncherActivity and follows every activity the app starts, letting time pass; each time a screen
 * settles on something new it prints the activity, the fragment shown and the visible texts, and writes its picture to
 * target/screens/. It stops when the app starts no activity for a minute.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	/**
	 * Output directory for the pictures; it is emptied at the start of every run.
	 */
	private static final File SCREENS = new File("target/screens");

	/**
	 * Running count of saved pictures, used as the file-name prefix so the files sort in the order
	 * the screens appeared.
	 */
	private int screens;

	@Test
	public void start() throws Exception {
		// windows draw their frames as time passes, so animations run and end as on a device; PixelCopy reads the frame
		ShadowView.setUseRealViewAnimations(true);
		ShadowView.setUseRealDrawTraversals(true);
		BackEnd backEnd = BackEnd.start(8089);
		String msisdn = System.getProperty("msisdn", "");
		// An empty or absent msisdn property means no header, so null is passed rather than an
		// empty string.
		backEnd.setHeaderMsisdn(msisdn.isEmpty() ? null : msisdn);
		SCREENS.mkdirs();
		// Deletes the pictures of an earlier run so the numbering starts again at 1.
		for (File old : SCREENS.listFiles()) {
			old.delete();
		}
		System.out.println("Back end at http://localhost:8089, header msisdn: " + (msisdn.isEmpty() ? "none" : msisdn));
		try {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
			String shown = null;
			String seen = null;
			// quiet counts 100 ms passes since the last started activity, so 600 passes is the
			// minute after which the run ends. still counts consecutive passes with an identical
			// description. Example: a screen unchanged from pass 3 onward reaches still == 10 on
			// pass 13 and prints once there; it does not print again as still goes on to 11, 12
			// and beyond.
			for (int quiet = 0, still = 0; quiet < 600; quiet++) {
				Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (started != null) {
					// Turns the intent's component class name into an Activity class that
					// Robolectric can build with that same intent.
					Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
					System.out.println(controller.get().getClass().getSimpleName() + " started " + type.getSimpleName());
					// Follows a device's order: the old activity pauses, setup creates and resumes
					// the new one, and then the old one stops. It is destroyed only if it finished
					// itself, so activities left on the back stack stay alive.
					ActivityController<? extends Activity> previous = controller.pause();
					controller = Robolectric.buildActivity(type, started).setup();
					previous.stop();
					if (previous.get().isFinishing()) {
						previous.destroy();
					}
					// Resetting quiet gives each new activity a full minute before the run ends.
					quiet = 0;
				}
				String screen = describe(controller.get());
				// seen holds the previous pass's description and shown the last printed one.
				// Because of shown, a screen that flickers and returns to an identical state is
				// not printed twice.
				still = screen.equals(seen) ? still + 1 : 0;
				seen = screen;
				if (still == 10 && !screen.equals(shown)) {
					shown = screen;
					print(controller.get(), screen);
				}
				// idleMainLooper moves the looper clock 100 ms so posted tasks and animations run.
				// parkNanos then waits 5 ms of real time, which lets work on other threads, such
				// as the back end's, make progress.
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				LockSupport.parkNanos(5000000);
			}
			System.out.println("No new activity for 60 s: the app stays on " + controller.get().getClass().getSimpleName());
		} finally {
			// Stops the back end even when the loop throws.
			backEnd.stop();
		}
	}

	/** The activity, the fragment it shows and the texts on the screen. */
	private static String describe(Activity activity) {
		// The description starts with the activity's simple class name.
		String screen = activity.getClass().getSimpleName();
		if (activity instanceof FragmentActivity) {
			// Looks in two containers, the content frame and the first-run frame, and appends the
			// class of each fragment found.
			for (int id : new int[] {R.id.content_frame, R.id.fragment_first_run}) {
				Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(id);
				if (fragment != null) {
					screen += " / " + fragment.getClass().getSimpleName();
				}
			}
		}
		List<String> texts = new ArrayList<>();
		texts(activity.getWindow().getDecorView(), texts);
		// Only the most recent dialog is read, and only while it is showing; its texts follow a
		// "dialog:" marker.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.add("dialog:");
			texts(dialog.getWindow().getDecorView(), texts);
		}
		// The caller compares descriptions with equals, so any change of fragment or visible text
		// counts as a new screen.
		return screen + "\n  " + String.join("\n  ", texts);
	}

	private static void texts(View view, List<String> texts) {
		// Returning early skips views that are not shown or have no visible area on screen,
		// together with all of their children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// Empty text falls back to the hint, so empty input fields still list their prompt.
			// Newlines are flattened so each text stays on one line of the description.
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0) {
				texts.add("\"" + text.toString().replace("\n", " ") + "\"");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Saves the screen as the next numbered PNG and prints its description with the file path.
	 */
	private void print(Activity activity, String screen) throws IOException {
		Bitmap bitmap = copy(activity.getWindow());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// the dialog's window, centred over the dimmed screen
			Bitmap window = copy(dialog.getWindow());
			Canvas canvas = new Canvas(bitmap);
			// Imitates the dim behind the dialog: dimAmount is scaled to an alpha, so 0.6 gives
			// 153, and black at that alpha is laid over the activity's frame.
			canvas.drawColor(Color.argb((int) (255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0));
			// Centres the dialog by offsetting half the size difference. For example, a 720 px
			// wide screen and a 600 px wide dialog give an x of 60.
			canvas.drawBitmap(window, (bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f, null);
		}
		// Pre-increment makes the first file 1-<Activity>.png.
		File png = new File(SCREENS, ++screens + "-" + activity.getClass().getSimpleName() + ".png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(screens + ". " + screen + "\n  -> " + png);
	}

	/** The frame this window last drew. */
	private static Bitmap copy(Window window) {
		View root = window.getDecorView();
		// The bitmap takes the size of the window's decor view as laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// PixelCopy fills the bitmap from the window's frame; the result callback is posted to the
		// main looper and ignored.
		PixelCopy.request(window, bitmap, result -> { }, new Handler(Looper.getMainLooper()));
		return bitmap;
	}
}
