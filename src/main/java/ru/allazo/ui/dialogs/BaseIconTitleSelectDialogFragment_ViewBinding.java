/*
 * Binds the title, icon, select and cancel views of BaseIconTitleSelectDialogFragment and wires
 * the two buttons to the fragment's click methods. Each view is required, so a missing id or a
 * wrong type makes construction throw. The button views are kept in selectView and cancelView so
 * that unbind can detach their listeners after clearing the fragment's four references.
 * BaseAlertDialogFragment_ViewBinding extends this class and chains to it.
 */
package ru.allazo.ui.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class BaseIconTitleSelectDialogFragment_ViewBinding implements Unbinder {
  private BaseIconTitleSelectDialogFragment target;

  private View selectView;

  private View cancelView;

  @UiThread
  public BaseIconTitleSelectDialogFragment_ViewBinding(final BaseIconTitleSelectDialogFragment target,
      View source) {
    this.target = target;

    target.tvDialogIconTitleSelect = Utils.findRequiredViewAsType(source, R.id.dialog_icon_select_tv, "field 'tvDialogIconTitleSelect'", TextView.class);
    target.itvDialogIconTitleSelect = Utils.findRequiredViewAsType(source, R.id.dialog_icon_select_itv, "field 'itvDialogIconTitleSelect'", IconTextView.class);
    View view;
    // Found once as a plain View, then cast for the field and given the click listener, so the
    // field and the listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.dialog_icon_select_select_tv, "field 'tvDialogIconTitleSelectSelect' and method 'onDialogIconTitleSelectSelectClick'");
    target.tvDialogIconTitleSelectSelect = Utils.castView(view, R.id.dialog_icon_select_select_tv, "field 'tvDialogIconTitleSelectSelect'", TextView.class);
    selectView = view;
    // The debouncing listener drops a click that arrives right after another one, so a double tap
    // does not run onPositiveClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogIconTitleSelectSelectClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_icon_select_cancel_tv, "field 'tvDialogIconTitleSelectCancel' and method 'onDialogIconTitleSelectCancelClick'");
    target.tvDialogIconTitleSelectCancel = Utils.castView(view, R.id.dialog_icon_select_cancel_tv, "field 'tvDialogIconTitleSelectCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogIconTitleSelectCancelClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseIconTitleSelectDialogFragment target = this.target;
    // Clearing target first makes a second call throw instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogIconTitleSelect = null;
    target.itvDialogIconTitleSelect = null;
    target.tvDialogIconTitleSelectSelect = null;
    target.tvDialogIconTitleSelectCancel = null;

    // The listeners are removed so the button views no longer call into the fragment after unbind.
    selectView.setOnClickListener(null);
    selectView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
