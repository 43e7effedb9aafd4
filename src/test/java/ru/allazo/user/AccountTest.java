/*
 * Robolectric tests of the account settings screens: linked social networks, and changing e-mail,
 * password and phone. The tests open activities through UserTests helpers, type with type, which
 * finds the first EditText inside whatever layout wraps the field, and click the screen's buttons.
 * They then check the error on a TextInputLayout, or read the user back from the test server with
 * UserTests.serverGet. The phone test captures System.out to read the confirmation code the server
 * prints, and restores the stream in a finally block.
 */
package ru.allazo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.AppTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.user.UserTests.shows;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UserConfirmEmailForResetEmailActivity;
import ru.allazo.ui.user.activities.UserConfirmPasswordForResetPasswordActivity;
import ru.allazo.ui.user.activities.UserConfirmPhoneForResetPhoneActivity;
import ru.allazo.ui.user.activities.UserSettingsAccountActivity;
import ru.allazo.ui.user.activities.UserSettingsActivity;
import ru.allazo.ui.user.fragments.UserSettingsAccountFragment;

/** The account screens: C6 linked accounts, C7 change e-mail, C8 change phone, C9 change password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AccountTest {

	/**
	 * Depth-first over the children in order, returning the first EditText found, or null if the
	 * subtree has none.
	 */
	private static EditText edit(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				EditText e = edit(((ViewGroup) v).getChildAt(n));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	private static void type(Activity a, int id, String text) {
		// Throws NullPointerException if the view holds no EditText.
		edit(a.findViewById(id)).setText(text);
	}

	private static String error(Activity a, int id) {
		// The id must name a TextInputLayout. A missing error becomes the string "null", so equals
		// comparisons never throw.
		return String.valueOf(((TextInputLayout) a.findViewById(id)).getError());
	}

	@Test
	public void accountScreenShowsTheLoginsOfTheUser() {
		UserSettingsActivity settings = UserTests.openOwnSettings();
		settings.findViewById(R.id.buttonUserSettingsAccount).performClick();
		UserSettingsAccountActivity a = UserTests.follow(settings, UserSettingsAccountActivity.class);
		UserTests.waitShows(a, "demo@allazo.ru");
		// The failure message lists every text on the screen.
		assertTrue(UserTests.texts(a).toString(), UserTests.texts(a).contains("+79990000001"));
		assertTrue(shows(a, "Facebook") && shows(a, "Google") && shows(a, "ВКонтакте"));
		CharSequence vkIcon = ((TextView) a.findViewById(R.id.ivwUserSettingsAccountVk)).getText();
		// The VK icon is a text view; its text must be non-empty and contain no opening brace.
		assertTrue(vkIcon.length() > 0 && !vkIcon.toString().contains("{"));
		// the unlinked networks start their sign-in screens
		a.findViewById(R.id.llwUserSettingsAccountFacebook).performClick();
		// Robolectric only records the start, so the test checks which activity the intent names.
		assertEquals(FacebookActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ShadowLooper.idleMainLooper(); // the debounced clicks take one at a time
		a.findViewById(R.id.llwUserSettingsAccountGoogle).performClick();
		// The Google intent only has to resolve to some activity.
		assertNotNull(a.getPackageManager().resolveActivity(shadowOf(a).getNextStartedActivity(), 0));
	}

	private static boolean vkLinked() {
		com.google.gson.JsonObject user = UserTests.serverGet("demo@allazo.ru", "user/current").getAsJsonObject("user");
		// A missing has_vkontakte field counts as not linked.
		return user.has("has_vkontakte") && user.get("has_vkontakte").getAsBoolean();
	}

	@Test
	public void vkAccountIsLinkedAndUnlinked() {
		UserSettingsActivity settings = UserTests.openOwnSettings();
		settings.findViewById(R.id.buttonUserSettingsAccount).performClick();
		UserSettingsAccountActivity a = UserTests.follow(settings, UserSettingsAccountActivity.class);
		UserTests.waitShows(a, "demo@allazo.ru");
		UserSettingsAccountFragment fragment = (UserSettingsAccountFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
		fragment.onVkLoginSuccess("vk-token", "42"); // what the VK SDK hands back after its login
		waitUntil("linked", AccountTest::vkLinked);

		// Runs main-looper work due within the next second before the VK row is clicked again.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		a.findViewById(R.id.llwUserSettingsAccountVk).performClick();
		ShadowLooper.idleMainLooper();
		// The confirmation is found by its fragment tag; null means no dialog was shown.
		DialogFragment confirm = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ALERT_DIALOG_DELETE_SOCIAL_VK");
		assertNotNull("confirm dialog", confirm);
		// Clicks the dialog's select option, which confirms the unlinking.
		confirm.getDialog().findViewById(R.id.dialog_icon_select_select_tv).performClick();
		waitUntil("unlinked", () -> !vkLinked());
		// the unlinked VK token signs in no more: it only opens a registration
		assertFalse(UserTests.serverPost("user/social/vkontakte", "access_token", "vk-token").has("token"));
	}

	@Test
	public void changeEmailSavesTheNewEmailOnTheServer() {
		signIn();
		UserConfirmEmailForResetEmailActivity a = UserTests.open(UserConfirmEmailForResetEmailActivity.class,
				UserTests.intent(UserConfirmEmailForResetEmailActivity.class).putExtra("EXTRA_PARAM", UserParams.Flags.Reset));
		View next = a.findViewById(R.id.btnContinue);
		// Continue stays disabled while both fields are empty.
		assertFalse(next.isEnabled());
		// a wrong current address, then a new one that is no address: each told at its field
		type(a, R.id.etEmailOld, "masha@allazo.ru");
		type(a, R.id.etEmailNew, "ivan@allazo.ru");
		// It is enabled by any text in both fields; the wrong current address is only refused
		// after the tap.
		assertTrue(next.isEnabled());
		next.performClick();
		waitUntil("wrong old e-mail", () -> error(a, R.id.tilEmailOld).equals("Это не ваш текущий e-mail"));
		type(a, R.id.etEmailOld, "demo@allazo.ru");
		type(a, R.id.etEmailNew, "ivan.allazo.ru");
		next.performClick();
		waitUntil("invalid new e-mail", () -> error(a, R.id.tilEmailNew).equals("Неверный e-mail"));
		assertFalse(a.isFinishing());
		// After both refusals, the server still holds the old address.
		assertEquals("demo@allazo.ru", UserTests.serverGet("demo@allazo.ru", "user/current")
				.getAsJsonObject("user").get("email").getAsString());
		type(a, R.id.etEmailNew, "ivan@allazo.ru");
		next.performClick();
		waitUntil("finished", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The account is now looked up by its new address, since the old one no longer signs in to
		// it.
		assertEquals("ivan@allazo.ru", UserTests.serverGet("ivan@allazo.ru", "user/current")
				.getAsJsonObject("user").get("email").getAsString());
	}

	@Test
	public void changePasswordNeedsTheRightOldOne() {
		signIn();
		UserConfirmPasswordForResetPasswordActivity a = UserTests.open(UserConfirmPasswordForResetPasswordActivity.class,
				UserTests.intent(UserConfirmPasswordForResetPasswordActivity.class).putExtra("EXTRA_PARAM", UserParams.Flags.Reset));
		View done = a.findViewById(R.id.lbUserConfirmPasswordDone);
		type(a, R.id.letUserConfirmPasswordPasswordNew, "secret99");
		// A new password alone is not enough to enable Done.
		assertFalse("old password required", done.isEnabled());
		type(a, R.id.letUserConfirmPasswordPasswordOld, "wrong-one");
		done.performClick();
		// The refusal is waited for as shown text, and the activity stays open.
		UserTests.waitShows(a, "Неверный пароль");
		assertFalse(a.isFinishing());

		type(a, R.id.letUserConfirmPasswordPasswordOld, "demo1234");
		done.performClick();
		waitUntil("finished", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void changePhoneAsksForTheSmsCodeAndSavesThePhone() {
		signIn();
		PrintStream out = System.out;
		// The log stream flushes on every println, so the code appears in the buffer as soon as it
		// is printed.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			UserConfirmPhoneForResetPhoneActivity a = UserTests.open(UserConfirmPhoneForResetPhoneActivity.class,
					UserTests.intent(UserConfirmPhoneForResetPhoneActivity.class).putExtra("EXTRA_PARAM", UserParams.Flags.Reset));
			type(a, R.id.etUserConfirmPhoneForResetPhonePhoneOld, "9990000002"); // not the user's phone: told, no code sent
			type(a, R.id.etUserConfirmPhoneForResetPhonePhoneNew, "9995554433");
			a.findViewById(R.id.btnUserConfirmPhoneForResetPhoneContinue).performClick();
			waitUntil("wrong old phone", () -> error(a, R.id.tilUserConfirmPhoneForResetPhonePhoneOld).equals("Это не ваш текущий телефон"));
			// No confirmation code line for the new number may be printed after the wrong old
			// phone.
			assertFalse(log.toString().contains("for 79995554433"));
			type(a, R.id.etUserConfirmPhoneForResetPhonePhoneOld, "9990000001");
			a.findViewById(R.id.btnUserConfirmPhoneForResetPhoneContinue).performClick();
			waitUntil("code screen", () -> a.findViewById(R.id.pet_user_confirm_code) != null);
			// Captures the digits after "for", the new number with an optional plus, and a colon.
			Matcher m = Pattern.compile("confirmation code \\([^)]*\\) for \\+?79995554433: (\\d+)").matcher(log.toString());
			assertTrue(log.toString(), m.find());
			AppTests.receiveSms(m.group(1)); // the SMS fills in the five digits, sent on their own
			waitUntil("finished", a::isFinishing);
		} finally {
			// Restored even when an assertion fails, so later tests print to the real stream
			// again.
			System.setOut(out);
		}
		// The server stores the new phone with the country code in front.
		assertEquals("79995554433", UserTests.serverGet("demo@allazo.ru", "user/current")
				.getAsJsonObject("user").get("phone").getAsString());
	}
}
