/*
 * Connects CropPhotoFragment's fields and click handlers to the views of its layout. The
 * constructor looks up each required view, assigns it to the target, and attaches debouncing click
 * listeners that call onClickChoosePhoto and onCrop. unbind reverses this by clearing the fields
 * and listeners, and it can succeed only once.
 */
package ru.allazo.ui.photo.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;

import ru.allazo.R;

public class CropPhotoFragment_ViewBinding implements Unbinder {
  private CropPhotoFragment target;

  private View choosePhotoView;

  private View cropView;

  @UiThread
  public CropPhotoFragment_ViewBinding(final CropPhotoFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail if an id is missing from the inflated layout, so every bound view
    // must exist in fragment_crop_photo.
    target.civPhoto = Utils.findRequiredViewAsType(source, R.id.civPhoto, "field 'civPhoto'", CropImageView.class);
    view = Utils.findRequiredView(source, R.id.btnChoosePhoto, "field 'btnChoosePhoto' and method 'onClickChoosePhoto'");
    target.btnChoosePhoto = Utils.castView(view, R.id.btnChoosePhoto, "field 'btnChoosePhoto'", Button.class);
    choosePhotoView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickChoosePhoto(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCrop, "field 'btnCrop' and method 'onCrop'");
    target.btnCrop = Utils.castView(view, R.id.btnCrop, "field 'btnCrop'", Button.class);
    cropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCrop(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CropPhotoFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civPhoto = null;
    target.btnChoosePhoto = null;
    target.btnCrop = null;

    choosePhotoView.setOnClickListener(null);
    choosePhotoView = null;
    cropView.setOnClickListener(null);
    cropView = null;
  }
}
