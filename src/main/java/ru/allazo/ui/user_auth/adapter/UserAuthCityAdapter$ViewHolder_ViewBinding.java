/*
 * Connects a UserAuthCityAdapter.ViewHolder to its item view: it looks up the city name field and
 * makes a click on fl_user_city_root call onflUserCityClick. The root view is kept in userCityView
 * so unbind can detach that listener again. Unbind nulls target first, so calling it twice throws.
 */
package ru.allazo.ui.user_auth.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.uikit.R;

public class UserAuthCityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserAuthCityAdapter.ViewHolder target;

  private View userCityView;

  @UiThread
  public UserAuthCityAdapter$ViewHolder_ViewBinding(final UserAuthCityAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvUserAuthCityName = Utils.findRequiredViewAsType(source, R.id.tv_user_auth_city_name, "field 'tvUserAuthCityName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_user_city_root, "method 'onflUserCityClick'");
    userCityView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap reports the city only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onflUserCityClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAuthCityAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserAuthCityName = null;

    // The listener holds the target, so it is removed here along with the view reference.
    userCityView.setOnClickListener(null);
    userCityView = null;
  }
}
