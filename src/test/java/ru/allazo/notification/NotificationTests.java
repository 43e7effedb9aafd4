/*
 * Helpers shared by the notification tests. The class extends BaseJob but is never run; it is
 * built only to read the eventBus field its base class provides, which call passes to
 * AppTests.call to run any job to its typed response. layout, texts and shows measure an activity
 * at 1080 by 1920 pixels and collect the text of visible TextViews. dialog, dialogTexts and pick
 * do the same inside a tagged DialogFragment. ServerLog copies everything printed to System.out
 * into a buffer until it is closed, and swipeLeft sends a synthetic drag gesture.
 */
package ru.allazo.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.birbit.android.jobqueue.Params;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.SocketBindingService;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.network.jobs.BaseJob;

/**
 * What the notification area's tests share: the app's own bus (read through a job, which the app's
 * component fills), running a job to its answer, the socket service, the texts a screen shows.
 */
final class NotificationTests extends BaseJob {

	private NotificationTests() {
		// Params(0) gives the job priority 0. That value plays no part, because the instance is
		// never queued.
		super(new Params(0));
	}

	@Override
	public void onRun() {
	}

	static EventBus bus() {
		// Builds a fresh instance on each call and returns its eventBus field.
		return new NotificationTests().eventBus;
	}

	/** Queues the job as a screen does and returns its answer (AppTests.call). */
	static <T extends BaseResponse> T call(BaseJob job, Class<T> type) {
		return AppTests.call(bus(), job, type);
	}

	/** Lays the activity out on a phone-sized window. */
	static View layout(Activity a) {
		View root = a.getWindow().getDecorView();
		// Both dimensions use EXACTLY, so the root is forced to 1080 by 1920 pixels whatever its
		// content asks for.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		return root;
	}

	/** Every visible text of the activity, in order. */
	static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		// Lays the activity out before collecting, so the texts reflect views added or changed
		// since the last layout.
		collect(layout(a), out);
		return out;
	}

	/** Whether the activity shows a text that contains the given one. */
	static boolean shows(Activity a, String text) {
		for (String t : texts(a)) {
			// Substring match, so a shown "Участвую в командах: 0" also matches a shorter piece of
			// it.
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void collect(View v, List<String> out) {
		// Skips a whole subtree when its root is not VISIBLE. Texts inside hidden or gone
		// containers are never collected, although rows that are merely scrolled out of view still
		// count.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int n = 0; n < g.getChildCount(); n++) {
				collect(g.getChildAt(n), out);
			}
		}
	}

	/** The dialog fragment shown under the tag, once it is there. */
	static DialogFragment dialog(FragmentActivity a, String tag) {
		// Waits for the fragment to be added. The cast assumes that whatever sits under the tag is
		// a DialogFragment.
		AppTests.waitUntil("dialog " + tag, () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Every visible text of the dialog shown under the tag. */
	static List<String> dialogTexts(FragmentActivity a, String tag) {
		View root = dialog(a, tag).getDialog().getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 1080, root.getMeasuredHeight());
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	/** Taps the row that shows the text in a single-choice list dialog (actions, topics), once it is listed. */
	static void pick(FragmentActivity a, String tag, String text) {
		DialogFragment dialog = dialog(a, tag);
		// A one-element array lets the lambda pass the row it found out to the method, since a
		// local variable captured by a lambda cannot be reassigned.
		View[] row = new View[1];
		AppTests.waitUntil("«" + text + "» listed", () -> {
			View root = dialog.getDialog().getWindow().getDecorView();
			// Measures and lays out again on every poll, because rows may be added after the
			// dialog appears.
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, 1080, root.getMeasuredHeight());
			row[0] = find(root, text);
			return row[0] != null;
		});
		View v = row[0];
		// Climbs from the matched TextView up to the row's root view with id
		// llDialogChooseSingleRoot, so the click goes to the row rather than to the text.
		while (v.getId() != R.id.llDialogChooseSingleRoot) {
			v = (View) v.getParent();
		}
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static TextView find(View v, String text) {
		// Requires an exact text match, unlike shows, which accepts a substring.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				TextView t = find(((ViewGroup) v).getChildAt(n), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** What the stand-in server prints (it logs each feedback and complaint it takes), while open. */
	static final class ServerLog implements AutoCloseable {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		/**
		 * Holds the stream that was current at construction, so close can restore it and write can
		 * pass bytes through.
		 */
		private final PrintStream original = System.out;

		ServerLog() {
			// Each byte goes into the buffer and also to the saved stream, so console output is
			// not lost. The true argument turns on autoflush.
			System.setOut(new PrintStream(new OutputStream() {
				@Override
				public void write(int b) {
					// Synchronized on the buffer, because the server may print from another thread
					// while line is reading.
					synchronized (out) {
						out.write(b);
					}
					original.write(b);
				}
			}, true));
		}

		/** The first printed line that starts with the prefix, or null. */
		String line(String prefix) {
			String text;
			synchronized (out) {
				// The raw bytes are decoded as UTF-8 all at once, so Cyrillic characters split
				// across several write calls come out whole.
				text = new String(out.toByteArray(), StandardCharsets.UTF_8);
			}
			for (String l : text.split("\n")) {
				// Only lines starting with the server's "[allazo-server] " tag followed by the
				// prefix count. The first match is returned, so a second line with the same prefix
				// is never seen.
				if (l.startsWith("[allazo-server] " + prefix)) {
					return l;
				}
			}
			return null;
		}

		@Override
		public void close() {
			System.setOut(original);
		}
	}

	/** Drags a finger from the right edge of the view to its left edge, as a swipe to the left. */
	static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		// Starts 5 pixels inside the right edge and halfway down the view.
		float y = v.getHeight() / 2f;
		float x = v.getWidth() - 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int n = 1; n <= 10; n++) {
			// Ten moves, 10 ms apart, each a tenth of x further left. For a width of 1080, x is
			// 1075, and move 5 is at 537.5.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 10, MotionEvent.ACTION_MOVE, x - n * x / 10, y, 0));
		}
		// The finger lifts at x 0, 120 ms after the finger went down, 20 ms after the last move.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 0, y, 0));
		ShadowLooper.idleMainLooper();
	}
}
