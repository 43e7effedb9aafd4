/*
 * Binds the six views of a contact group row by id into ContactViewHolder's fields, and unbind
 * sets each one back to null. Every lookup is required, so the row layout must contain all six ids
 * with matching view types.
 */
package ru.allazo.ui.contact_picker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class ContactAdapter$ContactViewHolder_ViewBinding implements Unbinder {
  private ContactAdapter.ContactViewHolder target;

  @UiThread
  public ContactAdapter$ContactViewHolder_ViewBinding(ContactAdapter.ContactViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails on its own, with a message naming its field.
    target.llContactPhotoRoot = Utils.findRequiredViewAsType(source, R.id.ll_contact_photo_root, "field 'llContactPhotoRoot'", LinearLayout.class);
    target.sdvContactPhoto = Utils.findRequiredViewAsType(source, R.id.sdv_contact_photo, "field 'sdvContactPhoto'", SimpleDraweeView.class);
    target.itvContactPhoto = Utils.findRequiredViewAsType(source, R.id.itv_contact_photo, "field 'itvContactPhoto'", IconTextView.class);
    target.itvContactArrow = Utils.findRequiredViewAsType(source, R.id.itv_contact_arrow, "field 'itvContactArrow'", IconTextView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactPhone = Utils.findRequiredViewAsType(source, R.id.tv_contact_phone, "field 'tvContactPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.ContactViewHolder target = this.target;
    // The target is cleared before the fields, so a repeated unbind is caught by this check
    // instead of working on a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContactPhotoRoot = null;
    target.sdvContactPhoto = null;
    target.itvContactPhoto = null;
    target.itvContactArrow = null;
    target.tvContactName = null;
    target.tvContactPhone = null;
  }
}
