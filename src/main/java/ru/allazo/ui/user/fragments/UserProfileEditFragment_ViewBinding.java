/*
 * Wires the profile-edit fragment's widgets and click handlers to an inflated layout for
 * ButterKnife. The constructor looks up each required view by id and stores it in the fragment's
 * field. For clickable views it also keeps the view in a private field here and attaches a
 * debounced listener that forwards to a fragment method. unbind must run at most once after
 * binding: it nulls every fragment field, removes each stored listener, then drops the stored
 * views and the target.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.LoadingEditTextMedium;
import ru.allazo.ui.widget.MultilineTextInputLayout;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;
import ru.allazo.uikit.title_with_dynamic_edit_text.TitleWithDynamicEditText;

public class UserProfileEditFragment_ViewBinding implements Unbinder {
  private UserProfileEditFragment target;

  /**
   * Each of these view fields exists only so unbind can reach the clickable view again and remove
   * its listener; none is read anywhere else.
   */
  private View photoView;

  private View birthdayClearView;

  private View cityClearView;

  private View manView;

  private View womanView;

  private View privacyView;

  private View saveView;

  private View cancelView;

  /**
   * target is final so the anonymous listeners below can capture it; each listener keeps the
   * fragment reachable from its view until unbind removes it.
   */
  @UiThread
  public UserProfileEditFragment_ViewBinding(final UserProfileEditFragment target, View source) {
    this.target = target;

    // One scratch variable is reused for every clickable view; each clickable view is copied into
    // its own field before the variable is overwritten.
    View view;
    target.letUserProfileEditNickname = Utils.findRequiredViewAsType(source, R.id.let_user_profile_edit_nickname, "field 'letUserProfileEditNickname'", LoadingEditTextMedium.class);
    target.etUserProfileEditLastName = Utils.findRequiredViewAsType(source, R.id.et_user_profile_edit_last_name, "field 'etUserProfileEditLastName'", EditText.class);
    target.etUserProfileEditFirstName = Utils.findRequiredViewAsType(source, R.id.et_user_profile_edit_first_name, "field 'etUserProfileEditFirstName'", EditText.class);
    target.etUserProfileEditMiddleName = Utils.findRequiredViewAsType(source, R.id.et_user_profile_edit_middle_name, "field 'etUserProfileEditMiddleName'", EditText.class);
    // findRequiredView throws if the id is absent from the layout, using the description text to
    // name the field and method. castView then checks the type before assignment.
    view = Utils.findRequiredView(source, R.id.pwi_user_profile_edit_photo, "field 'pwiUserProfileEditPhoto' and method 'onUserProfileEditPhotoClick'");
    target.pwiUserProfileEditPhoto = Utils.castView(view, R.id.pwi_user_profile_edit_photo, "field 'pwiUserProfileEditPhoto'", PhotoWithIcon.class);
    photoView = view;
    // DebouncingOnClickListener wraps the click so rapid repeated taps are debounced before
    // doClick reaches the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other handlers, the photo handler takes no View argument, so the clicked view
        // is not forwarded.
        target.onUserProfileEditPhotoClick();
      }
    });
    target.etUserProfileEditBirthday = Utils.findRequiredViewAsType(source, R.id.et_user_profile_edit_bday, "field 'etUserProfileEditBirthday'", EditText.class);
    target.itvUserProfileEditBirthday = Utils.findRequiredViewAsType(source, R.id.itv_user_profile_edit_bday, "field 'itvUserProfileEditBirthday'", IconTextView.class);
    // The birthday clear icon is the clickable one; the birthday edit text and plain icon above
    // are bound without listeners.
    view = Utils.findRequiredView(source, R.id.itv_user_profile_edit_bday_clear, "field 'itvUserProfileEditBirthdayClear' and method 'onUserProfileEditBirthdayClick'");
    target.itvUserProfileEditBirthdayClear = Utils.castView(view, R.id.itv_user_profile_edit_bday_clear, "field 'itvUserProfileEditBirthdayClear'", IconTextView.class);
    birthdayClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through, letting the handler tell which view triggered it if
        // needed.
        target.onUserProfileEditBirthdayClick(v);
      }
    });
    target.etUserProfileEditCity = Utils.findRequiredViewAsType(source, R.id.et_user_profile_edit_city, "field 'etUserProfileEditCity'", EditText.class);
    target.itvUserProfileEditCity = Utils.findRequiredViewAsType(source, R.id.itv_user_profile_edit_city, "field 'itvUserProfileEditCity'", IconTextView.class);
    // As with birthday, only the clear icon for the city gets a listener; the city text and icon
    // are plain field assignments.
    view = Utils.findRequiredView(source, R.id.itv_user_profile_edit_city_clear, "field 'itvUserProfileEditCityClear' and method 'onUserProfileEditCityClearClick'");
    target.itvUserProfileEditCityClear = Utils.castView(view, R.id.itv_user_profile_edit_city_clear, "field 'itvUserProfileEditCityClear'", IconTextView.class);
    cityClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserProfileEditCityClearClick(v);
      }
    });
    // Email, phone and about each bind an EditText with its wrapping input layout; these have no
    // click handlers, so nothing for them is kept for unbind.
    target.etUserProfileEditEmail = Utils.findRequiredViewAsType(source, R.id.et_user_profile_edit_email, "field 'etUserProfileEditEmail'", EditText.class);
    target.tilUserProfileEditEmail = Utils.findRequiredViewAsType(source, R.id.til_user_profile_edit_email, "field 'tilUserProfileEditEmail'", TextInputLayout.class);
    target.etUserProfileEditPhone = Utils.findRequiredViewAsType(source, R.id.et_user_profile_edit_phone, "field 'etUserProfileEditPhone'", EditText.class);
    target.tilUserProfileEditPhone = Utils.findRequiredViewAsType(source, R.id.til_user_profile_edit_phone, "field 'tilUserProfileEditPhone'", TextInputLayout.class);
    target.tilUserProfileEditAbout = Utils.findRequiredViewAsType(source, R.id.til_user_profile_edit_about, "field 'tilUserProfileEditAbout'", MultilineTextInputLayout.class);
    target.etUserProfileEditAbout = Utils.findRequiredViewAsType(source, R.id.et_user_profile_edit_about, "field 'etUserProfileEditAbout'", EditText.class);
    // The whole man row receives clicks, not its checked text or icon, which are bound separately
    // below without listeners.
    view = Utils.findRequiredView(source, R.id.ll_user_profile_edit_man, "field 'llUserProfileEditMan' and method 'onUserProfileEditManClick'");
    target.llUserProfileEditMan = Utils.castView(view, R.id.ll_user_profile_edit_man, "field 'llUserProfileEditMan'", LinearLayout.class);
    manView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserProfileEditManClick(v);
      }
    });
    // The woman row mirrors the man row: the LinearLayout gets the listener and its inner views
    // are bound without one.
    view = Utils.findRequiredView(source, R.id.ll_user_profile_edit_woman, "field 'llUserProfileEditWoman' and method 'onUserProfileEditWomanClick'");
    target.llUserProfileEditWoman = Utils.castView(view, R.id.ll_user_profile_edit_woman, "field 'llUserProfileEditWoman'", LinearLayout.class);
    womanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserProfileEditWomanClick(v);
      }
    });
    // These checked text views and icons are bound for display only; taps on them reach the rows
    // registered above.
    target.ctvUserProfileEditMan = Utils.findRequiredViewAsType(source, R.id.ctv_user_profile_edit_man, "field 'ctvUserProfileEditMan'", CheckedTextView.class);
    target.ctvUserProfileEditWoman = Utils.findRequiredViewAsType(source, R.id.ctv_user_profile_edit_woman, "field 'ctvUserProfileEditWoman'", CheckedTextView.class);
    target.itvUserProfileEditMan = Utils.findRequiredViewAsType(source, R.id.itv_user_profile_edit_man, "field 'itvUserProfileEditMan'", IconTextView.class);
    target.itvUserProfileEditWoman = Utils.findRequiredViewAsType(source, R.id.itv_user_profile_edit_woman, "field 'itvUserProfileEditWoman'", IconTextView.class);
    // The privacy icon's handler is named onUserProfileEditPrivateClick, so renaming either side
    // must update the description text and this call.
    view = Utils.findRequiredView(source, R.id.itv_user_profile_edit_privacy, "field 'itvUserProfileEditPrivacy' and method 'onUserProfileEditPrivateClick'");
    target.itvUserProfileEditPrivacy = Utils.castView(view, R.id.itv_user_profile_edit_privacy, "field 'itvUserProfileEditPrivacy'", IconTextView.class);
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserProfileEditPrivateClick(v);
      }
    });
    // Save forwards to onSaveClick; the button is also stored on the fragment.
    view = Utils.findRequiredView(source, R.id.btn_user_profile_edit_save, "field 'btnUserProfileEditSave' and method 'onSaveClick'");
    target.btnUserProfileEditSave = Utils.castView(view, R.id.btn_user_profile_edit_save, "field 'btnUserProfileEditSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick(v);
      }
    });
    // The three dynamic-edit-text sections are bound as fields only, with no click wiring here.
    target.twdetExperiences = Utils.findRequiredViewAsType(source, R.id.twdet_user_profile_experiences, "field 'twdetExperiences'", TitleWithDynamicEditText.class);
    target.twdetEducations = Utils.findRequiredViewAsType(source, R.id.twdet_user_profile_educations, "field 'twdetEducations'", TitleWithDynamicEditText.class);
    target.twdetAchievements = Utils.findRequiredViewAsType(source, R.id.twdet_user_profile_achievements, "field 'twdetAchievements'", TitleWithDynamicEditText.class);
    // The cancel button is bound for its listener only, with no fragment field, so cancelView is
    // the only reference to it and unbind must still clear it.
    view = Utils.findRequiredView(source, R.id.btn_user_profile_edit_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileEditFragment target = this.target;
    // Nulling target right after this check makes every later call fail here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every fragment field assigned in the constructor is nulled so the fragment stops referencing
    // views of a destroyed layout.
    target.letUserProfileEditNickname = null;
    target.etUserProfileEditLastName = null;
    target.etUserProfileEditFirstName = null;
    target.etUserProfileEditMiddleName = null;
    target.pwiUserProfileEditPhoto = null;
    target.etUserProfileEditBirthday = null;
    target.itvUserProfileEditBirthday = null;
    target.itvUserProfileEditBirthdayClear = null;
    target.etUserProfileEditCity = null;
    target.itvUserProfileEditCity = null;
    target.itvUserProfileEditCityClear = null;
    target.etUserProfileEditEmail = null;
    target.tilUserProfileEditEmail = null;
    target.etUserProfileEditPhone = null;
    target.tilUserProfileEditPhone = null;
    target.tilUserProfileEditAbout = null;
    target.etUserProfileEditAbout = null;
    target.llUserProfileEditMan = null;
    target.llUserProfileEditWoman = null;
    target.ctvUserProfileEditMan = null;
    target.ctvUserProfileEditWoman = null;
    target.itvUserProfileEditMan = null;
    target.itvUserProfileEditWoman = null;
    target.itvUserProfileEditPrivacy = null;
    target.btnUserProfileEditSave = null;
    target.twdetExperiences = null;
    target.twdetEducations = null;
    target.twdetAchievements = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which
    // captured the fragment; the stored view reference is dropped right after.
    photoView.setOnClickListener(null);
    photoView = null;
    birthdayClearView.setOnClickListener(null);
    birthdayClearView = null;
    cityClearView.setOnClickListener(null);
    cityClearView = null;
    manView.setOnClickListener(null);
    manView = null;
    womanView.setOnClickListener(null);
    womanView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    // The cancel button is cleared like the others even though the fragment never held it, since
    // its listener still captured the target.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
