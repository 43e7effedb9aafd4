/*
 * Shows and edits a games filter that is loaded from the local cache under a key passed in the
 * fragment arguments. The set of enum params decides which rows are shown (city, metro, place,
 * group, dates, times, member states, activities, roles, organizer) and which reset rule the menu
 * item uses. Each row's text field is read-only: tapping it or its icon opens either a chooser
 * dialog, whose answer arrives through one of the listener interfaces implemented here, or a
 * picker activity, whose answer arrives in onActivityResult by request code. Every choice writes
 * into the same filter object and then redraws the affected rows, while refreshFields redraws
 * every row the params allow. The filter is put back into the cache under the same key when state
 * is saved, and the apply button hands it to the host activity.
 */
package ru.allazo.ui.games.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.City;
import ru.allazo.model.Group;
import ru.allazo.model.InfoRole;
import ru.allazo.model.InfoState;
import ru.allazo.model.MetroStation;
import ru.allazo.model.Place;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.activity.ChooseActivitiesDialogFragment;
import ru.allazo.ui.dialogs.activity.ChooseSingleActivityDialogFragment;
import ru.allazo.ui.dialogs.city.ChooseCityDialogFragment;
import ru.allazo.ui.dialogs.game_member_state.ChooseGameMemberStatesDialogFragment;
import ru.allazo.ui.dialogs.game_role.ChooseGameRolesDialogFragment;
import ru.allazo.ui.dialogs.metro.ChooseMetroStationsDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.GamesFilterUtils;
import ru.allazo.ui.games.activities.GamesFilterDatePeriodActivity;
import ru.allazo.ui.games.activities.GamesFilterTimePeriodActivity;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.activities.GroupSelectActivity;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.place.activities.PlacesSelectActivity;
import ru.allazo.ui.user.UserUtils;

/**
 * Receives chooser-dialog answers through the implemented listener interfaces and picker-activity
 * answers through onActivityResult. Each handler mutates the shared filter field and then calls
 * the matching update methods.
 */
public class GamesFilterFragment extends BaseFragment implements
        ChooseActivitiesDialogFragment.OnActivitiesChooseListener,
        ChooseSingleActivityDialogFragment.OnSingleActivityChooseListener,
        ChooseCityDialogFragment.OnCityChooseListener,
        ChooseGameMemberStatesDialogFragment.OnGameMemberStatesChooseListener,
        ChooseGameRolesDialogFragment.OnGameRolesChooseListener,
        ChooseMetroStationsDialogFragment.OnMetroStationsChooseListener {

    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    private static final String EXTRA_PARAMS = "EXTRA_PARAMS";
    private static final String EXTRA_GAMES_FILTER_KEY = "EXTRA_GAMES_FILTER_KEY";

    /**
     * Implemented by the host activity to receive the edited filter when apply is pressed. If the
     * host does not implement it, apply does nothing.
     */
    public interface GamesFilterOnSetListener {
        void onFilterSet(GamesFilter filter);
    }

    /**
     * filterKey must name a GamesFilter already stored in the local cache, because onCreate casts
     * the loaded object to GamesFilter. params is stored as a Serializable, so it must be a
     * HashSet of serializable enum values.
     */
    public static GamesFilterFragment newInstance(@NonNull String filterKey,
                                                  @NonNull HashSet<Enum> params) {

        GamesFilterFragment f = new GamesFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_GAMES_FILTER_KEY, filterKey);
        bundle.putSerializable(EXTRA_PARAMS, params);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Flags such as GameParams.Type and GameParams.ViewType values. They are checked with
     * contains() throughout to decide row visibility, titles and the reset rule.
     */
    protected HashSet<Enum> params;
    /**
     * Cache key for the filter. It is used both to load the filter in onCreate and to store it
     * again in onSaveInstanceState.
     */
    protected String filterKey;
    /**
     * The single filter instance every handler edits in place. The same object is passed to the
     * listener on apply.
     */
    protected GamesFilter filter;
    /**
     * Set in onActivityCreated only when the host activity implements the interface; otherwise it
     * stays null.
     */
    private GamesFilterOnSetListener listener;

    /**
     * Views bound by ButterKnife in onCreateView. Most rows pair a read-only EditText, an icon
     * that opens the same chooser, a clear icon and a container whose visibility depends on
     * params.
     */
    @BindView(R.id.ll_games_filter_organizer)
    LinearLayout llGamesFilterOrganizer;

    @BindView(R.id.itv_games_filter_city)
    IconTextView itvGamesFilterCity;

    @BindView(R.id.itv_games_filter_city_clear)
    IconTextView itvGamesFilterCityClear;

    @BindView(R.id.itv_games_filter_metro_stations)
    IconTextView itvGamesFilterMetroStations;

    @BindView(R.id.itv_games_filter_metro_stations_clear)
    IconTextView itvGamesFilterMetroStationsClear;

    @BindView(R.id.itv_games_filter_place)
    IconTextView itvGamesFilterPlace;

    @BindView(R.id.itv_games_filter_place_clear)
    IconTextView itvGamesFilterPlaceClear;

    @BindView(R.id.itv_games_filter_date_period)
    IconTextView itvGamesFilterDatePeriod;

    @BindView(R.id.itv_games_filter_date_period_clear)
    IconTextView itvGamesFilterDatePeriodClear;

    @BindView(R.id.itv_games_filter_time_from_period)
    IconTextView itvGamesFilterTimeFromPeriod;

    @BindView(R.id.itv_games_filter_time_period_clear)
    IconTextView itvGamesFilterTimePeriodClear;

    @BindView(R.id.itv_games_filter_time_to_period)
    IconTextView itvGamesFilterTimeToPeriod;

    @BindView(R.id.itv_games_filter_member_states)
    IconTextView itvGamesFilterMemberStates;

    @BindView(R.id.itv_games_filter_member_states_clear)
    IconTextView itvGamesFilterMemberStatesClear;

    @BindView(R.id.itv_games_filter_activities)
    IconTextView itvGamesFilterActivities;

    @BindView(R.id.itv_games_filter_activities_clear)
    IconTextView itvGamesFilterActivitiesClear;

    @BindView(R.id.itv_games_filter_game_roles)
    IconTextView itvGamesFilterGameRoles;

    @BindView(R.id.itv_games_filter_game_roles_clear)
    IconTextView itvGamesFilterGameRolesClear;

    @BindView(R.id.cb_games_filter_organizer)
    AppCompatCheckBox chbGamesFilterOrganizer;

    @BindView(R.id.et_games_filter_city)
    EditText etGamesFilterCity;

    @BindView(R.id.et_games_filter_metro_stations)
    EditText etGamesFilterMetroStations;

    @BindView(R.id.et_games_filter_place)
    EditText etGamesFilterPlace;

    @BindView(R.id.ll_games_filter_city)
    LinearLayout llGamesFilterCity;

    @BindView(R.id.ll_games_filter_metro_stations)
    LinearLayout llGamesFilterMetroStations;

    @BindView(R.id.ll_games_filter_place)
    LinearLayout llGamesFilterPlace;

    @BindView(R.id.et_games_filter_datePeriod)
    EditText etGamesFilterDatePeriod;

    @BindView(R.id.et_games_filter_time_from_period)
    EditText etGamesFilterTimeFromPeriod;

    @BindView(R.id.et_games_filter_time_to_period)
    EditText etGamesFilterTimeToPeriod;

    @BindView(R.id.et_games_filter_member_states)
    EditText etGamesFilterMemberStates;

    @BindView(R.id.et_games_filter_activities)
    EditText etGamesFilterActivities;

    @BindView(R.id.et_games_filter_game_roles)
    EditText etGamesFilterGameRoles;

    @BindView(R.id.ll_games_filter_datePeriod)
    LinearLayout llGamesFilterDatePeriod;

    @BindView(R.id.ll_games_filter_time_period)
    LinearLayout llGamesFilterTimePeriod;

    @BindView(R.id.ll_games_filter_member_states)
    LinearLayout llGamesFilterMemberStates;

    @BindView(R.id.ll_games_filter_game_roles)
    LinearLayout llGamesFilterGameRoles;

    @BindView(R.id.tv_games_filter_required_city)
    TextView tvGamesFilterRequiredCity;

    @BindView(R.id.btn_games_filter_apply)
    Button btnGamesFilterApply;

    /**
     * Overlay over the group row. onActivityCreated shows it only for GroupCalendarEvent.
     */
    @BindView(R.id.vw_games_filter_group_disable)
    View vwGamesFilterGroupDisable;

    @BindView(R.id.itv_games_filter_group_clear)
    IconTextView itvGamesFilterGroupClear;

    @BindView(R.id.itv_games_filter_group)
    IconTextView itvGamesFilterGroup;

    @BindView(R.id.et_games_filter_group)
    EditText etGamesFilterGroup;

    @BindView(R.id.fl_games_filter_group)
    FrameLayout flGamesFilterGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast of the serialized set put in by newInstance.
        params = (HashSet<Enum>) getArguments().getSerializable(EXTRA_PARAMS);

        filterKey = getArguments().getString(EXTRA_GAMES_FILTER_KEY);
        // Restores whatever filter is stored under the key. Because onSaveInstanceState writes to
        // the same key, a recreated fragment reloads the edited filter rather than the one first
        // stored.
        filter = (GamesFilter) localCache.loadLocalObject(filterKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_games_filter, null);
        // Binding must happen here, before onActivityCreated and the update methods touch any of
        // the annotated view fields.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null key listener stops keyboard editing, so the field acts as a button whose click
        // opens the chooser. The same pattern is used for every row below.
        etGamesFilterActivities.setKeyListener(null);
        View.OnClickListener onActivitiesClickListener = v -> {
            // The current activity list is stored in the cache and only its key is passed to the
            // dialog. The answer returns through onActivitiesChosen.
            String activitiesKey = localCache.saveList(filter.getActivities());
            // For a PlaceEvent filter that already has a place, the dialog is built from that
            // place's activity ids; otherwise a plain chooser is opened with false as its second
            // argument.
            if (params.contains(GameParams.Type.PlaceEvent) && filter.getPlace() != null) {
                showDialog("ACTIVITIES_DIALOG_SET",
                        ChooseActivitiesDialogFragment
                                .newInstanceWithIds(activitiesKey, filter.getPlace().getActivity_ids()));
            } else {
                showDialog("ACTIVITIES_DIALOG_SET",
                        ChooseActivitiesDialogFragment.newInstance(activitiesKey, false));
            }
        };
        etGamesFilterActivities.setOnClickListener(onActivitiesClickListener);
        itvGamesFilterActivities.setOnClickListener(onActivitiesClickListener);

        // City, metro and place rows are wired only when the params lack PlaceEvent. For
        // PlaceEvent all three containers are hidden, and refreshFields also skips their updates.
        if (!params.contains(GameParams.Type.PlaceEvent)) {
            llGamesFilterCity.setVisibility(View.VISIBLE);
            etGamesFilterCity.setKeyListener(null);
            View.OnClickListener onCityClickListener = v -> showDialog("CITY_DIALOG_SET",
                    new ChooseCityDialogFragment());
            etGamesFilterCity.setOnClickListener(onCityClickListener);
            itvGamesFilterCity.setOnClickListener(onCityClickListener);

            etGamesFilterMetroStations.setKeyListener(null);
            // The dialog receives both the current city and the current stations by cache key. It
            // is rebuilt on every click, so it always sees the latest city.
            View.OnClickListener onMetroStationsClickListener = v -> showDialog("METRO_STATIONS_DIALOG_SET",
                    ChooseMetroStationsDialogFragment.newInstance(
                            localCache.saveModelObject(filter.getCity()),
                            localCache.saveList(filter.getMetroStations())));
            etGamesFilterMetroStations.setOnClickListener(onMetroStationsClickListener);
            itvGamesFilterMetroStations.setOnClickListener(onMetroStationsClickListener);

            etGamesFilterPlace.setKeyListener(null);
            View.OnClickListener onPlaceClickListener = v -> {
                Intent intent;
                HashSet<Enum> placeParams = new HashSet<>();
                placeParams.add(PlaceParams.Type.Select);

                // MyEvent and GroupCalendarEvent mark the place picker as opened from the user
                // games filter; every other type marks it as opened from the general games filter.
                if (params.contains(GameParams.Type.MyEvent) || params.contains(GameParams.Type.GroupCalendarEvent)) {
                    placeParams.add(PlaceParams.From.FromUserGamesFilter);
                } else {
                    placeParams.add(PlaceParams.From.FromGamesFilter);
                }

                // The place picker is seeded with this filter's city, metro stations and
                // activities, each with its keep flag set. The seeded filter is passed by cache
                // key.
                PlaceFilter placeFilter = new PlaceFilter();
                placeFilter.setKeepActivities(true);
                placeFilter.setCity(filter.getCity());
                placeFilter.setKeepCity(true);
                placeFilter.setMetroStations(filter.getMetroStations());
                placeFilter.setKeepMetro(true);
                placeFilter.setActivities(filter.getActivities());

                intent = new Intent(getActivity(), PlacesSelectActivity.class);
                intent.putExtra("EXTRA_PARAMS", placeParams);
                intent.putExtra("EXTRA_PLACE_FILTER_KEY", localCache.saveLocalObject(placeFilter));
                // The chosen place comes back in onActivityResult under request code 8001 as a
                // cache key in EXTRA_PLACE_KEY.
                startActivityForResult(intent, 8001);
            };
            etGamesFilterPlace.setOnClickListener(onPlaceClickListener);
            itvGamesFilterPlace.setOnClickListener(onPlaceClickListener);
        } else {
            llGamesFilterCity.setVisibility(View.GONE);
            llGamesFilterMetroStations.setVisibility(View.GONE);
            llGamesFilterPlace.setVisibility(View.GONE);
        }

        // The group row exists only for MyEvent and GroupCalendarEvent. The same condition gates
        // updateGroupField in refreshFields.
        if (params.contains(GameParams.Type.MyEvent) || params.contains(GameParams.Type.GroupCalendarEvent)) {
            flGamesFilterGroup.setVisibility(View.VISIBLE);
            // For GroupCalendarEvent the overlay is shown and the text is greyed. updateGroupField
            // also hides the clear icon in that case, so the group shows as fixed.
            vwGamesFilterGroupDisable.setVisibility(params.contains(GameParams.Type.GroupCalendarEvent) ? View.VISIBLE : View.GONE);

            if (params.contains(GameParams.Type.GroupCalendarEvent)) {
                etGamesFilterGroup.setTextColor(ContextCompat.getColor(getActivity(), R.color.bluish_grey));
            }

            etGamesFilterGroup.setKeyListener(null);
            View.OnClickListener groupOnClickListener = v -> {
                Intent intent = new Intent(getActivity(), GroupSelectActivity.class);
                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Param.Select));
                // The selected group comes back in onActivityResult under request code 2005 as a
                // cache key in EXTRA_GROUP_KEY.
                startActivityForResult(intent, 2005);
            };

            etGamesFilterGroup.setOnClickListener(groupOnClickListener);
            itvGamesFilterGroup.setOnClickListener(groupOnClickListener);
        } else {
            flGamesFilterGroup.setVisibility(View.GONE);
        }

        // The date period row is hidden in the Calendar view type. Visibility depends on the view
        // type here, while refreshFields decides whether to fill the field by event type.
        if (!params.contains(GameParams.ViewType.Calendar)) {
            llGamesFilterDatePeriod.setVisibility(View.VISIBLE);
            etGamesFilterDatePeriod.setKeyListener(null);
            View.OnClickListener onDateClickListener = v -> {
                Intent intent = new Intent(getActivity(), GamesFilterDatePeriodActivity.class);
                intent.putExtra("EXTRA_DATE_FROM", filter.getDateFrom());
                intent.putExtra("EXTRA_DATE_TO", filter.getDateTo());
                // The range extra is 0 unless the params contain ViewType.Map, in which case it is
                // 6. For example, a map view sends EXTRA_RANGE=6 and a list view sends 0.
                int range = 0;
                if (params.contains(GameParams.ViewType.Map)) {
                    range = 6;
                }
                intent.putExtra("EXTRA_RANGE", range);
                // The dates come back under request code 8002 as the strings EXTRA_DATE_FROM and
                // EXTRA_DATE_TO.
                startActivityForResult(intent, 8002);
            };
            etGamesFilterDatePeriod.setOnClickListener(onDateClickListener);
            itvGamesFilterDatePeriod.setOnClickListener(onDateClickListener);
        } else {
            llGamesFilterDatePeriod.setVisibility(View.GONE);
        }

        // The time rows are shown for every param set. Start and end open the same activity with
        // different titles and request codes, 8003 and 8004.
        llGamesFilterTimePeriod.setVisibility(View.VISIBLE);
        etGamesFilterTimeFromPeriod.setKeyListener(null);
        View.OnClickListener onTimeFromPeriodClickListener = v -> {
            Intent intent = new Intent(getActivity(), GamesFilterTimePeriodActivity.class);
            intent.putExtra("EXTRA_TITLE", getString(R.string.start_time));
            intent.putExtra("EXTRA_TIME", filter.getTimeFrom());
            startActivityForResult(intent, 8003);
        };
        etGamesFilterTimeFromPeriod.setOnClickListener(onTimeFromPeriodClickListener);
        itvGamesFilterTimeFromPeriod.setOnClickListener(onTimeFromPeriodClickListener);

        etGamesFilterTimeToPeriod.setKeyListener(null);
        View.OnClickListener onTimeToPeriodClickListener = v -> {
            Intent intent = new Intent(getActivity(), GamesFilterTimePeriodActivity.class);
            intent.putExtra("EXTRA_TITLE", getString(R.string.end_time));
            intent.putExtra("EXTRA_TIME", filter.getTimeTo());
            startActivityForResult(intent, 8004);
        };
        etGamesFilterTimeToPeriod.setOnClickListener(onTimeToPeriodClickListener);
        itvGamesFilterTimeToPeriod.setOnClickListener(onTimeToPeriodClickListener);

        // Member states can be chosen only for MyEvent and GroupCalendarEvent.
        if (params.contains(GameParams.Type.MyEvent) || params.contains(GameParams.Type.GroupCalendarEvent)) {
            llGamesFilterMemberStates.setVisibility(View.VISIBLE);
            etGamesFilterMemberStates.setKeyListener(null);
            View.OnClickListener onMemberStatesClickListener = v ->
                    showDialog("MEMBER_STATES_DIALOG_SET", ChooseGameMemberStatesDialogFragment
                            .newInstance(localCache.saveList(filter.getStates())));
            etGamesFilterMemberStates.setOnClickListener(onMemberStatesClickListener);
            itvGamesFilterMemberStates.setOnClickListener(onMemberStatesClickListener);
        } else {
            llGamesFilterMemberStates.setVisibility(View.GONE);
        }

        // Roles and the organizer checkbox share one condition: MyEvent, GroupCalendarEvent or
        // UserEvent.
        if (params.contains(GameParams.Type.MyEvent) || params.contains(GameParams.Type.GroupCalendarEvent)
                || params.contains(GameParams.Type.UserEvent)) {
            llGamesFilterGameRoles.setVisibility(View.VISIBLE);
            etGamesFilterGameRoles.setKeyListener(null);
            View.OnClickListener onGameRolesClickListener = v ->
                    showDialog("GAME_ROLES_DIALOG_SET",
                            ChooseGameRolesDialogFragment.newInstanceForRoles(
                                    localCache.saveList(filter.getRoles())));
            etGamesFilterGameRoles.setOnClickListener(onGameRolesClickListener);
            itvGamesFilterGameRoles.setOnClickListener(onGameRolesClickListener);
            llGamesFilterOrganizer.setVisibility(View.VISIBLE);
        } else {
            llGamesFilterGameRoles.setVisibility(View.GONE);
            llGamesFilterOrganizer.setVisibility(View.GONE);
        }

        // The checkbox label depends only on UserEvent, whether or not the organizer row is
        // visible.
        chbGamesFilterOrganizer.setText(
                params.contains(GameParams.Type.UserEvent)
                        ? R.string.games_filter_member_organize_by
                        : R.string.games_filter_organizer);

        // Runs after all listeners are attached and fills every visible field from the loaded
        // filter.
        refreshFields();

        if (getActivity() instanceof GamesFilterOnSetListener) {
            listener = (GamesFilterOnSetListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the possibly edited filter back under its key so onCreate can reload it after
        // recreation. The organizer checkbox is copied into the filter only on apply, not here.
        localCache.putLocalObject(filterKey, filter);
    }

    @Override
    public String getTitle() {
        // Checks run in order, so a set holding both MyEvent and GroupCalendarEvent gets the "my"
        // title.
        if (params.contains(GameParams.Type.MyEvent)) {
            return getString(R.string.games_filter_my_title);
        } else if (params.contains(GameParams.Type.GroupCalendarEvent)) {
            return getString(R.string.game_filter_group_title);
        } else {
            return getString(R.string.games_filter_title);
        }
    }

    @Override
    public String getSubtitle() {
        // Shows the filtered user's full name or the place name when the filter carries one.
        // Otherwise it defers to BaseFragment.
        if (params.contains(GameParams.Type.UserEvent) && filter.getUser() != null) {
            return UserUtils.getFullName(filter.getUser());
        } else if (params.contains(GameParams.Type.PlaceEvent) && filter.getPlace() != null) {
            return PlaceUtils.getPlaceName(filter.getPlace());
        } else {
            return super.getSubtitle();
        }
    }

    /**
     * Uses the same param conditions as onActivityCreated, so only rows that were made visible are
     * filled. The date period is updated for AllEvent, MyEvent, UserEvent or PlaceEvent, so a
     * GroupCalendarEvent set skips it.
     */
    private void refreshFields() {
        if (!params.contains(GameParams.Type.PlaceEvent)) {
            updateCityField();
            updateMetroStationsField();
            updatePlaceField();
        }
        if (params.contains(GameParams.Type.MyEvent) || params.contains(GameParams.Type.GroupCalendarEvent)) {
            updateGroupField();
        }
        updateActivitiesField();
        if (params.contains(GameParams.Type.MyEvent) || params.contains(GameParams.Type.GroupCalendarEvent)) {
            updateMemberStatesField();
        }
        if (params.contains(GameParams.Type.MyEvent) || params.contains(GameParams.Type.GroupCalendarEvent)
                || params.contains(GameParams.Type.UserEvent)) {
            updateGameRolesField();
            updateOrganizerCheckbox();
        }
        if (params.contains(GameParams.Type.AllEvent) || params.contains(GameParams.Type.MyEvent)
                || params.contains(GameParams.Type.UserEvent) || params.contains(GameParams.Type.PlaceEvent)) {
            updateDatePeriodField();
        }
        updateTimePeriodFields();
        updateApplyButton();
    }

    private void updateApplyButton() {
        // Only AllEvent requires a city. For other types this method never touches the button, so
        // it keeps its enabled state from the layout.
        if (params.contains(GameParams.Type.AllEvent)) {
            boolean cityIsSet = filter.getCity() != null;
            btnGamesFilterApply.setEnabled(cityIsSet);
        }
    }

    private void updateCityField() {
        String city = GamesFilterUtils.getCityName(filter);
        boolean isVisible = !TextUtils.isEmpty(city);
        etGamesFilterCity.setText(city);
        itvGamesFilterCityClear.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        // INVISIBLE rather than GONE keeps the marker's space in the layout when the city is
        // optional.
        tvGamesFilterRequiredCity.setVisibility(params.contains(GameParams.Type.AllEvent)
                ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateMetroStationsField() {
        // The whole metro row is shown or hidden by GamesFilterUtils.hasMetro2. This is why city
        // changes must call this method too.
        boolean isVisible = GamesFilterUtils.hasMetro2(filter);
        llGamesFilterMetroStations.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        String metroStations = GamesFilterUtils.getMetroNames(getActivity(), filter);
        etGamesFilterMetroStations.setText(metroStations);
        itvGamesFilterMetroStationsClear.setVisibility(
                !TextUtils.isEmpty(metroStations) ? View.VISIBLE : View.GONE);
    }

    private void updatePlaceField() {
        // The place row appears only once a city is set. For example, clearing the city hides it,
        // although filter.getPlace() itself is not cleared there.
        boolean isVisible = filter.getCity() != null;
        llGamesFilterPlace.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        String placeTitle = GamesFilterUtils.getPlaceName(filter);
        etGamesFilterPlace.setText(placeTitle);
        itvGamesFilterPlaceClear.setVisibility(
                !TextUtils.isEmpty(placeTitle) ? View.VISIBLE : View.GONE);
    }

    private void updateDatePeriodField() {
        // Date pattern handed to GamesFilterUtils.formatDateRange; the clear icon appears when the
        // formatted text is non-empty.
        final String DATE_PATTERN = "dd.MM.yyyy";
        String datePeriod = GamesFilterUtils.formatDateRange(filter, DATE_PATTERN);
        etGamesFilterDatePeriod.setText(datePeriod);
        itvGamesFilterDatePeriodClear.setVisibility(
                !TextUtils.isEmpty(datePeriod) ? View.VISIBLE : View.GONE);
    }

    private void updateTimePeriodFields() {
        // Both time fields use 24-hour hours and minutes.
        final String TIME_PATTERN = "HH:mm";
        String timeFromPeriod = GamesFilterUtils.formatTimeFrom(filter, TIME_PATTERN);
        etGamesFilterTimeFromPeriod.setText(timeFromPeriod);

        String timeToPeriod = GamesFilterUtils.formatTimeTo(filter, TIME_PATTERN);
        etGamesFilterTimeToPeriod.setText(timeToPeriod);

        // One clear icon serves both times. It is hidden only when both formatted strings are
        // empty and shown if either is set.
        itvGamesFilterTimePeriodClear.setVisibility(TextUtils.isEmpty(timeFromPeriod) &&
                TextUtils.isEmpty(timeToPeriod) ? View.GONE : View.VISIBLE);
    }

    private void updateMemberStatesField() {
        String string = GamesFilterUtils.getStateNames(filter);
        etGamesFilterMemberStates.setText(string);
        itvGamesFilterMemberStatesClear.setVisibility(
                !TextUtils.isEmpty(string) ? View.VISIBLE : View.GONE);
    }

    private void updateActivitiesField() {
        String string = GamesFilterUtils.getActivityNames(filter);
        etGamesFilterActivities.setText(string);
        itvGamesFilterActivitiesClear.setVisibility(
                !TextUtils.isEmpty(string) ? View.VISIBLE : View.GONE);
    }

    private void updateGameRolesField() {
        String string = GamesFilterUtils.getRoleNames(filter);
        etGamesFilterGameRoles.setText(string);
        itvGamesFilterGameRolesClear.setVisibility(
                !TextUtils.isEmpty(string) ? View.VISIBLE : View.GONE);
    }

    private void updateOrganizerCheckbox() {
        // Reflects the stored flag only. The flag is written back from the checkbox in
        // onGamesFilterApplyClick.
        chbGamesFilterOrganizer.setChecked(filter.isOrganizerOnly());
    }

    private void updateGroupField() {
        String string = GamesFilterUtils.getGroupName(filter);
        etGamesFilterGroup.setText(string);
        // The clear icon is suppressed for GroupCalendarEvent even when a group name is shown, so
        // the user cannot remove the group from there.
        itvGamesFilterGroupClear.setVisibility(!params.contains(GameParams.Type.GroupCalendarEvent) && !TextUtils.isEmpty(string)
                ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btn_games_filter_apply)
    public void onGamesFilterApplyClick(View v) {
        // Without a listener, apply does nothing at all, including not copying the checkbox state.
        if (listener != null) {
            // The checkbox state is copied into the filter just before handing it over, since
            // toggling the box does not update the filter by itself.
            filter.setOrganizerOnly(chbGamesFilterOrganizer.isChecked());
            listener.onFilterSet(filter);
        }
    }

    @OnClick(R.id.itv_games_filter_city_clear)
    public void onGamesFilterCityClearClick(View v) {
        // The cast picks the City overload of setCity. Metro, place and apply button are redrawn
        // because their visibility or enabled state depends on the city.
        filter.setCity((City) null);
        updateCityField();
        updateMetroStationsField();
        updatePlaceField();
        updateApplyButton();
    }

    @OnClick(R.id.itv_games_filter_metro_stations_clear)
    public void onGamesFilterMetroStationsClearClick(View v) {
        // Only the stations are nulled; the metro row's own visibility still follows hasMetro2.
        filter.setMetroStations(null);
        updateMetroStationsField();
    }

    @OnClick(R.id.itv_games_filter_place_clear)
    public void onGamesFilterPlaceClearClick(View v) {
        // The cast picks the Place overload of setPlace.
        filter.setPlace((Place) null);
        updatePlaceField();
    }

    @OnClick(R.id.itv_games_filter_date_period_clear)
    public void onGamesFilterDatePeriodClearClick(View v) {
        filter.setDateFrom(null);
        filter.setDateTo(null);
        updateDatePeriodField();
    }

    @OnClick(R.id.itv_games_filter_time_period_clear)
    public void onGamesFilterTimePeriodClearClick(View v) {
        filter.setTimeFrom(null);
        filter.setTimeTo(null);
        updateTimePeriodFields();
    }

    @OnClick(R.id.itv_games_filter_member_states_clear)
    public void onGamesFilterMemberStatesClearClick(View v) {
        // Unlike the other clear handlers, this one blanks the text and hides the clicked icon
        // directly instead of calling updateMemberStatesField.
        filter.setStates(null);
        etGamesFilterMemberStates.setText("");
        v.setVisibility(View.GONE);
    }

    @OnClick(R.id.itv_games_filter_activities_clear)
    public void onGamesFilterActivitiesClearClick(View v) {
        // Clearing activities also drops the place, matching onActivitiesChosen, where a place is
        // kept only if it shares an activity with the new list.
        filter.setActivities(null);
        updateActivitiesField();
        filter.setPlace((Place) null);
        updatePlaceField();
    }

    @OnClick(R.id.itv_games_filter_game_roles_clear)
    public void onGamesFilterGameRolesClearClick(View v) {
        filter.setRoles(null);
        updateGameRolesField();
    }

    @OnClick(R.id.itv_games_filter_group_clear)
    public void onGamesFilterGroupClick(View v) {
        filter.setGroup(null);
        updateGroupField();
    }

    @Override
    public void onCityChosen(City city) {
        // Same redraw set as the city clear handler, since metro and place visibility and the
        // apply button depend on the city.
        filter.setCity(city);
        updateCityField();
        updateMetroStationsField();
        updatePlaceField();
        updateApplyButton();
    }

    @Override
    public void onStationsChosen(List<MetroStation> stations) {
        filter.setMetroStations(stations);
        updateMetroStationsField();
    }

    @Override
    public void onStatesChosen(List<InfoState> states) {
        filter.setStates(states);
        updateMemberStatesField();
    }

    @Override
    public void onActivitiesChosen(List<Activity> activities) {
        // Decides whether the current place survives the new activity list. The place is kept only
        // if at least one of its activity ids equals the id of a chosen activity. For example, a
        // place with ids [3, 7] and chosen activities with ids [7] keeps the place, while chosen
        // ids [5] clear it. A null or empty list, no place, or a place without activities all
        // leave the flag true, so the place is cleared.
        boolean needToSetPlaceNull = true;

        if (activities != null && activities.size() > 0) {
            if (filter.getPlace() != null) {
                Place place = filter.getPlace();

                if (PlaceUtils.hasActivities(place)) {
                    for (Integer id : place.getActivity_ids()) {
                        // Once a match is found the outer loop keeps iterating but skips the inner
                        // search.
                        if (needToSetPlaceNull) {
                            for (Activity activity : activities) {
                                // The loop variable is a boxed Integer compared with == against
                                // getId().
                                if (id == activity.getId()) {
                                    needToSetPlaceNull = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (needToSetPlaceNull) {
            filter.setPlace((Place) null);
        }

        filter.setActivities(activities);
        updateActivitiesField();
        // The place row is redrawn because the place may just have been cleared.
        updatePlaceField();
    }

    @Override
    public void onActivityChosen(Activity activity) {
        // The single-choice dialog replaces the whole list with a one-element list. Unlike
        // onActivitiesChosen, the place is left as is.
        List<Activity> activities = new ArrayList<>();
        activities.add(activity);
        filter.setActivities(activities);
        updateActivitiesField();
    }

    @Override
    public void onGameRolesChosen(List<InfoRole> roles) {
        filter.setRoles(roles);
        updateGameRolesField();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches one startActivityForResult call in onActivityCreated. The data
        // intent is read only on RESULT_OK, so a cancelled picker leaves the filter unchanged.
        switch (requestCode) {
            case 8001:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    String placeKey = data.getStringExtra("EXTRA_PLACE_KEY");
                    // The picker returns a cache key rather than the object, and the loaded model
                    // is cast to Place.
                    Place place = (Place) localCache.loadModelObject(placeKey);
                    filter.setPlace(place);
                    updatePlaceField();
                }
                break;
            case 2005:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    String groupKey = data.getStringExtra("EXTRA_GROUP_KEY");
                    Group group = (Group) localCache.loadModelObject(groupKey);
                    filter.setGroup(group);
                    updateGroupField();
                }
                break;
            case 8002:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // Both bounds are stored as the strings the date activity returns, including
                    // null if an extra is missing.
                    String dateFrom = data.getStringExtra("EXTRA_DATE_FROM");
                    filter.setDateFrom(dateFrom);
                    String dateTo = data.getStringExtra("EXTRA_DATE_TO");
                    filter.setDateTo(dateTo);
                    updateDatePeriodField();
                }
                break;
            case 8003:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    String timeFrom = data.getStringExtra("EXTRA_TIME");
                    filter.setTimeFrom(timeFrom);

                    // If only a start time exists after this pick, the end is filled with 23:59.
                    // The calendar is set to UTC, its hour and minute are set to 23 and 59 on the
                    // current date, and the result goes through MyDateUtils.toLocalTime. The
                    // resulting long is stored as a decimal string, the same string form the time
                    // activity's EXTRA_TIME result is stored in.
                    if (!GamesFilterUtils.hasTimeTo(filter)) {
                        Calendar endOfDay = Calendar.getInstance();
                        endOfDay.setTimeZone(TimeZone.getTimeZone("UTC"));

                        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
                        endOfDay.set(Calendar.MINUTE, 59);

                        long endOfDayTimestamp = MyDateUtils.toLocalTime(
                                endOfDay.getTimeInMillis(), endOfDay.getTimeZone());

                        filter.setTimeTo(Long.toString(endOfDayTimestamp));
                    }

                    updateTimePeriodFields();
                }
                break;
            case 8004:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    String timeTo = data.getStringExtra("EXTRA_TIME");
                    filter.setTimeTo(timeTo);

                    // Mirror of the start case: with no start time, the start is set to 00:00 of
                    // the current date in a UTC calendar, converted by MyDateUtils.toLocalTime and
                    // stored as a decimal string.
                    if (!GamesFilterUtils.hasTimeFrom(filter)) {
                        Calendar startOfDay = Calendar.getInstance();
                        startOfDay.setTimeZone(TimeZone.getTimeZone("UTC"));

                        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
                        startOfDay.set(Calendar.MINUTE, 0);

                        long startOfDayTimestamp = MyDateUtils.toLocalTime(
                                startOfDay.getTimeInMillis(), startOfDay.getTimeZone());

                        filter.setTimeFrom(Long.toString(startOfDayTimestamp));
                    }

                    updateTimePeriodFields();
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is inflated only while attached to an activity, because the IconDrawable needs
        // a context. It holds one item showing a white 24dp filter-clear icon.
        if (getActivity() != null) {
            inflater.inflate(R.menu.only_one_item, menu);
            menu.findItem(R.id.menu_item)
                    .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_filter_clear)
                            .colorRes(R.color.white).sizeRes(R.dimen.icon_24));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item) {
            // The first matching type picks the reset helper, checked in the order AllEvent,
            // MyEvent, GroupCalendarEvent, UserEvent, PlaceEvent. If none matches, the filter is
            // untouched but refreshFields still runs.
            if (params.contains(GameParams.Type.AllEvent)) {
                GamesFilterUtils.resetBasic(filter);
            } else if (params.contains(GameParams.Type.MyEvent)) {
                GamesFilterUtils.resetWithOrganizer(filter);
            } else if (params.contains(GameParams.Type.GroupCalendarEvent)) {
                GamesFilterUtils.resetWithPlace(filter);
            } else if (params.contains(GameParams.Type.UserEvent)) {
                GamesFilterUtils.resetWithoutLocation(filter);
            } else if (params.contains(GameParams.Type.PlaceEvent)) {
                GamesFilterUtils.resetWithoutCity(filter);
            }
            refreshFields();
        }
        // The superclass result is returned even when the reset item was handled here.
        return super.onOptionsItemSelected(item);
    }
}
