/*
 * Binds one upload-photo row's views into the holder's fields and sends taps on three of them to
 * the holder's click handlers. The constructor finds all eight views in the row layout and
 * attaches a debounced listener to the retry icon, the remove frame and the root layout. Those
 * three views are also kept in this object so that unbind can detach their listeners later. unbind
 * clears every binding once, and a second call throws.
 */
package ru.allazo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.AccentProgressBar;

public class UploadPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the "already cleared" marker checked there.
   */
  private UploadPhotoAdapter.ViewHolder target;

  /**
   * The three view fields below are kept only so unbind can remove the listeners it attached.
   */
  private View itvPhotoRepeatView;

  private View flPhotoRemoveView;

  private View rlPhotoRootView;

  @UiThread
  public UploadPhotoAdapter$ViewHolder_ViewBinding(final UploadPhotoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredView throws if the id is missing from the row layout, so a
    // renamed id fails here at bind time rather than later as a null field.
    target.sdvPhoto = Utils.findRequiredViewAsType(source, R.id.sdvPhoto, "field 'sdvPhoto'", SimpleDraweeView.class);
    target.vwImageBlackout = Utils.findRequiredView(source, R.id.vwImageBlackout, "field 'vwImageBlackout'");
    target.pbPhotoLoading = Utils.findRequiredViewAsType(source, R.id.pbPhotoLoading, "field 'pbPhotoLoading'", AccentProgressBar.class);
    target.itvPhotoAdd = Utils.findRequiredViewAsType(source, R.id.itvPhotoAdd, "field 'itvPhotoAdd'", IconTextView.class);
    // The description names both the field and the click method, so an error for a missing view
    // mentions both uses.
    view = Utils.findRequiredView(source, R.id.itvPhotoRepeat, "field 'itvPhotoRepeat' and method 'onClickPhotoRepeat'");
    target.itvPhotoRepeat = Utils.castView(view, R.id.itvPhotoRepeat, "field 'itvPhotoRepeat'", IconTextView.class);
    itvPhotoRepeatView = view;
    // Butter Knife's debouncing listener drops a tap that arrives before the previous one has been
    // handled, so a double tap does not retry twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPhotoRepeat(v);
      }
    });
    target.tvPhotoError = Utils.findRequiredViewAsType(source, R.id.tvPhotoError, "field 'tvPhotoError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.flPhotoRemove, "field 'flPhotoRemove' and method 'onClickPhotoRemove'");
    target.flPhotoRemove = Utils.castView(view, R.id.flPhotoRemove, "field 'flPhotoRemove'", FrameLayout.class);
    flPhotoRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPhotoRemove(v);
      }
    });
    // The adapter enables the root only for an empty slot, so this "add" handler fires only there.
    view = Utils.findRequiredView(source, R.id.rlPhotoRoot, "field 'rlPhotoRoot' and method 'onClickPhotoAdd'");
    target.rlPhotoRoot = Utils.castView(view, R.id.rlPhotoRoot, "field 'rlPhotoRoot'", RelativeLayout.class);
    rlPhotoRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPhotoAdd(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadPhotoAdapter.ViewHolder target = this.target;
    // A second unbind fails loudly instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvPhoto = null;
    target.vwImageBlackout = null;
    target.pbPhotoLoading = null;
    target.itvPhotoAdd = null;
    target.itvPhotoRepeat = null;
    target.tvPhotoError = null;
    target.flPhotoRemove = null;
    target.rlPhotoRoot = null;

    // Detaching the listeners stops the views from keeping the holder reachable through the
    // anonymous classes.
    itvPhotoRepeatView.setOnClickListener(null);
    itvPhotoRepeatView = null;
    flPhotoRemoveView.setOnClickListener(null);
    flPhotoRemoveView = null;
    rlPhotoRootView.setOnClickListener(null);
    rlPhotoRootView = null;
  }
}
