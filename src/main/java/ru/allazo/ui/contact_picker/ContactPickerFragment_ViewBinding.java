/*
 * Connects ContactPickerFragment's view fields to views found by id in the inflated layout, and
 * routes clicks on the confirm button to onContactsClick. unbind clears those fields and the click
 * listener.
 */
package ru.allazo.ui.contact_picker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.nachos.NachoTextView;
import ru.allazo.uikit.R;

public class ContactPickerFragment_ViewBinding implements Unbinder {
  private ContactPickerFragment target;

  private View fabContactsView;

  @UiThread public ContactPickerFragment_ViewBinding(final ContactPickerFragment target,
      View source) {
    this.target = target;

    View view;
    // The required lookups throw, naming the field in the message, if the layout lacks the id or
    // the view has another type.
    target.rvwContacts = Utils.findRequiredViewAsType(source, R.id.rvwContacts, "field 'rvwContacts'", RecyclerViewEmpty.class);
    target.ntvContacts = Utils.findRequiredViewAsType(source, R.id.ntvContacts, "field 'ntvContacts'", NachoTextView.class);
    view = Utils.findRequiredView(source, R.id.fabContacts, "field 'fabContacts' and method 'onContactsClick'");
    target.fabContacts = Utils.castView(view, R.id.fabContacts, "field 'fabContacts'", FloatingActionButton.class);
    fabContactsView = view;
    // ButterKnife's debouncing listener drops further clicks that arrive before the first one's
    // frame has finished, so a double tap confirms once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onContactsClick(clicked);
      }
    });
  }

  @Override @CallSuper public void unbind() {
    ContactPickerFragment target = this.target;
    // A second unbind throws, because the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwContacts = null;
    target.ntvContacts = null;
    target.fabContacts = null;

    // The listener is removed, so the button no longer references the fragment after unbinding.
    fabContactsView.setOnClickListener(null);
    fabContactsView = null;
  }
}
