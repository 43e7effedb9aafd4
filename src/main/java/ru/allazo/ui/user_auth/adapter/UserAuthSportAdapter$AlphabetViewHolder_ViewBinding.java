/*
 * Binds the letter text and root layout of UserAuthSportAdapter.AlphabetViewHolder when the holder
 * calls ButterKnife.bind, and clears both on unbind. Both lookups are required, so a header layout
 * that lacks tv_user_auth_sport_char or ll_user_auth_sport_alphabet_root, or holds them as other
 * view types, fails at bind time. target is nulled on the first unbind, which makes a second call
 * throw IllegalStateException.
 */
package ru.allazo.ui.user_auth.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.uikit.R;

public class UserAuthSportAdapter$AlphabetViewHolder_ViewBinding implements Unbinder {
  private UserAuthSportAdapter.AlphabetViewHolder target;

  @UiThread
  public UserAuthSportAdapter$AlphabetViewHolder_ViewBinding(
      UserAuthSportAdapter.AlphabetViewHolder target, View source) {
    this.target = target;

    target.tvUserAuthSportAlphabet = Utils.findRequiredViewAsType(source, R.id.tv_user_auth_sport_char, "field 'tvUserAuthSportAlphabet'", TextView.class);
    target.llUserAuthSportAlphabetRoot = Utils.findRequiredViewAsType(source, R.id.ll_user_auth_sport_alphabet_root, "field 'llUserAuthSportAlphabetRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAuthSportAdapter.AlphabetViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserAuthSportAlphabet = null;
    target.llUserAuthSportAlphabetRoot = null;
  }
}
