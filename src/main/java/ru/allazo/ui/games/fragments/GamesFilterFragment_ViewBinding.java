/*
 * Connects a GamesFilterFragment to its inflated filter form through ButterKnife helpers. The
 * constructor walks the layout section by section: city, metro stations, group, place, date
 * period, time period, member states, activities, game roles, organizer and apply. It stores each
 * required view into the fragment's fields and attaches debounced click listeners to nine clear
 * icons and the apply button, each forwarding to a fragment handler. unbind may be called only
 * once; afterwards the fragment's view fields are null and every listener added here is removed.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class GamesFilterFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value means the bindings were already
     * cleared, so a repeated unbind throws.
     */
    private GamesFilterFragment fragment;
    /**
     * Each clickable view is remembered here untyped, one per listener, only so unbind can detach
     * that listener; the fragment's typed fields for the same views are cleared separately.
     */
    private View cityClearView;
    private View metroStationsClearView;
    private View groupClearView;
    private View placeClearView;
    private View datePeriodClearView;
    private View timePeriodClearView;
    private View memberStatesClearView;
    private View activitiesClearView;
    private View gameRolesClearView;
    /**
     * The apply button is a Button on the fragment side but is held here as a plain View, like the
     * clear icons.
     */
    private View applyView;

    /**
     * Runs on the main thread, with source being the inflated root that contains every id below.
     * An absent id or a view of an unexpected class throws IllegalStateException whose message
     * carries the quoted field or method description. The fragment is then left with only the
     * fields assigned before the failure, and there is no Unbinder to clear them.
     */
    @UiThread
    public GamesFilterFragment_ViewBinding(final GamesFilterFragment fragment, View source) {
        this.fragment = fragment;
        // Most sections follow the same shape: a container, an EditText, an IconTextView and a
        // clickable clear IconTextView.
        fragment.llGamesFilterCity = Utils.findRequiredViewAsType(source, R.id.llGamesFilterCity, "field 'llGamesFilterCity'", LinearLayout.class);
        fragment.etGamesFilterCity = Utils.findRequiredViewAsType(source, R.id.etGamesFilterCity, "field 'etGamesFilterCity'", EditText.class);
        fragment.itvGamesFilterCity = Utils.findRequiredViewAsType(source, R.id.itvGamesFilterCity, "field 'itvGamesFilterCity'", IconTextView.class);
        View view;
        // Clickable views are fetched untyped first, so one reference can be cast into the
        // fragment field, kept for unbind and given a listener.
        view = Utils.findRequiredView(source, R.id.itvGamesFilterCityClear, "field 'itvGamesFilterCityClear' and method 'onGamesFilterCityClearClick'");
        fragment.itvGamesFilterCityClear = Utils.castView(view, R.id.itvGamesFilterCityClear, "field 'itvGamesFilterCityClear'", IconTextView.class);
        cityClearView = view;
        // Anonymous listeners capture the final fragment parameter, so the view keeps the fragment
        // reachable until unbind removes the listener. Debouncing ignores another click that
        // arrives before the current one has been released by the library.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGamesFilterCityClearClick(v);
            }
        });
        fragment.llGamesFilterMetroStations = Utils.findRequiredViewAsType(source, R.id.llGamesFilterMetroStations, "field 'llGamesFilterMetroStations'", LinearLayout.class);
        fragment.etGamesFilterMetroStations = Utils.findRequiredViewAsType(source, R.id.etGamesFilterMetroStations, "field 'etGamesFilterMetroStations'", EditText.class);
        fragment.itvGamesFilterMetroStations = Utils.findRequiredViewAsType(source, R.id.itvGamesFilterMetroStations, "field 'itvGamesFilterMetroStations'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itvGamesFilterMetroStationsClear, "field 'itvGamesFilterMetroStationsClear' and method 'onGamesFilterMetroStationsClearClick'");
        fragment.itvGamesFilterMetroStationsClear = Utils.castView(view, R.id.itvGamesFilterMetroStationsClear, "field 'itvGamesFilterMetroStationsClear'", IconTextView.class);
        metroStationsClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGamesFilterMetroStationsClearClick(v);
            }
        });
        // The group section uses a FrameLayout container where the other sections use
        // LinearLayout.
        fragment.flGamesFilterGroup = Utils.findRequiredViewAsType(source, R.id.flGamesFilterGroup, "field 'flGamesFilterGroup'", FrameLayout.class);
        fragment.etGamesFilterGroup = Utils.findRequiredViewAsType(source, R.id.etGamesFilterGroup, "field 'etGamesFilterGroup'", EditText.class);
        fragment.itvGamesFilterGroup = Utils.findRequiredViewAsType(source, R.id.itvGamesFilterGroup, "field 'itvGamesFilterGroup'", IconTextView.class);
        // The group clear icon is routed to onGamesFilterGroupClick; the description string and
        // the call here must both name that fragment method for the binding to stay consistent.
        view = Utils.findRequiredView(source, R.id.itvGamesFilterGroupClear, "field 'itvGamesFilterGroupClear' and method 'onGamesFilterGroupClick'");
        fragment.itvGamesFilterGroupClear = Utils.castView(view, R.id.itvGamesFilterGroupClear, "field 'itvGamesFilterGroupClear'", IconTextView.class);
        groupClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGamesFilterGroupClick(v);
            }
        });
        // Bound with findRequiredView and no cast, so the fragment field can be any View type; no
        // listener is attached to it.
        fragment.vwGamesFilterGroupDisable = Utils.findRequiredView(source, R.id.vwGamesFilterGroupDisable, "field 'vwGamesFilterGroupDisable'");
        fragment.llGamesFilterPlace = Utils.findRequiredViewAsType(source, R.id.llGamesFilterPlace, "field 'llGamesFilterPlace'", LinearLayout.class);
        fragment.etGamesFilterPlace = Utils.findRequiredViewAsType(source, R.id.etGamesFilterPlace, "field 'etGamesFilterPlace'", EditText.class);
        fragment.itvGamesFilterPlace = Utils.findRequiredViewAsType(source, R.id.itvGamesFilterPlace, "field 'itvGamesFilterPlace'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itvGamesFilterPlaceClear, "field 'itvGamesFilterPlaceClear' and method 'onGamesFilterPlaceClearClick'");
        fragment.itvGamesFilterPlaceClear = Utils.castView(view, R.id.itvGamesFilterPlaceClear, "field 'itvGamesFilterPlaceClear'", IconTextView.class);
        placeClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGamesFilterPlaceClearClick(v);
            }
        });
        // The date period is edited through a single EditText, unlike the time period below, which
        // splits into from and to fields.
        fragment.llGamesFilterDatePeriod = Utils.findRequiredViewAsType(source, R.id.llGamesFilterDatePeriod, "field 'llGamesFilterDatePeriod'", LinearLayout.class);
        fragment.etGamesFilterDatePeriod = Utils.findRequiredViewAsType(source, R.id.etGamesFilterDatePeriod, "field 'etGamesFilterDatePeriod'", EditText.class);
        fragment.itvGamesFilterDatePeriod = Utils.findRequiredViewAsType(source, R.id.itvGamesFilterDatePeriod, "field 'itvGamesFilterDatePeriod'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itvGamesFilterDatePeriodClear, "field 'itvGamesFilterDatePeriodClear' and method 'onGamesFilterDatePeriodClearClick'");
        fragment.itvGamesFilterDatePeriodClear = Utils.castView(view, R.id.itvGamesFilterDatePeriodClear, "field 'itvGamesFilterDatePeriodClear'", IconTextView.class);
        datePeriodClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGamesFilterDatePeriodClearClick(v);
            }
        });
        // The time period section holds a from row and a to row but only one clear icon. That icon
        // is registered under the time period id and forwards to a single handler.
        fragment.llGamesFilterTimePeriod = Utils.findRequiredViewAsType(source, R.id.llGamesFilterTimePeriod, "field 'llGamesFilterTimePeriod'", LinearLayout.class);
        fragment.etGamesFilterTimeFromPeriod = Utils.findRequiredViewAsType(source, R.id.etGamesFilterTimeFromPeriod, "field 'etGamesFilterTimeFromPeriod'", EditText.class);
        fragment.itvGamesFilterTimeFromPeriod = Utils.findRequiredViewAsType(source, R.id.itvGamesFilterTimeFromPeriod, "field 'itvGamesFilterTimeFromPeriod'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itvGamesFilterTimePeriodClear, "field 'itvGamesFilterTimePeriodClear' and method 'onGamesFilterTimePeriodClearClick'");
        fragment.itvGamesFilterTimePeriodClear = Utils.castView(view, R.id.itvGamesFilterTimePeriodClear, "field 'itvGamesFilterTimePeriodClear'", IconTextView.class);
        timePeriodClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGamesFilterTimePeriodClearClick(v);
            }
        });
        // The to row binds an EditText and an icon but no clear view of its own.
        fragment.etGamesFilterTimeToPeriod = Utils.findRequiredViewAsType(source, R.id.etGamesFilterTimeToPeriod, "field 'etGamesFilterTimeToPeriod'", EditText.class);
        fragment.itvGamesFilterTimeToPeriod = Utils.findRequiredViewAsType(source, R.id.itvGamesFilterTimeToPeriod, "field 'itvGamesFilterTimeToPeriod'", IconTextView.class);
        fragment.llGamesFilterMemberStates = Utils.findRequiredViewAsType(source, R.id.llGamesFilterMemberStates, "field 'llGamesFilterMemberStates'", LinearLayout.class);
        fragment.etGamesFilterMemberStates = Utils.findRequiredViewAsType(source, R.id.etGamesFilterMemberStates, "field 'etGamesFilterMemberStates'", EditText.class);
        fragment.itvGamesFilterMemberStates = Utils.findRequiredViewAsType(source, R.id.itvGamesFilterMemberStates, "field 'itvGamesFilterMemberStates'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itvGamesFilterMemberStatesClear, "field 'itvGamesFilterMemberStatesClear' and method 'onGamesFilterMemberStatesClearClick'");
        fragment.itvGamesFilterMemberStatesClear = Utils.castView(view, R.id.itvGamesFilterMemberStatesClear, "field 'itvGamesFilterMemberStatesClear'", IconTextView.class);
        memberStatesClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGamesFilterMemberStatesClearClick(v);
            }
        });
        // The activities section binds no container view, only the EditText, the icon and the
        // clear icon.
        fragment.etGamesFilterActivities = Utils.findRequiredViewAsType(source, R.id.etGamesFilterActivities, "field 'etGamesFilterActivities'", EditText.class);
        fragment.itvGamesFilterActivities = Utils.findRequiredViewAsType(source, R.id.itvGamesFilterActivities, "field 'itvGamesFilterActivities'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itvGamesFilterActivitiesClear, "field 'itvGamesFilterActivitiesClear' and method 'onGamesFilterActivitiesClearClick'");
        fragment.itvGamesFilterActivitiesClear = Utils.castView(view, R.id.itvGamesFilterActivitiesClear, "field 'itvGamesFilterActivitiesClear'", IconTextView.class);
        activitiesClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGamesFilterActivitiesClearClick(v);
            }
        });
        fragment.llGamesFilterGameRoles = Utils.findRequiredViewAsType(source, R.id.llGamesFilterGameRoles, "field 'llGamesFilterGameRoles'", LinearLayout.class);
        fragment.etGamesFilterGameRoles = Utils.findRequiredViewAsType(source, R.id.etGamesFilterGameRoles, "field 'etGamesFilterGameRoles'", EditText.class);
        fragment.itvGamesFilterGameRoles = Utils.findRequiredViewAsType(source, R.id.itvGamesFilterGameRoles, "field 'itvGamesFilterGameRoles'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.itvGamesFilterGameRolesClear, "field 'itvGamesFilterGameRolesClear' and method 'onGamesFilterGameRolesClearClick'");
        fragment.itvGamesFilterGameRolesClear = Utils.castView(view, R.id.itvGamesFilterGameRolesClear, "field 'itvGamesFilterGameRolesClear'", IconTextView.class);
        gameRolesClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGamesFilterGameRolesClearClick(v);
            }
        });
        // The organizer section binds a container and a checkbox; no click listener is attached to
        // the checkbox here.
        fragment.llGamesFilterOrganizer = Utils.findRequiredViewAsType(source, R.id.llGamesFilterOrganizer, "field 'llGamesFilterOrganizer'", LinearLayout.class);
        fragment.chbGamesFilterOrganizer = Utils.findRequiredViewAsType(source, R.id.chbGamesFilterOrganizer, "field 'chbGamesFilterOrganizer'", AppCompatCheckBox.class);
        // The apply button is bound like the clear icons: it is cast into the fragment field and
        // also kept in applyView for listener removal.
        view = Utils.findRequiredView(source, R.id.btnGamesFilterApply, "field 'btnGamesFilterApply' and method 'onGamesFilterApplyClick'");
        fragment.btnGamesFilterApply = Utils.castView(view, R.id.btnGamesFilterApply, "field 'btnGamesFilterApply'", Button.class);
        applyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGamesFilterApplyClick(v);
            }
        });
        // The required-city TextView is bound last and receives no listener.
        fragment.tvGamesFilterRequiredCity = Utils.findRequiredViewAsType(source, R.id.tvGamesFilterRequiredCity, "field 'tvGamesFilterRequiredCity'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy keeps the fragment available for clearing its fields, while this.fragment
        // is nulled first so a second call fails the check instead of clearing again.
        GamesFilterFragment fragment = this.fragment;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        // Nulling every field the constructor assigned stops the fragment from holding views whose
        // layout has been torn down. The fragment must not use these fields after unbind.
        fragment.llGamesFilterCity = null;
        fragment.etGamesFilterCity = null;
        fragment.itvGamesFilterCity = null;
        fragment.itvGamesFilterCityClear = null;
        fragment.llGamesFilterMetroStations = null;
        fragment.etGamesFilterMetroStations = null;
        fragment.itvGamesFilterMetroStations = null;
        fragment.itvGamesFilterMetroStationsClear = null;
        fragment.flGamesFilterGroup = null;
        fragment.etGamesFilterGroup = null;
        fragment.itvGamesFilterGroup = null;
        fragment.itvGamesFilterGroupClear = null;
        fragment.vwGamesFilterGroupDisable = null;
        fragment.llGamesFilterPlace = null;
        fragment.etGamesFilterPlace = null;
        fragment.itvGamesFilterPlace = null;
        fragment.itvGamesFilterPlaceClear = null;
        fragment.llGamesFilterDatePeriod = null;
        fragment.etGamesFilterDatePeriod = null;
        fragment.itvGamesFilterDatePeriod = null;
        fragment.itvGamesFilterDatePeriodClear = null;
        fragment.llGamesFilterTimePeriod = null;
        fragment.etGamesFilterTimeFromPeriod = null;
        fragment.itvGamesFilterTimeFromPeriod = null;
        fragment.itvGamesFilterTimePeriodClear = null;
        fragment.etGamesFilterTimeToPeriod = null;
        fragment.itvGamesFilterTimeToPeriod = null;
        fragment.llGamesFilterMemberStates = null;
        fragment.etGamesFilterMemberStates = null;
        fragment.itvGamesFilterMemberStates = null;
        fragment.itvGamesFilterMemberStatesClear = null;
        fragment.etGamesFilterActivities = null;
        fragment.itvGamesFilterActivities = null;
        fragment.itvGamesFilterActivitiesClear = null;
        fragment.llGamesFilterGameRoles = null;
        fragment.etGamesFilterGameRoles = null;
        fragment.itvGamesFilterGameRoles = null;
        fragment.itvGamesFilterGameRolesClear = null;
        fragment.llGamesFilterOrganizer = null;
        fragment.chbGamesFilterOrganizer = null;
        fragment.btnGamesFilterApply = null;
        fragment.tvGamesFilterRequiredCity = null;
        // Listener removal comes after the field clearing and covers exactly the ten views that
        // received listeners in the constructor, dropping the views' references to the fragment.
        cityClearView.setOnClickListener(null);
        cityClearView = null;
        metroStationsClearView.setOnClickListener(null);
        metroStationsClearView = null;
        groupClearView.setOnClickListener(null);
        groupClearView = null;
        placeClearView.setOnClickListener(null);
        placeClearView = null;
        datePeriodClearView.setOnClickListener(null);
        datePeriodClearView = null;
        timePeriodClearView.setOnClickListener(null);
        timePeriodClearView = null;
        memberStatesClearView.setOnClickListener(null);
        memberStatesClearView = null;
        activitiesClearView.setOnClickListener(null);
        activitiesClearView = null;
        gameRolesClearView.setOnClickListener(null);
        gameRolesClearView = null;
        applyView.setOnClickListener(null);
        applyView = null;
    }
}
