/*
 * Connects the repeat-info screen's view fields to the views of its inflated layout and clears
 * those fields again on unbind. The constructor lets the parent binding handle the parent's fields
 * first, then looks up each view by id and checks its type. unbind works in reverse: it nulls
 * every field and hands over to the parent binding last. A second unbind fails with
 * IllegalStateException.
 */
package ru.allazo.ui.games.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding;
import ru.allazo.uikit.R;

public class GameRepeatInfoActivity_ViewBinding extends BaseNavigationDrawerWithCollapsingToolbarActivity_ViewBinding {
    /**
     * Held only until unbind; null afterwards marks this binding as cleared.
     */
    private GameRepeatInfoActivity activity;

    @UiThread
    public GameRepeatInfoActivity_ViewBinding(GameRepeatInfoActivity target, View source) {
        // The parent's fields are bound first, so the layout inherited from the drawer and toolbar
        // screen is already wired.
        super(target, source);

        activity = target;

        // Each lookup throws if the id is absent or has the wrong type; the string names the field
        // in that error.
        target.vwGameRepeatInfoImageBlackout = Utils.findRequiredView(source, R.id.view_game_repeat_info_image_blackout, "field 'vwGameRepeatInfoImageBlackout'");
        target.ivGameRepeatInfoGradientBottom = Utils.findRequiredViewAsType(source, R.id.image_view_game_repeat_info_gradient_bottom, "field 'ivGameRepeatInfoGradientBottom'", ImageView.class);
        target.ivGameRepeatInfoGradientTop = Utils.findRequiredViewAsType(source, R.id.image_view_game_repeat_info_gradient_top, "field 'ivGameRepeatInfoGradientTop'", ImageView.class);
        target.sdvGameRepeatInfoLogo = Utils.findRequiredViewAsType(source, R.id.simple_drawee_view_game_repeat_info_logo, "field 'sdvGameRepeatInfoLogo'", SimpleDraweeView.class);

        target.llGameRepeatInfoInformation = Utils.findRequiredViewAsType(source, R.id.linear_layout_game_repeat_info_information, "field 'llGameRepeatInfoInformation'", LinearLayout.class);
        target.tvGameRepeatInfoRepeatInterval = Utils.findRequiredViewAsType(source, R.id.text_view_game_repeat_info_repeat_interval, "field 'tvGameRepeatInfoRepeatInterval'", TextView.class);
        target.tvGameRepeatInfoRepeatIntervalWeekDays = Utils.findRequiredViewAsType(source, R.id.text_view_game_repeat_info_repeat_interval_week_days, "field 'tvGameRepeatInfoRepeatIntervalWeekDays'", TextView.class);

        target.sdvGameRepeatInfoActivityLogo = Utils.findRequiredViewAsType(source, R.id.simple_drawee_view_game_repeat_info_activity_logo, "field 'sdvGameRepeatInfoActivityLogo'", SimpleDraweeView.class);
        target.tvGameRepeatInfoActivityName = Utils.findRequiredViewAsType(source, R.id.text_view_game_repeat_info_activity_name, "field 'tvGameRepeatInfoActivityName'", TextView.class);
        target.llGameRepeatInfoActivity = Utils.findRequiredViewAsType(source, R.id.linear_layout_game_repeat_info_activity, "field 'llGameRepeatInfoActivity'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GameRepeatInfoActivity target = activity;
        // Guards against unbinding twice, which would otherwise null fields that may belong to a
        // new binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields, so a failure partway through still leaves this binding marked
        // as unbound.
        activity = null;

        target.vwGameRepeatInfoImageBlackout = null;
        target.ivGameRepeatInfoGradientBottom = null;
        target.ivGameRepeatInfoGradientTop = null;
        target.sdvGameRepeatInfoLogo = null;

        target.llGameRepeatInfoInformation = null;
        target.tvGameRepeatInfoRepeatInterval = null;
        target.tvGameRepeatInfoRepeatIntervalWeekDays = null;

        target.sdvGameRepeatInfoActivityLogo = null;
        target.tvGameRepeatInfoActivityName = null;
        target.llGameRepeatInfoActivity = null;

        // The parent's fields are released after this class's own fields, the reverse of the
        // binding order.
        super.unbind();
    }
}
