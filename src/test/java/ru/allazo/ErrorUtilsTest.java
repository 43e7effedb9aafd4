/*
 * Checks that ErrorUtils maps a failure to a string resource. Connection refused and an unknown
 * host give the no-connection text, and a socket timeout gives the not-responding text. Any other
 * exception, or null, gives the generic fallback.
 */
package ru.allazo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The error message that a failed request shows, read from the app's resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // only the resources are needed
public class ErrorUtilsTest {

	/**
	 * The text is resolved through the application context, so the assertions compare against the
	 * default-locale resource strings.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void networkFailuresShowTheirMessages() {
		assertEquals("Нет соединения с сервером",
				context.getString(ErrorUtils.getErrorMessage(new ConnectException())));
		assertEquals("Нет соединения с сервером",
				context.getString(ErrorUtils.getErrorMessage(new UnknownHostException())));
		assertEquals("Сервер не отвечает",
				context.getString(ErrorUtils.getErrorMessage(new SocketTimeoutException())));
	}

	@Test
	public void otherFailuresShowTheFallback() {
		assertEquals("Что-то пошло не так",
				context.getString(ErrorUtils.getErrorMessage(new IllegalStateException())));
		assertEquals("Что-то пошло не так", context.getString(ErrorUtils.getErrorMessage(null)));
	}
}
