/*
 * Checks the about screen's version check and legal pages, and the debug screen's save-and-restart
 * flow. Each test binds the socket service and signs in first. Seeded values and results are read
 * through SessionTests.prefs, where the about screen keeps the last known release and the debug
 * screen keeps its settings. The version tests seed a newer release before the screen opens, so
 * both the drawn state and the effect of the server's answer can be seen.
 */
package ru.allazo.session;

import ru.allazo.AppTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.session.SessionTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.session.SessionTests.prefs;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.allazo.App;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.about_project.AboutProjectActivity;
import ru.allazo.ui.debug.DebugActivity;
import ru.allazo.ui.main_screen.MainScreenActivity;
import ru.allazo.ui.user.activities.UserAgreementActivity;
import ru.allazo.ui.user.activities.UserPrivacyActivity;

/** The about screen with its version check and privacy page (K7, A4), and the debug screen (K8). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AboutAndDebugTest {

	@Before
	public void signedIn() {
		// Binding comes first so screens that bind during setup connect; signIn then stores the
		// user and token.
		AppTests.bindSocketService();
		signIn();
	}

	@Test
	public void aboutChecksTheVersionAndOpensTheTermsAndPrivacyPages() {
		// a newer release was known from an earlier check
		prefs().edit().putInt("LAST_CODE_VERSION", 300).putString("LAST_APP_VERSION", "2.0").commit();
		// setup runs the full lifecycle, which is what starts the check against the server.
		AboutProjectActivity activity = Robolectric.buildActivity(AboutProjectActivity.class).setup().get();
		assertEquals("Версия 1.16.2", ((TextView) activity.findViewById(R.id.tvAboutProjectVersion)).getText().toString());

		// the server's answer says this build is the latest: the update banner goes
		waitUntil("version check", () -> prefs().getInt("LAST_CODE_VERSION", 0) == 227
				&& activity.findViewById(R.id.flAboutProjectUpdate).getVisibility() == View.GONE);
		// The stored name is replaced as well, and now matches the version shown in the header.
		assertEquals("1.16.2", prefs().getString("LAST_APP_VERSION", ""));

		activity.findViewById(R.id.rlAboutProjectAgreement).performClick();
		Intent agreement = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
		// Runs what the agreement tap posted, then moves the clock 20 ms, so pending posts, the
		// click debouncing among them, finish before the next tap. Otherwise the privacy tap could
		// be ignored.
		ShadowLooper.idleMainLooper();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));

		activity.findViewById(R.id.rlAboutProjectPrivacy).performClick();
		Intent privacy = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
		UserPrivacyActivity page = Robolectric.buildActivity(UserPrivacyActivity.class, privacy).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/privacy"));
	}

	@Test
	public void aboutShowsTheUpdateBannerWhenTheServerKnowsANewerRelease() {
		prefs().edit().putInt("LAST_CODE_VERSION", 300).putString("LAST_APP_VERSION", "2.0").commit();
		// Only create and start, without resume, so the banner checked below comes from the stored
		// values before any server answer could change it.
		AboutProjectActivity activity = Robolectric.buildActivity(AboutProjectActivity.class).create().start().get();
		// drawn from the stored values before any answer
		assertEquals(View.VISIBLE, activity.findViewById(R.id.flAboutProjectUpdate).getVisibility());
		assertEquals("Доступна новая версия 2.0",
				((TextView) activity.findViewById(R.id.tvAboutProjectNewVersion)).getText().toString());
	}

	@Test
	public void debugSettingsAreSavedAfterALogoutAndReadByTheApp() {
		DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
		EditText server = activity.findViewById(R.id.etDebugAddressServer);
		EditText socket = activity.findViewById(R.id.etDebugAddressSocket);
		// The fields start with the addresses the app uses, here the test server's.
		assertEquals(TestApp.server.url(), server.getText().toString());
		assertEquals(TestApp.server.socketUrl(), socket.getText().toString());

		String newServer = TestApp.server.url().replace("127.0.0.1", "localhost");
		server.setText(newServer);
		((SwitchCompat) activity.findViewById(R.id.scDebugAnalyticsScreen)).setChecked(true);
		// Saving logs out, stores the settings and restarts on the main screen. The wait is on the
		// stored URL because the save completes after the click returns.
		activity.findViewById(R.id.debug_save_button).performClick();

		waitUntil("logout and save", () -> newServer.equals(prefs().getString("DEBUG_SERVER_URL", "")));
		// -1 is the user id stored once the user is logged out.
		assertEquals(-1, Preferences.getUserId(App.getAppContext()));
		assertTrue(prefs().getBoolean("DEBUG_ANALYTICS_SCREEN", false));
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainScreenActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("EXTRA_AFFINITY", false));

		// the next screen reports itself, and the debug screen shows what was saved
		DebugActivity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
		// Runs the main looper, so the toast posted while the new screen starts gets shown.
		ShadowLooper.idleMainLooper();
		// This text is what the opened screen reports once the analytics switch is on.
		assertEquals("Выберите спорт (профиль)", ShadowToast.getTextOfLatestToast());
		// The new screen reads back the saved values, which shows they outlived the logout.
		assertEquals(newServer, ((EditText) again.findViewById(R.id.etDebugAddressServer)).getText().toString());
		assertTrue(((SwitchCompat) again.findViewById(R.id.scDebugAnalyticsScreen)).isChecked());
	}
}
