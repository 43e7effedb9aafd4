/*
 * Binds the signed-in user header of the navigation drawer: it fills the holder's avatar, name,
 * city and exit fields from the row layout and connects three tap targets. Taps on the exit row go
 * to the holder's exit handler. Taps on the avatar frame and on the whole header both go to its
 * avatar handler. unbind clears every field and detaches all three listeners, and it can run only
 * once.
 */
package ru.allazo.ui.navigation_drawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class NavigationDrawerAdapter$ViewHolderHeaderAuthorized_ViewBinding implements Unbinder {
  private NavigationDrawerAdapter.ViewHolderHeaderAuthorized target;

  /**
   * These three view fields remember each clicked view so unbind can remove exactly the listeners
   * added here.
   */
  private View viewExit;

  private View viewNavAvatar;

  private View viewNavHeader;

  @UiThread
  public NavigationDrawerAdapter$ViewHolderHeaderAuthorized_ViewBinding(final NavigationDrawerAdapter.ViewHolderHeaderAuthorized target,
      View source) {
    this.target = target;

    View view;
    target.sdvNavAvatar = Utils.findRequiredViewAsType(source, R.id.sdvNavAvatar, "field 'sdvNavAvatar'", SimpleDraweeView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tvNickname, "field 'tvNickname'", TextView.class);
    target.tvFirstNameLastName = Utils.findRequiredViewAsType(source, R.id.tvFirstNameLastName, "field 'tvFirstNameLastName'", TextView.class);
    target.llCity = Utils.findRequiredViewAsType(source, R.id.llCity, "field 'llCity'", LinearLayout.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
    // The exit row is both a field and a click target, so one lookup returns a plain view that is
    // then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.llExit, "field 'llExit' and method 'onClickExit'");
    target.llExit = Utils.castView(view, R.id.llExit, "field 'llExit'", LinearLayout.class);
    viewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickExit(v);
      }
    });
    target.tvExit = Utils.findRequiredViewAsType(source, R.id.tvExit, "field 'tvExit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.flNavAvatar, "method 'onClickAvatar'");
    viewNavAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAvatar(v);
      }
    });
    // The avatar frame and the header container share one handler, so a tap anywhere on the header
    // does the same as a tap on the avatar.
    view = Utils.findRequiredView(source, R.id.llNavHeader, "method 'onClickAvatar'");
    viewNavHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAvatar(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationDrawerAdapter.ViewHolderHeaderAuthorized target = this.target;
    // Throws on a second call because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvNavAvatar = null;
    target.tvNickname = null;
    target.tvFirstNameLastName = null;
    target.llCity = null;
    target.tvCity = null;
    target.llExit = null;
    target.tvExit = null;

    // Listeners are removed before the references are dropped, so the views no longer reach the
    // holder through the anonymous listeners.
    viewExit.setOnClickListener(null);
    viewExit = null;
    viewNavAvatar.setOnClickListener(null);
    viewNavAvatar = null;
    viewNavHeader.setOnClickListener(null);
    viewNavHeader = null;
  }
}
