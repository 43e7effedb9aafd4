/*
 * The Application used under test. Before the real onCreate it starts a fresh AllaZoServer, writes
 * its URLs into the preferences, sets up the content provider and reopens ButterKnife's click
 * guard; after the real onCreate it tracks live activities. onTerminate runs when a test ends. It
 * takes those activities down newest first and stops the job manager, so the work of one test
 * cannot reach the next.
 */
package ru.allazo;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.soloader.SoLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

import ru.allazo.db.DataProvider;
import ru.allazo.server.AllaZoServer;

/**
 * The app as Android starts it, pointed at a fresh stand-in backend on 127.0.0.1 through its own
 * settings (the debug screen's DEBUG_SERVER_URL / DEBUG_SOCKET_URL). Fresco's native loader is
 * told that it runs on a JVM, and ButterKnife's click guard, a static that a test ending right after
 * a click leaves closed, is opened.
 */
public class TestApp extends App {

	/** The stand-in backend of the running test: a new one for each application. */
	public static AllaZoServer server;

	/** The test's screens not yet destroyed, oldest first. */
	private final List<Activity> open = new ArrayList<>();

	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		try {
			// Sets a private static field through reflection; if the class or field is missing,
			// startup fails at once rather than later through clicks that are silently dropped.
			Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The server field is static, so the previous test's instance is still here; a failed
		// shutdown is ignored.
		if (server != null) {
			try {
				server.shutdown();
			} catch (RuntimeException e) {
				// a connection that the last test left busy: the next server gets a port of its own
			}
		}
		server = new AllaZoServer();
		try {
			// Port 0 lets the system choose a free port, so a server still bound from an earlier
			// test cannot clash with this one.
			server.start(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// the app's database provider, made for this application: a job of the last test that ran on
		// after it may have made one with no application, which Robolectric would keep
		Robolectric.setupContentProvider(DataProvider.class);
		// Written synchronously with commit, and before super.onCreate, so the app starts against
		// this server's URLs.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("DEBUG_SERVER_URL", server.url())
				.putString("DEBUG_SOCKET_URL", server.socketUrl())
				.commit();
		super.onCreate();
		// Registered after super.onCreate, so only activities created from here on are tracked, in
		// creation order for teardown.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
				open.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				open.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}
		});
	}

	/**
	 * The test is over: its screens close, newest first, as leaving them does (their fragments leave
	 * the app's bus, their windows go), so that no late answer of its jobs lays one out while the next
	 * test starts; the app's job queue starts no more jobs.
	 */
	@Override
	public void onTerminate() {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Works on a copy because destroying an activity removes it from open while this loop
		// runs.
		List<Activity> screens = new ArrayList<>(open);
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity a = screens.get(i);
			try {
				instrumentation.callActivityOnPause(a);
				instrumentation.callActivityOnDestroy(a);
				// Detaches the decor view so that no late layout pass on it runs during the next
				// test.
				a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
			} catch (RuntimeException e) {
				// a screen never shown, or one the app had closed part way
			}
		}
		// Stopped before super.onTerminate so that no queued job starts against the next test's
		// server.
		jobManager.stop();
		super.onTerminate();
	}
}
