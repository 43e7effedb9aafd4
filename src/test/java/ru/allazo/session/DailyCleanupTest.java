/*
 * Checks that App schedules MyFcmJobService with the JobScheduler, and that running the service's
 * job trims the address-suggestion table. The test fills the table through the content resolver
 * and starts the job by hand. It then polls until rows disappear and compares what is left, read
 * in _id order.
 */
package ru.allazo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.allazo.session.SessionTests.signIn;
import static ru.allazo.AppTests.waitUntil;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.App;
import ru.allazo.MyFcmJobService;
import ru.allazo.TestApp;
import ru.allazo.db.suggest.SuggestAddressesContract;

/** The daily clean-up of the local database that App schedules (A8). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DailyCleanupTest {

	/**
	 * Reads primary_text of every suggestion row ordered by _id, so the list has a fixed order to
	 * compare against.
	 */
	private static List<String> addresses() {
		List<String> out = new ArrayList<>();
		try (Cursor c = App.getAppContext().getContentResolver().query(SuggestAddressesContract.Entry.suggestAddressesUri,
				null, null, null, "_id")) {
			while (c.moveToNext()) out.add(c.getString(c.getColumnIndex("primary_text")));
		}
		return out;
	}

	@Test
	public void theScheduledCleanupKeepsOnlyTheRecentAddressSuggestions() {
		boolean scheduled = false;
		JobScheduler scheduler = (JobScheduler) App.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
		for (JobInfo job : scheduler.getAllPendingJobs()) {
			// |= keeps the flag true once any pending job targets the service.
			scheduled |= job.getService().getClassName().equals(MyFcmJobService.class.getName());
		}
		assertTrue("App schedules MyFcmJobService", scheduled);

		signIn();
		for (int i = 1; i <= 7; i++) {
			ContentValues values = new ContentValues();
			values.put("primary_text", "Улица " + i);
			values.put("secondary_text", "Москва");
			values.put("place_id", "addr-" + i);
			App.getAppContext().getContentResolver().insert(SuggestAddressesContract.Entry.suggestAddressesUri, values);
		}
		assertEquals(7, addresses().size());

		MyFcmJobService service = Robolectric.buildService(MyFcmJobService.class).create().get();
		// Started directly instead of through the scheduler. The cast selects the onStartJob that
		// takes the com.firebase.jobdispatcher JobParameters.
		service.onStartJob((com.firebase.jobdispatcher.JobParameters) null);

		waitUntil("clean-up", () -> addresses().size() < 7);
		List<String> want = new ArrayList<>();
		// Of the seven rows, only Улица 3 to Улица 7 may remain; the two earliest inserted are
		// removed.
		for (int i = 3; i <= 7; i++) want.add("Улица " + i);
		assertEquals(want, addresses());
	}
}
