/*
 * Hosts the contact picker fragment and turns its selection callback into the activity result. The
 * fragment passes the localCache key under which it stored the chosen contacts. That key is
 * returned as an extra under RESULT_CONTACTS_KEY, with RESULT_OK, before the activity finishes.
 */
package ru.allazo.ui.contact_picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class ContactPickerActivity extends BaseNavigationDrawerWithToolbarActivity
    implements ContactPickerFragment.ContactsChooseListener {

  public static final String RESULT_CONTACTS_KEY = "RESULT_CONTACTS_KEY";

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The fragment is added only on first creation; on recreation the fragment manager restores
    // it, and replacing it again would discard its saved selection.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container, ContactPickerFragment.newInstance())
          .commit();
    }
  }

  @Override public void onContactsChosen(String contactsJson) {
    setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_CONTACTS_KEY, contactsJson));
    finish();
  }

  @Override protected String getAnalyticsScreenName() {
    return "Приглашение через контактную книгу";
  }
}
