/*
 * Binds the user filter fragment's views from a root view into its fields, wires their click
 * handlers, and undoes both on unbind. The constructor looks up each view by resource id and
 * stores it on the target. Each clear icon and the apply button also gets a debouncing listener
 * that forwards the click to a matching handler on the fragment. The binding keeps its own
 * reference to each clickable view, so unbind can detach the listeners after the fragment's fields
 * are cleared. unbind may run only once per binding; a second call throws.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class UserFilterFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled in. unbind sets this to null, which is how a repeated
     * unbind is detected.
     */
    private UserFilterFragment target;
    /**
     * Each view below carries a listener and is held here so that unbind can still reach it and
     * remove the listener after the fragment's own fields are nulled.
     */
    private View cityClearView;
    private View activityClearView;
    private View sexClearView;
    private View gameRolesClearView;
    private View gamePositionClearView;
    private View priceClearView;
    private View priceFromToClearView;
    private View levelClearView;
    /**
     * The apply button has no field on the fragment, so this is the binding's only reference to
     * it.
     */
    private View applyView;

    /**
     * Must run on the UI thread. Every lookup is required. If the layout under source lacks one of
     * these ids, or holds a view of another class there, ButterKnife throws partway through.
     * Fields assigned before that point stay set, and later ones stay unset.
     */
    @UiThread
    public UserFilterFragment_ViewBinding(final UserFilterFragment target, View source) {
        // Stored for unbind. The listeners below use the final parameter directly, so they keep
        // calling the fragment until unbind removes them.
        this.target = target;

        // A reused variable for each view that needs both a fragment field and a listener.
        View view;
        target.etUserFilterCity = Utils.findRequiredViewAsType(source, R.id.et_user_filter_city, "field 'etUserFilterCity'", EditText.class);
        target.itvUserFilterCity = Utils.findRequiredViewAsType(source, R.id.itv_user_filter_city, "field 'itvUserFilterCity'", IconTextView.class);
        // The view is fetched untyped and then cast, because the same untyped reference is kept
        // for the listener. The description string names both the field and the handler, so an
        // error for a missing view reports both.
        view = Utils.findRequiredView(source, R.id.itv_user_filter_city_clear, "field 'itvUserFilterCityClear' and method 'onUserFilterCityClearClick'");
        target.itvUserFilterCityClear = Utils.castView(view, R.id.itv_user_filter_city_clear, "field 'itvUserFilterCityClear'", IconTextView.class);
        this.cityClearView = view;
        // DebouncingOnClickListener drops a click that arrives before the main thread runs the
        // re-enable step posted by an earlier click. That flag is shared by all such listeners, so
        // tapping two clear icons at once calls only the first handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserFilterCityClearClick(v);
            }
        });
        target.etUserFilterActivity = Utils.findRequiredViewAsType(source, R.id.et_user_filter_activity, "field 'etUserFilterActivity'", EditText.class);
        target.itvUserFilterActivity = Utils.findRequiredViewAsType(source, R.id.itv_user_filter_activity, "field 'itvUserFilterActivity'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itv_user_filter_activity_clear, "field 'itvUserFilterActivityClear' and method 'onUserFilterActivitiesClearClick'");
        target.itvUserFilterActivityClear = Utils.castView(view, R.id.itv_user_filter_activity_clear, "field 'itvUserFilterActivityClear'", IconTextView.class);
        this.activityClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserFilterActivitiesClearClick(v);
            }
        });
        target.etUserFilterSex = Utils.findRequiredViewAsType(source, R.id.et_user_filter_sex, "field 'etUserFilterSex'", EditText.class);
        target.itvUserFilterSex = Utils.findRequiredViewAsType(source, R.id.itv_user_filter_sex, "field 'itvUserFilterSex'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itv_user_filter_sex_clear, "field 'itvUserFilterSexClear' and method 'onUserFilterSexClearClick'");
        target.itvUserFilterSexClear = Utils.castView(view, R.id.itv_user_filter_sex_clear, "field 'itvUserFilterSexClear'", IconTextView.class);
        this.sexClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserFilterSexClearClick(v);
            }
        });
        target.etUserFilterGameRoles = Utils.findRequiredViewAsType(source, R.id.et_user_filter_game_roles, "field 'etUserFilterGameRoles'", EditText.class);
        target.itvUserFilterGameRoles = Utils.findRequiredViewAsType(source, R.id.itv_user_filter_game_roles, "field 'itvUserFilterGameRoles'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itv_user_filter_game_roles_clear, "field 'itvUserFilterGameRolesClear' and method 'onUserFilterGameRolesClearClick'");
        target.itvUserFilterGameRolesClear = Utils.castView(view, R.id.itv_user_filter_game_roles_clear, "field 'itvUserFilterGameRolesClear'", IconTextView.class);
        this.gameRolesClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserFilterGameRolesClearClick(v);
            }
        });
        // For game position, the row container is bound as well as the text field and icon. As in
        // the other groups, only the clear icon is clickable.
        target.llUserFilterGamePosition = Utils.findRequiredViewAsType(source, R.id.ll_user_filter_game_position, "field 'llUserFilterGamePosition'", LinearLayout.class);
        target.etUserFilterGamePosition = Utils.findRequiredViewAsType(source, R.id.et_user_filter_game_position, "field 'etUserFilterGamePosition'", EditText.class);
        target.itvUserFilterGamePosition = Utils.findRequiredViewAsType(source, R.id.itv_user_filter_game_position, "field 'itvUserFilterGamePosition'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itv_user_filter_game_position_clear, "field 'itvUserFilterGamePositionClear' and method 'onUserFilterGamePositionClearClick'");
        target.itvUserFilterGamePositionClear = Utils.castView(view, R.id.itv_user_filter_game_position_clear, "field 'itvUserFilterGamePositionClear'", IconTextView.class);
        this.gamePositionClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserFilterGamePositionClearClick(v);
            }
        });
        target.etUserFilterPrice = Utils.findRequiredViewAsType(source, R.id.et_user_filter_price, "field 'etUserFilterPrice'", EditText.class);
        target.itvUserFilterPrice = Utils.findRequiredViewAsType(source, R.id.itv_user_filter_price, "field 'itvUserFilterPrice'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itv_user_filter_price_clear, "field 'itvUserFilterPriceClear' and method 'onUserFilterPriceClearClick'");
        target.itvUserFilterPriceClear = Utils.castView(view, R.id.itv_user_filter_price_clear, "field 'itvUserFilterPriceClear'", IconTextView.class);
        this.priceClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserFilterPriceClearClick(v);
            }
        });
        // The from and to price fields share the single clear icon bound below. Its handler
        // receives only the clicked icon view.
        target.llUserFilterPriceFromTo = Utils.findRequiredViewAsType(source, R.id.ll_user_filter_price_from_to, "field 'llUserFilterPriceFromTo'", LinearLayout.class);
        target.etUserFilterPriceFrom = Utils.findRequiredViewAsType(source, R.id.et_user_filter_price_from, "field 'etUserFilterPriceFrom'", EditText.class);
        target.etUserFilterPriceTo = Utils.findRequiredViewAsType(source, R.id.et_user_filter_price_to, "field 'etUserFilterPriceTo'", EditText.class);
        view = Utils.findRequiredView(source, R.id.itv_user_filter_price_from_to_clear, "field 'itvUserFilterPriceFromToClear' and method 'onUserFilterPriceFromToClearClick'");
        target.itvUserFilterPriceFromToClear = Utils.castView(view, R.id.itv_user_filter_price_from_to_clear, "field 'itvUserFilterPriceFromToClear'", IconTextView.class);
        this.priceFromToClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserFilterPriceFromToClearClick(v);
            }
        });
        // The currency row has no clear icon and no listener, so nothing for it is kept on the
        // binding or detached in unbind.
        target.llUserFilterCurrency = Utils.findRequiredViewAsType(source, R.id.ll_user_filter_currency, "field 'llUserFilterCurrency'", LinearLayout.class);
        target.etUserFilterCurrency = Utils.findRequiredViewAsType(source, R.id.et_user_filter_currency, "field 'etUserFilterCurrency'", EditText.class);
        target.etUserFilterLevel = Utils.findRequiredViewAsType(source, R.id.et_user_filter_level, "field 'etUserFilterLevel'", EditText.class);
        target.itvUserFilterLevel = Utils.findRequiredViewAsType(source, R.id.itv_user_filter_level, "field 'itvUserFilterLevel'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itv_user_filter_level_clear, "field 'itvUserFilterLevelClear' and method 'onUserFilterLevelClearClick'");
        target.itvUserFilterLevelClear = Utils.castView(view, R.id.itv_user_filter_level_clear, "field 'itvUserFilterLevelClear'", IconTextView.class);
        this.levelClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserFilterLevelClearClick(v);
            }
        });
        // Bound only for its click. The fragment gets no field for the apply button, so the
        // description names just the method.
        view = Utils.findRequiredView(source, R.id.btn_user_filter_apply, "method 'onUserFilterApplyClick'");
        this.applyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserFilterApplyClick(v);
            }
        });
    }

    /**
     * Subclasses overriding this must call super. It releases the fragment's view fields and
     * detaches every listener, so the destroyed views and the fragment stop referencing each other
     * through this binding.
     */
    @Override
    @CallSuper
    public void unbind() {
        UserFilterFragment target = this.target;
        // A second unbind finds null here and throws, so each binding must be unbound exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that the binding drops its own reference to the fragment.
        this.target = null;

        // Clears every field the constructor set, in the same order, including the clear icons
        // that the binding also holds. A field added to the constructor must also be nulled here,
        // or the fragment keeps holding that view after unbind.
        target.etUserFilterCity = null;
        target.itvUserFilterCity = null;
        target.itvUserFilterCityClear = null;
        target.etUserFilterActivity = null;
        target.itvUserFilterActivity = null;
        target.itvUserFilterActivityClear = null;
        target.etUserFilterSex = null;
        target.itvUserFilterSex = null;
        target.itvUserFilterSexClear = null;
        target.etUserFilterGameRoles = null;
        target.itvUserFilterGameRoles = null;
        target.itvUserFilterGameRolesClear = null;
        target.llUserFilterGamePosition = null;
        target.etUserFilterGamePosition = null;
        target.itvUserFilterGamePosition = null;
        target.itvUserFilterGamePositionClear = null;
        target.etUserFilterPrice = null;
        target.itvUserFilterPrice = null;
        target.itvUserFilterPriceClear = null;
        target.llUserFilterPriceFromTo = null;
        target.etUserFilterPriceFrom = null;
        target.etUserFilterPriceTo = null;
        target.itvUserFilterPriceFromToClear = null;
        target.llUserFilterCurrency = null;
        target.etUserFilterCurrency = null;
        target.etUserFilterLevel = null;
        target.itvUserFilterLevel = null;
        target.itvUserFilterLevelClear = null;

        // The listeners capture the fragment through the constructor's final parameter. Removing
        // them stops these views from referencing the fragment and from calling its handlers after
        // unbind.
        cityClearView.setOnClickListener(null);
        cityClearView = null;
        activityClearView.setOnClickListener(null);
        activityClearView = null;
        sexClearView.setOnClickListener(null);
        sexClearView = null;
        gameRolesClearView.setOnClickListener(null);
        gameRolesClearView = null;
        gamePositionClearView.setOnClickListener(null);
        gamePositionClearView = null;
        priceClearView.setOnClickListener(null);
        priceClearView = null;
        priceFromToClearView.setOnClickListener(null);
        priceFromToClearView = null;
        levelClearView.setOnClickListener(null);
        levelClearView = null;
        // The apply button is detached last. This was the binding's only reference to that view.
        applyView.setOnClickListener(null);
        applyView = null;
    }
}
