/*
 * Binds the views of the place-creation preview layout to fields of a PlaceCreatePreviewFragment
 * and routes clicks on six views to its handler methods. The constructor looks up each view by id
 * inside the given source view, keeps the six clickable views in its own fields and attaches
 * listeners that forward to the fragment. unbind reverses this once: it clears the fragment's view
 * fields, detaches every listener and drops its own references.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.MultilineTextInputLayout;

public class PlaceCreatePreviewFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared, which is
   * what unbind checks before doing anything.
   */
  private PlaceCreatePreviewFragment target;

  /**
   * This and the five View fields below hold the clickable views only so unbind can remove their
   * listeners; cancelView has no matching field on the fragment, so this is the only reference to
   * it.
   */
  private View addressClearView;

  private View typeClearView;

  private View activityClearView;

  private View flooringsClearView;

  private View createView;

  private View cancelView;

  @UiThread
  public PlaceCreatePreviewFragment_ViewBinding(final PlaceCreatePreviewFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception when the id is absent from source or the view
    // is not of the given class, and the quoted description ends up in that message, so a layout
    // change surfaces here rather than as a later null.
    target.etPlaceCreateAddress = Utils.findRequiredViewAsType(source, R.id.etPlaceCreateAddress, "field 'etPlaceCreateAddress'", EditText.class);
    target.itvPlaceCreateAddress = Utils.findRequiredViewAsType(source, R.id.itvPlaceCreateAddress, "field 'itvPlaceCreateAddress'", IconTextView.class);
    // Clickable views are looked up as a plain View first and then cast, so one reference serves
    // both the fragment field and the listener registration.
    view = Utils.findRequiredView(source, R.id.itvPlaceCreateAddressClear, "field 'itvPlaceCreateAddressClear' and method 'onClickPlaceCreateAddressClear'");
    target.itvPlaceCreateAddressClear = Utils.castView(view, R.id.itvPlaceCreateAddressClear, "field 'itvPlaceCreateAddressClear'", IconTextView.class);
    addressClearView = view;
    // The debouncing listener suppresses rapid repeated clicks, so one tap does not call the
    // handler twice; the anonymous class captures the final target parameter, so it holds the
    // fragment until unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlaceCreateAddressClear(v);
      }
    });
    target.etPlaceCreateName = Utils.findRequiredViewAsType(source, R.id.etPlaceCreateName, "field 'etPlaceCreateName'", EditText.class);
    target.etPlaceCreateType = Utils.findRequiredViewAsType(source, R.id.etPlaceCreateType, "field 'etPlaceCreateType'", EditText.class);
    target.itvPlaceCreateType = Utils.findRequiredViewAsType(source, R.id.itvPlaceCreateType, "field 'itvPlaceCreateType'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itvPlaceCreateTypeClear, "field 'itvPlaceCreateTypeClear' and method 'onClickPlaceCreateTypeClear'");
    target.itvPlaceCreateTypeClear = Utils.castView(view, R.id.itvPlaceCreateTypeClear, "field 'itvPlaceCreateTypeClear'", IconTextView.class);
    typeClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlaceCreateTypeClear(v);
      }
    });
    target.etPlaceCreateActivity = Utils.findRequiredViewAsType(source, R.id.etPlaceCreateActivity, "field 'etPlaceCreateActivity'", EditText.class);
    target.itvPlaceCreateActivity = Utils.findRequiredViewAsType(source, R.id.itvPlaceCreateActivity, "field 'itvPlaceCreateActivity'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itvPlaceCreateActivityClear, "field 'itvPlaceCreateActivityClear' and method 'onClickPlaceCreateActivityClear'");
    target.itvPlaceCreateActivityClear = Utils.castView(view, R.id.itvPlaceCreateActivityClear, "field 'itvPlaceCreateActivityClear'", IconTextView.class);
    activityClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlaceCreateActivityClear(v);
      }
    });
    target.llPlaceCreateFloorings = Utils.findRequiredViewAsType(source, R.id.llPlaceCreateFloorings, "field 'llPlaceCreateFloorings'", LinearLayout.class);
    target.etPlaceCreateFloorings = Utils.findRequiredViewAsType(source, R.id.etPlaceCreateFloorings, "field 'etPlaceCreateFloorings'", EditText.class);
    target.itvPlaceCreateFloorings = Utils.findRequiredViewAsType(source, R.id.itvPlaceCreateFloorings, "field 'itvPlaceCreateFloorings'", IconTextView.class);
    // The flooring clear handler follows a different naming pattern from the other three clear
    // handlers; if the fragment method is renamed, both this call and the description string must
    // change.
    view = Utils.findRequiredView(source, R.id.itvPlaceCreateFlooringsClear, "field 'itvPlaceCreateFlooringsClear' and method 'onPlaceFilterFlooringsClearClick'");
    target.itvPlaceCreateFlooringsClear = Utils.castView(view, R.id.itvPlaceCreateFlooringsClear, "field 'itvPlaceCreateFlooringsClear'", IconTextView.class);
    flooringsClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlaceFilterFlooringsClearClick(v);
      }
    });
    target.tilPlaceCreateAbout = Utils.findRequiredViewAsType(source, R.id.tilPlaceCreateAbout, "field 'tilPlaceCreateAbout'", MultilineTextInputLayout.class);
    target.etPlaceCreateAbout = Utils.findRequiredViewAsType(source, R.id.etPlaceCreateAbout, "field 'etPlaceCreateAbout'", EditText.class);
    target.tvPlaceCreatePhotoLimit = Utils.findRequiredViewAsType(source, R.id.tvPlaceCreatePhotoLimit, "field 'tvPlaceCreatePhotoLimit'", TextView.class);
    target.rvwPlaceCreatePhotos = Utils.findRequiredViewAsType(source, R.id.rvwPlaceCreatePhotos, "field 'rvwPlaceCreatePhotos'", RecyclerView.class);
    // The create button is both stored on the fragment and wired to onClickPlaceCreate; cancel
    // below is wired only.
    view = Utils.findRequiredView(source, R.id.btnPlaceCreate, "field 'btnPlaceCreate' and method 'onClickPlaceCreate'");
    target.btnPlaceCreate = Utils.castView(view, R.id.btnPlaceCreate, "field 'btnPlaceCreate'", Button.class);
    createView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlaceCreate(v);
      }
    });
    // The cancel button is bound only for its click handler; the fragment gets no field for it,
    // which is why the description names a method alone.
    view = Utils.findRequiredView(source, R.id.btnPlaceCancel, "method 'onClickPlaceCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlaceCancel(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceCreatePreviewFragment target = this.target;
    // A second call throws, so unbind is not idempotent and must run exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The instance reference is cleared first, so even if a later step fails, a retry hits the
    // guard instead of running the teardown twice.
    this.target = null;

    target.etPlaceCreateAddress = null;
    target.itvPlaceCreateAddress = null;
    target.itvPlaceCreateAddressClear = null;
    target.etPlaceCreateName = null;
    target.etPlaceCreateType = null;
    target.itvPlaceCreateType = null;
    target.itvPlaceCreateTypeClear = null;
    target.etPlaceCreateActivity = null;
    target.itvPlaceCreateActivity = null;
    target.itvPlaceCreateActivityClear = null;
    target.llPlaceCreateFloorings = null;
    target.etPlaceCreateFloorings = null;
    target.itvPlaceCreateFloorings = null;
    target.itvPlaceCreateFlooringsClear = null;
    target.tilPlaceCreateAbout = null;
    target.etPlaceCreateAbout = null;
    target.tvPlaceCreatePhotoLimit = null;
    target.rvwPlaceCreatePhotos = null;
    target.btnPlaceCreate = null;

    // Detaching each listener matters because the listeners hold the fragment; leaving them on
    // views that outlive it would keep the fragment reachable after unbind.
    addressClearView.setOnClickListener(null);
    addressClearView = null;
    typeClearView.setOnClickListener(null);
    typeClearView = null;
    activityClearView.setOnClickListener(null);
    activityClearView = null;
    flooringsClearView.setOnClickListener(null);
    flooringsClearView = null;
    createView.setOnClickListener(null);
    createView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
