/*
 * Helpers that let the app's Robolectric tests run background work to the end. waitUntil pumps the
 * main looper while it polls a condition, and run and call put jobs on the app's job manager; call
 * also catches the job's response on an EventBus by job id. signIn, receiveSms and
 * bindSocketService set up a signed-in user, an incoming verification SMS and a bound socket
 * service. All of them act on the single App instance, so the app must already be created.
 */
package ru.allazo;

import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.birbit.android.jobqueue.Job;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostUserLoginJob;
import ru.allazo.server.AllaZoServer;

/** What the tests share: waiting for the app's jobs and signing in as the server's demo user. */
public final class AppTests {

	private AppTests() {
	}

	/** Runs the main looper until the condition holds; fails after 60 seconds. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// Uses a wall-clock deadline because jobs run on real background threads, which idling the
		// looper does not advance.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// Runs the posted main-thread work first, so callbacks made on the main thread are
			// visible to the condition on this same pass.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// A short pause lets job threads make progress between checks; an interrupt
				// becomes a test failure instead of being swallowed.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Queues a job on the app's own job queue, as a screen does. */
	public static void run(Job job) {
		App.getInstance().jobManager.addJobInBackground(job);
	}

	/**
	 * Queues the job as a screen does and returns the answer it posts on the app's bus: its own, by
	 * job id, though an open screen takes the sticky copy or posts one of the same type over it.
	 */
	public static <T extends BaseResponse> T call(EventBus bus, BaseJob job, Class<T> type) {
		// The answer is registered before the job is queued so a quick answer is not missed; the
		// finally unregisters it even on timeout so it stops collecting answers.
		Answer answer = new Answer(job.getJobId());
		bus.register(answer);
		try {
			run(job);
			waitUntil(type.getSimpleName(), () -> answer.response != null);
		} finally {
			bus.unregister(answer);
		}
		// Removes the sticky copy so a screen opened later does not receive this answer as if it
		// were new.
		bus.removeStickyEvent(answer.response);
		// Throws ClassCastException when the answer carrying this job id is of another type.
		return type.cast(answer.response);
	}

	/** Keeps the answer of one job. */
	public static final class Answer {
		final int jobId;
		volatile BaseResponse response;

		Answer(int jobId) {
			this.jobId = jobId;
		}

		@Subscribe
		public void on(BaseResponse r) {
			// Every BaseResponse on the bus reaches this subscriber and only the one with a
			// matching job id is kept; the field is volatile because it is written on the
			// delivering thread and read by the polling one.
			if (r.getJobId() == jobId) {
				response = r;
			}
		}
	}

	/** Signs in through the app's login job as the server's demo user. */
	public static int signIn() {
		run(new PostUserLoginJob(AllaZoServer.DEMO_EMAIL, AllaZoServer.DEMO_PASSWORD));
		// the login stores the user id before the token: wait for both
		waitUntil("sign-in", () -> Preferences.getUserId(App.getAppContext()) > 0
				&& !android.text.TextUtils.isEmpty(Preferences.getToken(App.getAppContext())));
		// Both values come from the app's preferences, which the login job fills; the id returned
		// is the signed-in user's.
		return Preferences.getUserId(App.getAppContext());
	}

	/** An SMS holding the code comes in, as Play services' SMS retriever hands it over: its broadcast. */
	public static void receiveSms(String code) {
		// The broadcast carries a success status and the message text, with the code placed inside
		// a full message and followed by a second line, the way a received SMS would arrive.
		App.getAppContext().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
				.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
				.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Код подтверждения: " + code + "\nFA+9qCX9VSu"));
		// Idling the main looper delivers the broadcast to the registered receivers before this
		// returns.
		ShadowLooper.idleMainLooper();
	}

	/** Hands the app's socket service to every bindService, as Android does; returns the service. */
	public static SocketBindingService bindSocketService() {
		Application app = (Application) App.getAppContext();
		// Builds a real service through its lifecycle; the binder from its onBind is what every
		// matching bindService receives, so the app's code reaches this instance.
		SocketBindingService service = Robolectric.buildService(SocketBindingService.class).create().get();
		Intent intent = new Intent(app, SocketBindingService.class);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, SocketBindingService.class), service.onBind(intent));
		return service;
	}
}
