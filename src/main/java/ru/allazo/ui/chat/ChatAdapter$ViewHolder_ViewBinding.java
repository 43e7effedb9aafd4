package ru.allazo.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.MultiPhotoView;

public class ChatAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.ViewHolder target;

  private View mvChatPhotoView;

  private View llChatRootView;

  @UiThread
  public ChatAdapter$ViewHolder_ViewBinding(final ChatAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mvChatPhoto, "field 'mvChatPhoto' and method 'onItemClick'");
    target.mvChatPhoto = Utils.castView(view, R.id.mvChatPhoto, "field 'mvChatPhoto'", MultiPhotoView.class);
    mvChatPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.tvChatName = Utils.findRequiredViewAsType(source, R.id.tvChatName, "field 'tvChatName'", TextView.class);
    target.tvChatLastMessageDateTime = Utils.findRequiredViewAsType(source, R.id.tvChatLastMessageDateTime, "field 'tvChatLastMessageDateTime'", TextView.class);
    target.tvChatLastMessageText = Utils.findRequiredViewAsType(source, R.id.tvChatLastMessageText, "field 'tvChatLastMessageText'", TextView.class);
    target.itvChatLastMessageCurrent = Utils.findRequiredViewAsType(source, R.id.itvChatLastMessageCurrent, "field 'itvChatLastMessageCurrent'", IconTextView.class);
    target.tvChatNewMessageCount = Utils.findRequiredViewAsType(source, R.id.tvChatNewMessageCount, "field 'tvChatNewMessageCount'", TextView.class);
    target.sdvChatLastMessage = Utils.findRequiredViewAsType(source, R.id.sdvChatLastMessage, "field 'sdvChatLastMessage'", SimpleDraweeView.class);
    target.vwChatDisable = Utils.findRequiredView(source, R.id.vwChatDisable, "field 'vwChatDisable'");
    view = Utils.findRequiredView(source, R.id.llChatRoot, "field 'llChatRoot', method 'onItemClick', and method 'onChatMessageLongClick'");
    target.llChatRoot = Utils.castView(view, R.id.llChatRoot, "field 'llChatRoot'", LinearLayout.class);
    llChatRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onChatMessageLongClick(v);
      }
    });
    target.itvChatNotDisturbed = Utils.findRequiredViewAsType(source, R.id.itvChatNotDisturbed, "field 'itvChatNotDisturbed'", IconTextView.class);
    target.flChatMemberOnline = Utils.findRequiredViewAsType(source, R.id.flChatMemberOnline, "field 'flChatMemberOnline'", FrameLayout.class);
    target.itvChatSource = Utils.findRequiredViewAsType(source, R.id.itvChatSource, "field 'itvChatSource'", IconTextView.class);
    target.itvChatLastMessageImage = Utils.findRequiredViewAsType(source, R.id.itvChatLastMessageImage, "field 'itvChatLastMessageImage'", IconTextView.class);
    target.llChatLastMessage = Utils.findRequiredViewAsType(source, R.id.llChatLastMessage, "field 'llChatLastMessage'", LinearLayout.class);
    target.tvChatTyping = Utils.findRequiredViewAsType(source, R.id.tvChatTyping, "field 'tvChatTyping'", TextView.class);
    target.tlChatTyping = Utils.findRequiredViewAsType(source, R.id.tlChatTyping, "field 'tlChatTyping'", TableLayout.class);
    target.itvChatLastMessageRead = Utils.findRequiredViewAsType(source, R.id.itvChatLastMessageRead, "field 'itvChatLastMessageRead'", IconTextView.class);
    target.itvChatPhotoFriend = Utils.findRequiredViewAsType(source, R.id.itvChatPhotoFriend, "field 'itvChatPhotoFriend'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mvChatPhoto = null;
    target.tvChatName = null;
    target.tvChatLastMessageDateTime = null;
    target.tvChatLastMessageText = null;
    target.itvChatLastMessageCurrent = null;
    target.tvChatNewMessageCount = null;
    target.sdvChatLastMessage = null;
    target.vwChatDisable = null;
    target.llChatRoot = null;
    target.itvChatNotDisturbed = null;
    target.flChatMemberOnline = null;
    target.itvChatSource = null;
    target.itvChatLastMessageImage = null;
    target.llChatLastMessage = null;
    target.tvChatTyping = null;
    target.tlChatTyping = null;
    target.itvChatLastMessageRead = null;
    target.itvChatPhotoFriend = null;

    mvChatPhotoView.setOnClickListener(null);
    mvChatPhotoView = null;
    llChatRootView.setOnClickListener(null);
    llChatRootView.setOnLongClickListener(null);
    llChatRootView = null;
  }
}
