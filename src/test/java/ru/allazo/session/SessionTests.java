/*
 * Shares helpers across the session tests. The class extends BaseJob only so that a throwaway
 * instance exposes eventBus and sessionData, giving tests the same bus and session holder the app
 * uses; onRun does nothing. prefs and count read the default SharedPreferences and the
 * content-provider tables. Codes tees System.out into a buffer and parses the confirmation codes
 * the server prints. It must be closed to restore System.out.
 */
package ru.allazo.session;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;

import com.birbit.android.jobqueue.Params;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.SocketBindingService;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.ui.user.UserCurrentSessionData;

/**
 * The session area's helpers: the app's own bus and session holder (read through a job, which the
 * app's component fills), row counts of the app's tables, and the confirmation codes the stand-in
 * server prints.
 */
final class SessionTests extends BaseJob {

	private SessionTests() {
		// Params(0) sets the job priority to 0; no code here adds the job to a queue.
		super(new Params(0));
	}

	@Override
	public void onRun() {
	}

	/** AppTests.signIn, and also waits for the session holder, which the login fills after the stored id. */
	static int signIn() {
		int id = AppTests.signIn();
		AppTests.waitUntil("session user", () -> session().getUser() != null);
		return id;
	}

	static EventBus bus() {
		// Each call builds a new instance and returns its eventBus field.
		return new SessionTests().eventBus;
	}

	static UserCurrentSessionData session() {
		return new SessionTests().sessionData;
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
	}

	static int count(Uri uri) {
		try (Cursor c = App.getAppContext().getContentResolver().query(uri, null, null, null, null)) {
			// Returns -1 when the resolver gives no cursor, so a missing table fails count
			// comparisons instead of throwing.
			return c == null ? -1 : c.getCount();
		}
	}

	/** Collects what the server prints, to read the confirmation codes it sends. */
	static final class Codes {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private final PrintStream original = System.out;

		Codes() {
			// Autoflush is on, so every println reaches both the buffer and the console at once.
			System.setOut(new PrintStream(new TeeStream(out, original), true));
		}

		/** The last code printed for the purpose ("registration", "reset") and login, or null. */
		synchronized String last(String purpose, String login) {
			// Scans the whole buffer and keeps the last match, so a resent code wins. The login is
			// quoted so that regex characters in it match literally.
			Matcher m = Pattern.compile("confirmation code \\(" + purpose + "\\) for " + Pattern.quote(login)
					+ ": (\\d+)").matcher(out.toString());
			String code = null;
			while (m.find()) code = m.group(1);
			return code;
		}

		void close() {
			System.setOut(original);
		}
	}

	/**
	 * Writes every byte to both streams. The writes are synchronized so concurrent writers do not
	 * interleave within one write.
	 */
	private static final class TeeStream extends java.io.OutputStream {
		private final java.io.OutputStream a, b;

		TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
			this.a = a;
			this.b = b;
		}

		@Override
		public synchronized void write(int x) throws java.io.IOException {
			a.write(x);
			b.write(x);
		}

		@Override
		public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
			a.write(buf, off, len);
			b.write(buf, off, len);
		}
	}
}
