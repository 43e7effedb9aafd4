/*
 * Binds the black-list fragment's list, refresh layout and empty-state view after the base binding
 * has bound its own views, and clears them in the opposite order: its own fields first, then the
 * base ones. A second unbind throws IllegalStateException.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class UserSettingsBlackListFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {

    private UserSettingsBlackListFragment target;

    @UiThread
    public UserSettingsBlackListFragment_ViewBinding(UserSettingsBlackListFragment target, View source) {
        // The base binding runs first and fills the fields declared by the base fragment class.
        super(target, source);
        this.target = target;

        target.rvwUserSettingsBlackList = Utils.findRequiredViewAsType(source, R.id.rvwUserSettingsBlackList, "field 'rvwUserSettingsBlackList'", RecyclerViewEmpty.class);
        target.srlUserSettingsBlackList = Utils.findRequiredViewAsType(source, R.id.srlUserSettingsBlackList, "field 'srlUserSettingsBlackList'", CustomSwipeToRefreshLayout.class);
        target.vwUserSettingsBlackListEmpty = Utils.findRequiredViewAsType(source, R.id.vwUserSettingsBlackListEmpty, "field 'vwUserSettingsBlackListEmpty'", ViewContentInfo.class);
    }

    @Override
    public void unbind() {
        UserSettingsBlackListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // This class tracks its own target separately from the base, so the repeat check covers
        // these fields too.
        this.target = null;

        target.rvwUserSettingsBlackList = null;
        target.srlUserSettingsBlackList = null;
        target.vwUserSettingsBlackListEmpty = null;

        // The base is unbound last, after this class's fields are cleared.
        super.unbind();
    }
}
