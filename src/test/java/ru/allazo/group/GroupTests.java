/*
 * Shared helpers for the group tests. The class extends BaseJob so that a throwaway instance can
 * provide the job's eventBus, through which call queues jobs the way screens do. onRun does
 * nothing, since that instance is never queued. The view helpers collect the visible TextView
 * texts under a view, forcing a measure and layout first in shows so list rows exist. open
 * registers the socket service's binder before building the activity up to the resumed state.
 */
package ru.allazo.group;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.Preferences;
import ru.allazo.SocketBindingService;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostUserLoginJob;
import ru.allazo.server.AllaZoServer;

/** What the group tests share: the app's bus, running a job to its answer, the texts a screen shows. */
final class GroupTests extends BaseJob {

	private GroupTests() {
		// The int given to the job queue's Params is the priority.
		super(new Params(0));
	}

	@Override
	public void onRun() {
	}

	static EventBus bus() {
		// Builds a new instance only to read the inherited eventBus.
		return new GroupTests().eventBus;
	}

	/** Queues the job as a screen does and returns its answer (AppTests.call). */
	static <T extends BaseResponse> T call(BaseJob job, Class<T> type) {
		return AppTests.call(bus(), job, type);
	}

	/** Signs in through the app's login job as one of the server's other demo users. */
	static int signInAs(String email) {
		// Uses the server's shared demo password. Login runs asynchronously, so the wait polls
		// until both a positive user id and a non-empty token are stored.
		AppTests.run(new PostUserLoginJob(email, AllaZoServer.DEMO_PASSWORD));
		AppTests.waitUntil("sign-in", () -> Preferences.getUserId(App.getAppContext()) > 0
				&& !TextUtils.isEmpty(Preferences.getToken(App.getAppContext())));
		return Preferences.getUserId(App.getAppContext());
	}

	/** Every text shown under the view, in order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A non-visible view hides its whole subtree, so the walk stops there; both INVISIBLE and
		// GONE are skipped.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Texts are added depth-first, parent before children, which gives the on-screen
			// order.
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int n = 0; n < g.getChildCount(); n++) {
				collect(g.getChildAt(n), out);
			}
		}
	}

	/** Whether the activity shows a text that contains the given one. */
	static boolean shows(Activity a, String text) {
		// Forces an exact 1080 by 1920 measure and layout, so that lists lay out their rows before
		// the texts are read.
		a.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		a.getWindow().getDecorView().layout(0, 0, 1080, 1920);
		for (String t : texts(a.getWindow().getDecorView())) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Starts the screen as Android does, with the app's socket service there to bind. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		Application app = (Application) App.getAppContext();
		// Creates the real service and registers its binder for the bind intent, so the activity's
		// bindService connects to it under Robolectric.
		SocketBindingService service = Robolectric.buildService(SocketBindingService.class).create().get();
		Intent bind = new Intent(app, SocketBindingService.class);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, SocketBindingService.class), service.onBind(bind));
		// setup() drives the activity through create, start, resume and visible before returning
		// it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the view with the id inside the first shown row of the list that contains the text. */
	static void clickRow(Activity a, int listId, String text, int id) {
		// Called for its layout side effect, so that the list has child rows to search.
		shows(a, text);
		ViewGroup list = a.findViewById(listId);
		for (int n = 0; n < list.getChildCount(); n++) {
			View row = list.getChildAt(n);
			for (String t : texts(row)) {
				if (t.contains(text)) {
					// The id may belong to the row itself or to a view inside it.
					View target = row.getId() == id ? row : row.findViewById(id);
					target.performClick();
					return;
				}
			}
		}
		// Reached when no visible row contains the text, for example when the list has not loaded.
		throw new AssertionError("no row shows " + text);
	}

	/**
	 * Stores a local object in the same cache and returns the key that the screens read it back
	 * by.
	 */
	static String saveLocal(ru.allazo.ui.BaseLocalObject o) {
		return App.getInstance().localCache.saveLocalObject(o);
	}
}
