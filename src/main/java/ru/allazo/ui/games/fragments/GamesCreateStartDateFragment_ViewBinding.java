/*
 * Connects the date fragment to its layout. Each annotated field is looked up by id in the given
 * view and typed, and the three buttons get click listeners that call the fragment's handler
 * methods. The views holding listeners are kept in fields so unbind can detach them and clear
 * every field, after which the binding cannot be reused.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.AccentProgressBar;
import ru.allazo.ui.widget.DefaultCalendarView;

public class GamesCreateStartDateFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private GamesCreateStartDateFragment target;

  /**
   * Views that received click listeners, held only so unbind can remove them.
   */
  private View view2131362789;

  private View view2131361911;

  private View view2131362419;

  @UiThread
  public GamesCreateStartDateFragment_ViewBinding(final GamesCreateStartDateFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // type, so the layout must contain all these ids.
    target.mkvGamesCreateStartDate = Utils.findRequiredViewAsType(source, R.id.mkvGamesCreateStartDate, "field 'mkvGamesCreateStartDate'", DefaultCalendarView.class);
    target.tvGamesCreateStartDate = Utils.findRequiredViewAsType(source, R.id.tvGamesCreateStartDate, "field 'tvGamesCreateStartDate'", TextView.class);
    // This view is both stored in a field and wired to a click handler, so it is looked up once
    // and cast separately.
    view = Utils.findRequiredView(source, R.id.llGamesCreateSetRepeat, "field 'llGamesCreateSetRepeat' and method 'onGamesCreateSetRepeatClick'");
    target.llGamesCreateSetRepeat = Utils.castView(view, R.id.llGamesCreateSetRepeat, "field 'llGamesCreateSetRepeat'", LinearLayout.class);
    view2131362789 = view;
    // DebouncingOnClickListener ignores a click that arrives too soon after the previous one, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGamesCreateSetRepeatClick(p0);
      }
    });
    target.llGamesCreateRepeat = Utils.findRequiredViewAsType(source, R.id.llGamesCreateRepeat, "field 'llGamesCreateRepeat'", LinearLayout.class);
    target.tvGamesCreateRepeatInterval = Utils.findRequiredViewAsType(source, R.id.tvGamesCreateRepeatInterval, "field 'tvGamesCreateRepeatInterval'", TextView.class);
    target.tvGamesCreateRepeatIntervalWeek = Utils.findRequiredViewAsType(source, R.id.tvGamesCreateRepeatIntervalWeek, "field 'tvGamesCreateRepeatIntervalWeek'", TextView.class);
    target.pbGamesCreateStartDate = Utils.findRequiredViewAsType(source, R.id.pbGamesCreateStartDate, "field 'pbGamesCreateStartDate'", AccentProgressBar.class);
    // The continue button has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.btGamesCreateStartDateContinue, "method 'onContinueClick'");
    view2131361911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGamesCreateRepeatEdit, "method 'onGamesCreateRepeatClick'");
    view2131362419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGamesCreateRepeatClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GamesCreateStartDateFragment target = this.target;
    // Calling unbind twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mkvGamesCreateStartDate = null;
    target.tvGamesCreateStartDate = null;
    target.llGamesCreateSetRepeat = null;
    target.llGamesCreateRepeat = null;
    target.tvGamesCreateRepeatInterval = null;
    target.tvGamesCreateRepeatIntervalWeek = null;
    target.pbGamesCreateStartDate = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the fragment.
    view2131362789.setOnClickListener(null);
    view2131362789 = null;
    view2131361911.setOnClickListener(null);
    view2131361911 = null;
    view2131362419.setOnClickListener(null);
    view2131362419 = null;
  }
}
