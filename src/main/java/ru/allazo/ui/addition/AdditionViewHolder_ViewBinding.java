/*
 * Fills AdditionViewHolder's annotated fields with views found under a source view. It also sends
 * the copy button's clicks to onCopyPromoClick through a debouncing listener. The constructor must
 * run before bind touches any field. unbind clears the fields and the button's listener and may be
 * called only once.
 */
package ru.allazo.ui.addition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class AdditionViewHolder_ViewBinding implements Unbinder {
  private AdditionViewHolder target;

  /**
   * Kept so unbind can detach the click listener from the button.
   */
  private View copyPromoView;

  @UiThread
  public AdditionViewHolder_ViewBinding(final AdditionViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field in that error.
    target.tvAdditionTitle = Utils.findRequiredViewAsType(source, R.id.tvAdditionTitle, "field 'tvAdditionTitle'", TextView.class);
    target.tvAdditionDescription = Utils.findRequiredViewAsType(source, R.id.tvAdditionDescription, "field 'tvAdditionDescription'", TextView.class);
    target.tvAdditionAction = Utils.findRequiredViewAsType(source, R.id.tvAdditionAction, "field 'tvAdditionAction'", TextView.class);
    target.tvAdditionPromoCode = Utils.findRequiredViewAsType(source, R.id.tvAdditionPromoCode, "field 'tvAdditionPromoCode'", TextView.class);
    target.sdvAddition = Utils.findRequiredViewAsType(source, R.id.sdvAddition, "field 'sdvAddition'", SimpleDraweeView.class);
    target.llAdditionPromoCode = Utils.findRequiredViewAsType(source, R.id.llAdditionPromoCode, "field 'llAdditionPromoCode'", LinearLayout.class);
    target.llAdditionRoot = Utils.findRequiredViewAsType(source, R.id.llAdditionRoot, "field 'llAdditionRoot'", LinearLayout.class);
    target.cvAddition = Utils.findRequiredViewAsType(source, R.id.cvAddition, "field 'cvAddition'", CardView.class);
    view = Utils.findRequiredView(source, R.id.btnAdditionCopyPromoCode, "method 'onCopyPromoClick'");
    copyPromoView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap copies once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCopyPromoClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdditionViewHolder target = this.target;
    // A second unbind fails fast because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAdditionTitle = null;
    target.tvAdditionDescription = null;
    target.tvAdditionAction = null;
    target.tvAdditionPromoCode = null;
    target.sdvAddition = null;
    target.llAdditionPromoCode = null;
    target.llAdditionRoot = null;
    target.cvAddition = null;

    copyPromoView.setOnClickListener(null);
    copyPromoView = null;
  }
}
