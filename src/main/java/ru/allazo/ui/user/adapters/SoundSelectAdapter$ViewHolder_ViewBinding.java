/*
 * Connects a SoundSelectAdapter.ViewHolder to its radio button and root layout by id, with no
 * click handlers. unbind clears both fields once and throws if called again.
 */
package ru.allazo.ui.user.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.uikit.R;

public class SoundSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SoundSelectAdapter.ViewHolder target;

  @UiThread
  public SoundSelectAdapter$ViewHolder_ViewBinding(SoundSelectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // If the row layout lacks this id, the lookup throws with the field name in its message.
    target.rbSoundSelect = Utils.findRequiredViewAsType(source, R.id.rb_sound_select, "field 'rbSoundSelect'", AppCompatRadioButton.class);
    target.llSoundSelectRoot = Utils.findRequiredViewAsType(source, R.id.ll_sound_select_root, "field 'llSoundSelectRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoundSelectAdapter.ViewHolder target = this.target;
    // Nulling target right after this check is what makes a second call detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbSoundSelect = null;
    target.llSoundSelectRoot = null;
  }
}
