package ru.allazo;

import android.preference.PreferenceManager;

import com.facebook.soloader.SoLoader;

import java.io.IOException;

import ru.allazo.server.AllaZoServer;

/**
 * The app as Android starts it, pointed at a fresh stand-in backend on 127.0.0.1 through its own
 * settings (the debug screen's DEBUG_SERVER_URL / DEBUG_SOCKET_URL). Fresco's native loader is
 * told that it runs on a JVM.
 */
public class TestApp extends App {

	/** The stand-in backend of the running test: a new one for each application. */
	public static AllaZoServer server;

	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		if (server != null) {
			server.shutdown();
		}
		server = new AllaZoServer();
		try {
			server.start(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("DEBUG_SERVER_URL", server.url())
				.putString("DEBUG_SOCKET_URL", server.socketUrl())
				.commit();
		super.onCreate();
	}
}
