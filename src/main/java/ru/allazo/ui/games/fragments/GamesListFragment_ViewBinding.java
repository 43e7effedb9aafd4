/*
 * Binds the views of the games list layout onto a GamesListFragment and wires its add button, then
 * undoes both on unbind. The constructor lets the parent binding run first. It then looks up the
 * list, the swipe-refresh layout, the floating button and the empty-state view, and keeps the
 * button view so its listener can be cleared later. unbind nulls those fields and the listener
 * before handing over to the parent, and a second call throws.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class GamesListFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private GamesListFragment target;

  private View fabGamesView;

  @UiThread
  public GamesListFragment_ViewBinding(final GamesListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // type, so layout and field types must match.
    target.rvwGames = Utils.findRequiredViewAsType(source, R.id.rvwGames, "field 'rvwGames'", RecyclerViewEmpty.class);
    target.srlGames = Utils.findRequiredViewAsType(source, R.id.srlGames, "field 'srlGames'", CustomSwipeToRefreshLayout.class);
    // The button is fetched as a plain View so the same reference can be cast into the field and
    // also kept for removing the listener.
    view = Utils.findRequiredView(source, R.id.fabGames, "field 'fabGames' and method 'onAddClick'");
    target.fabGames = Utils.castView(view, R.id.fabGames, "field 'fabGames'", FloatingActionButton.class);
    fabGamesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddClick(clickedView);
      }
    });
    target.vwGamesEmpty = Utils.findRequiredViewAsType(source, R.id.vwGamesEmpty, "field 'vwGamesEmpty'", ViewContentInfo.class);
  }

  @Override
  public void unbind() {
    GamesListFragment target = this.target;
    // A null target marks a binding that has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwGames = null;
    target.srlGames = null;
    target.fabGames = null;
    target.vwGamesEmpty = null;

    // Removing the listener drops the anonymous class's hold on the fragment.
    fabGamesView.setOnClickListener(null);
    fabGamesView = null;

    super.unbind();
  }
}
