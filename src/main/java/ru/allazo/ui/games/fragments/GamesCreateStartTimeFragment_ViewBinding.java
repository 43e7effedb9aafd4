/*
 * Connects the time fragment to its layout. The picker and header text are looked up by id and
 * typed, and the continue button gets a debounced click listener that calls onContinueClick.
 * unbind clears the fields and detaches the listener, and a second call throws because target is
 * already null.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.StyledTimerPicker;

public class GamesCreateStartTimeFragment_ViewBinding implements Unbinder {
  private GamesCreateStartTimeFragment target;

  /**
   * The continue button, kept only so unbind can remove its listener.
   */
  private View view2131361912;

  @UiThread
  public GamesCreateStartTimeFragment_ViewBinding(final GamesCreateStartTimeFragment target,
      View source) {
    this.target = target;

    View view;
    // Both lookups fail if the id is absent from the layout or the view has another type.
    target.tpGamesCreateStartTime = Utils.findRequiredViewAsType(source, R.id.tpGamesCreateStartTime, "field 'tpGamesCreateStartTime'", StyledTimerPicker.class);
    target.tvGamesCreateStartTime = Utils.findRequiredViewAsType(source, R.id.tvGamesCreateStartTime, "field 'tvGamesCreateStartTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btGamesCreateStartTimeContinue, "method 'onContinueClick'");
    view2131361912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GamesCreateStartTimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tpGamesCreateStartTime = null;
    target.tvGamesCreateStartTime = null;

    view2131361912.setOnClickListener(null);
    view2131361912 = null;
  }
}
