/*
 * Robolectric tests of the own-profile settings screens, each checked against the test server.
 * Most tests enter through UserTests.openOwnSettings (sign in, own profile, edit item), click one
 * settings button and take over the started screen with UserTests.follow. They then edit widgets
 * and read the saved state back with UserTests.serverGet. The screens debounce or delay their
 * checks, so time moves only when the tests advance the main looper through ShadowLooper, inside
 * waitUntil or waitShows polls. switchOf and findEdit search view trees depth first.
 */
package ru.allazo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.AppTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.user.UserTests.waitShows;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.group.activities.GroupMemberFinanceActivity;
import ru.allazo.ui.user.activities.UserCurrentFinanceActivity;
import ru.allazo.ui.user.activities.UserProfileEditActivity;
import ru.allazo.ui.user.activities.UserSettingsActivity;
import ru.allazo.ui.user.activities.UserSettingsTypeActivity;
import ru.allazo.ui.user.activities.UserSportEditActivity;

/** The own-profile settings: C3 edit profile, C4 sports, C5 notification settings, C11 my finance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SettingsTest {

	/** The switch of the setting row whose title is the given text. */
	private static SwitchCompat switchOf(View v, String title) {
		// Looks at the direct children first. A SwitchCompat and a TextView whose whole text
		// equals the title, both among the same siblings, make that switch the answer, whichever
		// comes first. For example, a TextView reading "Предложения" alone does not match
		// "Предложения матчей". If a row holds several switches, the last one wins.
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			SwitchCompat sw = null;
			boolean titled = false;
			for (int n = 0; n < g.getChildCount(); n++) {
				View c = g.getChildAt(n);
				if (c instanceof SwitchCompat) {
					sw = (SwitchCompat) c;
				} else if (c instanceof TextView && title.contentEquals(((TextView) c).getText())) {
					titled = true;
				}
			}
			if (titled && sw != null) {
				return sw;
			}
			// Only when this group is not the titled row does the search descend, returning the
			// first match in child order. A leaf view, or a tree without a match, gives null.
			for (int n = 0; n < g.getChildCount(); n++) {
				SwitchCompat s = switchOf(g.getChildAt(n), title);
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * Signs in as that user on a fresh client and returns the "user" object of user/current.
	 */
	private static JsonObject currentUser(String email) {
		return UserTests.serverGet(email, "user/current").getAsJsonObject("user");
	}

	@Test
	public void notificationSettingIsSavedOnTheServer() {
		UserSettingsActivity settings = UserTests.openOwnSettings();
		settings.findViewById(R.id.buttonUserSettingsNotifications).performClick();
		UserSettingsTypeActivity a = UserTests.follow(settings, UserSettingsTypeActivity.class);
		// Waiting for this row title means the settings have loaded before anything is read or
		// toggled.
		waitShows(a, "Предложения матчей");
		String shown = UserTests.texts(a).toString(); // do-not-disturb: from 23:00 to 08:00
		// Requires 23:00 to come before 08:00 in the screen's text order. If 23:00 is missing, its
		// index is -1 and the first clause fails. If only 08:00 is missing, 23:00's index is not
		// below -1 and the second clause fails.
		assertTrue(shown, shown.indexOf("23:00") >= 0 && shown.indexOf("23:00") < shown.indexOf("08:00"));
		View save = a.findViewById(R.id.btnUserSettingsTypeSave);
		// Save starts disabled and turns on only after a change, as the next assertions check.
		assertFalse("nothing changed yet", save.isEnabled());
		SwitchCompat sw = switchOf(a.findViewById(R.id.llUserSettingsType), "Предложения матчей");
		assertTrue(sw.isChecked());
		sw.setChecked(false);
		assertTrue(save.isEnabled());
		save.performClick();
		// The screen finishes only after the save completes, so polling isFinishing waits for the
		// server call.
		waitUntil("saved", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JsonObject values = UserTests.serverGet("demo@allazo.ru", "user/settings?type=notify").getAsJsonObject("values");
		// The switched-off row must be stored as false under NOTIFY_PUSH_GAME_SUGGEST in the
		// notify settings.
		assertFalse(values.get("NOTIFY_PUSH_GAME_SUGGEST").getAsBoolean());
	}

	@Test
	public void profileEditSavesNamesAndAbout() {
		UserSettingsActivity settings = UserTests.openOwnSettings();
		settings.findViewById(R.id.buttonUserSettingsBase).performClick();
		UserProfileEditActivity a = UserTests.follow(settings, UserProfileEditActivity.class);
		EditText first = a.findViewById(R.id.et_user_profile_edit_first_name);
		// Waits until the form holds the loaded first name, so the edits below change loaded data
		// rather than an empty form.
		waitUntil("filled", () -> "Иван".equals(first.getText().toString()));
		first.setText("Ваня");
		((EditText) a.findViewById(R.id.et_user_profile_edit_about)).setText("Играю в футбол по четвергам");
		View save = a.findViewById(R.id.btn_user_profile_edit_save);
		// Save turns on only after looper time passes, so every poll advances the clock by 100 ms.
		waitUntil("save enabled", () -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return save.isEnabled();
		});
		save.performClick();
		waitUntil("saved", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JsonObject user = currentUser("demo@allazo.ru");
		assertEquals("Ваня", user.get("first_name").getAsString());
		assertEquals("Играю в футбол по четвергам", user.get("about").getAsString());
		// The unedited last name must survive the save unchanged.
		assertEquals("Петров", user.get("last_name").getAsString());
	}

	@Test
	public void aTakenNicknameKeepsSaveOff() {
		UserSettingsActivity settings = UserTests.openOwnSettings();
		settings.findViewById(R.id.buttonUserSettingsBase).performClick();
		UserProfileEditActivity a = UserTests.follow(settings, UserProfileEditActivity.class);
		// The nickname view is a container, so findEdit descends to the first EditText inside it.
		EditText field = findEdit(a.findViewById(R.id.let_user_profile_edit_nickname));
		waitUntil("filled", () -> "demo".equals(field.getText().toString()));
		View save = a.findViewById(R.id.btn_user_profile_edit_save);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the field reports edits from 100 ms on
		field.setText("masha");
		// Runs 3 s of main-looper time (30 × 100 ms), leaving room for the delayed availability
		// check and its answer.
		for (int n = 0; n < 30; n++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		// "masha" already belongs to another user, so the taken message must show and Save must
		// stay off.
		UserTests.waitShows(a, "Этот никнейм уже занят");
		assertFalse(save.isEnabled());
		field.setText("ivan_demo");
		waitUntil("free nickname accepted", () -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return save.isEnabled();
		});
	}

	@Test
	public void leavingRightAfterTypingAPhoneDoesNotCrash() {
		UserSettingsActivity settings = UserTests.openOwnSettings();
		settings.findViewById(R.id.buttonUserSettingsBase).performClick();
		// Builds the activity by hand instead of using UserTests.follow, keeping the
		// ActivityController so the test can drive pause, stop and destroy.
		Intent toEdit = shadowOf(settings).getNextStartedActivity();
		ActivityController<UserProfileEditActivity> edit = Robolectric.buildActivity(UserProfileEditActivity.class, toEdit).setup();
		EditText first = edit.get().findViewById(R.id.et_user_profile_edit_first_name);
		waitUntil("filled", () -> "Иван".equals(first.getText().toString()));
		((EditText) edit.get().findViewById(R.id.et_user_profile_edit_phone)).setText("12");
		// Finishes and destroys the screen while the check of the typed phone is still pending.
		// Advancing 600 ms then runs that delayed work on a dead screen; the test passes if
		// nothing throws.
		edit.get().finish();
		edit.pause().stop().destroy();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the phone check's delay
	}

	/**
	 * Returns the view itself if it is an EditText, otherwise the first EditText among its
	 * descendants in depth-first child order, or null if there is none.
	 */
	private static EditText findEdit(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				EditText e = findEdit(((ViewGroup) v).getChildAt(n));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	@Test
	public void removingASportIsSavedOnTheServer() {
		UserSettingsActivity settings = UserTests.openOwnSettings();
		settings.findViewById(R.id.buttonUserSettingsSport).performClick();
		UserSportEditActivity a = UserTests.follow(settings, UserSportEditActivity.class);
		// findViewById returns the first match, so this is the remove icon of the first sport row.
		waitUntil("sports", () -> a.findViewById(R.id.itvUserSportEditActivityRemove) != null);
		assertFalse(UserTests.shows(a, "{icon-")); // the arrow shows its icon, not its markup
		// Counts user 1's sports on the server before removing one, so the check after saving
		// compares against this count minus one.
		int before = UserTests.serverGet("demo@allazo.ru", "user/1/sports").getAsJsonArray("items").size();
		a.findViewById(R.id.itvUserSportEditActivityRemove).performClick();
		ShadowLooper.idleMainLooper(); // the debounced clicks take one at a time
		View save = a.findViewById(R.id.btnUserSportEditSave);
		// Removing a row must enable Save before it is clicked.
		assertTrue(save.isEnabled());
		save.performClick();
		waitUntil("saved", a::isFinishing);
		assertEquals(before - 1, UserTests.serverGet("demo@allazo.ru", "user/1/sports").getAsJsonArray("items").size());
	}

	@Test
	public void myFinanceListsTheGroupsAndTheirOperations() {
		// Opens the finance screen directly after signing in, rather than going through settings.
		signIn();
		UserCurrentFinanceActivity a = UserTests.open(UserCurrentFinanceActivity.class,
				UserTests.intent(UserCurrentFinanceActivity.class));
		waitShows(a, "Футбол по четвергам");
		// R.id.cv matches the first card in the list, which opens that group's finance screen.
		a.findViewById(R.id.cv).performClick();
		GroupMemberFinanceActivity finance = UserTests.follow(a, GroupMemberFinanceActivity.class);
		waitShows(finance, "Пополнение баланса");
	}
}
