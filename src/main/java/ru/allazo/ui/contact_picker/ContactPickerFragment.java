/*
 * Lets the user pick contacts by phone number from the device contacts. A CursorLoader queries
 * phone data rows whose name matches the text typed in the chip field. loadContacts folds those
 * rows into Contact objects, and a ContactAdapter shows them. Picking a phone adds the contact to
 * selectedContacts and appends a chip; deselecting the contact or deleting its chip removes it.
 * Both lists live in localCache under key strings, and only those keys go into saved state. The
 * button stores the selection and hands its key to the host activity.
 */
package ru.allazo.ui.contact_picker;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MultiAutoCompleteTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.nachos.NachoTextView;
import ru.allazo.ui.widget.nachos.chip.Chip;
import ru.allazo.uikit.R;

public class ContactPickerFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks, ContactAdapter.OnContactSelectListener,
    BaseActionAlertDialogFragment.OnActionAlertListener {

  /**
   * loadContacts looks up DISPLAY_NAME, NUMBER and PHOTO_URI by column name, so those columns must
   * stay in this projection.
   */
  private static final String[] contactProjection = new String[] {
      ContactsContract.CommonDataKinds.Phone._ID,
      ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
      ContactsContract.CommonDataKinds.Phone.NUMBER,
      ContactsContract.CommonDataKinds.Phone.MIMETYPE,
      ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
  };

  private final String searchKey = "SEARCH_CONTACT";
  private final String contactsKey = "CONTACTS_KEY";
  private final String selectedContactsKey = "SELECTED_CONTACTS_KEY";
  private final long searchDelayMs = 500;
  /**
   * Runs the delayed searches; onStop removes any pending run so no loader restart happens after
   * the fragment has stopped.
   */
  private Handler handler3 = new Handler();
  private SearchContactRunnable searchRunnable;
  private String searchQuery;
  /**
   * Keys returned by localCache.saveList; the lists are written back under these keys in
   * onSaveInstanceState and when the selection is confirmed.
   */
  private String contactsJson, selectedContactsJson;
  private List<Contact> contacts, selectedContacts;
  @BindView(R.id.rvwContacts) RecyclerViewEmpty rvwContacts;
  @BindView(R.id.ntvContacts) NachoTextView ntvContacts;
  @BindView(R.id.fabContacts) FloatingActionButton fabContacts;
  private ContactsChooseListener chooseListener;

  /**
   * The callbacks are declared with raw types, so the loader result arrives as Object and is cast
   * to the Cursor that onCreateLoader's CursorLoader produces.
   */
  @Override public void onLoadFinished(@NonNull Loader loader, Object data) {
    loadContacts(loader, (Cursor) data);
  }

  public static ContactPickerFragment newInstance() {
    ContactPickerFragment fragment = new ContactPickerFragment();
    Bundle arguments = new Bundle();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflating with a null parent means the root's layout params are not resolved against the
    // container.
    View root = inflater.inflate(R.layout.item_fragment_contact_picker, null);
    ButterKnife.bind(this, root);
    return root;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On recreation the query and both keys come back from the Bundle, and the lists are reloaded
    // from localCache by key.
    if (savedInstanceState != null) {
      searchQuery = savedInstanceState.getString(searchKey);
      contactsJson = savedInstanceState.getString(contactsKey);
      contacts = localCache.loadList(contactsJson);
      selectedContactsJson = savedInstanceState.getString(selectedContactsKey);
      selectedContacts = localCache.loadList(selectedContactsJson);
    } else {
      // On first creation the empty lists are saved once to obtain the keys that are reused for
      // the rest of the fragment's life.
      searchQuery = "";
      contacts = new ArrayList<>();
      contactsJson = localCache.saveList(contacts);
      selectedContacts = new ArrayList<>();
      selectedContactsJson = localCache.saveList(selectedContacts);
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    fabContacts.setImageDrawable(new IconDrawable(getActivity(), AllaZoIcons.icon_select)
        .color(ContextCompat.getColor(getActivity(), R.color.chat_info_header_text_color))
        .sizeRes(R.dimen.toolbar_menu_icon_size));
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    rvwContacts.setLayoutManager(layoutManager);
    // Change animations are disabled, so rebinding a row when its selection changes does not
    // crossfade.
    SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) rvwContacts.getItemAnimator();
    simpleItemAnimator.setSupportsChangeAnimations(false);
    // Shows the empty list at once; loadContacts replaces the adapter when the first cursor
    // arrives.
    refreshAdapter();
    ntvContacts.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    ntvContacts.setThreshold(3);
    ntvContacts.setMaxLines(3);
    ntvContacts.setCompoundDrawablesWithIntrinsicBounds(null, null,
        new IconDrawable(getActivity(), AllaZoIcons.icon_loupe).colorRes(R.color.contact_picker_fragment_color)
            .sizeRes(R.dimen.toolbar_menu_icon_size), null);
    // Debounce the contact search while the user is typing.
    ntvContacts.addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
        // Each change cancels the pending search and schedules a new one, so only the text present
        // 500 ms after the last keystroke is searched.
        if (!cs.equals(searchQuery)) {
          handler3.removeCallbacks(searchRunnable);
          searchRunnable = new SearchContactRunnable();
          handler3.postDelayed(searchRunnable, searchDelayMs);
        }
      }

      @Override public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
      }

      @Override public void afterTextChanged(Editable editable) {
      }
    });
    // A removed chip drops every selected contact whose name equals the chip text, so two selected
    // contacts with the same name both go.
    ntvContacts.setOnChipRemoveListener(chip -> {
      for (Iterator<Contact> iterator = selectedContacts.iterator(); iterator.hasNext(); ) {
        Contact contact = iterator.next();
        if (contact.getName().equals(chip.getText().toString())) {
          iterator.remove();
        }
      }
      fabContacts.show();
    });
    // Loader id 1 is the same id that SearchContactRunnable restarts; onCreateLoader reads
    // searchQuery each time it builds the query.
    getActivity().getSupportLoaderManager().initLoader(1, new Bundle(), this);
    // If the host does not implement the listener, the button still stores the selection but
    // nobody is told.
    if (getActivity() instanceof ContactsChooseListener) {
      chooseListener = (ContactsChooseListener) getActivity();
    }
  }

  @Override public void onStop() {
    handler3.removeCallbacks(searchRunnable);
    super.onStop();
  }

  @Override public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(searchKey, searchQuery);
    // The current lists are written into localCache under their keys before the keys go into the
    // Bundle, so a restore reads fresh data.
    localCache.putList(contactsJson, contacts);
    outState.putString(contactsKey, contactsJson);
    localCache.putList(selectedContactsJson, selectedContacts);
    outState.putString(selectedContactsKey, selectedContactsJson);
  }

  @Override public String getTitle() {
    return getString(R.string.contact_picker_fragment_text_2);
  }

  @NonNull @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // The query is bound as a LIKE pattern: "ann" becomes "%ann%" and matches any name containing
    // it. The empty query gives "%%", which lists every phone row.
    String[] filterSelectionArgs = new String[] {
        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "%" + searchQuery + "%"
    };
    String filterSelection = "(" + ContactsContract.CommonDataKinds.Phone.MIMETYPE + "=? AND "
        + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?)";
    return new CursorLoader(getContext(), ContactsContract.Data.CONTENT_URI, contactProjection,
        filterSelection, filterSelectionArgs,
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
  }

  public void loadContacts(@NonNull Loader<Cursor> loader, Cursor data) {
    // The list is rebuilt from scratch on each load, so contacts that no longer match the query
    // disappear.
    contacts.clear();
    Contact contact;
    ContactPhone contactPhone;

    // An empty cursor leaves the list empty, and the adapter is still refreshed.
    if (data.moveToFirst()) {
      do {
        String name = data.getString(
            data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        String phone = data.getString(
            data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        String photoUri = data.getString(
            data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

        contact = new Contact(new ArrayList<>());
        contact.setName(name);
        contact.setPhotoUri(photoUri);

        // A row whose contact already appears in the list, as judged by Contact.equals, adds its
        // number to that entry instead of creating a duplicate. Example: if two rows for "Ann"
        // with numbers A and B compare equal, the result is one Contact with two phones.
        if (!contacts.contains(contact)) {
          contactPhone = new ContactPhone(phone);
          contact.addPhone(contactPhone);
          contacts.add(contact);
        } else {
          contact = contacts.get(contacts.indexOf(contact));
          contactPhone = new ContactPhone(phone);
          contact.addPhone(contactPhone);
        }
      } while (data.moveToNext());
    }
    refreshAdapter();
  }

  private void refreshAdapter() {
    // A new adapter shares the fragment's lists; passing false to swapAdapter lets RecyclerView
    // keep the existing views for reuse.
    ContactAdapter adapter = new ContactAdapter(getActivity(), contacts, selectedContacts, this);
    rvwContacts.swapAdapter(adapter, false);
    adapter.notifyDataSetChanged();
  }

  /**
   * Records the chosen number on the contact, adds the contact to the selection, appends its chip
   * and shows the confirm button.
   */
  @Override public void onContactPhoneSelected(Contact contact, ContactPhone phone) {
    contact.setSelectedPhone(phone);
    selectedContacts.add(contact);
    isNoNetworkMessage(contact.getName());
    fabContacts.show();
  }

  @Override public void onContactSelected(Contact contact) {
    // Clearing the phone and removing the contact undo onContactPhoneSelected. If several chips
    // have the contact's name, the last matching chip is the one deleted.
    contact.setSelectedPhone((ContactPhone) null);
    selectedContacts.remove(contact);
    Chip chip = null;
    for (Chip chip2 : ntvContacts.getAllChips()) {
      if (chip2.getText().equals(contact.getName())) {
        chip = chip2;
      }
    }
    removeChip(chip);
    fabContacts.show();
  }

  /**
   * Rewrite the field as the existing chip values plus the new name, then chipify from the name's
   * last occurrence, which is the appended name, to the end. Earlier chips that contain the name
   * are left as they are.
   */
  private void isNoNetworkMessage(String name) {
    ntvContacts.setText(ntvContacts.getChipValues());
    ntvContacts.append(name);
    int start = ntvContacts.getText().toString().lastIndexOf(name);
    int end = ntvContacts.getText().length();
    ntvContacts.chipify(start, end);
  }

  private void removeChip(Chip chip) {
    // chip is null when no chip matched the name, and nothing is deleted then.
    if (chip != null && ntvContacts.getChipTokenizer() != null) {
      ntvContacts.getChipTokenizer().deleteChip(chip, ntvContacts.getText());
    }
  }

  @OnClick(R.id.fabContacts) public void onContactsClick(View view) {
    // With nothing selected, an info dialog is shown instead; its callbacks below do nothing.
    if (selectedContacts.size() == 0) {
      showInfoDialog("ALERT_DIALOG_ADD", getString(R.string.contact_picker_fragment_text));
    } else {
      // The selection is saved under its key before the key is handed to the listener, so the
      // receiver reads the current list.
      localCache.putList(selectedContactsJson, selectedContacts);
      if (chooseListener != null) {
        chooseListener.onContactsChosen(selectedContactsJson);
      }
    }
  }

  /**
   * Nothing is held from the cursor beyond loadContacts, which copies each row into Contact
   * objects, so there is nothing to release.
   */
  @Override public void onLoaderReset(@NonNull Loader loader) {
  }

  @Override public void onPositive() {
  }

  @Override public void onNegative() {
  }

  @Override public void onCancelled() {
  }

  /**
   * Takes the first of the field's token values as the new query, or "" when there are none. It
   * then restarts the loader only when the query has actually changed.
   */
  class SearchContactRunnable implements Runnable {
    @Override public void run() {
      List<String> strings = ntvContacts.getTokenValues();
      String previousQuery = searchQuery;
      if (strings.size() == 0) {
        searchQuery = "";
      } else {
        searchQuery = strings.get(0);
      }
      // A chip added or removed leaves the query as it was: the list, with the contacts opened in
      // it, stays.
      if (searchQuery.equals(previousQuery)) return;
      // restartLoader discards the old loader, so onCreateLoader builds a new selection from the
      // updated searchQuery.
      getActivity().getSupportLoaderManager().restartLoader(1, new Bundle(), ContactPickerFragment.this);
    }
  }

  /**
   * Implemented by the host activity; the argument is the localCache key of the selected contacts
   * list.
   */
  public interface ContactsChooseListener {
    void onContactsChosen(String contactsPhones);
  }
}
