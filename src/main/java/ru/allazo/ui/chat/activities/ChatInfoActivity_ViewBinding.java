/*
 * Binds ChatInfoActivity's annotated view fields to views found in the given source view, and
 * wires the image container's click to chatInfoImageContainerClick through a debouncing listener.
 * The constructor fills the fields after the parent binding has bound the inherited ones. unbind
 * clears them again, detaches the listener and then lets the parent clear its own fields. It may
 * run only once per binding.
 */
package ru.allazo.ui.chat.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding;
import ru.allazo.uikit.R;

public class ChatInfoActivity_ViewBinding extends BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding {
  private ChatInfoActivity target;

  private View imageContainerView;

  @UiThread
  public ChatInfoActivity_ViewBinding(final ChatInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has the wrong type, so a
    // layout change that drops one of these views fails right here.
    target.llChatInfoAction = Utils.findRequiredViewAsType(source, R.id.llChatInfoAction, "field 'llChatInfoAction'", LinearLayout.class);
    target.itvChatInfoActionIcon = Utils.findRequiredViewAsType(source, R.id.itvChatInfoActionIcon, "field 'itvChatInfoActionIcon'", IconTextView.class);
    target.tvChatInfoActionText = Utils.findRequiredViewAsType(source, R.id.tvChatInfoActionText, "field 'tvChatInfoActionText'", TextView.class);
    target.itvChatInfoUserRole = Utils.findRequiredViewAsType(source, R.id.itvChatInfoUserRole, "field 'itvChatInfoUserRole'", IconTextView.class);
    target.tvChatInfoUserStatus = Utils.findRequiredViewAsType(source, R.id.tvChatInfoUserStatus, "field 'tvChatInfoUserStatus'", TextView.class);
    target.tvChatInfoSubtitle = Utils.findRequiredViewAsType(source, R.id.tvChatInfoSubtitle, "field 'tvChatInfoSubtitle'", TextView.class);
    target.sdvChatInfoImage = Utils.findRequiredViewAsType(source, R.id.sdvChatInfoImage, "field 'sdvChatInfoImage'", SimpleDraweeView.class);
    // Looked up without a cast because the target field is a plain View.
    target.vwChatInfoImageForeground = Utils.findRequiredView(source, R.id.vwChatInfoImageForeground, "field 'vwChatInfoImageForeground'");
    target.ivChatInfoGradientBottom = Utils.findRequiredViewAsType(source, R.id.ivChatInfoGradientBottom, "field 'ivChatInfoGradientBottom'", ImageView.class);
    target.ivChatInfoGradientTop = Utils.findRequiredViewAsType(source, R.id.ivChatInfoGradientTop, "field 'ivChatInfoGradientTop'", ImageView.class);
    // Found as a plain View first so the same reference can be cast into the field, kept for
    // unbinding and given the listener. The description string names both the field and the method
    // for the error message.
    View view = Utils.findRequiredView(source, R.id.rlChatInfoImageContainer, "field 'rlChatInfoImageContainer' and method 'chatInfoImageContainerClick'");
    target.rlChatInfoImageContainer = Utils.castView(view, R.id.rlChatInfoImageContainer, "field 'rlChatInfoImageContainer'", RelativeLayout.class);
    imageContainerView = view;
    // The debouncing listener drops clicks that arrive while a previous click is still being
    // handled, then forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.chatInfoImageContainerClick(clickedView);
      }
    });
    target.itvChatInfoIcon = Utils.findRequiredViewAsType(source, R.id.itvChatInfoIcon, "field 'itvChatInfoIcon'", IconTextView.class);
    target.vwChatInfoImageBlackout = Utils.findRequiredView(source, R.id.vwChatInfoImageBlackout, "field 'vwChatInfoImageBlackout'");
  }

  /**
   * Nulls target before clearing the fields, so a second call finds it null and throws instead of
   * clearing twice.
   */
  @Override
  public void unbind() {
    ChatInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llChatInfoAction = null;
    target.itvChatInfoActionIcon = null;
    target.tvChatInfoActionText = null;
    target.itvChatInfoUserRole = null;
    target.tvChatInfoUserStatus = null;
    target.tvChatInfoSubtitle = null;
    target.sdvChatInfoImage = null;
    target.vwChatInfoImageForeground = null;
    target.ivChatInfoGradientBottom = null;
    target.ivChatInfoGradientTop = null;
    target.rlChatInfoImageContainer = null;
    target.itvChatInfoIcon = null;
    target.vwChatInfoImageBlackout = null;

    // Detaching the listener drops the anonymous class's reference to the activity held by the
    // view.
    imageContainerView.setOnClickListener(null);
    imageContainerView = null;

    // The parent binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
