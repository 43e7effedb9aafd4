/*
 * Binds a SchemeViewHolder to its row. It looks up three views by id, checks each against its type
 * and stores it in the holder: the scheme ImageView, the FrameLayout that holds the scheme and its
 * member markers, and the LinearLayout of group tabs. No listeners are set here, so unbind only
 * nulls the three fields, and it throws on a second call.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GameInfoTeamsAdapter$SchemeViewHolder_ViewBinding implements Unbinder {
  private GameInfoTeamsAdapter.SchemeViewHolder target;

  @UiThread
  public GameInfoTeamsAdapter$SchemeViewHolder_ViewBinding(GameInfoTeamsAdapter.SchemeViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view found isn't of
    // the given class.
    target.ivGameInfoTeamsSchemeScheme = Utils.findRequiredViewAsType(source, R.id.ivGameInfoTeamsSchemeScheme, "field 'ivGameInfoTeamsSchemeScheme'", ImageView.class);
    target.flGameInfoTeamsSchemeImageContainer = Utils.findRequiredViewAsType(source, R.id.flGameInfoTeamsSchemeImageContainer, "field 'flGameInfoTeamsSchemeImageContainer'", FrameLayout.class);
    target.llGameInfoTeamsSchemeGroups = Utils.findRequiredViewAsType(source, R.id.llGameInfoTeamsSchemeGroups, "field 'llGameInfoTeamsSchemeGroups'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameInfoTeamsAdapter.SchemeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGameInfoTeamsSchemeScheme = null;
    target.flGameInfoTeamsSchemeImageContainer = null;
    target.llGameInfoTeamsSchemeGroups = null;
  }
}
