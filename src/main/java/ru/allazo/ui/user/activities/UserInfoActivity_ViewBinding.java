/*
 * Binds UserInfoActivity's header views and its two click handlers to the inflated layout, after
 * the base class has bound its own views, and undoes all of it in unbind. Each lookup fails at
 * once when the id is missing from source. Clicks go through DebouncingOnClickListener, which
 * drops rapid repeat clicks before they reach the activity.
 */
package ru.allazo.ui.user.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding;
import ru.allazo.uikit.R;

public class UserInfoActivity_ViewBinding extends BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding {
  /**
   * Set to null by unbind; the check there uses this to reject a second call.
   */
  private UserInfoActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View fabUserInfoActionView;

  /**
   * Same role as fabUserInfoActionView, for the header image container.
   */
  private View imageContainerView;

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fabUserInfoAction, "field 'fabUserInfoAction' and method 'actionClick'");
    target.fabUserInfoAction = Utils.castView(view, R.id.fabUserInfoAction, "field 'fabUserInfoAction'", FloatingActionButton.class);
    fabUserInfoActionView = view;
    // Forwards debounced clicks on the action button to actionClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionClick(v);
      }
    });
    target.sdvUserInfoImage = Utils.findRequiredViewAsType(source, R.id.sdvUserInfoImage, "field 'sdvUserInfoImage'", SimpleDraweeView.class);
    target.vwUserInfoImageForeground = Utils.findRequiredView(source, R.id.vwUserInfoImageForeground, "field 'vwUserInfoImageForeground'");
    view = Utils.findRequiredView(source, R.id.rlUserInfoImageContainer, "field 'rlUserInfoImageContainer' and method 'chatInfoImageContainerClick'");
    target.rlUserInfoImageContainer = Utils.castView(view, R.id.rlUserInfoImageContainer, "field 'rlUserInfoImageContainer'", RelativeLayout.class);
    imageContainerView = view;
    // Forwards debounced clicks on the header container to chatInfoImageContainerClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chatInfoImageContainerClick(v);
      }
    });
    target.itvUserInfoIcon = Utils.findRequiredViewAsType(source, R.id.itvUserInfoIcon, "field 'itvUserInfoIcon'", IconTextView.class);
    target.vwUserInfoImageBlackout = Utils.findRequiredView(source, R.id.vwUserInfoImageBlackout, "field 'vwUserInfoImageBlackout'");
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // target is cleared before anything else, so a second unbind throws instead of touching
    // already nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabUserInfoAction = null;
    target.sdvUserInfoImage = null;
    target.vwUserInfoImageForeground = null;
    target.rlUserInfoImageContainer = null;
    target.itvUserInfoIcon = null;
    target.vwUserInfoImageBlackout = null;

    fabUserInfoActionView.setOnClickListener(null);
    fabUserInfoActionView = null;
    imageContainerView.setOnClickListener(null);
    imageContainerView = null;

    // The base class clears its own bindings last, after this subclass has released its views.
    super.unbind();
  }
}
