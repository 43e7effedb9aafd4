/*
 * Connects a ChatInfoMemberAdapter.ViewHolder to the views of one member row. The constructor
 * looks up each required child of the source view by id and stores it in the holder's fields. It
 * also attaches debounced click listeners to the photo and action views, which forward to the
 * holder's onChatInfoMember and onActionClick. The two clickable views are kept in this object's
 * own fields so that unbind can later detach their listeners. unbind clears everything and may run
 * only once per binding.
 */
package ru.allazo.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class ChatInfoMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatInfoMemberAdapter.ViewHolder target;

  /**
   * Kept only so unbind can remove the click listener; the holder's typed field is nulled
   * separately.
   */
  private View pwiChatInfoMemberView;

  private View itvChatInfoMemberActionView;

  @UiThread
  public ChatInfoMemberAdapter$ViewHolder_ViewBinding(final ChatInfoMemberAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in the error, so the layout must contain every id bound here.
    view = Utils.findRequiredView(source, R.id.pwiChatInfoMember, "field 'pwiChatInfoMember' and method 'onChatInfoMember'");
    target.pwiChatInfoMember = Utils.castView(view, R.id.pwiChatInfoMember, "field 'pwiChatInfoMember'", PhotoWithIcon.class);
    pwiChatInfoMemberView = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap reaches the holder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatInfoMember(p0);
      }
    });
    // Fields without a click handler need only a typed lookup, so no view is kept here for unbind.
    target.tvChatInfoMemberNickname = Utils.findRequiredViewAsType(source, R.id.tvChatInfoMemberNickname, "field 'tvChatInfoMemberNickname'", TextView.class);
    target.tvChatInfoMemberRole = Utils.findRequiredViewAsType(source, R.id.tvChatInfoMemberRole, "field 'tvChatInfoMemberRole'", TextView.class);
    target.tvChatInfoMemberName = Utils.findRequiredViewAsType(source, R.id.tvChatInfoMemberName, "field 'tvChatInfoMemberName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.itvChatInfoMemberAction, "field 'itvChatInfoMemberAction' and method 'onActionClick'");
    target.itvChatInfoMemberAction = Utils.castView(view, R.id.itvChatInfoMemberAction, "field 'itvChatInfoMemberAction'", IconTextView.class);
    itvChatInfoMemberActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    target.itvChatInfoMemberAdmin = Utils.findRequiredViewAsType(source, R.id.itvChatInfoMemberAdmin, "field 'itvChatInfoMemberAdmin'", IconTextView.class);
    target.flChatInfoMemberOnline = Utils.findRequiredViewAsType(source, R.id.flChatInfoMemberOnline, "field 'flChatInfoMemberOnline'", FrameLayout.class);
    // Bound as a plain View, so no cast to a widget type is involved.
    target.vwChatInfoMemberDisable = Utils.findRequiredView(source, R.id.vwChatInfoMemberDisable, "field 'vwChatInfoMemberDisable'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatInfoMemberAdapter.ViewHolder target = this.target;
    // A second unbind call throws instead of doing nothing; target is cleared right after the
    // check so the next call fails it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwiChatInfoMember = null;
    target.tvChatInfoMemberNickname = null;
    target.tvChatInfoMemberRole = null;
    target.tvChatInfoMemberName = null;
    target.itvChatInfoMemberAction = null;
    target.itvChatInfoMemberAdmin = null;
    target.flChatInfoMemberOnline = null;
    target.vwChatInfoMemberDisable = null;

    // Removing the listeners also drops the anonymous listeners' references to the holder.
    pwiChatInfoMemberView.setOnClickListener(null);
    pwiChatInfoMemberView = null;
    itvChatInfoMemberActionView.setOnClickListener(null);
    itvChatInfoMemberActionView = null;
  }
}
