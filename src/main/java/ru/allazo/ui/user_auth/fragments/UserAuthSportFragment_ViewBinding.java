/*
 * Looks up the sport-selection fragment's views by id in the inflated source view and assigns them
 * to its fields. It also routes clicks on the continue button to onClickContinue. unbind nulls the
 * same fields and removes that listener, and it may be called only once for each binding.
 */
package ru.allazo.ui.user_auth.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.noties.scrollable.ScrollableLayout;
import ru.allazo.R;
import ru.allazo.ui.widget.LoadingButton;

public class UserAuthSportFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields were filled. It becomes null on unbind, which makes any later unbind
   * throw.
   */
  private UserAuthSportFragment target;

  /**
   * Continue button kept here so that its listener can be removed after the fragment's field is
   * nulled.
   */
  private View viewContinue;

  @UiThread
  public UserAuthSportFragment_ViewBinding(final UserAuthSportFragment target, View source) {
    this.target = target;

    View view;
    // The single lookup serves both the field and the click method, and castView then checks that
    // the view is a LoadingButton.
    view = Utils.findRequiredView(source, R.id.lbUserAuthSportContinue, "field 'lbUserAuthSportContinue' and method 'onClickContinue'");
    target.lbUserAuthSportContinue = Utils.castView(view, R.id.lbUserAuthSportContinue, "field 'lbUserAuthSportContinue'", LoadingButton.class);
    viewContinue = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, so one double tap cannot start two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickContinue(v);
      }
    });
    target.slUserAuthSport = Utils.findRequiredViewAsType(source, R.id.slUserAuthSport, "field 'slUserAuthSport'", ScrollableLayout.class);
    target.svUserAuthSport = Utils.findRequiredViewAsType(source, R.id.svUserAuthSport, "field 'svUserAuthSport'", SearchView.class);
    // These two fields are plain Views, so no type check is needed. A missing id still throws.
    target.vwUserAuthSportSearchNormalLine = Utils.findRequiredView(source, R.id.vwUserAuthSportSearchNormalLine, "field 'vwUserAuthSportSearchNormalLine'");
    target.vwUserAuthSportSearchFocusLine = Utils.findRequiredView(source, R.id.vwUserAuthSportSearchFocusLine, "field 'vwUserAuthSportSearchFocusLine'");
    target.rwUserAuthSport = Utils.findRequiredViewAsType(source, R.id.rwUserAuthSport, "field 'rwUserAuthSport'", RecyclerView.class);
    target.flUserAuthSearchView = Utils.findRequiredViewAsType(source, R.id.flUserAuthSearchView, "field 'flUserAuthSearchView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAuthSportFragment target = this.target;
    // Refuses a second unbind, because the fields were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lbUserAuthSportContinue = null;
    target.slUserAuthSport = null;
    target.svUserAuthSport = null;
    target.vwUserAuthSportSearchNormalLine = null;
    target.vwUserAuthSportSearchFocusLine = null;
    target.rwUserAuthSport = null;
    target.flUserAuthSearchView = null;

    // The listener captures the fragment, so removing it stops the button from keeping the
    // fragment reachable.
    viewContinue.setOnClickListener(null);
    viewContinue = null;
  }
}
