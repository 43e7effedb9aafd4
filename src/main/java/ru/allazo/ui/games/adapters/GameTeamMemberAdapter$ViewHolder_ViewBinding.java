/*
 * Connects a GameTeamMemberAdapter.ViewHolder to the views of one member row by resource id. The
 * constructor fills seven fields and wires two taps through debouncing listeners: the photo calls
 * onPhotoClick and the whole row container calls onItemClick. unbind nulls the fields, detaches
 * both listeners and throws if called a second time.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GameTeamMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it is nulled by unbind, which marks the bindings as cleared.
   */
  private GameTeamMemberAdapter.ViewHolder target;

  private View viewMemberPhoto;

  private View viewMemberItem;

  @UiThread
  public GameTeamMemberAdapter$ViewHolder_ViewBinding(final GameTeamMemberAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Required lookup: a layout without this id, or with a view of another type, makes the
    // constructor throw IllegalStateException.
    view = Utils.findRequiredView(source, R.id.pwiGameTeamMember, "field 'pwiGameTeamMember' and method 'onPhotoClick'");
    target.pwiGameTeamMember = Utils.castView(view, R.id.pwiGameTeamMember, "field 'pwiGameTeamMember'", PhotoWithIcon.class);
    viewMemberPhoto = view;
    // Debouncing drops a second tap that lands before the first has been reset on the main thread,
    // so a quick double tap opens the photo action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick(p0);
      }
    });
    target.tvGameTeamMemberNickname = Utils.findRequiredViewAsType(source, R.id.tvGameTeamMemberNickname, "field 'tvGameTeamMemberNickname'", TextView.class);
    target.tvGameTeamMemberRole = Utils.findRequiredViewAsType(source, R.id.tvGameTeamMemberRole, "field 'tvGameTeamMemberRole'", TextView.class);
    target.tvGameTeamMemberName = Utils.findRequiredViewAsType(source, R.id.tvGameTeamMemberName, "field 'tvGameTeamMemberName'", TextView.class);
    target.tvGameTeamMemberGroup = Utils.findRequiredViewAsType(source, R.id.tvGameTeamMemberGroup, "field 'tvGameTeamMemberGroup'", TextView.class);
    target.tvGameTeamMemberPosition = Utils.findRequiredViewAsType(source, R.id.tvGameTeamMemberPosition, "field 'tvGameTeamMemberPosition'", TextView.class);
    target.llGameTeamMemberGroup = Utils.findRequiredViewAsType(source, R.id.llGameTeamMemberGroup, "field 'llGameTeamMemberGroup'", LinearLayout.class);
    target.llGameTeamMemberPosition = Utils.findRequiredViewAsType(source, R.id.llGameTeamMemberPosition, "field 'llGameTeamMemberPosition'", LinearLayout.class);
    // The row container has no holder field; it is looked up only for its click and kept here so
    // that unbind can detach it.
    view = Utils.findRequiredView(source, R.id.llGameTeamMemberItem, "method 'onItemClick'");
    viewMemberItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameTeamMemberAdapter.ViewHolder target = this.target;
    // Guards against a repeated unbind, which would otherwise dereference the cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwiGameTeamMember = null;
    target.tvGameTeamMemberNickname = null;
    target.tvGameTeamMemberRole = null;
    target.tvGameTeamMemberName = null;
    target.tvGameTeamMemberGroup = null;
    target.tvGameTeamMemberPosition = null;
    target.llGameTeamMemberGroup = null;
    target.llGameTeamMemberPosition = null;

    // Both listeners capture the holder, so they are detached before the references are dropped to
    // release it.
    viewMemberPhoto.setOnClickListener(null);
    viewMemberPhoto = null;
    viewMemberItem.setOnClickListener(null);
    viewMemberItem = null;
  }
}
