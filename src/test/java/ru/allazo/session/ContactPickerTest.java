/*
 * Runs ContactPickerActivity against a fake contacts provider registered under
 * ContactsContract.AUTHORITY, so the activity's query sees three phone rows for two people. The
 * test lays out the list to tap rows and waits for loaders after a search. It then presses the
 * done button and reads the chosen contacts from App's localCache, under the key carried by the
 * result intent. setUp order matters: the provider is registered before any activity queries it,
 * and the user is signed in before the screen opens.
 */
package ru.allazo.session;

import ru.allazo.AppTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.session.SessionTests.signIn;
import static ru.allazo.AppTests.waitUntil;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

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
import ru.allazo.ui.contact_picker.Contact;
import ru.allazo.ui.contact_picker.ContactPickerActivity;

/** The contact picker over the device's address book (K6). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ContactPickerTest {

	/** The device's address book: phone rows of ContactsContract.Data, as the contacts provider gives them. */
	public static class AddressBook extends ContentProvider {
		/**
		 * Each row is id, display name, number. Дина Петрова has two numbers and Егор Иванов has
		 * one, which is why the list below shows two entries for three rows.
		 */
		static final String[][] ROWS = {
				{"1", "Дина Петрова", "+79031112233"},
				{"2", "Дина Петрова", "+74951112233"},
				{"3", "Егор Иванов", "+79161234567"},
		};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			String like = args[1].replace("%", "").toLowerCase();
			for (String[] row : ROWS) {
				if (!row[1].toLowerCase().contains(like)) continue;
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					switch (projection[i]) {
						case ContactsContract.CommonDataKinds.Phone._ID: values[i] = row[0]; break;
						case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME: values[i] = row[1]; break;
						case ContactsContract.CommonDataKinds.Phone.NUMBER: values[i] = row[2]; break;
						// Echoes the requested mime type, so every row appears to be of the asked
						// kind.
						case ContactsContract.CommonDataKinds.Phone.MIMETYPE: values[i] = args[0]; break;
						default: values[i] = null;
					}
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		AppTests.bindSocketService();
		signIn();
	}

	/**
	 * Measures with an exact width of 1080 and up to 5000 high, then lays out so the RecyclerView
	 * creates rows to search. Returns the first row whose view with textId shows exactly the text;
	 * rows without that view are skipped.
	 */
	private static View row(RecyclerView list, int textId, String text) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, 5000);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(textId);
			if (t != null && text.equals(t.getText().toString())) return list.getChildAt(i);
		}
		throw new AssertionError(text + " is not in the list");
	}

	@Test
	public void chosenContactsAndTheirPhonesAreReturned() {
		ContactPickerActivity activity = Robolectric.buildActivity(ContactPickerActivity.class).setup().get();
		RecyclerView list = activity.findViewById(R.id.rvwContacts);
		waitUntil("contacts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

		// nothing chosen: the screen says so and returns nothing
		activity.findViewById(R.id.fabContacts).performClick();
		ShadowLooper.idleMainLooper();
		// With nothing chosen, the activity stays open.
		assertFalse(activity.isFinishing());

		// two phones: the row opens them; one phone: chosen at once, while they stay open, also after
		// the search that the new chip starts; then one of them is picked
		row(list, R.id.tv_contact_name, "Дина Петрова").performClick();
		ShadowLooper.idleMainLooper();
		row(list, R.id.tv_contact_name, "Егор Иванов").performClick();
		// Advances the main-looper clock by 600 ms so delayed work posted after the tap runs. It
		// then waits for the restarted loader to finish before rows are read again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitUntil("contacts loaded", () -> !activity.getSupportLoaderManager().hasRunningLoaders());
		// Picks the second of Дина's two numbers from her opened phone list.
		row(list, R.id.tv_contact_phone, "+74951112233").performClick();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.fabContacts).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String key = shadowOf(activity).getResultIntent().getStringExtra(ContactPickerActivity.RESULT_CONTACTS_KEY);
		// The result carries only a key; the contacts themselves are read from App's localCache.
		List<Contact> chosen = App.getInstance().localCache.loadList(key);
		assertEquals(2, chosen.size());
		// Contacts come back in the order their choice was completed. Егор is first because his
		// single phone was chosen at once; Дина follows once her phone was picked.
		assertEquals("Егор Иванов", chosen.get(0).getName());
		assertEquals("+79161234567", chosen.get(0).getSelectedPhone().getNumber());
		assertEquals("Дина Петрова", chosen.get(1).getName());
		assertEquals("+74951112233", chosen.get(1).getSelectedPhone().getNumber());
	}
}
