/*
 * Connects each @BindView field of GameInfoHeaderFragment to its view in the inflated layout, and
 * clears those fields on unbind. The constructor looks up every id under source.
 * findRequiredViewAsType fails when a view is missing or of another type, naming the field in its
 * message. unbind detaches the target first and then nulls every field, so a second call throws.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;

public class GameInfoHeaderFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; null after unbind, which marks the binding as cleared.
   */
  private GameInfoHeaderFragment target;

  /**
   * Each lookup is independent, so their order has no effect; every bound field of the fragment
   * gets one.
   */
  @UiThread
  public GameInfoHeaderFragment_ViewBinding(GameInfoHeaderFragment target, View source) {
    this.target = target;

    target.rlGameInfoIcon = Utils.findRequiredViewAsType(source, R.id.rlGameInfoIcon, "field 'rlGameInfoIcon'", RelativeLayout.class);
    target.llGameInfoCenterContent = Utils.findRequiredViewAsType(source, R.id.llGameInfoCenterContent, "field 'llGameInfoCenterContent'", LinearLayout.class);
    target.sdvGameInfoLogo = Utils.findRequiredViewAsType(source, R.id.sdvGameInfoLogo, "field 'sdvGameInfoLogo'", SimpleDraweeView.class);
    target.tvGameInfoStartDateDayNumber = Utils.findRequiredViewAsType(source, R.id.tvGameInfoStartDateDayNumber, "field 'tvGameInfoStartDateDayNumber'", TextView.class);
    target.tvGameInfoStartDateMonth = Utils.findRequiredViewAsType(source, R.id.tvGameInfoStartDateMonth, "field 'tvGameInfoStartDateMonth'", TextView.class);
    target.tvGameInfoStartDateDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tvGameInfoStartDateDayOfWeek, "field 'tvGameInfoStartDateDayOfWeek'", TextView.class);
    target.tvGameInfoStartDateTime = Utils.findRequiredViewAsType(source, R.id.tvGameInfoStartDateTime, "field 'tvGameInfoStartDateTime'", TextView.class);
    target.tvGameInfoStatus = Utils.findRequiredViewAsType(source, R.id.tvGameInfoStatus, "field 'tvGameInfoStatus'", TextView.class);
    target.sdvGameInfoActivityLogo = Utils.findRequiredViewAsType(source, R.id.sdvGameInfoActivityLogo, "field 'sdvGameInfoActivityLogo'", SimpleDraweeView.class);
    target.tvGameInfoActivityName = Utils.findRequiredViewAsType(source, R.id.tvGameInfoActivityName, "field 'tvGameInfoActivityName'", TextView.class);
    target.ivGameInfoGradientBottom = Utils.findRequiredViewAsType(source, R.id.ivGameInfoGradientBottom, "field 'ivGameInfoGradientBottom'", ImageView.class);
    target.ivGameInfoGradientTop = Utils.findRequiredViewAsType(source, R.id.ivGameInfoGradientTop, "field 'ivGameInfoGradientTop'", ImageView.class);
    target.pstsGameInfoTabs = Utils.findRequiredViewAsType(source, R.id.pstsGameInfoTabs, "field 'pstsGameInfoTabs'", CustomPagerSlidingTabStrip.class);
    target.llGameInfoRepeat = Utils.findRequiredViewAsType(source, R.id.llGameInfoRepeat, "field 'llGameInfoRepeat'", LinearLayout.class);
    target.tvGameInfoRepeatInterval = Utils.findRequiredViewAsType(source, R.id.tvGameInfoRepeatInterval, "field 'tvGameInfoRepeatInterval'", TextView.class);
    // Uses the untyped lookup because the field is declared as a plain View.
    target.vwGameInfoImageBlackout = Utils.findRequiredView(source, R.id.vwGameInfoImageBlackout, "field 'vwGameInfoImageBlackout'");
    target.llGameInfoActivity = Utils.findRequiredViewAsType(source, R.id.llGameInfoActivity, "field 'llGameInfoActivity'", LinearLayout.class);
    target.llGameInfoTime = Utils.findRequiredViewAsType(source, R.id.llGameInfoTime, "field 'llGameInfoTime'", LinearLayout.class);
    target.llGameInfoSmallTime = Utils.findRequiredViewAsType(source, R.id.llGameInfoSmallTime, "field 'llGameInfoSmallTime'", LinearLayout.class);
    target.tvGameInfoSmallTime = Utils.findRequiredViewAsType(source, R.id.tvGameInfoSmallTime, "field 'tvGameInfoSmallTime'", TextView.class);
    target.itvGameInfoRepeat = Utils.findRequiredViewAsType(source, R.id.itvGameInfoRepeat, "field 'itvGameInfoRepeat'", IconTextView.class);
    target.llGameInfoScore = Utils.findRequiredViewAsType(source, R.id.llGameInfoScore, "field 'llGameInfoScore'", LinearLayout.class);
    target.tvGameInfoScore1 = Utils.findRequiredViewAsType(source, R.id.tvGameInfoScore1, "field 'tvGameInfoScore1'", TextView.class);
    target.tvGameInfoScore2 = Utils.findRequiredViewAsType(source, R.id.tvGameInfoScore2, "field 'tvGameInfoScore2'", TextView.class);
    target.tvGameInfoTeam1 = Utils.findRequiredViewAsType(source, R.id.tvGameInfoTeam1, "field 'tvGameInfoTeam1'", TextView.class);
    target.tvGameInfoTeam2 = Utils.findRequiredViewAsType(source, R.id.tvGameInfoTeam2, "field 'tvGameInfoTeam2'", TextView.class);
    target.itvGameInfoIcon = Utils.findRequiredViewAsType(source, R.id.itvGameInfoIcon, "field 'itvGameInfoIcon'", IconTextView.class);
  }

  /**
   * Nulls target before the fields so a repeat call hits the guard. Dropping the view references
   * lets the view tree be collected while the fragment lives; subclasses that override must call
   * this.
   */
  @Override
  @CallSuper
  public void unbind() {
    GameInfoHeaderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlGameInfoIcon = null;
    target.llGameInfoCenterContent = null;
    target.sdvGameInfoLogo = null;
    target.tvGameInfoStartDateDayNumber = null;
    target.tvGameInfoStartDateMonth = null;
    target.tvGameInfoStartDateDayOfWeek = null;
    target.tvGameInfoStartDateTime = null;
    target.tvGameInfoStatus = null;
    target.sdvGameInfoActivityLogo = null;
    target.tvGameInfoActivityName = null;
    target.ivGameInfoGradientBottom = null;
    target.ivGameInfoGradientTop = null;
    target.pstsGameInfoTabs = null;
    target.llGameInfoRepeat = null;
    target.tvGameInfoRepeatInterval = null;
    target.vwGameInfoImageBlackout = null;
    target.llGameInfoActivity = null;
    target.llGameInfoTime = null;
    target.llGameInfoSmallTime = null;
    target.tvGameInfoSmallTime = null;
    target.itvGameInfoRepeat = null;
    target.llGameInfoScore = null;
    target.tvGameInfoScore1 = null;
    target.tvGameInfoScore2 = null;
    target.tvGameInfoTeam1 = null;
    target.tvGameInfoTeam2 = null;
    target.itvGameInfoIcon = null;
  }
}
