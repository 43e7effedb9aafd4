/*
 * Connects PriceSelectFragment's view fields to the views in its inflated layout by id, and wires
 * the OK and cancel buttons to onSaveClick and onCancelClick. unbind undoes all of this by
 * clearing the fields and removing both click listeners, so the fragment no longer holds the
 * layout's views.
 */
package ru.allazo.ui.price;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class PriceSelectFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * cleared.
   */
  private PriceSelectFragment target;

  /**
   * The clicked views are kept so that unbind can detach their listeners.
   */
  private View saveView;

  private View cancelView;

  @UiThread
  public PriceSelectFragment_ViewBinding(final PriceSelectFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws here, with the field name in the message.
    target.etPriceSelectFrom = Utils.findRequiredViewAsType(source, R.id.et_price_select_from, "field 'etPriceSelectFrom'", EditText.class);
    target.etPriceSelectTo = Utils.findRequiredViewAsType(source, R.id.et_price_select_to, "field 'etPriceSelectTo'", EditText.class);
    target.etPriceSelectCurrency = Utils.findRequiredViewAsType(source, R.id.et_price_select_currency, "field 'etPriceSelectCurrency'", EditText.class);
    target.itvPriceSelectCurrency = Utils.findRequiredViewAsType(source, R.id.itv_price_select_currency, "field 'itvPriceSelectCurrency'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onSaveClick'");
    saveView = view;
    // DebouncingOnClickListener suppresses rapid repeated taps, so a quick double tap on OK calls
    // onSaveClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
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
    PriceSelectFragment target = this.target;
    // A second call to unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPriceSelectFrom = null;
    target.etPriceSelectTo = null;
    target.etPriceSelectCurrency = null;
    target.itvPriceSelectCurrency = null;

    // Removing the listeners drops the anonymous listeners that still reference the fragment.
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
