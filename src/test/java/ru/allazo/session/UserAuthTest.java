/*
 * Drives UserAuthActivity through sign-in, registration, password reset and social sign-in against
 * the test server, typing into fields and clicking views found in the current fragment. setUp
 * binds the socket service, opens a SessionTests.Codes to read the confirmation codes the server
 * issues, and brings the activity to visible; tearDown closes the codes. Every screen helper acts
 * on the fragment in R.id.container and idles the main looper after its action, so posted UI work
 * runs before the next assertion. await blocks until a given fragment class is shown with its view
 * built. Responses collects sticky bus events for tests that run network jobs directly with run
 * and assert on the answers.
 */
package ru.allazo.session;

import ru.allazo.AppTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.AppTests.run;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.session.SessionTests.bus;
import static ru.allazo.session.SessionTests.prefs;
import static ru.allazo.session.SessionTests.session;
import static ru.allazo.session.SessionTests.signIn;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.response.CheckNicknameResponse;
import ru.allazo.model.response.UserResponse;
import ru.allazo.network.jobs.PostUserLoginJob;
import ru.allazo.network.jobs.PostUserLogoutJob;
import ru.allazo.network.jobs.PostUserSocialJob;
import ru.allazo.server.AllaZoServer;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user_auth.activities.UserAuthActivity;
import ru.allazo.ui.user_auth.activities.UserAuthAgreementActivity;
import ru.allazo.ui.user_auth.fragments.UserAuthCityFragment;
import ru.allazo.ui.user_auth.fragments.UserAuthConfirmCodeForRegisterFragment;
import ru.allazo.ui.user_auth.fragments.UserAuthConfirmCodeForResetPasswordFragment;
import ru.allazo.ui.user_auth.fragments.UserAuthConfirmLoginForRegisterFragment;
import ru.allazo.ui.user_auth.fragments.UserAuthConfirmLoginForResetPasswordFragment;
import ru.allazo.ui.user_auth.fragments.UserAuthConfirmPasswordFragment;
import ru.allazo.ui.user_auth.fragments.UserAuthRegisterFragment;
import ru.allazo.ui.user_auth.fragments.UserAuthSportFragment;
import ru.allazo.ui.widget.LoadingEditText;

/** Sign-in and registration in UserAuthActivity, as the user goes through it (B1–B7). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UserAuthTest {

	/**
	 * Opened per test and closed in tearDown; awaitCode polls it for the last code sent for a
	 * purpose and login.
	 */
	private SessionTests.Codes codes;
	private UserAuthActivity activity;

	@Before
	public void setUp() {
		// Bound before the activity is built, so the app has its socket connection while the
		// screens run.
		AppTests.bindSocketService();
		codes = new SessionTests.Codes();
		// Only create is run here, so updateAnimation can act before start sets the slideshow
		// going.
		ActivityController<UserAuthActivity> controller = Robolectric.buildActivity(UserAuthActivity.class).create();
		// The background slideshow never ends, and Robolectric runs view animations by moving its
		// clock on every frame, so idling would never stop: stop it as the user's first touch does.
		controller.get().updateAnimation();
		// Walks the rest of the lifecycle in order, so the fragments get attached views that the
		// helpers can look up.
		activity = controller.start().postCreate(null).resume().visible().get();
	}

	@After
	public void tearDown() {
		codes.close();
	}

	// ------------------------------------------------------------------ screen helpers

	private Fragment current() {
		// Null until a fragment has been added; await tolerates that because isInstance(null) is
		// false.
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private void await(Class<? extends Fragment> screen) {
		// The view check matters because a fragment can be in the container before onCreateView
		// has built its view.
		waitUntil(screen.getSimpleName(), () -> screen.isInstance(current()) && current().getView() != null);
		ShadowLooper.idleMainLooper();
	}

	private View view(int id) {
		View v = current().getView().findViewById(id);
		// The failure message names the view by its resource entry name rather than by its number.
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
		return v;
	}

	private void type(int id, String text) {
		View v = view(id);
		// LoadingEditText gets its own setText. Any other view is cast to EditText, so passing
		// some other view type throws ClassCastException.
		if (v instanceof LoadingEditText) ((LoadingEditText) v).setText(text);
		else ((EditText) v).setText(text);
		ShadowLooper.idleMainLooper();
	}

	/** The error that the field's input layout (the view, or the one in a LoadingEditText) shows. */
	private String error(int id) {
		View v = view(id);
		// String.valueOf turns a missing error into "null", so callers can compare it with equals
		// without a null check.
		return String.valueOf(((TextInputLayout) (v instanceof TextInputLayout ? v : v.findViewById(R.id.flLoadingEditText))).getError());
	}

	private void click(int id) {
		// performClick would run the listener even on a disabled view, so this assertion limits
		// clicks to what a user could actually tap.
		assertTrue(activity.getResources().getResourceEntryName(id) + " is disabled", view(id).isEnabled());
		view(id).performClick();
		ShadowLooper.idleMainLooper();
		// ButterKnife lets one click through per frame
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Taps the row of the list whose text view shows the text. */
	private void tapRow(int listId, int textId, int clickId, String text) {
		// Robolectric does not lay out a RecyclerView by itself, so its children stay empty until
		// the list is measured and laid out here.
		RecyclerView list = (RecyclerView) view(listId);
		// Waits for rows first, because the adapter may be set or filled after the screen appears.
		waitUntil("rows of " + text, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
		for (int attempt = 0; attempt < 2; attempt++) {
			// The exact width and the tall height bound let the list bind as many rows as fit, so
			// rows far down the list become children too.
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
			list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 20000));
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView title = list.getChildAt(i).findViewById(textId);
				if (title != null && text.equals(title.getText().toString())) {
					// A clickId of 0 clicks the whole row; otherwise the click goes to that view
					// inside the row, which must exist.
					View target = clickId == 0 ? list.getChildAt(i) : list.getChildAt(i).findViewById(clickId);
					target.performClick();
					ShadowLooper.idleMainLooper();
					return;
				}
			}
			// A second pass runs after the looper has drained, for rows whose binding was still
			// pending in the first pass.
			ShadowLooper.idleMainLooper();
		}
		// Only rows bound within the laid-out height are searched, so text that never gets bound
		// ends up here.
		throw new AssertionError(text + " is not in the list");
	}

	private void loginByEmail(String email, String password) {
		click(R.id.itvUserAuthLoginLoginByEmail);
		type(R.id.etUserAuthPhoneOrEmailEmail, email);
		type(R.id.etUserAuthLoginPassword, password);
		click(R.id.lbUserAuthLoginNext);
	}

	private String awaitCode(String purpose, String login) {
		// codes.last returns null until the server has issued a code for that purpose and login,
		// so this wait covers the round trip.
		waitUntil("code for " + login, () -> codes.last(purpose, login) != null);
		return codes.last(purpose, login);
	}

	private void enterCode(String code) {
		type(R.id.pet_user_auth_confirm_code_base_code, code);
		// a full code is sent as it is entered; Next sends it again only if that did not start
		View next = current().getView().findViewById(R.id.lb_user_auth_confirm_code_base_next);
		// A disabled code field is taken as the sign that sending is already under way, so Next is
		// skipped then.
		if (next != null && next.isEnabled() && view(R.id.pet_user_auth_confirm_code_base_code).isEnabled()) {
			click(R.id.lb_user_auth_confirm_code_base_next);
		}
	}

	/** Waits until the registration form lets Done be tapped, taps it; returns the id of the user it signed in. */
	private int registerDone() {
		// Each poll advances the main looper clock by 100 ms, so delayed validation posted by the
		// form gets to run before Done is checked.
		waitUntil("Done enabled", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return view(R.id.lb_user_auth_register_done).isEnabled();
		});
		click(R.id.lb_user_auth_register_done);
		await(UserAuthSportFragment.class);
		// Returns the id the app stored on sign-in. Elsewhere the tests read -1 from the same
		// preference when nobody is signed in.
		return Preferences.getUserId(App.getAppContext());
	}

	private static JsonObject get(String path) throws Exception {
		// Uses the token of the app's current session, so it only works after a sign-in.
		Request request = new Request.Builder().url(TestApp.server.url() + path)
				.header("Authorization", "Bearer " + Preferences.getToken(App.getAppContext())).build();
		return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string())
				.getAsJsonObject().getAsJsonObject("result");
	}

	/**
	 * Sticky subscriptions also deliver the latest event of the type posted with postSticky, even
	 * before registration. Tests therefore register just before the job and set fields back to
	 * null when an older answer could be returned.
	 */
	public static class Responses {
		volatile UserResponse user;
		volatile CheckNicknameResponse nickname;

		@Subscribe(sticky = true)
		public void on(CheckNicknameResponse e) {
			nickname = e;
		}

		@Subscribe(sticky = true)
		public void on(UserResponse e) {
			user = e;
		}
	}

	// ------------------------------------------------------------------ tests

	@Test
	public void loginWithAWrongPasswordStaysAndTheRightOneSignsIn() {
		await(ru.allazo.ui.user_auth.fragments.UserAuthLoginFragment.class);
		click(R.id.itvUserAuthLoginLoginByEmail);
		type(R.id.etUserAuthPhoneOrEmailEmail, "demo@");
		type(R.id.etUserAuthLoginPassword, "x");
		// An address with nothing after the at sign keeps Next disabled even though a password is
		// typed.
		assertFalse("Next with an invalid e-mail", view(R.id.lbUserAuthLoginNext).isEnabled());

		type(R.id.etUserAuthPhoneOrEmailEmail, AllaZoServer.DEMO_EMAIL);
		type(R.id.etUserAuthLoginPassword, "wrong-password");
		click(R.id.lbUserAuthLoginNext);
		// Both views become enabled again only once the server's answer has been handled, so this
		// wait marks the end of the failed attempt.
		waitUntil("answer to the wrong password", () -> view(R.id.lbUserAuthLoginNext).isEnabled()
				&& view(R.id.etUserAuthLoginPassword).isEnabled());
		assertFalse(activity.isFinishing());
		// -1 confirms that the refused attempt stored no user.
		assertEquals(-1, Preferences.getUserId(App.getAppContext()));

		type(R.id.etUserAuthLoginPassword, AllaZoServer.DEMO_PASSWORD);
		click(R.id.lbUserAuthLoginNext);
		// Finishing the activity is how a successful sign-in shows up here; its result is checked
		// next.
		waitUntil("signed in", activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(Preferences.getUserId(App.getAppContext()) > 0);
		assertEquals("demo", session().getUser().getNickname());
	}

	@Test
	public void loginByPhoneSendsTheCountryCodeWithTheNumber() {
		await(ru.allazo.ui.user_auth.fragments.UserAuthLoginFragment.class);
		assertEquals("+7", ((TextView) view(R.id.tvUserAuthPhoneOrEmailCountryPhoneCode)).getText().toString());
		// the field takes as many digits as the country's numbers have
		type(R.id.etUserAuthPhoneOrEmailPhone, "99900000019");
		// Eleven digits were typed and ten are kept.
		assertEquals("9990000001", ((TextView) view(R.id.etUserAuthPhoneOrEmailPhone)).getText().toString());
		type(R.id.etUserAuthLoginPassword, AllaZoServer.DEMO_PASSWORD);
		click(R.id.lbUserAuthLoginNext);
		waitUntil("signed in by phone", activity::isFinishing);
		assertEquals("79990000001", session().getUser().getPhone()); // the app shows it with its own "+"
	}

	@Test
	public void registrationByEmailWithTheSentCodeCityAndSports() throws Exception {
		// Waits until a reference-data version is stored before the registration flow begins.
		waitUntil("reference data", () -> !prefs().getString("INFO_DATA_VERSION", "").isEmpty());
		await(ru.allazo.ui.user_auth.fragments.UserAuthLoginFragment.class);
		click(R.id.tvLoginRegister);
		await(UserAuthConfirmLoginForRegisterFragment.class);
		// the terms of use open from here, without a signed-in user
		click(R.id.tvUserAuthConfirmLoginForRegisterRules);
		// Robolectric records the started intent but does not launch it, so the agreement activity
		// is built by hand from that intent.
		Intent rules = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserAuthAgreementActivity.class.getName(), rules.getComponent().getClassName());
		UserAuthAgreementActivity terms = Robolectric.buildActivity(UserAuthAgreementActivity.class, rules).setup().get();
		String url = shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/terms-of-use"));

		click(R.id.itvUserAuthConfirmBaseConfirmByEmail);
		// an address that is already registered is refused
		type(R.id.etViewUserAuthPhoneOrEmailEmail, AllaZoServer.DEMO_EMAIL);
		click(R.id.lbUserAuthConfirmBaseNext);
		// The field becomes enabled again once the refusal has been handled; the screen stays the
		// same.
		waitUntil("refusal", () -> view(R.id.etViewUserAuthPhoneOrEmailEmail).isEnabled());
		assertTrue(current() instanceof UserAuthConfirmLoginForRegisterFragment);

		type(R.id.etViewUserAuthPhoneOrEmailEmail, "newbie@allazo.ru");
		click(R.id.lbUserAuthConfirmBaseNext);
		await(UserAuthConfirmCodeForRegisterFragment.class);
		assertEquals("newbie@allazo.ru",
				((TextView) view(R.id.tv_user_auth_confirm_code_base_confirm_value)).getText().toString());
		String code = awaitCode("registration", "newbie@allazo.ru");

		// a wrong code keeps the user here
		enterCode(code.equals("11111") ? "22222" : "11111");
		// A re-enabled code field means the wrong code has been answered.
		waitUntil("wrong code answered", () -> view(R.id.pet_user_auth_confirm_code_base_code).isEnabled());
		assertTrue(current() instanceof UserAuthConfirmCodeForRegisterFragment);

		enterCode(code);
		await(UserAuthRegisterFragment.class);

		// city: the one detected for this device (GetUserAuthCityJob), or one the user picks
		assertEquals("Москва", ((TextView) view(R.id.et_user_auth_register_city)).getText().toString());
		click(R.id.et_user_auth_register_city);
		await(UserAuthCityFragment.class);
		// Taps the row's root view for the city; the register screen then shows the name that was
		// picked.
		tapRow(R.id.rwUserAuthCity, R.id.tv_user_auth_city_name, R.id.fl_user_city_root, "Казань");
		await(UserAuthRegisterFragment.class);
		assertEquals("Казань", ((TextView) view(R.id.et_user_auth_register_city)).getText().toString());

		// profile: a taken nickname blocks Done
		type(R.id.let_user_auth_register_password, "secret1");
		// Advances the main looper clock by 600 ms so delayed work posted after the password is
		// typed runs before the nickname step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Responses responses = new Responses();
		// Registered just before the nickname is typed, so the wait below sees the answer to this
		// check.
		bus().register(responses);
		type(R.id.let_user_auth_register_nickname, "masha");
		waitUntil("nickname checked", () -> responses.nickname != null);
		// The response has arrived; idling lets the form apply it to the Done button and the
		// field's error.
		ShadowLooper.idleMainLooper();
		assertFalse("Done with a taken nickname", view(R.id.lb_user_auth_register_done).isEnabled());
		assertEquals("Этот никнейм уже занят", error(R.id.let_user_auth_register_nickname));
		type(R.id.let_user_auth_register_nickname, "newbie");
		type(R.id.et_user_auth_register_first_name, "Новый");
		// Done is pressed only after the nickname is changed to a free one and a first name is
		// entered.
		int id = registerDone();
		assertTrue(id > 0);
		JsonObject user = get("users/" + id).getAsJsonObject("user");
		assertEquals("newbie", user.get("nickname").getAsString());
		assertEquals("Новый", user.get("first_name").getAsString());
		assertEquals(3, user.get("city_id").getAsInt());

		// sports
		tapRow(R.id.rwUserAuthSport, R.id.tv_user_auth_sport_name, R.id.fl_user_auth_sport_root, "Футбол");
		click(R.id.lbUserAuthSportContinue);
		waitUntil("registration finished", activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The server must list exactly the one sport that was picked.
		assertEquals(1, get("user/" + id + "/sports").getAsJsonArray("items").size());
	}

	@Test
	public void registrationByPhoneTakesTheCodeFromTheSms() {
		await(ru.allazo.ui.user_auth.fragments.UserAuthLoginFragment.class);
		click(R.id.tvLoginRegister);
		await(UserAuthConfirmLoginForRegisterFragment.class);
		// Ten digits are typed; the code is looked up under the same number with 7 in front, as
		// the server received it.
		type(R.id.etViewUserAuthPhoneOrEmailPhone, "9995554433");
		click(R.id.lbUserAuthConfirmBaseNext);
		await(UserAuthConfirmCodeForRegisterFragment.class);
		// The code comes in as an SMS, so the screen moves on without a Next tap.
		AppTests.receiveSms(awaitCode("registration", "79995554433"));
		await(UserAuthRegisterFragment.class);
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		await(ru.allazo.ui.user_auth.fragments.UserAuthLoginFragment.class);
		click(R.id.tvUserAuthLoginResetPassword);
		await(UserAuthConfirmLoginForResetPasswordFragment.class);
		// a number no user has: told at the field, no code sent
		click(R.id.itvUserAuthConfirmBaseConfirmByPhone);
		type(R.id.etViewUserAuthPhoneOrEmailPhone, "9991234567");
		click(R.id.lbUserAuthConfirmBaseNext);
		// The refusal is shown on the phone field's input layout, and the screen does not change.
		waitUntil("unknown number refused", () -> error(R.id.tilViewUserAuthPhoneOrEmailPhone).equals("Пользователь не найден"));
		assertTrue(current() instanceof UserAuthConfirmLoginForResetPasswordFragment);
		type(R.id.etViewUserAuthPhoneOrEmailPhone, "9990000001");
		click(R.id.lbUserAuthConfirmBaseNext);
		await(UserAuthConfirmCodeForResetPasswordFragment.class);
		// Codes are kept per purpose, so this looks for the one issued for "reset", not for
		// "registration".
		AppTests.receiveSms(awaitCode("reset", "79990000001"));
		await(UserAuthConfirmPasswordFragment.class);
		type(R.id.letUserAuthConfirmPasswordPassword, "newpass1");
		// Advances the clock as the registration test does after a password, before Done is
		// tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		click(R.id.lbUserAuthConfirmPasswordDone);
		waitUntil("signed in with the new password", activity::isFinishing);
		assertTrue(Preferences.getUserId(App.getAppContext()) > 0);

		// the old password no longer opens the account, the new one does
		Responses responses = new Responses();
		bus().register(responses);
		run(new PostUserLogoutJob());
		// Both the stored id and the session user must be cleared before the next login, or a
		// stale session would pass the checks.
		waitUntil("logged out", () -> Preferences.getUserId(App.getAppContext()) <= 0 && session().getUser() == null);
		run(new PostUserLoginJob(AllaZoServer.DEMO_EMAIL, AllaZoServer.DEMO_PASSWORD));
		waitUntil("old password answered", () -> responses.user != null);
		// An answer without response data is how the refused old password shows up.
		assertFalse(responses.user.hasResponseData());
		run(new PostUserLoginJob(AllaZoServer.DEMO_EMAIL, "newpass1"));
		// Success shows up only as a stored user id.
		waitUntil("new password", () -> Preferences.getUserId(App.getAppContext()) > 0);
	}

	@Test
	public void aLinkedSocialAccountSignsIn() {
		Responses responses = new Responses();
		bus().register(responses);
		// linked to no account: no session, only a registration token
		run(new PostUserSocialJob("google-id-token", UserParams.LoginType.Google));
		waitUntil("answer", () -> responses.user != null);
		// The answer carries a temporary token for registration, and no user id is stored.
		assertNotNull(responses.user.result.temp_token);
		assertEquals(-1, Preferences.getUserId(App.getAppContext()));

		// linked in the settings while signed in, then used to sign in
		int id = signIn();
		// Cleared because the sticky answer from the first attempt would otherwise satisfy later
		// checks.
		responses.user = null;
		run(new PostUserSocialJob("google-id-token", UserParams.LoginType.Google));
		// While signed in, the same token links Google to the current account instead of signing
		// in.
		waitUntil("linked", () -> session().getUser() != null && session().getUser().isHas_google());
		run(new PostUserLogoutJob());
		waitUntil("logged out", () -> Preferences.getUserId(App.getAppContext()) <= 0 && session().getUser() == null);

		run(new PostUserSocialJob("google-id-token", UserParams.LoginType.Google));
		// After logout the linked token signs in to the account that signIn created.
		waitUntil("signed in by Google", () -> session().getUser() != null && session().getUser().getId() == id);
		assertEquals(id, Preferences.getUserId(App.getAppContext()));
	}

	@Test
	public void aSocialAccountOfNoUserRegistersAndThenSignsIn() throws Exception {
		await(ru.allazo.ui.user_auth.fragments.UserAuthLoginFragment.class);
		// what Google's sign-in hands back (its account in its own JSON form) for an account no user has
		GoogleSignInAccount google = GoogleSignInAccount.zaa("{\"tokenId\":\"gosha-id-token\",\"email\":\"gosha@gmail.com\","
				+ "\"givenName\":\"Гоша\",\"expirationTime\":\"0\",\"obfuscatedIdentifier\":\"1\",\"grantedScopes\":[]}");
		// Delivers the account to the login fragment directly as an activity result, with the
		// account in the "googleSignInAccount" extra.
		current().onActivityResult(13002, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", google));
		await(UserAuthRegisterFragment.class);
		// The register form is filled from the account, so Done is pressed without typing
		// anything.
		int id = registerDone();
		JsonObject user = get("users/" + id).getAsJsonObject("user");
		// The assertions expect the nickname to match the address's part before the at sign, and
		// the first name to match the account's given name.
		assertEquals("gosha", user.get("nickname").getAsString());
		assertEquals("Гоша", user.get("first_name").getAsString());

		// signed out, the same Google account signs in to it
		run(new PostUserLogoutJob());
		waitUntil("logged out", () -> Preferences.getUserId(App.getAppContext()) <= 0 && session().getUser() == null);
		// The same token now finds the account that was just registered.
		run(new PostUserSocialJob("gosha-id-token", UserParams.LoginType.Google));
		waitUntil("signed in by Google", () -> Preferences.getUserId(App.getAppContext()) == id);
	}
}
