/*
 * Shows one sport role of a user as two text rows, a position line and a price line. setSportRole
 * fills both from a UserSport and a UserSportRole through the sport and role helper classes. It
 * hides the price row when that row has no text. Saved state keeps the children's state inside
 * this view's own Bundle instead of the window's shared id-keyed container, so several copies of
 * this view on one screen do not overwrite each other's child state.
 */
package ru.allazo.ui.user.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.allazo.R;
import ru.allazo.model.UserSport;
import ru.allazo.model.UserSportRole;
import ru.allazo.ui.user.UserSportRoleUtils;
import ru.allazo.ui.user.UserSportUtils;
import ru.allazo.uikit.ChildrenViewStateHelper;

public class UserInfoSportRoleView extends LinearLayout {

    private Context context;

    private TextView positionText;
    private TextView roleText;

    public UserInfoSportRoleView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public UserInfoSportRoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_info_sport_role, this, true);

        positionText = (TextView) findViewById(R.id.text_position);
        roleText = (TextView) findViewById(R.id.text_role);
    }

    public void setSportRole(UserSport userSport, UserSportRole userSportRole) {
        // The position label prefers the game position name found in the given sport by the role's
        // game position id. When that lookup gives null or an empty string, the role's own name is
        // shown instead.
        String position = UserSportUtils.getGamePositionName(userSport, userSportRole.getGame_position_id());
        if (!TextUtils.isEmpty(position)) {
            positionText.setText(position);
        } else {
            positionText.setText(UserSportRoleUtils.getRoleName(userSportRole));
        }

        String roleValue = UserSportRoleUtils.formatPrice(context, userSportRole);
        roleText.setText(roleValue);
        // A null or empty price string collapses the row with GONE, so no blank line takes space.
        roleText.setVisibility(!TextUtils.isEmpty(roleValue) ? VISIBLE : GONE);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // The Bundle holds the superclass state under "superState" and the children's states,
        // gathered by ChildrenViewStateHelper, under its key. onRestoreInstanceState reads both
        // back with the same keys.
        bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY,
                ChildrenViewStateHelper.forViewGroup(UserInfoSportRoleView.this).saveChildrenState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle goes straight to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            ChildrenViewStateHelper.forViewGroup(this).restoreChildrenState(bundle
                    .getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state goes into the shared container. The children's state already
        // sits inside the Bundle, and their ids, which repeat in every copy of the layout, would
        // clash there.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
