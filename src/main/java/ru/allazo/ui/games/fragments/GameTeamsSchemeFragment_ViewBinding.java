/*
 * Attaches a GameTeamsSchemeFragment to its layout. The constructor fills thirty-one view fields
 * by id and routes clicks on the two team rows and the end and commands buttons to four handler
 * methods on the fragment. The four clickable views get no fragment field. They are held only
 * here, in team1View, team2View, endView and commandsView, so unbind can remove their listeners.
 * unbind nulls every fragment field, then detaches and drops the four listeners, and it can
 * succeed only once.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.TouchGreedyViewPager;
import ru.allazo.ui.widget.TouchHumbleScrollView;

public class GameTeamsSchemeFragment_ViewBinding implements Unbinder {
  private GameTeamsSchemeFragment target;

  /**
   * First team row, kept only so unbind can clear its click listener.
   */
  private View team1View;

  /**
   * Second team row, kept for the same cleanup.
   */
  private View team2View;

  /**
   * End button, held only for listener removal.
   */
  private View endView;

  /**
   * Commands button, held only for listener removal.
   */
  private View commandsView;

  /**
   * Must run on the UI thread after the layout is inflated, since every lookup walks the source
   * view tree.
   */
  @UiThread
  public GameTeamsSchemeFragment_ViewBinding(final GameTeamsSchemeFragment target, View source) {
    this.target = target;

    // Reused for each of the four clickable views below.
    View view;
    target.flGameTeamsSchemeCommandsContainer = Utils.findRequiredViewAsType(source, R.id.flGameTeamsSchemeCommandsContainer, "field 'flGameTeamsSchemeCommandsContainer'", FrameLayout.class);
    target.tvGameTeamsSchemeTeamName1 = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsSchemeTeamName1, "field 'tvGameTeamsSchemeTeamName1'", TextView.class);
    target.tvGameTeamsSchemeTeamCount1 = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsSchemeTeamCount1, "field 'tvGameTeamsSchemeTeamCount1'", TextView.class);
    target.tvGameTeamsSchemeTeamName2 = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsSchemeTeamName2, "field 'tvGameTeamsSchemeTeamName2'", TextView.class);
    target.tvGameTeamsSchemeTeamCount2 = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsSchemeTeamCount2, "field 'tvGameTeamsSchemeTeamCount2'", TextView.class);
    // Team lines and the four scroll-edge views are bound as plain View, so no type cast is
    // checked for them.
    target.vwGameTeamsSchemeTeamLine1 = Utils.findRequiredView(source, R.id.vwGameTeamsSchemeTeamLine1, "field 'vwGameTeamsSchemeTeamLine1'");
    target.vwGameTeamsSchemeTeamLine2 = Utils.findRequiredView(source, R.id.vwGameTeamsSchemeTeamLine2, "field 'vwGameTeamsSchemeTeamLine2'");
    // The tab strip and pager use the app's own widget classes, so the layout must declare exactly
    // these types or the cast fails.
    target.pstsGameTeamsScheme = Utils.findRequiredViewAsType(source, R.id.pstsGameTeamsScheme, "field 'pstsGameTeamsScheme'", CustomPagerSlidingTabStrip.class);
    target.vpGameTeamsScheme = Utils.findRequiredViewAsType(source, R.id.vpGameTeamsScheme, "field 'vpGameTeamsScheme'", TouchGreedyViewPager.class);
    target.ivGameTeamsSchemeScheme = Utils.findRequiredViewAsType(source, R.id.ivGameTeamsSchemeScheme, "field 'ivGameTeamsSchemeScheme'", ImageView.class);
    target.plGameTeamsScheme = Utils.findRequiredViewAsType(source, R.id.plGameTeamsScheme, "field 'plGameTeamsScheme'", ProgressLayout.class);
    target.flGameTeamsSchemeImageContainer = Utils.findRequiredViewAsType(source, R.id.flGameTeamsSchemeImageContainer, "field 'flGameTeamsSchemeImageContainer'", FrameLayout.class);
    target.rwGameTeamsSchemeMembers = Utils.findRequiredViewAsType(source, R.id.rwGameTeamsSchemeMembers, "field 'rwGameTeamsSchemeMembers'", RecyclerView.class);
    target.flGameTeamsScheme = Utils.findRequiredViewAsType(source, R.id.flGameTeamsScheme, "field 'flGameTeamsScheme'", FrameLayout.class);
    target.llGameTeamsScheme = Utils.findRequiredViewAsType(source, R.id.llGameTeamsScheme, "field 'llGameTeamsScheme'", LinearLayout.class);
    target.svGameTeamsScheme = Utils.findRequiredViewAsType(source, R.id.svGameTeamsScheme, "field 'svGameTeamsScheme'", TouchHumbleScrollView.class);
    target.flGameTeamsSchemeContainer = Utils.findRequiredViewAsType(source, R.id.flGameTeamsSchemeContainer, "field 'flGameTeamsSchemeContainer'", FrameLayout.class);
    target.vwGameTeamsSchemeHeaderScroll = Utils.findRequiredView(source, R.id.vwGameTeamsSchemeHeaderScroll, "field 'vwGameTeamsSchemeHeaderScroll'");
    target.vwGameTeamsSchemeFooterScroll = Utils.findRequiredView(source, R.id.vwGameTeamsSchemeFooterScroll, "field 'vwGameTeamsSchemeFooterScroll'");
    target.vwGameTeamsSchemeLeftScroll = Utils.findRequiredView(source, R.id.vwGameTeamsSchemeLeftScroll, "field 'vwGameTeamsSchemeLeftScroll'");
    target.vwGameTeamsSchemeRightScroll = Utils.findRequiredView(source, R.id.vwGameTeamsSchemeRightScroll, "field 'vwGameTeamsSchemeRightScroll'");
    target.flGameTeamsSchemeTabContainer = Utils.findRequiredViewAsType(source, R.id.flGameTeamsSchemeTabContainer, "field 'flGameTeamsSchemeTabContainer'", FrameLayout.class);
    target.llGameTeamsSchemeAction = Utils.findRequiredViewAsType(source, R.id.llGameTeamsSchemeAction, "field 'llGameTeamsSchemeAction'", LinearLayout.class);
    target.vwGameTeamsSchemeFooterShadow = Utils.findRequiredView(source, R.id.vwGameTeamsSchemeFooterShadow, "field 'vwGameTeamsSchemeFooterShadow'");
    target.llGameTeamsSchemeCommands = Utils.findRequiredViewAsType(source, R.id.llGameTeamsSchemeCommands, "field 'llGameTeamsSchemeCommands'", LinearLayout.class);
    // A second set of team containers, names and counts under the Drag ids, kept apart from the
    // team name and count views bound earlier.
    target.llGameTeamsSchemeTeam1Drag = Utils.findRequiredViewAsType(source, R.id.llGameTeamsSchemeTeam1Drag, "field 'llGameTeamsSchemeTeam1Drag'", LinearLayout.class);
    target.llGameTeamsSchemeTeam2Drag = Utils.findRequiredViewAsType(source, R.id.llGameTeamsSchemeTeam2Drag, "field 'llGameTeamsSchemeTeam2Drag'", LinearLayout.class);
    target.tvGameTeamsSchemeTeamName1Drag = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsSchemeTeamName1Drag, "field 'tvGameTeamsSchemeTeamName1Drag'", TextView.class);
    target.tvGameTeamsSchemeTeamCount1Drag = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsSchemeTeamCount1Drag, "field 'tvGameTeamsSchemeTeamCount1Drag'", TextView.class);
    target.tvGameTeamsSchemeTeamName2Drag = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsSchemeTeamName2Drag, "field 'tvGameTeamsSchemeTeamName2Drag'", TextView.class);
    target.tvGameTeamsSchemeTeamCount2Drag = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsSchemeTeamCount2Drag, "field 'tvGameTeamsSchemeTeamCount2Drag'", TextView.class);
    // The description names only the method because no fragment field receives this view. A
    // missing llGameTeamsSchemeTeam1 is reported as required for onGameTeamsSchemeTeam1Click.
    view = Utils.findRequiredView(source, R.id.llGameTeamsSchemeTeam1, "method 'onGameTeamsSchemeTeam1Click'");
    team1View = view;
    // The debouncing listener turns a fast double tap into one call; the inner class uses the
    // final target parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGameTeamsSchemeTeam1Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llGameTeamsSchemeTeam2, "method 'onGameTeamsSchemeTeam2Click'");
    team2View = view;
    // Same debounced forwarding, to onGameTeamsSchemeTeam2Click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGameTeamsSchemeTeam2Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGameTeamsSchemeEnd, "method 'onEndClick'");
    endView = view;
    // Debounced forwarding to onEndClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGameTeamsSchemeCommands, "method 'onCommandsClick'");
    commandsView = view;
    // Debounced forwarding to onCommandsClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommandsClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameTeamsSchemeFragment target = this.target;
    // Rejects a repeated unbind, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flGameTeamsSchemeCommandsContainer = null;
    target.tvGameTeamsSchemeTeamName1 = null;
    target.tvGameTeamsSchemeTeamCount1 = null;
    target.tvGameTeamsSchemeTeamName2 = null;
    target.tvGameTeamsSchemeTeamCount2 = null;
    target.vwGameTeamsSchemeTeamLine1 = null;
    target.vwGameTeamsSchemeTeamLine2 = null;
    target.pstsGameTeamsScheme = null;
    target.vpGameTeamsScheme = null;
    target.ivGameTeamsSchemeScheme = null;
    target.plGameTeamsScheme = null;
    target.flGameTeamsSchemeImageContainer = null;
    target.rwGameTeamsSchemeMembers = null;
    target.flGameTeamsScheme = null;
    target.llGameTeamsScheme = null;
    target.svGameTeamsScheme = null;
    target.flGameTeamsSchemeContainer = null;
    target.vwGameTeamsSchemeHeaderScroll = null;
    target.vwGameTeamsSchemeFooterScroll = null;
    target.vwGameTeamsSchemeLeftScroll = null;
    target.vwGameTeamsSchemeRightScroll = null;
    target.flGameTeamsSchemeTabContainer = null;
    target.llGameTeamsSchemeAction = null;
    target.vwGameTeamsSchemeFooterShadow = null;
    target.llGameTeamsSchemeCommands = null;
    target.llGameTeamsSchemeTeam1Drag = null;
    target.llGameTeamsSchemeTeam2Drag = null;
    target.tvGameTeamsSchemeTeamName1Drag = null;
    target.tvGameTeamsSchemeTeamCount1Drag = null;
    target.tvGameTeamsSchemeTeamName2Drag = null;
    target.tvGameTeamsSchemeTeamCount2Drag = null;

    // These four fields were all set in the constructor, so they are non-null here. Each listener
    // captured target, and removing them stops the views from keeping the fragment reachable.
    team1View.setOnClickListener(null);
    team1View = null;
    team2View.setOnClickListener(null);
    team2View = null;
    endView.setOnClickListener(null);
    endView = null;
    commandsView.setOnClickListener(null);
    commandsView = null;
  }
}
