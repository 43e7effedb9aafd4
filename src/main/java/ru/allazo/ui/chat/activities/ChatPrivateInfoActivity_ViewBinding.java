/*
 * Binds the five header views of ChatPrivateInfoActivity from a root view, using ButterKnife's
 * required-view lookups, which fail when an id is absent. It routes clicks on the image container
 * to chatPrivateInfoImageContainerClick. unbind clears each bound field and the listener, and can
 * run only once per binding.
 */
package ru.allazo.ui.chat.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding;
import ru.allazo.uikit.R;

public class ChatPrivateInfoActivity_ViewBinding extends BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding {
  private ChatPrivateInfoActivity target;

  /**
   * Kept so that unbind can detach the click listener from the container view.
   */
  private View imageContainerView;

  @UiThread
  public ChatPrivateInfoActivity_ViewBinding(ChatPrivateInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.sdvChatInfoImage = Utils.findRequiredViewAsType(source, R.id.sdv_chat_info_image, "field 'sdvChatInfoImage'", SimpleDraweeView.class);
    target.vwChatInfoImageForeground = Utils.findRequiredView(source, R.id.vw_chat_info_image_foreground, "field 'vwChatInfoImageForeground'");
    target.fabChatInfoAction = Utils.findRequiredViewAsType(source, R.id.fab_chat_info_action, "field 'fabChatInfoAction'", FloatingActionButton.class);
    target.itvChatInfoIcon = Utils.findRequiredViewAsType(source, R.id.itv_chat_info_icon, "field 'itvChatInfoIcon'", IconTextView.class);
    target.vwChatInfoImageBlackout = Utils.findRequiredView(source, R.id.vw_chat_info_image_blackout, "field 'vwChatInfoImageBlackout'");
    // The description names the handler method and appears in the error if the container view is
    // missing.
    View view = Utils.findRequiredView(source, R.id.vw_chat_info_image_container, "method 'chatPrivateInfoImageContainerClick'");
    imageContainerView = view;
    // A debouncing listener ignores a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.chatPrivateInfoImageContainerClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ChatPrivateInfoActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvChatInfoImage = null;
    target.vwChatInfoImageForeground = null;
    target.fabChatInfoAction = null;
    target.itvChatInfoIcon = null;
    target.vwChatInfoImageBlackout = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // listener.
    imageContainerView.setOnClickListener(null);
    imageContainerView = null;

    super.unbind();
  }
}
