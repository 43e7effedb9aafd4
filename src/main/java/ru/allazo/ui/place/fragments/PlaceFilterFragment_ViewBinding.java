/*
 * Wires the views of a place-filter layout into fields of PlaceFilterFragment and routes their
 * clicks to its handler methods, then undoes that wiring on unbind. The constructor searches the
 * given source view for each resource id, casts the result to the declared widget type and stores
 * it on the target. For clickable views it also attaches a DebouncingOnClickListener that calls
 * the matching fragment method, and keeps the uncast view in a private field. unbind() relies on
 * those private fields to detach every listener, so it must follow the constructor and may run
 * only once. Every lookup is required, so a layout lacking any listed id makes construction throw
 * instead of leaving a null field.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

/**
 * Each instance serves one target fragment and one inflated view tree, and holds both from
 * construction until unbind.
 */
public class PlaceFilterFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind; a null value here is how a repeated unbind
   * is detected.
   */
  private PlaceFilterFragment target;

  /**
   * The private View fields below keep each clickable view so unbind can remove its listener after
   * the target's own fields have been nulled.
   */
  private View viewPlaceFilterActivitiesClear;

  private View viewPlaceFilterCityClear;

  private View viewPlaceFilterMetroStationsClear;

  private View viewPlaceFilterTimePeriodClear;

  private View viewPlaceFilterInfrastructuresClear;

  private View viewPlaceFilterFlooringsClear;

  private View viewPlaceFilterPriceClear;

  /**
   * Seven day views are held here, one per weekday, and each is wired to the same handler,
   * onWeekCheckClick.
   */
  private View viewPlaceFilterMonday;

  private View viewPlaceFilterTuesday;

  private View viewPlaceFilterWednesday;

  private View viewPlaceFilterThursday;

  private View viewPlaceFilterFriday;

  private View viewPlaceFilterSaturday;

  private View viewPlaceFilterSunday;

  private View viewPlaceFilterApply;

  /**
   * Unlike the other clickable views, this one has no matching field on the target, so this is the
   * only reference the binding keeps to it.
   */
  private View viewPlaceFilterHideBackyards;

  /**
   * Marked for the main thread because it reads the view tree and sets listeners on it; source is
   * the root that every id is looked up in.
   */
  @UiThread
  public PlaceFilterFragment_ViewBinding(final PlaceFilterFragment target, View source) {
    this.target = target;

    // Reused scratch variable: each clickable view is first found as a plain View, then cast for
    // the target field, so the uncast reference can be kept for unbind.
    View view;
    // The description strings name the field, and also the method where one is wired; the library
    // puts them in its error message when an id is missing or the view has the wrong type.
    target.flPlaceFilterActivities = Utils.findRequiredViewAsType(source, R.id.fl_place_filter_activities, "field 'flPlaceFilterActivities'", FrameLayout.class);
    target.etPlaceFilterActivities = Utils.findRequiredViewAsType(source, R.id.et_place_filter_activities, "field 'etPlaceFilterActivities'", EditText.class);
    target.itvPlaceFilterActivities = Utils.findRequiredViewAsType(source, R.id.itv_place_filter_activities, "field 'itvPlaceFilterActivities'", IconTextView.class);
    // The activities clear control is both stored on the target and wired to a click handler,
    // hence the two-step find-then-cast pattern.
    view = Utils.findRequiredView(source, R.id.itv_place_filter_activities_clear, "field 'itvPlaceFilterActivitiesClear' and method 'onPlaceFilterActivitiesClearClick'");
    target.itvPlaceFilterActivitiesClear = Utils.castView(view, R.id.itv_place_filter_activities_clear, "field 'itvPlaceFilterActivitiesClear'", IconTextView.class);
    viewPlaceFilterActivitiesClear = view;
    // The library's debouncing listener drops a click that arrives before it re-enables itself on
    // the main thread, so a rapid double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures target, so the view keeps the fragment reachable until
        // unbind clears the listener.
        target.onPlaceFilterActivitiesClearClick(v);
      }
    });
    target.flPlaceFilterCity = Utils.findRequiredViewAsType(source, R.id.fl_place_filter_city, "field 'flPlaceFilterCity'", FrameLayout.class);
    target.etPlaceFilterCity = Utils.findRequiredViewAsType(source, R.id.et_place_filter_city, "field 'etPlaceFilterCity'", EditText.class);
    target.itvPlaceFilterCity = Utils.findRequiredViewAsType(source, R.id.itv_place_filter_city, "field 'itvPlaceFilterCity'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itv_place_filter_city_clear, "field 'itvPlaceFilterCityClear' and method 'onPlaceFilterCityClearClick'");
    target.itvPlaceFilterCityClear = Utils.castView(view, R.id.itv_place_filter_city_clear, "field 'itvPlaceFilterCityClear'", IconTextView.class);
    viewPlaceFilterCityClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlaceFilterCityClearClick(v);
      }
    });
    // No frame container is looked up in this group; flPlaceFilterMetroStations is bound further
    // down, and since each lookup is independent the order does not matter.
    target.etPlaceFilterMetroStations = Utils.findRequiredViewAsType(source, R.id.et_place_filter_metro_stations, "field 'etPlaceFilterMetroStations'", EditText.class);
    target.itvPlaceFilterMetroStations = Utils.findRequiredViewAsType(source, R.id.itv_place_filter_metro_stations, "field 'itvPlaceFilterMetroStations'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itv_place_filter_metro_stations_clear, "field 'itvPlaceFilterMetroStationsClear' and method 'onPlaceFilterMetroStationsClearClick'");
    target.itvPlaceFilterMetroStationsClear = Utils.castView(view, R.id.itv_place_filter_metro_stations_clear, "field 'itvPlaceFilterMetroStationsClear'", IconTextView.class);
    viewPlaceFilterMetroStationsClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlaceFilterMetroStationsClearClick(v);
      }
    });
    // The from and to time fields share a single clear control, found between them under the
    // time_period_clear id and wired to onPlaceFilterTimePeriodClearClick.
    target.etPlaceFilterTimeFromPeriod = Utils.findRequiredViewAsType(source, R.id.et_place_filter_time_from_period, "field 'etPlaceFilterTimeFromPeriod'", EditText.class);
    target.itvPlaceFilterTimeFromPeriod = Utils.findRequiredViewAsType(source, R.id.itv_place_filter_time_from_period, "field 'itvPlaceFilterTimeFromPeriod'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itv_place_filter_time_period_clear, "field 'itvPlaceFilterTimePeriodClear' and method 'onPlaceFilterTimePeriodClearClick'");
    target.itvPlaceFilterTimePeriodClear = Utils.castView(view, R.id.itv_place_filter_time_period_clear, "field 'itvPlaceFilterTimePeriodClear'", IconTextView.class);
    viewPlaceFilterTimePeriodClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlaceFilterTimePeriodClearClick(v);
      }
    });
    target.etPlaceFilterTimeToPeriod = Utils.findRequiredViewAsType(source, R.id.et_place_filter_time_to_period, "field 'etPlaceFilterTimeToPeriod'", EditText.class);
    target.itvPlaceFilterTimeToPeriod = Utils.findRequiredViewAsType(source, R.id.itv_place_filter_time_to_period, "field 'itvPlaceFilterTimeToPeriod'", IconTextView.class);
    // The infrastructures and floorings groups use a LinearLayout container, where the activities
    // and city groups use a FrameLayout.
    target.llPlaceFilterInfrastructures = Utils.findRequiredViewAsType(source, R.id.ll_place_filter_infrastructures, "field 'llPlaceFilterInfrastructures'", LinearLayout.class);
    target.etPlaceFilterInfrastructures = Utils.findRequiredViewAsType(source, R.id.et_place_filter_infrastructures, "field 'etPlaceFilterInfrastructures'", EditText.class);
    target.itvPlaceFilterInfrastructures = Utils.findRequiredViewAsType(source, R.id.itv_place_filter_infrastructures, "field 'itvPlaceFilterInfrastructures'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itv_place_filter_infrastructures_clear, "field 'itvPlaceFilterInfrastructuresClear' and method 'onPlaceFilterInfrastructuresClearClick'");
    target.itvPlaceFilterInfrastructuresClear = Utils.castView(view, R.id.itv_place_filter_infrastructures_clear, "field 'itvPlaceFilterInfrastructuresClear'", IconTextView.class);
    viewPlaceFilterInfrastructuresClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlaceFilterInfrastructuresClearClick(v);
      }
    });
    target.llPlaceFilterFloorings = Utils.findRequiredViewAsType(source, R.id.ll_place_filter_floorings, "field 'llPlaceFilterFloorings'", LinearLayout.class);
    target.etPlaceFilterFloorings = Utils.findRequiredViewAsType(source, R.id.et_place_filter_floorings, "field 'etPlaceFilterFloorings'", EditText.class);
    target.itvPlaceFilterFloorings = Utils.findRequiredViewAsType(source, R.id.itv_place_filter_floorings, "field 'itvPlaceFilterFloorings'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itv_place_filter_floorings_clear, "field 'itvPlaceFilterFlooringsClear' and method 'onPlaceFilterFlooringsClearClick'");
    target.itvPlaceFilterFlooringsClear = Utils.castView(view, R.id.itv_place_filter_floorings_clear, "field 'itvPlaceFilterFlooringsClear'", IconTextView.class);
    viewPlaceFilterFlooringsClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlaceFilterFlooringsClearClick(v);
      }
    });
    // As with time, the from and to price fields share one clear control, bound between them.
    target.etPlaceFilterPriceFrom = Utils.findRequiredViewAsType(source, R.id.et_place_filter_price_from, "field 'etPlaceFilterPriceFrom'", EditText.class);
    view = Utils.findRequiredView(source, R.id.itv_place_filter_price_clear, "field 'itvPlaceFilterPriceClear' and method 'onPlaceFilterPriceClearClick'");
    target.itvPlaceFilterPriceClear = Utils.castView(view, R.id.itv_place_filter_price_clear, "field 'itvPlaceFilterPriceClear'", IconTextView.class);
    viewPlaceFilterPriceClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlaceFilterPriceClearClick(v);
      }
    });
    target.etPlaceFilterPriceTo = Utils.findRequiredViewAsType(source, R.id.et_place_filter_price_to, "field 'etPlaceFilterPriceTo'", EditText.class);
    // For each day the clicked view is cast back to CheckedTextView before it is handed to the
    // shared handler, so the handler can tell which day was tapped from its argument.
    view = Utils.findRequiredView(source, R.id.ctv_place_filter_monday, "field 'ctvPlaceFilterMonday' and method 'onWeekCheckClick'");
    target.ctvPlaceFilterMonday = Utils.castView(view, R.id.ctv_place_filter_monday, "field 'ctvPlaceFilterMonday'", CheckedTextView.class);
    viewPlaceFilterMonday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam throws with both method names and parameter positions in its message if the
        // clicked view is not a CheckedTextView; here it always is, since the same view was cast
        // above.
        target.onWeekCheckClick(Utils.castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_place_filter_tuesday, "field 'ctvPlaceFilterTuesday' and method 'onWeekCheckClick'");
    target.ctvPlaceFilterTuesday = Utils.castView(view, R.id.ctv_place_filter_tuesday, "field 'ctvPlaceFilterTuesday'", CheckedTextView.class);
    viewPlaceFilterTuesday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeekCheckClick(Utils.castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_place_filter_wednesday, "field 'ctvPlaceFilterWednesday' and method 'onWeekCheckClick'");
    target.ctvPlaceFilterWednesday = Utils.castView(view, R.id.ctv_place_filter_wednesday, "field 'ctvPlaceFilterWednesday'", CheckedTextView.class);
    viewPlaceFilterWednesday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeekCheckClick(Utils.castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_place_filter_thursday, "field 'ctvPlaceFilterThursday' and method 'onWeekCheckClick'");
    target.ctvPlaceFilterThursday = Utils.castView(view, R.id.ctv_place_filter_thursday, "field 'ctvPlaceFilterThursday'", CheckedTextView.class);
    viewPlaceFilterThursday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeekCheckClick(Utils.castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_place_filter_friday, "field 'ctvPlaceFilterFriday' and method 'onWeekCheckClick'");
    target.ctvPlaceFilterFriday = Utils.castView(view, R.id.ctv_place_filter_friday, "field 'ctvPlaceFilterFriday'", CheckedTextView.class);
    viewPlaceFilterFriday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeekCheckClick(Utils.castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_place_filter_saturday, "field 'ctvPlaceFilterSaturday' and method 'onWeekCheckClick'");
    target.ctvPlaceFilterSaturday = Utils.castView(view, R.id.ctv_place_filter_saturday, "field 'ctvPlaceFilterSaturday'", CheckedTextView.class);
    viewPlaceFilterSaturday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeekCheckClick(Utils.castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_place_filter_sunday, "field 'ctvPlaceFilterSunday' and method 'onWeekCheckClick'");
    target.ctvPlaceFilterSunday = Utils.castView(view, R.id.ctv_place_filter_sunday, "field 'ctvPlaceFilterSunday'", CheckedTextView.class);
    viewPlaceFilterSunday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeekCheckClick(Utils.castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    // A text view with no listener, bound only so the fragment can read or change it.
    target.tvPlaceFilterRequiredCity = Utils.findRequiredViewAsType(source, R.id.tv_place_filter_required_city, "field 'tvPlaceFilterRequiredCity'", TextView.class);
    // The apply button follows the same find, cast, keep and debounce pattern as the clear
    // controls.
    view = Utils.findRequiredView(source, R.id.btn_place_filter_apply, "field 'btnPlaceFilterApply' and method 'onPlaceFilterApplyClick'");
    target.btnPlaceFilterApply = Utils.castView(view, R.id.btn_place_filter_apply, "field 'btnPlaceFilterApply'", Button.class);
    viewPlaceFilterApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlaceFilterApplyClick(v);
      }
    });
    // These three are bound as plain View with no cast, so any widget type in the layout satisfies
    // them.
    target.vwPlaceFilterCityDisable = Utils.findRequiredView(source, R.id.vw_place_filter_city_disable, "field 'vwPlaceFilterCityDisable'");
    target.vwPlaceFilterActivitiesDisable = Utils.findRequiredView(source, R.id.vw_place_filter_activities_disable, "field 'vwPlaceFilterActivitiesDisable'");
    target.vwPlaceFilterMetroStationsDisable = Utils.findRequiredView(source, R.id.vw_place_filter_metro_stations_disable, "field 'vwPlaceFilterMetroStationsDisable'");
    target.flPlaceFilterMetroStations = Utils.findRequiredViewAsType(source, R.id.fl_place_filter_metro_stations, "field 'flPlaceFilterMetroStations'", FrameLayout.class);
    // The switch is only stored; its click handling comes through the enclosing row bound next.
    target.scPlaceFilterHideBackyards = Utils.findRequiredViewAsType(source, R.id.sc_place_filter_hide_backyards, "field 'scPlaceFilterHideBackyards'", SwitchCompat.class);
    // The listener sits on the row with id ll_place_filter_hide_backyards, not on the switch, and
    // the description names only a method because no target field receives this view.
    view = Utils.findRequiredView(source, R.id.ll_place_filter_hide_backyards, "method 'onPlaceFilterHideBackyardsClick'");
    viewPlaceFilterHideBackyards = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler gets the row as its argument, not the switch; the fragment reaches the
        // switch through scPlaceFilterHideBackyards.
        target.onPlaceFilterHideBackyardsClick(v);
      }
    });
  }

  /**
   * CallSuper obliges any override to call this version, so the field clearing and listener
   * removal below still happen.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and then nulled before any other work, so a second call
    // throws at the check and never touches already-cleared fields.
    PlaceFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to the old view tree, so that tree
    // can be garbage collected; any fragment code that reads these fields after unbind sees null.
    target.flPlaceFilterActivities = null;
    target.etPlaceFilterActivities = null;
    target.itvPlaceFilterActivities = null;
    target.itvPlaceFilterActivitiesClear = null;
    target.flPlaceFilterCity = null;
    target.etPlaceFilterCity = null;
    target.itvPlaceFilterCity = null;
    target.itvPlaceFilterCityClear = null;
    target.etPlaceFilterMetroStations = null;
    target.itvPlaceFilterMetroStations = null;
    target.itvPlaceFilterMetroStationsClear = null;
    target.etPlaceFilterTimeFromPeriod = null;
    target.itvPlaceFilterTimeFromPeriod = null;
    target.itvPlaceFilterTimePeriodClear = null;
    target.etPlaceFilterTimeToPeriod = null;
    target.itvPlaceFilterTimeToPeriod = null;
    target.llPlaceFilterInfrastructures = null;
    target.etPlaceFilterInfrastructures = null;
    target.itvPlaceFilterInfrastructures = null;
    target.itvPlaceFilterInfrastructuresClear = null;
    target.llPlaceFilterFloorings = null;
    target.etPlaceFilterFloorings = null;
    target.itvPlaceFilterFloorings = null;
    target.itvPlaceFilterFlooringsClear = null;
    target.etPlaceFilterPriceFrom = null;
    target.itvPlaceFilterPriceClear = null;
    target.etPlaceFilterPriceTo = null;
    target.ctvPlaceFilterMonday = null;
    target.ctvPlaceFilterTuesday = null;
    target.ctvPlaceFilterWednesday = null;
    target.ctvPlaceFilterThursday = null;
    target.ctvPlaceFilterFriday = null;
    target.ctvPlaceFilterSaturday = null;
    target.ctvPlaceFilterSunday = null;
    target.tvPlaceFilterRequiredCity = null;
    target.btnPlaceFilterApply = null;
    target.vwPlaceFilterCityDisable = null;
    target.vwPlaceFilterActivitiesDisable = null;
    target.vwPlaceFilterMetroStationsDisable = null;
    target.flPlaceFilterMetroStations = null;
    target.scPlaceFilterHideBackyards = null;

    // Listeners are removed through the private fields because the target's fields are already
    // null, and the hide-backyards row never had one; clearing each listener also breaks the
    // view's link back to the fragment.
    viewPlaceFilterActivitiesClear.setOnClickListener(null);
    viewPlaceFilterActivitiesClear = null;
    viewPlaceFilterCityClear.setOnClickListener(null);
    viewPlaceFilterCityClear = null;
    viewPlaceFilterMetroStationsClear.setOnClickListener(null);
    viewPlaceFilterMetroStationsClear = null;
    viewPlaceFilterTimePeriodClear.setOnClickListener(null);
    viewPlaceFilterTimePeriodClear = null;
    viewPlaceFilterInfrastructuresClear.setOnClickListener(null);
    viewPlaceFilterInfrastructuresClear = null;
    viewPlaceFilterFlooringsClear.setOnClickListener(null);
    viewPlaceFilterFlooringsClear = null;
    viewPlaceFilterPriceClear.setOnClickListener(null);
    viewPlaceFilterPriceClear = null;
    // The seven day views each had their own listener instance, so each one is cleared on its own
    // even though they share a handler.
    viewPlaceFilterMonday.setOnClickListener(null);
    viewPlaceFilterMonday = null;
    viewPlaceFilterTuesday.setOnClickListener(null);
    viewPlaceFilterTuesday = null;
    viewPlaceFilterWednesday.setOnClickListener(null);
    viewPlaceFilterWednesday = null;
    viewPlaceFilterThursday.setOnClickListener(null);
    viewPlaceFilterThursday = null;
    viewPlaceFilterFriday.setOnClickListener(null);
    viewPlaceFilterFriday = null;
    viewPlaceFilterSaturday.setOnClickListener(null);
    viewPlaceFilterSaturday = null;
    viewPlaceFilterSunday.setOnClickListener(null);
    viewPlaceFilterSunday = null;
    // The apply button's listener is cleared like the others; dropping it means a click delivered
    // after unbind no longer reaches the fragment.
    viewPlaceFilterApply.setOnClickListener(null);
    viewPlaceFilterApply = null;
    // The row is the only clickable view known solely through this binding, so this line is the
    // one place its listener can be removed.
    viewPlaceFilterHideBackyards.setOnClickListener(null);
    viewPlaceFilterHideBackyards = null;
  }
}
