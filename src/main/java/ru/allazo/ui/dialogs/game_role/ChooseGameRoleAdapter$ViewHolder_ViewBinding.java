/*
 * Looks up the four views of one ChooseGameRoleAdapter row and stores them in a ViewHolder. unbind
 * nulls them again.
 */
package ru.allazo.ui.dialogs.game_role;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

/**
 * Implements Unbinder directly because the holder has no parent binding to chain to.
 */
public class ChooseGameRoleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseGameRoleAdapter.ViewHolder target;

  @UiThread
  public ChooseGameRoleAdapter$ViewHolder_ViewBinding(ChooseGameRoleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a row layout that lacks any of these four ids fails when the
    // holder is built.
    target.chbChooseGameRole = Utils.findRequiredViewAsType(source, R.id.chbChooseGameRole, "field 'chbChooseGameRole'", AppCompatCheckBox.class);
    target.tvChooseGameRoleName = Utils.findRequiredViewAsType(source, R.id.tvChooseGameRoleName, "field 'tvChooseGameRoleName'", TextView.class);
    target.llChooseGameRoleRoot = Utils.findRequiredViewAsType(source, R.id.llChooseGameRoleRoot, "field 'llChooseGameRoleRoot'", LinearLayout.class);
    target.itvChooseGameRoleName = Utils.findRequiredViewAsType(source, R.id.itvChooseGameRoleName, "field 'itvChooseGameRoleName'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseGameRoleAdapter.ViewHolder target = this.target;
    // Unbind works once. A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chbChooseGameRole = null;
    target.tvChooseGameRoleName = null;
    target.llChooseGameRoleRoot = null;
    target.itvChooseGameRoleName = null;
  }
}
