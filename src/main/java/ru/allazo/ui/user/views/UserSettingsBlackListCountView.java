/*
 * A settings row that shows a setting's name, an optional hint and a count, and reports taps on
 * the row. bind writes the count as a decimal number. It sends every tap on the row container to a
 * UserSettingBlackListCountClickListener with the bound setting. The row holds no values of its
 * own beyond the views bind fills. Child state is saved inside the view's own Bundle rather than
 * in the window's id-keyed container, which keeps repeated rows from clashing.
 */
package ru.allazo.ui.user.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.allazo.R;
import ru.allazo.model.UserSetting;
import ru.allazo.ui.user.LeafUserSetting;
import ru.allazo.ui.user.UserSettingsUtils;
import ru.allazo.uikit.ChildrenViewStateHelper;

public class UserSettingsBlackListCountView extends LinearLayout implements LeafUserSetting {

    private TextView titleText;
    private TextView countText;
    private TextView hintText;

    private LinearLayout container;

    public UserSettingsBlackListCountView(Context context) {
        super(context);
        initViews(context);
    }

    public UserSettingsBlackListCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_settings_blacklist_count, this, true);
        titleText = (TextView) findViewById(R.id.text_title);
        countText = (TextView) findViewById(R.id.text_count);
        hintText = (TextView) findViewById(R.id.text_hint);

        container = (LinearLayout) findViewById(R.id.container);
    }

    public void bind(UserSetting setting, int count, UserSettingBlackListCountClickListener listener) {
        titleText.setText(UserSettingsUtils.getSettingName(setting));

        String hintValue = UserSettingsUtils.getSettingDescription(setting);
        // A null or empty description hides the hint line with GONE.
        hintText.setVisibility(!TextUtils.isEmpty(hintValue) ? VISIBLE : GONE);
        hintText.setText(hintValue);

        // String.valueOf gives plain decimal text, so 12 becomes "12". Passing the int straight to
        // setText would be read as a string resource id.
        countText.setText(String.valueOf(count));

        // The setting is captured per bind, so a reused row reports the setting it was last bound
        // to.
        View.OnClickListener clickListener = v -> listener.onCountClick(setting);
        container.setOnClickListener(clickListener);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state and the children's states go into one Bundle under fixed keys,
        // which onRestoreInstanceState reads back.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY,
                ChildrenViewStateHelper.forViewGroup(this)
                        .saveChildrenState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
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
        // Only this view's own state enters the shared container, since its children's repeated
        // ids would clash there.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // The pressed state goes only to the row container, so the press highlight is drawn there.
        container.setPressed(pressed);
    }

    @Override
    public void setNodeView(UserSettingNodeView nodeView) {

    }

    public interface UserSettingBlackListCountClickListener {
        void onCountClick(UserSetting setting);
    }

}
