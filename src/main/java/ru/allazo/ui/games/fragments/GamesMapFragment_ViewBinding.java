/*
 * Binds the add button of the games map layout onto GamesMapFragment, on top of the parent map
 * binding. The constructor stores the button in the fragment field, routes debounced clicks to
 * onAddClick and keeps the view so unbind can detach the listener. unbind nulls the field, clears
 * the listener and then lets the parent clear its own bindings; a second call throws.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseMapFragment_ViewBinding;

public class GamesMapFragment_ViewBinding extends BaseMapFragment_ViewBinding {
  private GamesMapFragment target;

  private View fabGamesView;

  @UiThread
  public GamesMapFragment_ViewBinding(final GamesMapFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fabGames, "field 'fabGames' and method 'onAddClick'");
    target.fabGames = Utils.castView(view, R.id.fabGames, "field 'fabGames'", FloatingActionButton.class);
    fabGamesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    GamesMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabGames = null;

    fabGamesView.setOnClickListener(null);
    fabGamesView = null;

    super.unbind();
  }
}
