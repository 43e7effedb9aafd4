/*
 * Connects a GameTeamsBuildingFragmentDragDrop to its inflated layout. The constructor resolves
 * nineteen views by id into the fragment's fields. It also wires the scheme and end buttons to
 * onSchemeClick and onEndClick through debouncing click listeners. The two button views are kept
 * in this object as well, so unbind can detach their listeners after it has nulled every fragment
 * field. Construction runs on the UI thread once the layout exists, and unbind may succeed only
 * once.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GameTeamsBuildingFragmentDragDrop_ViewBinding implements Unbinder {
  private GameTeamsBuildingFragmentDragDrop target;

  /**
   * Scheme button view, kept only so unbind can remove its click listener; the fragment's own
   * reference is nulled separately.
   */
  private View btnSchemeView;

  /**
   * End button view, kept for the same listener cleanup in unbind.
   */
  private View btnEndView;

  @UiThread
  public GameTeamsBuildingFragmentDragDrop_ViewBinding(final GameTeamsBuildingFragmentDragDrop target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a fragment field and a click listener.
    View view;
    target.asvGameTeamsBuilding = Utils.findRequiredViewAsType(source, R.id.asvGameTeamsBuilding, "field 'asvGameTeamsBuilding'", ActionStripeView.class);
    target.rwGameTeamsBuildingMembers = Utils.findRequiredViewAsType(source, R.id.rwGameTeamsBuildingMembers, "field 'rwGameTeamsBuildingMembers'", RecyclerView.class);
    target.tvGameTeamsBuildingTeamName1 = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsBuildingTeamName1, "field 'tvGameTeamsBuildingTeamName1'", TextView.class);
    target.tvGameTeamsBuildingTeamName2 = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsBuildingTeamName2, "field 'tvGameTeamsBuildingTeamName2'", TextView.class);
    target.tvGameTeamsBuildingTeamCount1 = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsBuildingTeamCount1, "field 'tvGameTeamsBuildingTeamCount1'", TextView.class);
    target.tvGameTeamsBuildingTeamCount2 = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsBuildingTeamCount2, "field 'tvGameTeamsBuildingTeamCount2'", TextView.class);
    target.rwGameTeamsBuildingTeamMembers1 = Utils.findRequiredViewAsType(source, R.id.rwGameTeamsBuildingTeamMembers1, "field 'rwGameTeamsBuildingTeamMembers1'", RecyclerViewEmpty.class);
    target.rwGameTeamsBuildingTeamMembers2 = Utils.findRequiredViewAsType(source, R.id.rwGameTeamsBuildingTeamMembers2, "field 'rwGameTeamsBuildingTeamMembers2'", RecyclerViewEmpty.class);
    target.vwGameTeamsBuildingTeamMembers1Empty = Utils.findRequiredViewAsType(source, R.id.vwGameTeamsBuildingTeamMembers1Empty, "field 'vwGameTeamsBuildingTeamMembers1Empty'", ViewContentInfo.class);
    target.vwGameTeamsBuildingTeamMembers2Empty = Utils.findRequiredViewAsType(source, R.id.vwGameTeamsBuildingTeamMembers2Empty, "field 'vwGameTeamsBuildingTeamMembers2Empty'", ViewContentInfo.class);
    // Lookup and cast are split so that the same View can also receive the listener. The
    // description names both the field and the method, so an error for a missing id reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.btnGameTeamsBuildingScheme, "field 'btnGameTeamsBuildingScheme' and method 'onSchemeClick'");
    target.btnGameTeamsBuildingScheme = Utils.castView(view, R.id.btnGameTeamsBuildingScheme, "field 'btnGameTeamsBuildingScheme'", Button.class);
    btnSchemeView = view;
    // The debouncing listener lets a fast double tap reach onSchemeClick only once; the
    // lambda-free inner class captures the final target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSchemeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGameTeamsBuildingEnd, "field 'btnGameTeamsBuildingEnd' and method 'onEndClick'");
    target.btnGameTeamsBuildingEnd = Utils.castView(view, R.id.btnGameTeamsBuildingEnd, "field 'btnGameTeamsBuildingEnd'", Button.class);
    btnEndView = view;
    // Same debounced forwarding for the end button, to onEndClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndClick(v);
      }
    });
    // Shadows, team field areas and the delimiter are bound as plain View with no cast, so any
    // view type in the layout fits.
    target.vwGameTeamsBuildingHeaderShadow = Utils.findRequiredView(source, R.id.vwGameTeamsBuildingHeaderShadow, "field 'vwGameTeamsBuildingHeaderShadow'");
    target.vwGameTeamsBuildingFooterShadow = Utils.findRequiredView(source, R.id.vwGameTeamsBuildingFooterShadow, "field 'vwGameTeamsBuildingFooterShadow'");
    target.llGameTeamsBuildingAction = Utils.findRequiredViewAsType(source, R.id.llGameTeamsBuildingAction, "field 'llGameTeamsBuildingAction'", LinearLayout.class);
    target.llGameTeamsBuildingContainer = Utils.findRequiredViewAsType(source, R.id.llGameTeamsBuildingContainer, "field 'llGameTeamsBuildingContainer'", LinearLayout.class);
    target.vwGameTeamsBuildingFieldTeam1 = Utils.findRequiredView(source, R.id.vwGameTeamsBuildingFieldTeam1, "field 'vwGameTeamsBuildingFieldTeam1'");
    target.vwGameTeamsBuildingFieldTeam2 = Utils.findRequiredView(source, R.id.vwGameTeamsBuildingFieldTeam2, "field 'vwGameTeamsBuildingFieldTeam2'");
    target.vwGameTeamsBuildingDelimeter = Utils.findRequiredView(source, R.id.vwGameTeamsBuildingDelimeter, "field 'vwGameTeamsBuildingDelimeter'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GameTeamsBuildingFragmentDragDrop target = this.target;
    // Rejects a repeated unbind, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.asvGameTeamsBuilding = null;
    target.rwGameTeamsBuildingMembers = null;
    target.tvGameTeamsBuildingTeamName1 = null;
    target.tvGameTeamsBuildingTeamName2 = null;
    target.tvGameTeamsBuildingTeamCount1 = null;
    target.tvGameTeamsBuildingTeamCount2 = null;
    target.rwGameTeamsBuildingTeamMembers1 = null;
    target.rwGameTeamsBuildingTeamMembers2 = null;
    target.vwGameTeamsBuildingTeamMembers1Empty = null;
    target.vwGameTeamsBuildingTeamMembers2Empty = null;
    target.btnGameTeamsBuildingScheme = null;
    target.btnGameTeamsBuildingEnd = null;
    target.vwGameTeamsBuildingHeaderShadow = null;
    target.vwGameTeamsBuildingFooterShadow = null;
    target.llGameTeamsBuildingAction = null;
    target.llGameTeamsBuildingContainer = null;
    target.vwGameTeamsBuildingFieldTeam1 = null;
    target.vwGameTeamsBuildingFieldTeam2 = null;
    target.vwGameTeamsBuildingDelimeter = null;

    // These views were assigned in the constructor, so they are non-null here. Their listeners
    // captured target, and detaching them stops the buttons from keeping the fragment reachable
    // after unbind.
    btnSchemeView.setOnClickListener(null);
    btnSchemeView = null;
    btnEndView.setOnClickListener(null);
    btnEndView = null;
  }
}
