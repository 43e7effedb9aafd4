/*
 * Lets the user edit a PlaceFilter that is loaded from localCache under the key passed in the
 * arguments, and hands the edited filter to the host activity when Apply is pressed. Each field is
 * a read-only EditText that opens a chooser dialog or a time-picker activity. Each chooser
 * callback writes its choice into the filter and then refreshes only the views that depend on it.
 * The lists of infrastructures and floorings that can be offered come from database jobs started
 * for the chosen activities. Their results arrive as sticky EventBus events and decide whether
 * those two sections are shown. On recreation the filter and both lists are written back to
 * localCache, and only their keys go into the bundle.
 */
package ru.allazo.ui.place.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyDateUtils;
import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.eventbus.db.GetPlaceFlooringsFromDbEvent;
import ru.allazo.eventbus.db.GetPlaceInfrastructuresFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.City;
import ru.allazo.model.MetroStation;
import ru.allazo.model.PlaceFlooring;
import ru.allazo.model.PlaceInfrastructure;
import ru.allazo.network.jobs.db.GetInfoPlaceFlooringFromDbJob;
import ru.allazo.network.jobs.db.GetInfoPlaceInfrastructureFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.DecimalDigitsInputFilter;
import ru.allazo.ui.dialogs.activity.ChooseActivitiesDialogFragment;
import ru.allazo.ui.dialogs.city.ChooseCityDialogFragment;
import ru.allazo.ui.dialogs.metro.ChooseMetroStationsDialogFragment;
import ru.allazo.ui.dialogs.place_flooring.ChoosePlaceFlooringsDialogFragment;
import ru.allazo.ui.dialogs.place_infrastructure.ChoosePlaceInfrastructuresDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceFilterUtils;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlaceFilterTimePeriodActivity;

public class PlaceFilterFragment extends BaseFragment
        implements ChooseActivitiesDialogFragment.OnActivitiesChooseListener,
        ChooseCityDialogFragment.OnCityChooseListener,
        ChooseMetroStationsDialogFragment.OnMetroStationsChooseListener,
        ChoosePlaceFlooringsDialogFragment.OnPlaceFlooringsChooseListener,
        ChoosePlaceInfrastructuresDialogFragment.OnPlaceInfrastructuresChooseListener {
    /**
     * The host activity implements this to receive the filter when Apply is pressed. The fragment
     * picks it up in onActivityCreated only if getActivity() implements it.
     */
    public interface PlaceFilterOnSetListener {
        void onFilterSet(PlaceFilter filter);
    }

    /**
     * This stays null when the host does not implement the interface, and then
     * onPlaceFilterApplyClick does nothing.
     */
    private PlaceFilterOnSetListener onSetListener;
    /**
     * Every handler mutates this object in place. onSaveInstanceState writes it back under
     * placeFilterKey, so a recreated fragment reloads the edited state rather than the state it
     * started with.
     */
    private PlaceFilter filter;
    /**
     * Flags passed in by the caller. Only updateApplyButton reads them, to decide whether a city
     * is required.
     */
    private HashSet<Enum> filterParams;
    /**
     * This key comes from the arguments rather than the saved bundle, so it survives recreation
     * unchanged and is reused both to load and to store the filter.
     */
    private String placeFilterKey;

    /**
     * updateApplyButton decides whether this button is enabled, and it runs again whenever the
     * city changes.
     */
    @BindView(R.id.btn_place_filter_apply)
    Button btnPlaceFilterApply;
    @BindView(R.id.et_place_filter_city)
    EditText etPlaceFilterCity;
    @BindView(R.id.itv_place_filter_city_clear)
    IconTextView itvPlaceFilterCityClear;
    @BindView(R.id.tv_place_filter_required_city)
    TextView tvPlaceFilterRequiredCity;
    @BindView(R.id.itv_place_filter_city)
    IconTextView itvPlaceFilterCity;
    /**
     * This is made visible, and the city text is grayed, when the filter has isKeepCity set.
     * updateCityField also hides the clear icon in that case.
     */
    @BindView(R.id.vw_place_filter_city_disable)
    View vwPlaceFilterCityDisable;
    @BindView(R.id.fl__place_filter_city)
    FrameLayout flPlaceFilterCity;

    @BindView(R.id.et_place_filter_time_from_period)
    EditText etPlaceFilterTimeFromPeriod;
    @BindView(R.id.itv_place_filter_time_period_clear)
    IconTextView itvPlaceFilterTimePeriodClear;
    @BindView(R.id.itv_place_filter_time_from_period)
    IconTextView itvPlaceFilterTimeFromPeriod;
    @BindView(R.id.et_place_filter_time_to_period)
    EditText etPlaceFilterTimeToPeriod;
    @BindView(R.id.itv_place_filter_time_to_period)
    IconTextView itvPlaceFilterTimeToPeriod;

    @BindView(R.id.et_place_filter_metro_stations)
    EditText etPlaceFilterMetroStations;
    @BindView(R.id.itv_place_filter_metro_stations_clear)
    IconTextView itvPlaceFilterMetroStationsClear;
    @BindView(R.id.itv_place_filter_metro_stations)
    IconTextView itvPlaceFilterMetroStations;
    @BindView(R.id.vw_place_filter_metro_stations_disable)
    View vwPlaceFilterMetroStationsDisable;
    @BindView(R.id.fl__place_filter_metro_stations)
    FrameLayout flPlaceFilterMetroStations;

    @BindView(R.id.et_place_filter_activities)
    EditText etPlaceFilterActivities;
    @BindView(R.id.itv_place_filter_activities_clear)
    IconTextView itvPlaceFilterActivitiesClear;
    @BindView(R.id.itv_place_filter_activities)
    IconTextView itvPlaceFilterActivities;
    @BindView(R.id.vw_place_filter_activities_disable)
    View vwPlaceFilterActivitiesDisable;
    @BindView(R.id.fl__place_filter_activities)
    FrameLayout flPlaceFilterActivities;

    @BindView(R.id.et_place_filter_price_from)
    EditText etPlaceFilterPriceFrom;
    @BindView(R.id.itv_place_filter_price_clear)
    IconTextView itvPlaceFilterPriceClear;
    @BindView(R.id.et_place_filter_price_to)
    EditText etPlaceFilterPriceTo;

    @BindView(R.id.sc_place_filter_hide_backyards)
    SwitchCompat scPlaceFilterHideBackyards;

    @BindView(R.id.ctv_place_filter_monday)
    CheckedTextView ctvPlaceFilterMonday;
    @BindView(R.id.ctv_place_filter_tuesday)
    CheckedTextView ctvPlaceFilterTuesday;
    @BindView(R.id.ctv_place_filter_wednesday)
    CheckedTextView ctvPlaceFilterWednesday;
    @BindView(R.id.ctv_place_filter_thursday)
    CheckedTextView ctvPlaceFilterThursday;
    @BindView(R.id.ctv_place_filter_friday)
    CheckedTextView ctvPlaceFilterFriday;
    @BindView(R.id.ctv_place_filter_saturday)
    CheckedTextView ctvPlaceFilterSaturday;
    @BindView(R.id.ctv_place_filter_sunday)
    CheckedTextView ctvPlaceFilterSunday;

    @BindView(R.id.itv_place_filter_infrastructures)
    IconTextView itvPlaceFilterInfrastructures;
    @BindView(R.id.et_place_filter_infrastructures)
    EditText etPlaceFilterInfrastructures;
    @BindView(R.id.itv_place_filter_infrastructures_clear)
    IconTextView itvPlaceFilterInfrastructuresClear;
    @BindView(R.id.ll_place_filter_infrastructures)
    LinearLayout llPlaceFilterInfrastructures;

    @BindView(R.id.itv_place_filter_floorings)
    IconTextView itvPlaceFilterFloorings;
    @BindView(R.id.et_place_filter_floorings)
    EditText etPlaceFilterFloorings;
    @BindView(R.id.itv_place_filter_floorings_clear)
    IconTextView itvPlaceFilterFlooringsClear;
    @BindView(R.id.ll_place_filter_floorings)
    LinearLayout llPlaceFilterFloorings;

    /**
     * The same id is passed to startJob and then to getJobId, so each event handler can tell
     * whether an event belongs to the job this fragment started.
     */
    private final int infrastructuresLoaderId = 1;
    private final int floringsLoaderId = 2;
    /**
     * This is the bundle key under which the localCache key of the infrastructures list is saved,
     * not the list itself.
     */
    private final String infrastructuresBundleKey = "ACTIVITY_INFRASTRUCTURES_KEY";
    /**
     * These are the infrastructures that can be chosen for the current activities, not the user's
     * selection, which lives in the filter. A non-empty list makes the section visible and is
     * handed to the dialog.
     */
    private List<PlaceInfrastructure> infrastructures;
    /**
     * Created once by saveList on a fresh start, then reused so that putList in
     * onSaveInstanceState overwrites the same entry.
     */
    private String infrastructuresKey;
    private final String floringsBundleKey = "ACTIVITY_FLOORINGS_KEY";
    /**
     * This has the same role as infrastructures, but for floorings: it is what can be offered, and
     * it controls the visibility of the floorings section.
     */
    private List<PlaceFlooring> floorings;
    private String floringsKey;

    /**
     * The filter itself is not passed in. It is read from localCache under placeFilterKey, so the
     * caller must store it there first.
     */
    public static PlaceFilterFragment newInstance(@NonNull String placeFilterKey,
                                                  @NonNull HashSet<Enum> params) {
        // onCreate reads both argument keys back, so the strings used here must stay identical to
        // the ones there.
        PlaceFilterFragment fragment = new PlaceFilterFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_PLACE_FILTER_KEY", placeFilterKey);
        args.putSerializable("EXTRA_PARAMS", params);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This needs arguments set by newInstance. A fragment created any other way has no
        // arguments, and this line would fail.
        filterParams = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        placeFilterKey = getArguments().getString("EXTRA_PLACE_FILTER_KEY");
        filter = (PlaceFilter) localCache.loadLocalObject(placeFilterKey);

        // On recreation both lists are restored through the keys saved in onSaveInstanceState. On
        // a fresh start, empty lists are registered so that keys exist for later saves.
        if (savedInstanceState != null) {
            infrastructuresKey = savedInstanceState.getString(infrastructuresBundleKey);
            infrastructures = localCache.loadList(infrastructuresKey);

            floringsKey = savedInstanceState.getString(floringsBundleKey);
            floorings = localCache.loadList(floringsKey);
        } else {
            infrastructures = new ArrayList<>();
            infrastructuresKey = localCache.saveList(infrastructures);
            floorings = new ArrayList<>();
            floringsKey = localCache.saveList(floorings);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here and unregistering in onStop means job results are delivered only while
        // the fragment is started. Because the subscribers are sticky, a result posted while
        // stopped is still received on the next register.
        eventBus.register(this);

        // Builds the activity list the jobs need. It prefers the filter's activity list and
        // otherwise uses the single selected activity; for example, no activities plus selected
        // activity X gives [X]. When both are absent no job starts and both sections stay hidden.
        runOnFirstLoad(() -> {
            List<Activity> activities = new ArrayList<>();
            if (PlaceFilterUtils.hasActivities(filter)) {
                activities.addAll(filter.getActivities());
            } else if (filter.getSelectedActivity() != null) {
                activities.add(filter.getSelectedActivity());
            }

            if (activities.size() > 0) {
                // Both jobs get the same activity list. Their results come back through the two
                // onEventMainThread handlers, matched by loader id.
                startJob(infrastructuresLoaderId, new GetInfoPlaceInfrastructureFromDbJob(activities));
                startJob(floringsLoaderId, new GetInfoPlaceFlooringFromDbJob(activities));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        eventBus.unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_filter, null);
        // Binding must happen here because onActivityCreated, which runs later, uses every bound
        // view.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A kept value is shown with an overlay and gray text. updateActivitiesField also hides
        // the clear icon for it.
        vwPlaceFilterActivitiesDisable.setVisibility(filter.isKeepActivities() ? View.VISIBLE : View.GONE);
        if (filter.isKeepActivities())
            etPlaceFilterActivities.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightGray));

        // With no key listener the EditText cannot be typed into, so it works only as a click
        // target for the dialog. The other chooser fields use the same pattern.
        etPlaceFilterActivities.setKeyListener(null);
        // The current activities are saved into localCache on every click, so the dialog always
        // opens with the latest selection, passed as a key.
        View.OnClickListener onActivitiesClickListener = view ->
                showDialog("ACTIVITIES_DIALOG_SET",
                        ChooseActivitiesDialogFragment.newInstance(
                                localCache.saveList(filter.getActivities()), false));
        etPlaceFilterActivities.setOnClickListener(onActivitiesClickListener);
        itvPlaceFilterActivities.setOnClickListener(onActivitiesClickListener);

        vwPlaceFilterCityDisable.setVisibility(filter.isKeepCity() ? View.VISIBLE : View.GONE);
        if (filter.isKeepCity())
            etPlaceFilterCity.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightGray));

        etPlaceFilterCity.setKeyListener(null);
        // Unlike the other dialogs, the city dialog is given no current value. The choice comes
        // back through onCityChosen.
        View.OnClickListener onCityClickListener = view -> showDialog("CITY_DIALOG_SET", new ChooseCityDialogFragment());
        etPlaceFilterCity.setOnClickListener(onCityClickListener);
        itvPlaceFilterCity.setOnClickListener(onCityClickListener);

        vwPlaceFilterMetroStationsDisable.setVisibility(filter.isKeepMetro() ? View.VISIBLE : View.GONE);
        if (filter.isKeepMetro())
            etPlaceFilterMetroStations.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightGray));

        etPlaceFilterMetroStations.setKeyListener(null);
        // Both the current city and the current stations go to the dialog as cache keys, because
        // the stations that can be offered depend on the city.
        View.OnClickListener onMetroClickListener = v -> showDialog("METRO_STATIONS_DIALOG_SET",
                ChooseMetroStationsDialogFragment.newInstance(localCache.saveModelObject(filter.getCity()), localCache.saveList(filter.getMetroStations())));
        etPlaceFilterMetroStations.setOnClickListener(onMetroClickListener);
        itvPlaceFilterMetroStations.setOnClickListener(onMetroClickListener);

        etPlaceFilterTimeFromPeriod.setKeyListener(null);
        // The picker gets a title and the current value. Request code 8003 here, and 8004 for the
        // end time, tell onActivityResult which bound to set.
        View.OnClickListener onFromTimeClickListener = view -> {
            Intent fromTime = new Intent(getActivity(), PlaceFilterTimePeriodActivity.class);
            fromTime.putExtra("EXTRA_TITLE", getString(R.string.time_from_time_period_hint_text_place_filter));
            fromTime.putExtra("EXTRA_TIME", filter.getDateFrom());
            startActivityForResult(fromTime, 8003);
        };
        etPlaceFilterTimeFromPeriod.setOnClickListener(onFromTimeClickListener);
        itvPlaceFilterTimeFromPeriod.setOnClickListener(onFromTimeClickListener);

        etPlaceFilterTimeToPeriod.setKeyListener(null);
        View.OnClickListener onToTimeClickListener = view -> {
            Intent toTime = new Intent(getActivity(), PlaceFilterTimePeriodActivity.class);
            toTime.putExtra("EXTRA_TITLE", getString(R.string.time_to_time_period_hint_text_place_filter));
            toTime.putExtra("EXTRA_TIME", filter.getDateTo());
            startActivityForResult(toTime, 8004);
        };
        etPlaceFilterTimeToPeriod.setOnClickListener(onToTimeClickListener);
        itvPlaceFilterTimeToPeriod.setOnClickListener(onToTimeClickListener);

        etPlaceFilterPriceFrom.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(18, 2)});
        etPlaceFilterPriceTo.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(18, 2)});

        // Only the weekday name is used. Setting DAY_OF_WEEK moves the calendar to that day of the
        // current week, and the "EE" pattern gives its short name in the device locale, for
        // example "Mon" for Monday in English.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        ctvPlaceFilterMonday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(c.getTime()));
        c.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        ctvPlaceFilterTuesday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(c.getTime()));
        c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        ctvPlaceFilterWednesday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(c.getTime()));
        c.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        ctvPlaceFilterThursday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(c.getTime()));
        c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        ctvPlaceFilterFriday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(c.getTime()));
        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        ctvPlaceFilterSaturday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(c.getTime()));
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        ctvPlaceFilterSunday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(c.getTime()));

        etPlaceFilterInfrastructures.setKeyListener(null);
        // The dialogs get their data as localCache keys rather than bundle values. When nothing
        // is loaded yet, null is passed instead of a key to an empty list.
        View.OnClickListener onInfrastructuresClickListener = view -> showDialog("PLACE_INFRASTRUCTURES_DIALOG_SET",
                ChoosePlaceInfrastructuresDialogFragment.newInstance(
                        localCache.saveList(filter.getInfrastructures()),
                        infrastructures != null && infrastructures.size() > 0
                                ? localCache.saveList(infrastructures)
                                : null));
        // Both the text field and its icon open the same dialog. The same holds for floorings
        // below.
        etPlaceFilterInfrastructures.setOnClickListener(onInfrastructuresClickListener);
        itvPlaceFilterInfrastructures.setOnClickListener(onInfrastructuresClickListener);

        etPlaceFilterFloorings.setKeyListener(null);
        View.OnClickListener onFlooringsClickListener = view -> showDialog("PLACE_FLOORINGS_DIALOG_SET",
                ChoosePlaceFlooringsDialogFragment.newInstance(
                        localCache.saveList(filter.getFloorings()),
                        floorings != null && floorings.size() > 0
                                ? localCache.saveList(floorings)
                                : null));
        etPlaceFilterFloorings.setOnClickListener(onFlooringsClickListener);
        itvPlaceFilterFloorings.setOnClickListener(onFlooringsClickListener);
        // This runs after all listeners are set, so every field shows the loaded filter before the
        // user can interact with it.
        updateAllViews();

        // Only a host that implements the interface can receive the result. Otherwise Apply stays
        // inert.
        if (getActivity() instanceof PlaceFilterOnSetListener)
            onSetListener = (PlaceFilterOnSetListener) getActivity();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the keys go into the bundle. The filter and both lists themselves are overwritten
        // in localCache under the keys they already have, which is where onCreate reloads them
        // from.
        localCache.putLocalObject(placeFilterKey, filter);
        localCache.putList(infrastructuresKey, infrastructures);
        outState.putString(infrastructuresBundleKey, infrastructuresKey);
        localCache.putList(floringsKey, floorings);
        outState.putString(floringsBundleKey, floringsKey);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_fragment_place_filter);
    }

    /**
     * Refreshes every section from the filter. It is used for the first display and after the
     * menu's clear action resets the filter.
     */
    private void updateAllViews() {
        updateCityField();
        updateMetroStationsField();
        updateActivitiesField();
        updateHideBackyardsCheck();
        updateWeekDayChecks();
        updateTimePeriodFields();
        updatePriceFields();
        updateInfrastructuresField();
        updateFlooringsField();
        updateApplyButton();
    }

    /**
     * A city is required only when the params contain FromPlaces or FromCreateGame. For example,
     * {FromPlaces} with no city disables Apply, while any other set of params leaves it enabled.
     */
    private void updateApplyButton() {
        if (filterParams.contains(PlaceParams.From.FromPlaces)
                || filterParams.contains(PlaceParams.From.FromCreateGame)) {
            boolean isEnabled = filter.getCity() != null;
            btnPlaceFilterApply.setEnabled(isEnabled);
        } else {
            btnPlaceFilterApply.setEnabled(true);
        }
    }

    private void updateCityField() {
        String cityName = PlaceFilterUtils.getCityName(filter);
        etPlaceFilterCity.setText(cityName);
        // The clear icon appears only when the city may be changed and some name is shown.
        itvPlaceFilterCityClear.setVisibility(!filter.isKeepCity() && !TextUtils.isEmpty(cityName) ? View.VISIBLE : View.GONE);
        tvPlaceFilterRequiredCity.setVisibility(View.VISIBLE);
    }

    private void updateMetroStationsField() {
        // The metro section follows the city, which is why every path that changes the city also
        // calls this method.
        flPlaceFilterMetroStations.setVisibility(PlaceFilterUtils.cityHasMetro(filter) ? View.VISIBLE : View.GONE);
        String metroStations = PlaceFilterUtils.getMetroStationNames(getActivity(), filter);
        etPlaceFilterMetroStations.setText(metroStations);
        itvPlaceFilterMetroStationsClear.setVisibility(!filter.isKeepMetro() && !TextUtils.isEmpty(metroStations) ? View.VISIBLE : View.GONE);
    }

    /**
     * Both bounds are shown as HH:mm. One clear icon serves both and is visible when either bound
     * is set.
     */
    private void updateTimePeriodFields() {
        String from = PlaceFilterUtils.formatDateFrom(filter, "HH:mm");
        String to = PlaceFilterUtils.formatDateTo(filter, "HH:mm");

        etPlaceFilterTimeFromPeriod.setText(from);
        etPlaceFilterTimeToPeriod.setText(to);
        itvPlaceFilterTimePeriodClear.setVisibility(TextUtils.isEmpty(from) && TextUtils.isEmpty(to) ? View.GONE : View.VISIBLE);
    }

    private void updateActivitiesField() {
        // When the filter has a single selected activity, the whole activities section is hidden
        // and only that activity is used for the jobs in onStart.
        flPlaceFilterActivities.setVisibility(filter.getSelectedActivity() == null ? View.VISIBLE : View.GONE);
        String activities = PlaceFilterUtils.getActivityNames(filter);
        etPlaceFilterActivities.setText(activities);
        itvPlaceFilterActivitiesClear.setVisibility(!filter.isKeepActivities() && !TextUtils.isEmpty(activities) ? View.VISIBLE : View.GONE);
    }

    private void updateHideBackyardsCheck() {
        // This only copies the filter into the switch. Toggling the switch changes the filter only
        // when Apply is pressed.
        scPlaceFilterHideBackyards.setChecked(filter.isEnabled());
    }

    private void updateInfrastructuresField() {
        // Visibility depends on the loaded options, while the text shows the filter's selection.
        // From the next line on, the name infrastructures refers to the local String, not the
        // field.
        llPlaceFilterInfrastructures.setVisibility(infrastructures != null && infrastructures.size() > 0 ? View.VISIBLE : View.GONE);
        String infrastructures = PlaceFilterUtils.getInfrastructureNames(filter);
        etPlaceFilterInfrastructures.setText(infrastructures);
        // The clear icon depends only on the selection and ignores any keep flag, unlike the city,
        // metro and activity fields.
        itvPlaceFilterInfrastructuresClear.setVisibility(!TextUtils.isEmpty(infrastructures) ? View.VISIBLE : View.GONE);
    }

    private void updateFlooringsField() {
        // Floorings work like infrastructures. From the next line on, the name floorings refers to
        // the local String, not the field.
        llPlaceFilterFloorings.setVisibility(floorings != null && floorings.size() > 0 ? View.VISIBLE : View.GONE);
        String floorings = PlaceFilterUtils.getFlooringNames(filter);
        etPlaceFilterFloorings.setText(floorings);
        itvPlaceFilterFlooringsClear.setVisibility(!TextUtils.isEmpty(floorings) ? View.VISIBLE : View.GONE);
    }

    private void updatePriceFields() {
        // The text fields show the filter's prices. What the user types reaches the filter only in
        // onPlaceFilterApplyClick.
        String priceFrom = PlaceFilterUtils.formatPriceFrom(filter);
        String priceTo = PlaceFilterUtils.formatPriceTo(filter);
        etPlaceFilterPriceFrom.setText(priceFrom);
        etPlaceFilterPriceTo.setText(priceTo);
        itvPlaceFilterPriceClear.setVisibility(TextUtils.isEmpty(priceFrom) && TextUtils.isEmpty(priceTo) ? View.GONE : View.VISIBLE);
    }

    /**
     * Events whose code differs from the job id recorded for this loader are ignored, so a sticky
     * result of another job of the same type is not applied here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetPlaceInfrastructuresFromDbEvent event) {
        if (getJobId(infrastructuresLoaderId) == event.getCode()) {
            handleDbEvent(event, infrastructuresLoaderId);

            // This replaces the field with the event's list. The unchanged infrastructuresKey then
            // stores this new list in onSaveInstanceState.
            infrastructures = event.getInfrastructures();
            updateInfrastructuresField();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetPlaceFlooringsFromDbEvent event) {
        if (getJobId(floringsLoaderId) == event.getCode()) {
            // This works like the infrastructures handler: the code is matched against the
            // floorings job id before the list is taken.
            handleDbEvent(event, floringsLoaderId);

            floorings = event.getFloorings();
            updateFlooringsField();
        }
    }

    @OnClick(R.id.btn_place_filter_apply)
    public void onPlaceFilterApplyClick(View view) {
        // The switch and price values are written into the filter only at this point, and only
        // when a host listener exists. The listener then receives the same mutated object.
        if (onSetListener != null) {
            filter.setEnabled(scPlaceFilterHideBackyards.isChecked());

            // A trailing dot is removed before parsing. For example, "12." becomes "12", and
            // setScale(2, HALF_UP) turns it into 12.00; an empty field gives null, meaning no
            // bound.
            String from = MyTextUtils.trimTrailing(etPlaceFilterPriceFrom.getText().toString(), '.');
            String to = MyTextUtils.trimTrailing(etPlaceFilterPriceTo.getText().toString(), '.');
            filter.setPriceFrom(!TextUtils.isEmpty(from) ? new BigDecimal(from).setScale(2, RoundingMode.HALF_UP) : null);
            filter.setPriceTo(!TextUtils.isEmpty(to) ? new BigDecimal(to).setScale(2, RoundingMode.HALF_UP) : null);

            onSetListener.onFilterSet(filter);
        }
    }

    @OnClick(R.id.itv_place_filter_city_clear)
    public void onPlaceFilterCityClearClick(View view) {
        // Clearing the city also refreshes metro visibility, which depends on the city, and the
        // Apply button, which may require a city.
        filter.setCity((City) null);
        updateCityField();
        updateMetroStationsField();
        updateApplyButton();
    }

    @OnClick(R.id.itv_place_filter_metro_stations_clear)
    public void onPlaceFilterMetroStationsClearClick(View view) {
        filter.setMetroStations((List<MetroStation>) null);
        updateMetroStationsField();
    }

    @OnClick(R.id.itv_place_filter_time_period_clear)
    public void onPlaceFilterTimePeriodClearClick(View view) {
        filter.setDateFrom((String) null);
        filter.setDateTo((String) null);
        updateTimePeriodFields();
    }

    @OnClick(R.id.itv_place_filter_activities_clear)
    public void onPlaceFilterActivitiesClearClick(View view) {
        // The loaded option lists are cleared in place, not replaced, so their cached references
        // stay valid and both sections hide at once.
        filter.setActivities((List<Activity>) null);
        updateActivitiesField();
        infrastructures.clear();
        updateInfrastructuresField();
        floorings.clear();
        updateFlooringsField();
    }

    @OnClick(R.id.itv_place_filter_infrastructures_clear)
    public void onPlaceFilterInfrastructuresClearClick(View view) {
        // Only the selection is cleared. The section stays visible because the loaded options are
        // unchanged.
        filter.setInfrastructures(null);
        updateInfrastructuresField();
    }

    @OnClick(R.id.itv_place_filter_floorings_clear)
    public void onPlaceFilterFlooringsClearClick(View view) {
        filter.setFloorings(null);
        updateFlooringsField();
    }

    @OnClick(R.id.itv_place_filter_price_clear)
    public void onPlaceFilterPriceClearClick(View view) {
        // Both bounds are cleared together, matching the single clear icon that updatePriceFields
        // shows.
        filter.setPriceFrom((BigDecimal) null);
        filter.setPriceTo((BigDecimal) null);
        updatePriceFields();
    }

    @Override
    public void onCityChosen(City city) {
        // This refreshes the same three views as the city clear handler, for the same
        // dependencies.
        filter.setCity(city);
        updateCityField();
        updateMetroStationsField();
        updateApplyButton();
    }

    @Override
    public void onStationsChosen(List<MetroStation> stations) {
        filter.setMetroStations(stations);
        updateMetroStationsField();
    }

    @Override
    public void onActivitiesChosen(List<Activity> activities) {
        // A non-empty choice restarts both jobs, and the sections update when their events arrive.
        // A null or empty choice clears the loaded lists at once, so the updates below hide both
        // sections.
        if (activities != null && activities.size() > 0) {
            startJob(infrastructuresLoaderId, new GetInfoPlaceInfrastructureFromDbJob(activities));
            startJob(floringsLoaderId, new GetInfoPlaceFlooringFromDbJob(activities));
        } else {
            infrastructures.clear();
            floorings.clear();
        }

        filter.setActivities(activities);
        updateActivitiesField();
        // Until the new jobs report back, these calls still show the options loaded for the
        // previous activities.
        updateInfrastructuresField();
        updateFlooringsField();
    }

    @Override
    public void onInfrastructuresChosen(List<PlaceInfrastructure> infrastructures) {
        filter.setInfrastructures(infrastructures);
        updateInfrastructuresField();
    }

    @Override
    public void onPlaceFlooringsChosen(List<PlaceFlooring> floorings) {
        filter.setFloorings(floorings);
        updateFlooringsField();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request codes match the two time pickers. A result other than RESULT_OK, such as a
        // cancel, leaves the filter unchanged.
        switch (requestCode) {
            case 8003:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    filter.setDateFrom(data.getStringExtra("EXTRA_TIME"));
                    if (!PlaceFilterUtils.hasDateTo(filter)) {
                        // Не выбрано "По", ставим конец дня
                        Calendar calendar = Calendar.getInstance();
                        // The hour and minute are set on a UTC calendar for today, while seconds
                        // and milliseconds keep their current values. MyDateUtils.toLocalTime then
                        // converts the result, which is stored as a string of milliseconds like
                        // the picker's value.
                        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        filter.setDateTo(Long.toString(MyDateUtils.toLocalTime(calendar.getTimeInMillis(), calendar.getTimeZone())));
                    }

                    updateTimePeriodFields();
                }
                break;
            case 8004:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    filter.setDateTo(data.getStringExtra("EXTRA_TIME"));
                    if (!PlaceFilterUtils.hasDateFrom(filter)) {
                        // Не выбрано "С", ставим начало дня
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // This mirrors the start-time branch: when only an end is picked, a start
                        // is derived the same way, using 00:00 instead of 23:59.
                        calendar.set(Calendar.HOUR_OF_DAY, 00);
                        calendar.set(Calendar.MINUTE, 00);
                        filter.setDateFrom(Long.toString(MyDateUtils.toLocalTime(calendar.getTimeInMillis(), calendar.getTimeZone())));
                    }

                    updateTimePeriodFields();
                }

                break;
        }
    }

    /**
     * Maps the tapped view to its Calendar constant and stores the inverse of its current check
     * state, then redraws from the map. For example, tapping an unchecked Monday stores true under
     * Calendar.MONDAY and checks it.
     */
    @OnClick({R.id.ctv_place_filter_monday, R.id.ctv_place_filter_tuesday, R.id.ctv_place_filter_wednesday,
            R.id.ctv_place_filter_thursday, R.id.ctv_place_filter_friday, R.id.ctv_place_filter_saturday,
            R.id.ctv_place_filter_sunday})
    public void onWeekCheckClick(CheckedTextView view) {
        // The map is created lazily, so the first tap on a fresh filter has somewhere to store its
        // value.
        if (filter.getSelectedOptions() == null)
            filter.setSelectedOptions(new SparseArray<>());

        int key = 0;
        switch (view.getId()) {
            case R.id.ctv_place_filter_monday:
                key = Calendar.MONDAY;
                break;
            case R.id.ctv_place_filter_tuesday:
                key = Calendar.TUESDAY;
                break;
            case R.id.ctv_place_filter_wednesday:
                key = Calendar.WEDNESDAY;
                break;
            case R.id.ctv_place_filter_thursday:
                key = Calendar.THURSDAY;
                break;
            case R.id.ctv_place_filter_friday:
                key = Calendar.FRIDAY;
                break;
            case R.id.ctv_place_filter_saturday:
                key = Calendar.SATURDAY;
                break;
            case R.id.ctv_place_filter_sunday:
                key = Calendar.SUNDAY;
                break;
        }

        // Every Calendar weekday constant is at least 1, so a key of 0 means no day matched and
        // nothing is stored.
        if (key > 0)
            filter.getSelectedOptions().put(key, !view.isChecked());

        updateWeekDayChecks();
    }

    private void updateWeekDayChecks() {
        // Only days present in the map are updated, and any other day keeps its current check
        // state. When the map is null, all seven days are unchecked.
        if (filter.getSelectedOptions() != null) {
            for (int i = 0; i < filter.getSelectedOptions().size(); i++) {
                int key = filter.getSelectedOptions().keyAt(i);

                if (key == Calendar.SUNDAY) {
                    ctvPlaceFilterSunday.setChecked((Boolean) filter.getSelectedOptions().get(key));
                } else if (key == Calendar.MONDAY) {
                    ctvPlaceFilterMonday.setChecked((Boolean) filter.getSelectedOptions().get(key));
                } else if (key == Calendar.TUESDAY) {
                    ctvPlaceFilterTuesday.setChecked((Boolean) filter.getSelectedOptions().get(key));
                } else if (key == Calendar.WEDNESDAY) {
                    ctvPlaceFilterWednesday.setChecked((Boolean) filter.getSelectedOptions().get(key));
                } else if (key == Calendar.THURSDAY) {
                    ctvPlaceFilterThursday.setChecked((Boolean) filter.getSelectedOptions().get(key));
                } else if (key == Calendar.FRIDAY) {
                    ctvPlaceFilterFriday.setChecked((Boolean) filter.getSelectedOptions().get(key));
                } else if (key == Calendar.SATURDAY) {
                    ctvPlaceFilterSaturday.setChecked((Boolean) filter.getSelectedOptions().get(key));
                }
            }
        } else {
            ctvPlaceFilterSunday.setChecked(false);
            ctvPlaceFilterMonday.setChecked(false);
            ctvPlaceFilterTuesday.setChecked(false);
            ctvPlaceFilterWednesday.setChecked(false);
            ctvPlaceFilterThursday.setChecked(false);
            ctvPlaceFilterFriday.setChecked(false);
            ctvPlaceFilterSaturday.setChecked(false);
        }
    }

    @OnClick(R.id.ll_place_filter_hide_backyards)
    public void onPlaceFilterHideBackyardsClick(View view) {
        // The whole row toggles the switch. The value reaches the filter only on Apply, through
        // updateHideBackyardsCheck's counterpart in onPlaceFilterApplyClick.
        scPlaceFilterHideBackyards.setChecked(!scPlaceFilterHideBackyards.isChecked());
    }

    // MENU
    // ----------------------------------------------------------------------------------------
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is inflated only while the fragment is attached. The clear item gets an Iconify
        // drawable tinted white at toolbar size.
        if (getActivity() != null) {
            inflater.inflate(R.menu.menu_filter, menu);
            menu.findItem(R.id.action_filter_clear)
                    .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_filter_clear)
                            .colorRes(R.color.white)
                            .sizeRes(R.dimen.ic_size_toolbar_menu));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter_clear) {
            // After the filter is reset, every view is redrawn from it. The reset does not reload
            // the option lists, so infrastructure and flooring visibility stay as they were.
            PlaceFilterUtils.resetFilter(filter);
            updateAllViews();
        }

        return super.onOptionsItemSelected(item);
    }
}
