package ru.allazo;

import android.preference.PreferenceManager;

import com.facebook.soloader.SoLoader;

import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;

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

	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		try {
			Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		if (server != null) {
			try {
				server.shutdown();
			} catch (RuntimeException e) {
				// a connection that the last test left busy: the next server gets a port of its own
			}
		}
		server = new AllaZoServer();
		try {
			server.start(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// the app's database provider, made for this application: a job of the last test that ran on
		// after it may have made one with no application, which Robolectric would keep
		Robolectric.setupContentProvider(DataProvider.class);
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("DEBUG_SERVER_URL", server.url())
				.putString("DEBUG_SOCKET_URL", server.socketUrl())
				.commit();
		super.onCreate();
	}

	/** The test is over: the app's job queue starts no more jobs (those of later tests run on their own). */
	@Override
	public void onTerminate() {
		jobManager.stop();
		super.onTerminate();
	}
}
