/*
 * Tests the complaint screen and the screen that reports a complaint's outcome. Before each test
 * the demo account signs in, the socket service is bound, and a ServerLog starts copying
 * everything printed to System.out; after each test the log is closed. The complaint tests open
 * ComplaintActivity with a type, an object id and an optional origin, then pick a cause from a
 * dialog that lists causes read from the database. They check when the send button becomes enabled
 * and what JSON the server logged. The outcome test checks the message shown and that its action
 * opens the game card with the right game.
 */
package ru.allazo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.AppTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.AppTests.bindSocketService;
import static ru.allazo.notification.NotificationTests.dialogTexts;
import static ru.allazo.notification.NotificationTests.layout;
import static ru.allazo.notification.NotificationTests.pick;
import static ru.allazo.notification.NotificationTests.shows;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.ComplaintCause;
import ru.allazo.model.Game;
import ru.allazo.ui.complaint.activities.ComplaintActivity;
import ru.allazo.ui.complaint.activities.ComplaintInfoActivity;
import ru.allazo.ui.games.activities.GameInfoActivity;

/** J2 complaint on a place, user or game (ComplaintActivity); J3 its outcome (ComplaintInfoActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ComplaintTest {

	private NotificationTests.ServerLog server;

	@Before
	public void signInDemo() {
		signIn();
		bindSocketService();
		server = new NotificationTests.ServerLog();
	}

	@After
	public void closeLog() {
		// Restores System.out. Otherwise later tests would keep writing into this test's buffer.
		server.close();
	}

	/** As a place card, a profile or a game card starts it. */
	private static ComplaintActivity open(ComplaintCause.Type type, int objectId, ComplaintCause.From from) {
		Intent intent = new Intent(App.getAppContext(), ComplaintActivity.class);
		intent.putExtra("EXTRA_TYPE", type);
		intent.putExtra("EXTRA_OBJECT_ID", objectId);
		// EXTRA_FROM is put only when an origin is given. The place complaint passes null, so its
		// intent carries no origin at all.
		if (from != null) {
			intent.putExtra("EXTRA_FROM", from);
		}
		// setup() takes the activity through create, start and resume. The activity is then laid
		// out so its views have sizes, and the looper is idled so posted work runs.
		ComplaintActivity a = Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();
		layout(a);
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** Opens the causes (once they are read from the database); returns what they offer. */
	private static List<String> openCauses(ComplaintActivity a) {
		// The click is repeated on every poll until a fragment tagged COMPLAINT_CAUSE_DIALOG_SET
		// exists, because clicks made before the causes are read open nothing.
		waitUntil("causes read", () -> {
			a.findViewById(R.id.et_complaint_cause).performClick();
			ShadowLooper.idleMainLooper();
			return a.getSupportFragmentManager().findFragmentByTag("COMPLAINT_CAUSE_DIALOG_SET") != null;
		});
		return dialogTexts(a, "COMPLAINT_CAUSE_DIALOG_SET");
	}

	private static void chooseCause(ComplaintActivity a, String cause) {
		pick(a, "COMPLAINT_CAUSE_DIALOG_SET", cause);
		// Picking a row must copy the cause's text into the cause field.
		assertEquals(cause, ((EditText) a.findViewById(R.id.et_complaint_cause)).getText().toString());
	}

	@Test
	public void aComplaintOnAPlaceNeedsItsText() {
		ComplaintActivity a = open(ComplaintCause.Type.place, 1, null);
		View send = a.findViewById(R.id.btn_complaint_send);
		openCauses(a);
		chooseCause(a, "Площадка закрыта");
		// For a place complaint, a cause alone keeps sending disabled until a text is typed.
		assertFalse("a place complaint needs a text", send.isEnabled());
		((EditText) a.findViewById(R.id.et_complaint_message)).setText("Ворота закрыты на замок");
		ShadowLooper.idleMainLooper();
		assertTrue(send.isEnabled());

		send.performClick();
		waitUntil("thanks shown", () -> a.findViewById(R.id.vcw_complaint_success).getVisibility() == View.VISIBLE);
		// The activity sets RESULT_OK once the complaint has been sent.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		String taken = server.line("complaint");
		assertNotNull("the server took it", taken);
		// The logged line is checked for JSON fragments: the cause picked above arrives as id 4,
		// the object id is the one in the intent, and the text is exactly what was typed.
		assertTrue(taken, taken.contains("\"complaint_cause_id\":4") && taken.contains("\"object_id\":1")
				&& taken.contains("\"text\":\"Ворота закрыты на замок\""));
	}

	@Test
	public void aComplaintOnAUserOffersUserCausesAndNeedsNoText() {
		ComplaintActivity a = open(ComplaintCause.Type.user, 3, ComplaintCause.From.user);
		List<String> offered = openCauses(a);
		assertTrue(offered.toString(), offered.contains("Спам") && offered.contains("Оскорбления"));
		// The causes offered depend on the complaint type, so place and game causes must be absent
		// for a user.
		assertFalse("only causes about users: " + offered, offered.contains("Площадка закрыта") || offered.contains("Матч не состоялся"));
		chooseCause(a, "Оскорбления");
		View send = a.findViewById(R.id.btn_complaint_send);
		// A user complaint needs no text, so choosing a cause is enough to enable sending.
		assertTrue(send.isEnabled());

		send.performClick();
		waitUntil("thanks shown", () -> a.findViewById(R.id.vcw_complaint_success).getVisibility() == View.VISIBLE);
		String taken = server.line("complaint");
		// The origin is sent as the enum's name under "from".
		assertTrue(taken, taken.contains("\"complaint_cause_id\":2") && taken.contains("\"object_id\":3")
				&& taken.contains("\"from\":\"user\""));
	}

	@Test
	public void theOutcomeShowsTheGameAndLeadsToIt() {
		// As the push (request code 10005) or the notification list opens it.
		Intent intent = new Intent(App.getAppContext(), ComplaintInfoActivity.class);
		// EXTRA_TYPE selects the kind of outcome. EXTRA_ID is the game's id and EXTRA_NAME is
		// inserted into the message.
		intent.putExtra("EXTRA_TYPE", "GAME_COMPLAINT_CONFIRM");
		intent.putExtra("EXTRA_ID", 2);
		intent.putExtra("EXTRA_NAME", "Баскетбол 3 на 3");
		ComplaintInfoActivity a = Robolectric.buildActivity(ComplaintInfoActivity.class, intent).setup().get();
		assertTrue(shows(a, "Жалоба на мероприятие «Баскетбол 3 на 3» рассмотрена"));

		a.findViewById(R.id.viewContentInfo_actionText).performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(GameInfoActivity.class.getName(), opened.getComponent().getClassName());
		// The game card receives the game through the local cache under EXTRA_GAME_KEY. Loading it
		// back checks that its id is the EXTRA_ID passed above.
		assertEquals(2, ((Game) App.getInstance().localCache.loadModelObject(opened.getStringExtra("EXTRA_GAME_KEY"))).getId());
	}
}
