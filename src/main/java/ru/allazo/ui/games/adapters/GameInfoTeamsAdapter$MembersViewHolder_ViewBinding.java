/*
 * Connects a GameInfoTeamsAdapter.MembersViewHolder to the views of its inflated row. The
 * constructor looks up each required view id under source, casts it to the expected widget type
 * and stores it in a field of the holder. It also gives the two frame layouts click listeners that
 * forward to the holder's two click methods. unbind undoes all of this by nulling the fields and
 * detaching the listeners. It may run only once per binding, because it nulls target and a second
 * call finds it null and throws.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class GameInfoTeamsAdapter$MembersViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills. unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private GameInfoTeamsAdapter.MembersViewHolder target;

  /**
   * Kept only so unbind can remove the click listener that the constructor put on this view.
   */
  private View membersView1;

  private View membersView2;

  @UiThread
  public GameInfoTeamsAdapter$MembersViewHolder_ViewBinding(final GameInfoTeamsAdapter.MembersViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method, because this one view feeds both.
    // If the id is absent under source, findRequiredView throws with this text in its message.
    view = Utils.findRequiredView(source, R.id.flGameInfoTeamsMembers1, "field 'flGameInfoTeamsMembers1' and method 'onflGameInfoTeamsMembers1Click'");
    target.flGameInfoTeamsMembers1 = Utils.castView(view, R.id.flGameInfoTeamsMembers1, "field 'flGameInfoTeamsMembers1'", FrameLayout.class);
    // The same view object is stored here and in the holder, so unbind can reach it after the
    // holder's field is cleared.
    membersView1 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap reaches the holder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onflGameInfoTeamsMembers1Click(p0);
      }
    });
    target.sdvGameInfoTeamsMembers1 = Utils.findRequiredViewAsType(source, R.id.sdvGameInfoTeamsMembers1, "field 'sdvGameInfoTeamsMembers1'", SimpleDraweeView.class);
    target.tvGameInfoTeamsMembersNickname1 = Utils.findRequiredViewAsType(source, R.id.tvGameInfoTeamsMembersNickname1, "field 'tvGameInfoTeamsMembersNickname1'", TextView.class);
    target.tvGameInfoTeamsMembersName1 = Utils.findRequiredViewAsType(source, R.id.tvGameInfoTeamsMembersName1, "field 'tvGameInfoTeamsMembersName1'", TextView.class);
    target.tvGameInfoTeamsMembersPosition1 = Utils.findRequiredViewAsType(source, R.id.tvGameInfoTeamsMembersPosition1, "field 'tvGameInfoTeamsMembersPosition1'", TextView.class);
    // Set up the same way as the first frame, with its own field, method and stored view.
    view = Utils.findRequiredView(source, R.id.flGameInfoTeamsMembers2, "field 'flGameInfoTeamsMembers2' and method 'onflGameInfoTeamsMembers2Click'");
    target.flGameInfoTeamsMembers2 = Utils.castView(view, R.id.flGameInfoTeamsMembers2, "field 'flGameInfoTeamsMembers2'", FrameLayout.class);
    membersView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onflGameInfoTeamsMembers2Click(p0);
      }
    });
    target.sdvGameInfoTeamsMembers2 = Utils.findRequiredViewAsType(source, R.id.sdvGameInfoTeamsMembers2, "field 'sdvGameInfoTeamsMembers2'", SimpleDraweeView.class);
    target.tvGameInfoTeamsMembersNickname2 = Utils.findRequiredViewAsType(source, R.id.tvGameInfoTeamsMembersNickname2, "field 'tvGameInfoTeamsMembersNickname2'", TextView.class);
    target.tvGameInfoTeamsMembersName2 = Utils.findRequiredViewAsType(source, R.id.tvGameInfoTeamsMembersName2, "field 'tvGameInfoTeamsMembersName2'", TextView.class);
    target.tvGameInfoTeamsMembersPosition2 = Utils.findRequiredViewAsType(source, R.id.tvGameInfoTeamsMembersPosition2, "field 'tvGameInfoTeamsMembersPosition2'", TextView.class);
    target.ivGameInfoTeamsMemberInvite1 = Utils.findRequiredViewAsType(source, R.id.ivGameInfoTeamsMemberInvite1, "field 'ivGameInfoTeamsMemberInvite1'", ImageView.class);
    target.ivGameInfoTeamsMemberInvite2 = Utils.findRequiredViewAsType(source, R.id.ivGameInfoTeamsMemberInvite2, "field 'ivGameInfoTeamsMemberInvite2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameInfoTeamsAdapter.MembersViewHolder target = this.target;
    // Only an earlier unbind leaves target null, so a second call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled on the holder itself, so any later access to them in the holder sees
    // null.
    target.flGameInfoTeamsMembers1 = null;
    target.sdvGameInfoTeamsMembers1 = null;
    target.tvGameInfoTeamsMembersNickname1 = null;
    target.tvGameInfoTeamsMembersName1 = null;
    target.tvGameInfoTeamsMembersPosition1 = null;
    target.flGameInfoTeamsMembers2 = null;
    target.sdvGameInfoTeamsMembers2 = null;
    target.tvGameInfoTeamsMembersNickname2 = null;
    target.tvGameInfoTeamsMembersName2 = null;
    target.tvGameInfoTeamsMembersPosition2 = null;
    target.ivGameInfoTeamsMemberInvite1 = null;
    target.ivGameInfoTeamsMemberInvite2 = null;

    // The listeners are detached so the views no longer call into the holder after unbinding.
    membersView1.setOnClickListener(null);
    membersView1 = null;
    membersView2.setOnClickListener(null);
    membersView2 = null;
  }
}
