/*
 * Connects a ChooseSingleCityAdapter.ViewHolder to its item layout. It fills the holder's name
 * TextView and routes clicks on the select view into the holder's onSelectCityClick. It keeps a
 * reference to that view so that unbind can detach the listener.
 */
package ru.allazo.ui.city;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.uikit.R;

public class ChooseSingleCityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseSingleCityAdapter.ViewHolder target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View viewSelectCitySelect;

  @UiThread
  public ChooseSingleCityAdapter$ViewHolder_ViewBinding(final ChooseSingleCityAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvSelectCityName = Utils.findRequiredViewAsType(source, R.id.tv_select_city_name, "field 'tvSelectCityName'", TextView.class);
    // The select view is looked up for its click handler and is not stored on the holder. The
    // message names the method, so a missing id points at onSelectCityClick.
    view = Utils.findRequiredView(source, R.id.view_select_city_select, "method 'onSelectCityClick'");
    viewSelectCitySelect = view;
    // Clicks go through ButterKnife's debouncing listener, which suppresses rapid repeat clicks
    // before they reach the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSelectCityClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSingleCityAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectCityName = null;

    // Detaching the listener drops the anonymous listener's reference to the holder.
    viewSelectCitySelect.setOnClickListener(null);
    viewSelectCitySelect = null;
  }
}
