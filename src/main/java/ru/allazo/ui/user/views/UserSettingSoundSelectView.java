/*
 * A settings row that shows a setting's name and, underlined, the title of the chosen sound. bind
 * turns the stored value into a display title. Taps on the title or on the row container go to a
 * UserSettingSoundClickListener with the setting and the raw value. Choosing a sound happens
 * outside this view, and the new choice shows only after bind is called again. Child state is kept
 * inside the view's own Bundle, not in the window's id-keyed container.
 */
package ru.allazo.ui.user.views;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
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

public class UserSettingSoundSelectView extends LinearLayout implements LeafUserSetting {

    private Context context;

    private LinearLayout container;
    private TextView titleText;
    private TextView valueText;

    public UserSettingSoundSelectView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public UserSettingSoundSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_setting_sound_select, this, true);

        container = (LinearLayout) findViewById(R.id.container);
        titleText = (TextView) findViewById(R.id.text_title);
        valueText = (TextView) findViewById(R.id.text_value);
        // OR adds the underline flag while keeping any paint flags the TextView already had.
        valueText.setPaintFlags(valueText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void bind(UserSetting setting, String value, UserSettingSoundClickListener listener) {

        titleText.setText(UserSettingsUtils.getSettingName(setting));
        // A null or empty value shows the app_name string resource from the secure-storage
        // library's R class. Otherwise the title comes from UserSettingsUtils.getRingtoneTitle for
        // that value.
        String valueTitle = !TextUtils.isEmpty(value)
                ? UserSettingsUtils.getRingtoneTitle(context, value)
                : context.getString(de.adorsys.android.securestoragelibrary.R.string.app_name);
        valueText.setText(valueTitle);

        // The lambda captures the value passed to this bind, not the shown text, so the listener
        // gets the stored value even when a title is displayed.
        View.OnClickListener clickListener = v -> listener.onSoundClick(setting, value);
        valueText.setOnClickListener(clickListener);
        container.setOnClickListener(clickListener);
    }

    public String getValue() {
        // Returns the displayed title, not the value given to bind.
        return valueText.getText().toString();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // The superclass state and the children's states are packed into one Bundle under fixed
        // keys.
        bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY,
                ChildrenViewStateHelper.forViewGroup(UserSettingSoundSelectView.this).saveChildrenState());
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
    public void setNodeView(UserSettingNodeView nodeView) {

    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // The pressed state goes only to the row container, so the press highlight is drawn there.
        container.setPressed(pressed);
    }

    public interface UserSettingSoundClickListener {
        void onSoundClick(UserSetting setting, String value);
    }
}
