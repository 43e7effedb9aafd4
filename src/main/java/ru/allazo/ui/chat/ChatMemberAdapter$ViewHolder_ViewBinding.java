/*
 * Connects a ChatMemberAdapter.ViewHolder to its invite row. The constructor stores each required
 * child view in the holder's fields and gives the photo a debounced listener that forwards to
 * onChatMemberClick. The checkbox and the root layout get no listeners here; the adapter sets
 * those itself on each bind. unbind nulls the fields, removes the photo listener and throws if
 * called twice.
 */
package ru.allazo.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class ChatMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatMemberAdapter.ViewHolder target;

  /**
   * Kept only so unbind can remove the photo's click listener.
   */
  private View pwiChatMemberView;

  @UiThread
  public ChatMemberAdapter$ViewHolder_ViewBinding(final ChatMemberAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pwiChatMember, "field 'pwiChatMember' and method 'onChatMemberClick'");
    target.pwiChatMember = Utils.castView(view, R.id.pwiChatMember, "field 'pwiChatMember'", PhotoWithIcon.class);
    pwiChatMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatMemberClick(p0);
      }
    });
    target.tvChatMemberNickname = Utils.findRequiredViewAsType(source, R.id.tvChatMemberNickname, "field 'tvChatMemberNickname'", TextView.class);
    target.tvChatMemberRoles = Utils.findRequiredViewAsType(source, R.id.tvChatMemberRoles, "field 'tvChatMemberRoles'", TextView.class);
    target.tvChatMemberName = Utils.findRequiredViewAsType(source, R.id.tvChatMemberName, "field 'tvChatMemberName'", TextView.class);
    // Bound as a field only; its check listener is attached per bind by the adapter.
    target.chbChatMember = Utils.findRequiredViewAsType(source, R.id.chbChatMember, "field 'chbChatMember'", AppCompatCheckBox.class);
    // Bound as a field only; the adapter switches its clickability and click listener on each
    // bind.
    target.llChatMemberRoot = Utils.findRequiredViewAsType(source, R.id.llChatMemberRoot, "field 'llChatMemberRoot'", LinearLayout.class);
    target.flChatMemberOnline = Utils.findRequiredViewAsType(source, R.id.flChatMemberOnline, "field 'flChatMemberOnline'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMemberAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwiChatMember = null;
    target.tvChatMemberNickname = null;
    target.tvChatMemberRoles = null;
    target.tvChatMemberName = null;
    target.chbChatMember = null;
    target.llChatMemberRoot = null;
    target.flChatMemberOnline = null;

    // Only the photo listener was set here, so only it is removed; listeners the adapter put on
    // the checkbox and root remain.
    pwiChatMemberView.setOnClickListener(null);
    pwiChatMemberView = null;
  }
}
