/*
 * Binds the states ListView of ChooseGameMemberStatesDialogFragment to the view with id
 * lw_choose_game_member_states, after the base class binds its own views. unbind nulls that field
 * and then lets the base release the rest.
 */
package ru.allazo.ui.dialogs.game_member_state;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment_ViewBinding;

public class ChooseGameMemberStatesDialogFragment_ViewBinding extends BaseIconTitleSelectDialogFragment_ViewBinding {
  private ChooseGameMemberStatesDialogFragment fragment;

  @UiThread
  public ChooseGameMemberStatesDialogFragment_ViewBinding(ChooseGameMemberStatesDialogFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;
    // Throws if no view with that id exists or if it is not a ListView.
    fragment.lwChooseGameMemberStates = Utils.findRequiredViewAsType(source, R.id.lw_choose_game_member_states, "field 'lwChooseGameMemberStates'", ListView.class);
  }

  @Override
  public void unbind() {
    ChooseGameMemberStatesDialogFragment fragment = this.fragment;
    // A second unbind call fails here, because the first one cleared the fragment reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.lwChooseGameMemberStates = null;

    super.unbind();
  }
}
