/*
 * Binds GamePositionFragment's views by id and wires the skip button to onSkipClick. The
 * constructor finds each required view in the inflated layout and assigns it straight to the
 * fragment's package-visible fields. unbind clears every field it set, removes the click listener
 * and may run only once.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;

public class GamePositionFragment_ViewBinding implements Unbinder {
  private GamePositionFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View skipView;

  @UiThread
  public GamePositionFragment_ViewBinding(final GamePositionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.tvGamePositionTeamsName1 = Utils.findRequiredViewAsType(source, R.id.tvGamePositionTeamsName1, "field 'tvGamePositionTeamsName1'", TextView.class);
    target.tvGamePositionTeamsName2 = Utils.findRequiredViewAsType(source, R.id.tvGamePositionTeamsName2, "field 'tvGamePositionTeamsName2'", TextView.class);
    target.plGamePosition = Utils.findRequiredViewAsType(source, R.id.plGamePosition, "field 'plGamePosition'", ProgressLayout.class);
    target.ivGamePositionSchemeScheme = Utils.findRequiredViewAsType(source, R.id.ivGamePositionSchemeScheme, "field 'ivGamePositionSchemeScheme'", ImageView.class);
    target.flGamePositionSchemeImageContainer = Utils.findRequiredViewAsType(source, R.id.flGamePositionSchemeImageContainer, "field 'flGamePositionSchemeImageContainer'", FrameLayout.class);
    target.llGamePositionSchemeGroups = Utils.findRequiredViewAsType(source, R.id.llGamePositionSchemeGroups, "field 'llGamePositionSchemeGroups'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivSkip, "method 'onSkipClick'");
    skipView = view;
    // DebouncingOnClickListener drops further clicks until the first one has been handled on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSkipClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GamePositionFragment target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGamePositionTeamsName1 = null;
    target.tvGamePositionTeamsName2 = null;
    target.plGamePosition = null;
    target.ivGamePositionSchemeScheme = null;
    target.flGamePositionSchemeImageContainer = null;
    target.llGamePositionSchemeGroups = null;

    skipView.setOnClickListener(null);
    skipView = null;
  }
}
