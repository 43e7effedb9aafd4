/*
 * Drives app-wide prompts through a real screen. Each test signs in, opens AboutProjectActivity
 * with the socket service bound, and runs a network job whose answer from TestApp.server shows a
 * dialog. It then finds the dialog by its fragment tag, taps a button and checks the Intent the
 * activity started, or the preferences and session it changed. The helpers are called in this
 * order: screen before the job, so an activity exists to host the dialog; then awaitDialog, click
 * and finally nextStarted. The shared state is the signed-in session, the default
 * SharedPreferences and the server's settings, and each test sets these before acting.
 */
package ru.allazo.session;

import ru.allazo.AppTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.AppTests.run;
import static ru.allazo.session.SessionTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.session.SessionTests.bus;
import static ru.allazo.session.SessionTests.prefs;
import static ru.allazo.session.SessionTests.session;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.Group;
import ru.allazo.network.jobs.GetGroupJob;
import ru.allazo.network.jobs.GetUserCityJob;
import ru.allazo.network.jobs.PostGroupsJob;
import ru.allazo.ui.about_project.AboutProjectActivity;
import ru.allazo.ui.city.activities.ChooseSingleCityActivity;
import ru.allazo.ui.feedback.FeedbackActivity;

/**
 * The prompts every screen shows from the app's events: force update (A4), rating (A9) and the
 * city suggestion (A10).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppDialogsTest {

	/**
	 * Binds the socket service before building the activity. setup() then runs the full lifecycle,
	 * so the screen is resumed and can host dialogs.
	 */
	private static FragmentActivity screen() {
		AppTests.bindSocketService();
		return Robolectric.buildActivity(AboutProjectActivity.class).setup().get();
	}

	/**
	 * Polls until the fragment manager holds a fragment with the tag, then idles the main looper
	 * so the dialog's views exist before they are looked up. The cast fails if the tag belongs to
	 * a fragment that is not a dialog.
	 */
	private static DialogFragment awaitDialog(FragmentActivity activity, String tag) {
		waitUntil(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		ShadowLooper.idleMainLooper();
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Idles the main looper after the click so work the button posts, such as starting an activity
	 * or writing prefs, has run before anything is asserted.
	 */
	private static void click(DialogFragment dialog, int id) {
		dialog.getDialog().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Drains the shadow's queue of started activities and returns only the last one, or null when
	 * none was started. Earlier intents, for example from the screen's own setup, are dropped.
	 */
	private static Intent nextStarted(FragmentActivity activity) {
		ShadowActivity shadow = shadowOf(activity);
		Intent intent;
		Intent last = null;
		while ((intent = shadow.getNextStartedActivity()) != null) last = intent;
		return last;
	}

	@Test
	public void forceUpdateSendsTheUserToTheStore() {
		signIn();
		// the server now serves only builds above this one (227): its next request gets 412
		TestApp.server.supportedVersionCode = 228;
		FragmentActivity activity = screen();
		run(new GetGroupJob(new Group(1)));

		DialogFragment dialog = awaitDialog(activity, "ALERT_DIALOG_FORCE_UPDATE");
		assertEquals("Вышла версия 1.16.2, обновите приложение",
				((TextView) dialog.getDialog().findViewById(R.id.alert_dialog_message)).getText().toString());
		// The force-update prompt cannot be dismissed with back or an outside tap.
		assertFalse(dialog.isCancelable());
		click(dialog, R.id.dialog_icon_select_select_tv);

		Intent store = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
	}

	@Test
	public void thirdCreationAsksForARatingAndAGoodOneOpensTheStore() {
		signIn();
		// Starts two creations in, so the creation below counts as the third.
		prefs().edit().putInt("LAST_RATING_COUNTER", 2).commit();
		FragmentActivity activity = screen();
		Group group = new Group();
		group.setName("Теннис по средам");

		run(new PostGroupsJob(group, new Group.Params[] {Group.Params.CREATE}));

		DialogFragment dialog = awaitDialog(activity, "ALERT_DIALOG_RATING");
		// Showing the prompt resets the counter to 0.
		assertEquals(0, prefs().getInt("LAST_RATING_COUNTER", -1));
		((SeekBar) dialog.getDialog().findViewById(R.id.sb_rating)).setProgress(95);
		click(dialog, R.id.dialog_icon_select_select_tv);

		// A high seek-bar value (95) opens this package's store page. IS_SHOW_RATING becomes
		// false, so the prompt is not offered again.
		assertEquals("market://details?id=" + activity.getPackageName(), nextStarted(activity).getDataString());
		assertFalse(prefs().getBoolean("IS_SHOW_RATING", true));
	}

	@Test
	public void aLowRatingOpensFeedback() {
		signIn();
		prefs().edit().putInt("LAST_RATING_COUNTER", 2).commit();
		FragmentActivity activity = screen();
		Group group = new Group();
		group.setName("Теннис по средам");
		run(new PostGroupsJob(group, new Group.Params[] {Group.Params.CREATE}));

		DialogFragment dialog = awaitDialog(activity, "ALERT_DIALOG_RATING");
		((SeekBar) dialog.getDialog().findViewById(R.id.sb_rating)).setProgress(30);
		click(dialog, R.id.dialog_icon_select_select_tv);

		// A low value (30) sends the user to FeedbackActivity instead.
		assertEquals(FeedbackActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		// IS_SHOW_RATING stays true after a low rating, so the prompt can come back.
		assertTrue(prefs().getBoolean("IS_SHOW_RATING", true));
	}

	@Test
	public void theSuggestedCityIsAcceptedOrAnotherIsChosen() {
		signIn();
		FragmentActivity activity = screen();

		// accepted: the detected city (Москва) goes to the profile
		run(new GetUserCityJob());
		DialogFragment dialog = awaitDialog(activity, "ALERT_DIALOG_USER_CITY");
		assertTrue(((TextView) dialog.getDialog().findViewById(R.id.alert_dialog_message)).getText().toString()
				.contains("Москва"));
		// Clears the city before accepting, so the wait below can only pass once the accepted
		// city, id 1, has been stored.
		session().getUser().setCity(null);
		click(dialog, R.id.dialog_icon_select_select_tv);
		waitUntil("city saved", () -> session().getUser().getCity() != null);
		assertEquals(1, session().getUser().getCity().getId());

		// declined: the user picks a city in ChooseSingleCityActivity (K2)
		run(new GetUserCityJob());
		// The first dialog may still be registered under the same tag, so this waits for a
		// different instance.
		waitUntil("second prompt", () -> {
			DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ALERT_DIALOG_USER_CITY");
			return d != null && d != dialog;
		});
		click((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ALERT_DIALOG_USER_CITY"),
				R.id.dialog_icon_select_cancel_tv);
		Intent choose = nextStarted(activity);
		assertEquals(ChooseSingleCityActivity.class.getName(), choose.getComponent().getClassName());

		// The chooser is built by hand from the captured intent. Its result is then fed back to
		// the first activity as a RESULT_OK return.
		ChooseSingleCityActivity chooser = Robolectric.buildActivity(ChooseSingleCityActivity.class, choose).setup().get();
		Intent picked = CityTests.pick(chooser, "Казань");
		shadowOf(activity).receiveResult(choose, android.app.Activity.RESULT_OK, picked);

		// Waits until the picked city, id 3, reaches the session user.
		waitUntil("city changed", () -> session().getUser().getCity() != null && session().getUser().getCity().getId() == 3);
	}
}
