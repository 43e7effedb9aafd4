/*
 * Binds the phone-number TextView of a contact child row by id when the holder is created, and
 * unbind clears it. A missing or wrongly typed view throws at bind time, and a second unbind
 * throws because the target is already null.
 */
package ru.allazo.ui.contact_picker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class ContactAdapter$ContactPhoneHolder_ViewBinding implements Unbinder {
  private ContactAdapter.ContactPhoneHolder target;

  @UiThread
  public ContactAdapter$ContactPhoneHolder_ViewBinding(ContactAdapter.ContactPhoneHolder target,
      View source) {
    this.target = target;

    target.tvContactPhone = Utils.findRequiredViewAsType(source, R.id.tv_contact_phone, "field 'tvContactPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.ContactPhoneHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContactPhone = null;
  }
}
