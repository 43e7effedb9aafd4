/*
 * Checks the report form, both sending the statement for the current month and choosing another
 * month. The send test captures System.out while the form runs, because the confirmation it looks
 * for is printed there with the month as MM.yyyy and the recipient. The original stream is
 * restored in a finally block, so output after the test goes to the console again even when an
 * assertion fails.
 */
package ru.allazo.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.group.activities.GroupReportActivity;
import ru.allazo.ui.group.fragments.GroupReportFragment;

/** F12: the group's billing statement for the current month, sent by e-mail from the report form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GroupReportTest {

	@Test
	public void reportIsRequestedForTheMonth() {
		AppTests.signIn();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream original = System.out;
		// Autoflush is on, so every println reaches the buffer before it is inspected.
		System.setOut(new PrintStream(out, true));
		try {
			// The form is opened with only the group id; the group itself is not staged.
			Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupReportActivity.class).putExtra("EXTRA_GROUP_ID", 1);
			GroupReportActivity a = GroupTests.open(GroupReportActivity.class, i);
			((EditText) a.findViewById(R.id.etReportUserEmail)).setText("boss@allazo.ru");
			a.findViewById(R.id.btnReportSend).performClick();
			AppTests.waitUntil("the report's answer", a::isFinishing);
			assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		} finally {
			System.setOut(original);
		}
		// The expected month is formatted from the current date in the same MM.yyyy pattern that
		// the printed line uses.
		String month = new SimpleDateFormat("MM.yyyy").format(new Date());
		assertTrue(out.toString(), out.toString().contains("for " + month + " sent to boss@allazo.ru"));
	}

	@Test
	public void januaryCanBeChosen() {
		AppTests.signIn();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupReportActivity.class).putExtra("EXTRA_GROUP_ID", 1);
		GroupReportActivity a = GroupTests.open(GroupReportActivity.class, i);
		((EditText) a.findViewById(R.id.etReportUserEmail)).setText("boss@allazo.ru");
		a.findViewById(R.id.etReportMonth).performClick();
		((GroupReportFragment) a.getSupportFragmentManager().findFragmentById(R.id.container)).onDateChosen(1, 0, 2026);
		assertTrue(a.findViewById(R.id.btnReportSend).isEnabled());
	}
}
