/*
 * Hosts a game screen that shows one child fragment in R.id.contentFragment (map, list or
 * calendar) for a single GamesFilter, with a stripe that has a state spinner on the left and a
 * view-type spinner on the right. The filter is loaded from localCache under filterKey in
 * onCreate. It is written back before each child is swapped in and on save, so each child reads
 * the current filter through that same key. Filter changes come from the spinners, the filter
 * activity's result and UpdateGameFilterEvent, and reach userSession through notifyFilterChanged.
 * Menu, action bar and panel callbacks act only when this fragment is the panel's current one, and
 * panel callbacks are forwarded to the child.
 */
package ru.allazo.ui.games.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;
import com.joanzapata.iconify.IconDrawable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyDateUtils;
import ru.allazo.MyTextUtils;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.eventbus.ChangeTotalCountEvent;
import ru.allazo.eventbus.OpenFilterEvent;
import ru.allazo.eventbus.UpdateGameFilterEvent;
import ru.allazo.model.InfoState;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.GamesFilterUtils;
import ru.allazo.ui.games.UpdatableGameFilterFragment;
import ru.allazo.ui.games.UpdatableGamesCalendarActivity;
import ru.allazo.ui.games.UpdatableGamesCalendarFragment;
import ru.allazo.ui.games.UpdatablePanelGamesCalendarFragment;
import ru.allazo.ui.games.activities.GamesFilterActivity;
import ru.allazo.ui.games.activities.GamesSearchActivity;
import ru.allazo.ui.games.adapters.GameViewTypeAdapter;
import ru.allazo.ui.games.adapters.InfoStateAdapter;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.widget.AccentProgressBar;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GamesFragment extends BaseFragment implements UpdatableGamesCalendarFragment,
        UpdatablePanelGamesCalendarFragment, UpdatablePanelFragment {

    @BindView(R.id.asvGameStateFilter)
    ActionStripeView asvGamesStateFilter;

    @BindView(R.id.pbGames)
    AccentProgressBar pbGames;

    /**
     * Bundle key under which stateCounters is kept across recreation in onSaveInstanceState and
     * read back in onCreate.
     */
    private final String stateCountersKey = "GAME_STATE_COUNTERS";
    /**
     * Entries of the left spinner in display order; the spinner listener and selectCurrentState
     * look entries up by this index.
     */
    private List<InfoState> infoStates;
    /**
     * Entries of the right spinner in display order, looked up by position in the same way as
     * infoStates.
     */
    private List<GameParams.ViewType> viewTypes;
    private InfoStateAdapter stateAdapter;
    private GameViewTypeAdapter viewTypeAdapter;
    /**
     * Counts shown by stateAdapter, keyed by InfoState.getState(). ChangeTotalCountEvent leaves at
     * most one entry, and changing the state or the filter empties the map.
     */
    private HashMap<String, Integer> stateCounters;
    /**
     * Current filter, shared with child fragments through localCache under filterKey; replaced by
     * the filter activity's result or by UpdateGameFilterEvent.
     */
    private GamesFilter filter;
    private String filterKey;
    /**
     * These ids double as case labels in onOptionsItemSelected, which compiles only because they
     * are final fields with constant initializers.
     */
    private final int filterMenuId = 1;
    private final int searchMenuId = 2;
    /**
     * Type and flag enums from the arguments; they decide the spinner entries, titles, menu icon
     * and analytics, and are forwarded to children and launched activities.
     */
    private HashSet<Enum> params;
    /**
     * Set in onAttach only when the host activity implements the interface; while null, the
     * current-fragment guards are skipped and the fragment always acts.
     */
    @Nullable
    private UpdatablePanelActivity panelActivity;
    @Nullable
    private UpdatableGamesCalendarActivity calendarActivity;

    /**
     * Stores both values in the arguments Bundle so they survive recreation; onCreate reads them
     * back with the same keys.
     */
    public static GamesFragment newInstance(@NonNull HashSet<Enum> params, @NonNull String filterKey) {
        final GamesFragment fragment = new GamesFragment();
        final Bundle args = new Bundle();
        args.putSerializable("EXTRA_PARAMS", params);
        args.putString("EXTRA_GAME_FILTER_KEY", filterKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        filterKey = getArguments().getString("EXTRA_GAME_FILTER_KEY");
        // Later code calls methods on filter with no null check, so an entry must already exist
        // under filterKey when the fragment is created.
        filter = (GamesFilter) localCache.loadLocalObject(filterKey);

        infoStates = new ArrayList<>();
        InfoState activeInfoState = new InfoState(GamesFilter.ACTIVE_STATUSES, getString(R.string.game_filter_status_active));
        infoStates.add(activeInfoState);
        InfoState receptionInfoState = new InfoState(GamesFilter.RECEPTION_STATUS, getString(R.string.game_filter_status_reception));
        infoStates.add(receptionInfoState);
        // The archive state is added only when neither AllEvent nor PlaceEvent is present: params
        // {MyEvent} gives three states, {AllEvent} gives two.
        if (!params.contains(GameParams.Type.AllEvent) && !params.contains(GameParams.Type.PlaceEvent)) {
            InfoState finishedInfoState = new InfoState(GamesFilter.FINISHED_STATUSES, getString(R.string.game_filter_status_archive));
            infoStates.add(finishedInfoState);
        }

        viewTypes = new ArrayList<>();
        viewTypes.add(GameParams.ViewType.Calendar);
        viewTypes.add(GameParams.ViewType.List);
        // Map is dropped for PlaceEvent, so there positions are Calendar 0 and List 1; otherwise
        // Map is position 2.
        if(!params.contains(GameParams.Type.PlaceEvent)) {
            viewTypes.add(GameParams.ViewType.Map);
        }

        // Restoring the map keeps the shown count through recreation; stateAdapter later receives
        // this same map instance.
        if (savedInstanceState != null) {
            stateCounters = (HashMap<String, Integer>) savedInstanceState.getSerializable(stateCountersKey);
        } else {
            stateCounters = new HashMap<>();
        }

        // default to the active state when the filter has none
        if (filter.getState() == null) {
            filter.setState(activeInfoState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(stateCountersKey, stateCounters);

        // The filter is written back under filterKey so that onCreate can reload it after
        // recreation.
        localCache.putLocalObject(filterKey, filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_game_container, null);
        // Binding must happen here because setupFilters in onActivityCreated uses the stripe and
        // the progress bar.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter gets the same infoStates and stateCounters objects, so clearing or filling
        // stateCounters and then calling notifyDataSetChanged updates the spinner.
        stateAdapter = new InfoStateAdapter(getActivity(), infoStates, stateCounters);
        viewTypeAdapter = new GameViewTypeAdapter(getActivity(), viewTypes);

        // A child is created only on first creation; after recreation the fragment manager
        // restores the child already in contentFragment.
        if (savedInstanceState == null) {
            showCurrentView();
        }

        // Runs on every creation, because the spinners and their listeners are not restored with
        // the view.
        setupFilters();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is checked against each interface separately; an activity may implement one,
        // both or neither.
        if(getActivity() instanceof UpdatablePanelActivity) {
            panelActivity = (UpdatablePanelActivity) getActivity();
        }

        if(getActivity() instanceof UpdatableGamesCalendarActivity) {
            calendarActivity = (UpdatableGamesCalendarActivity) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The three onEventMainThread handlers receive events only between this register call and
        // the unregister in onStop.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);

        super.onStop();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // In a panel, only the current fragment rebuilds the menu, so a hidden fragment cannot
        // replace the visible one's items.
        if(panelActivity != null) {
            if (!panelActivity.isCurrentFragment(this)) return;
        }

        // Clearing first removes items added earlier, so repeated invalidateOptionsMenu calls do
        // not add duplicates.
        menu.clear();

        if (getActivity() != null) {
            menu.add(0, searchMenuId, 1, R.string.search)
                    .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_loupe).colorRes(R.color.white)
                            .sizeRes(R.dimen.abc_action_button_min_width_material));
            // The item just added is the last one, so size() - 1 targets it.
            menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            final Bitmap bitmap;
            // Each type is paired with its own GamesFilterUtils check, for example MyEvent with
            // hasDisplayFilter and PlaceEvent with hasCalendarFilter. If the check for a type
            // present in params is true, the ico_game_filter_ms drawable is used; otherwise
            // ico_game_filter.
            if((params.contains(GameParams.Type.MyEvent) && GamesFilterUtils.hasDisplayFilter(filter)) ||
                    (params.contains(GameParams.Type.AllEvent) && GamesFilterUtils.hasMapFilter(filter)) ||
                    (params.contains(GameParams.Type.UserEvent) && GamesFilterUtils.hasListFilter(filter)) ||
                    (params.contains(GameParams.Type.PlaceEvent) && GamesFilterUtils.hasCalendarFilter(filter))) {
                bitmap = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.ico_game_filter_ms)).getBitmap();
            } else {
                bitmap = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.ico_game_filter)).getBitmap();
            }

            // The bitmap is scaled to a square whose side is the action button minimum width in
            // pixels, the size of the search icon above.
            BitmapDrawable bd = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(
                    bitmap,
                    getResources().getDimensionPixelOffset(R.dimen.abc_action_button_min_width_material),
                    getResources().getDimensionPixelOffset(R.dimen.abc_action_button_min_width_material), true));
            // Order 2 places the filter item after search, which was added with order 1.
            menu.add(0, filterMenuId, 2, R.string.support_filters).setIcon(bd);
            menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A non-current panel fragment passes the item to the superclass without handling it.
        if(panelActivity != null) {
            if (!panelActivity.isCurrentFragment(this)) return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {
            case filterMenuId:
                // Analytics are logged only for MyEvent and AllEvent; other types open the filter
                // without an event.
                if (params.contains(GameParams.Type.MyEvent)) {
                    analyticsTracker.trackEvent("\u0421\u043f\u0438\u0441\u043e\u043a \u043c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u0444\u0438\u043b\u044c\u0442\u0440");
                } else if (params.contains(GameParams.Type.AllEvent)) {
                    analyticsTracker.trackEvent("\u0421\u043f\u0438\u0441\u043e\u043a \u0432\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u0444\u0438\u043b\u044c\u0442\u0440");
                }

                openFilter();

                return true;
            case searchMenuId:
                if (params.contains(GameParams.Type.MyEvent)) {
                    analyticsTracker.trackEvent("\u0421\u043f\u0438\u0441\u043e\u043a \u043c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u041b\u0443\u043f\u0443");

                    // A second event is logged, picked by the current view type.
                    switch (filter.getViewType()) {
                        case Map:
                            analyticsTracker.trackEvent("\u041f\u043e\u0438\u0441\u043a",
                                    "\u043a\u0430\u0440\u0442\u0430 \u041c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
                            break;
                        case List:
                            analyticsTracker.trackEvent("\u041f\u043e\u0438\u0441\u043a",
                                    "\u0441\u043f\u0438\u0441\u043e\u043a \u041c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
                            break;
                        case Calendar:
                            analyticsTracker.trackEvent("\u041f\u043e\u0438\u0441\u043a",
                                    "\u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c  \u041c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
                            break;
                        default:
                            break;
                    }
                } else if (params.contains(GameParams.Type.AllEvent)) {
                    analyticsTracker.trackEvent("\u0421\u043f\u0438\u0441\u043e\u043a \u0432\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u041b\u0443\u043f\u0443");

                    switch (filter.getViewType()) {
                        case Map:
                            analyticsTracker.trackEvent("\u041f\u043e\u0438\u0441\u043a",
                                    "\u043a\u0430\u0440\u0442\u0430 \u0412\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
                            break;
                        case List:
                            analyticsTracker.trackEvent("\u041f\u043e\u0438\u0441\u043a",
                                    "\u0441\u043f\u0438\u0441\u043e\u043a \u0412\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
                            break;
                        case Calendar:
                            analyticsTracker.trackEvent("\u041f\u043e\u0438\u0441\u043a",
                                    "\u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c \u0412\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
                            break;
                        default:
                            break;
                    }
                }

                // This local shadows the field, so this.filter below means the field. The search
                // gets a fresh filter that carries over only the user (UserEvent) or the place
                // (PlaceEvent), plus the state.
                GamesFilter filter = new GamesFilter();
                if (params.contains(GameParams.Type.UserEvent)) {
                    filter.setUser(this.filter.getUser());
                } else if (params.contains(GameParams.Type.PlaceEvent)) {
                    filter.setPlace(this.filter.getPlace());
                }

                filter.setState(this.filter.getState());

                final Intent intent = new Intent(getActivity(), GamesSearchActivity.class);
                intent.putExtra("EXTRA_PARAMS", params);
                // saveLocalObject returns the cache key, and only that key travels in the Intent.
                intent.putExtra("EXTRA_GAMES_FILTER_KEY", localCache.saveLocalObject(filter));
                startActivity(intent);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 2014 is the request code passed by openFilter; results with any other code, or not
        // RESULT_OK, are ignored.
        if (requestCode == 2014 && resultCode == Activity.RESULT_OK) {
            // The result holds a cache key, not the filter; the loaded object replaces the field.
            filter = (GamesFilter) localCache.loadLocalObject(data.getStringExtra("EXTRA_GAMES_FILTER_KEY"));
            notifyFilterChanged();
            // Rebuilding the menu lets onPrepareOptionsMenu pick the filter icon again for the new
            // filter.
            getActivity().invalidateOptionsMenu();

            updateActionBar();

            // The old count belonged to the previous filter; the next ChangeTotalCountEvent
            // refills the map.
            stateCounters.clear();
            stateAdapter.notifyDataSetChanged();

            if(getFragmentManager() != null) {
                // The cast assumes the child in contentFragment implements
                // UpdatableGameFilterFragment; any other child type throws ClassCastException.
                UpdatableGameFilterFragment updatableGameFilterFragment =
                        (UpdatableGameFilterFragment) getFragmentManager().findFragmentById(R.id.contentFragment);

                if (updatableGameFilterFragment != null) {
                    updatableGameFilterFragment.applyFilter(filter);
                }
            }
        }
    }

    @Override
    public void onPanelShown() {
        // Menu and action bar are rebuilt first, because the guards in those methods now pass for
        // this fragment; the call is then forwarded to the child.
        getActivity().invalidateOptionsMenu();

        updateActionBar();

        Fragment fragment = getFragmentManager().findFragmentById(R.id.contentFragment);
        // Forwarded only when the current child also implements UpdatablePanelFragment.
        if(fragment != null && fragment instanceof UpdatablePanelFragment) {
            ((UpdatablePanelFragment) fragment).onPanelShown();
        }
    }

    @Override
    public void onPanelHidden() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.contentFragment);
        // Same forwarding rule as onPanelShown, with no menu or action bar update.
        if(fragment != null && fragment instanceof UpdatablePanelFragment) {
            ((UpdatablePanelFragment) fragment).onPanelHidden();
        }
    }

    @Override
    public void onPanelRefresh() {
        Fragment fragment = this.getFragmentManager().findFragmentById(R.id.contentFragment);
        // Same forwarding rule as onPanelShown.
        if(fragment != null && fragment instanceof UpdatablePanelFragment) {
            ((UpdatablePanelFragment) fragment).onPanelRefresh();
        }
    }

    @Nullable
    @Override
    public String getTitle() {
        // No title is supplied; updateActionBar sets the action bar title directly.
        return null;
    }

    @Override
    public void selectPage(int visibility) {
        // The visibility constant is applied to the progress bar as given.
        pbGames.setVisibility(visibility);
    }

    @Override
    public void setDate(Calendar calendar) {
        // Adds the date as left text on the stripe, formatted with the pattern "EEEE, d MMMM" and
        // then passed through MyTextUtils.capitalize.
        asvGamesStateFilter.addText(ActionStripeView.Gravity.Left, MyTextUtils.capitalize(MyDateUtils.formatCalendar(calendar, "EEEE, d MMMM", "")));
    }

    @Override
    public void refreshPanel() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.contentFragment);
        if(fragment != null && fragment instanceof UpdatablePanelGamesCalendarFragment) {
            ((UpdatablePanelGamesCalendarFragment)fragment).refreshPanel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateGameFilterEvent event) {
        // Only the field and the session are updated here; the cache and the child fragment are
        // not touched.
        this.filter = event.getFilter();
        notifyFilterChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenFilterEvent event) {
        openFilter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTotalCountEvent event) {
        // Only the current state gets a count, so the map holds at most one entry. A total of 5
        // gives {currentStateKey: 5}; a total of 0 or less leaves it empty.
        stateCounters.clear();
        if (event.getTotalCount() > 0) {
            // The state is non-null here because onCreate sets the active state when the loaded
            // filter has none.
            stateCounters.put(filter.getState().getState(), event.getTotalCount());
        }
        stateAdapter.notifyDataSetChanged();
    }

    private void setupFilters() {
        // Map and List get the state spinner on the left; Calendar removes the left action.
        switch (filter.getViewType()) {
            case Map:
            case List:
                asvGamesStateFilter.setSpinnerAdapter(ActionStripeView.Gravity.Left, stateAdapter, new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // position indexes infoStates, the same list given to stateAdapter.
                        InfoState selectedState = infoStates.get(position);
                        // States are compared by their getState() key, so a callback for the
                        // already current state, including the one after selectCurrentState,
                        // changes nothing.
                        if (!filter.getState().getState().equals(selectedState.getState())) {
                            if (params.contains(GameParams.Type.MyEvent)) {
                                analyticsTracker.trackEvent("\u0421\u043f\u0438\u0441\u043e\u043a \u043c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0444\u0438\u043b\u044c\u0442\u0440 \u043f\u043e \u0441\u0442\u0430\u0442\u0443\u0441\u0443 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
                            } else if (params.contains(GameParams.Type.AllEvent)) {
                                analyticsTracker.trackEvent("\u0421\u043f\u0438\u0441\u043e\u043a \u0432\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0444\u0438\u043b\u044c\u0442\u0440 \u043f\u043e \u0441\u0442\u0430\u0442\u0443\u0441\u0443 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
                            } else if (params.contains(GameParams.Type.UserEvent)) {
                                analyticsTracker.trackEvent("\u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044f",
                                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0441\u0442\u0430\u0442\u0443\u0441 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
                            }

                            // Order: set the state, publish it to the session, clear the stale
                            // count, then push the filter to the child.
                            filter.setState(selectedState);
                            notifyFilterChanged();

                            stateCounters.clear();
                            stateAdapter.notifyDataSetChanged();

                            // With no fragment manager, the child update is skipped.
                            if(getFragmentManager() != null) {
                                UpdatableGameFilterFragment updatableGameFilterFragment =
                                        (UpdatableGameFilterFragment) getFragmentManager().findFragmentById(R.id.contentFragment);

                                if (updatableGameFilterFragment != null) {
                                    updatableGameFilterFragment.applyFilter(filter);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                // Called after the adapter is set, so the spinner shows the filter's state instead
                // of position 0.
                selectCurrentState();
                break;
            case Calendar:
                asvGamesStateFilter.clearAction(ActionStripeView.Gravity.Left);
                break;
        }

        asvGamesStateFilter.setSpinnerAdapter(ActionStripeView.Gravity.Right, viewTypeAdapter, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes viewTypes, the list given to viewTypeAdapter.
                GameParams.ViewType viewType = viewTypes.get(position);
                if (filter.getViewType() != viewType) {
                    // View-specific events are logged only for UserEvent; MyEvent and AllEvent get
                    // the general event below.
                    if (params.contains(GameParams.Type.UserEvent)) {
                        if (viewType.equals(GameParams.ViewType.List)) {
                            analyticsTracker.trackEvent("\u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044f",
                                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0440\u0435\u0436\u0438\u043c \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430 \u0421\u043f\u0438\u0441\u043e\u043a");
                        } else if (viewType.equals(GameParams.ViewType.Map)) {
                            analyticsTracker.trackEvent("\u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044f",
                                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0440\u0435\u0436\u0438\u043c \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430 \u041a\u0430\u0440\u0442\u0430");
                        } else if (viewType.equals(GameParams.ViewType.Calendar)) {
                            analyticsTracker.trackEvent("\u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044f",
                                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0440\u0435\u0436\u0438\u043c \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430 \u041a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c");
                        }
                    }

                    if (params.contains(GameParams.Type.MyEvent)) {
                        analyticsTracker.trackEvent("\u0421\u043f\u0438\u0441\u043e\u043a \u043c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                                "\u043a\u043b\u0438\u043a \u043d\u0430 \u0438\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u0435 \u0432\u0438\u0434\u0430 \u043e\u0442\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f");
                    } else if (params.contains(GameParams.Type.AllEvent)) {
                        analyticsTracker.trackEvent("\u0421\u043f\u0438\u0441\u043e\u043a \u0432\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                                "\u043a\u043b\u0438\u043a \u043d\u0430 \u0438\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u0435 \u0432\u0438\u0434\u0430 \u043e\u0442\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f");
                    }

                    filter.setViewType(viewType);

                    // remember the chosen view type for the next launch
                    if (params.contains(GameParams.Type.MyEvent)) {
                        // Each type uses its own preference key; other types do not save the view
                        // type.
                        Preferences.saveGameViewType(getActivity(), viewType, "LAST_VIEW_TYPE_USER_GAMES");
                    } else if (params.contains(GameParams.Type.AllEvent)) {
                        Preferences.saveGameViewType(getActivity(), viewType, "LAST_VIEW_TYPE_GAMES");
                    }

                    notifyFilterChanged();

                    // showCurrentView swaps the child. setupFilters then adds or removes the state
                    // spinner for the new view type; this second pass stops because the selection
                    // it makes matches filter.getViewType() and fails the guard above.
                    viewTypeAdapter.notifyDataSetChanged();
                    showCurrentView();
                    setupFilters();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Makes the right spinner show the filter's view type, whose callback then does nothing.
        selectCurrentViewType();

        updateActionBar();

        // Rebuilds the menu whenever the spinners are set up again.
        getActivity().invalidateOptionsMenu();
    }

    private void updateActionBar() {
        if(panelActivity != null) {
            // A fragment in a panel changes the action bar only while it is the current one.
            if (!panelActivity.isCurrentFragment(this)) return;
        }

        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);

            // UserEvent and PlaceEvent share the my_games title; the subtitle is the user's
            // nickname or the place name when set, and is left unchanged otherwise.
            if (params.contains(GameParams.Type.UserEvent) || params.contains(GameParams.Type.PlaceEvent)) {
                actionBar.setTitle(getString(R.string.my_games));

                if (params.contains(GameParams.Type.UserEvent) && filter.getUser() != null) {
                    actionBar.setSubtitle(UserUtils.getNicknameOrEmpty(filter.getUser()));
                } else if(params.contains(GameParams.Type.PlaceEvent) && filter.getPlace() != null) {
                    actionBar.setSubtitle(PlaceUtils.getPlaceName(filter.getPlace()));
                }
            } else {
                // Other types get my_events for MyEvent and events otherwise, with the city from
                // the filter as subtitle.
                actionBar.setTitle(getString(params.contains(GameParams.Type.MyEvent) ? R.string.my_events : R.string.events));
                actionBar.setSubtitle(GamesFilterUtils.getCityName(filter));
            }
        }
    }

    /**
     * Linear search by state key; if no entry matches, no selection is made.
     */
    private void selectCurrentState() {
        for (int i = 0; i < infoStates.size(); i++) {
            InfoState infoState = infoStates.get(i);
            if (filter.getState().getState().equals(infoState.getState())) {
                asvGamesStateFilter.selectItem(ActionStripeView.Gravity.Left, i);
                break;
            }
        }
    }

    /**
     * Compares enum values by identity; if the view type is not in viewTypes, nothing is selected.
     */
    private void selectCurrentViewType() {
        for (int i = 0; i < viewTypes.size(); i++) {
            GameParams.ViewType viewType = viewTypes.get(i);
            if (filter.getViewType() == viewType) {
                asvGamesStateFilter.selectItem(ActionStripeView.Gravity.Right, i);
                break;
            }
        }
    }

    /**
     * A view type outside the three cases swaps no child, but the panel and calendar steps below
     * still run.
     */
    private void showCurrentView() {
        switch (filter.getViewType()) {
            case Map:
                showMap();
                break;
            case List:
                showList();
                break;
            case Calendar:
                showCalendar();
                break;
        }

        // In a panel, a newly shown child collapses the panel and hides the progress bar.
        if(panelActivity != null) {
            panelActivity.collapsePanel();
            pbGames.setVisibility(View.GONE);
        }

        if(calendarActivity != null) {
            calendarActivity.selectPage(View.GONE);
        }
    }

    private void showList() {
        // Written before the child is created, so the child reads the current filter from
        // filterKey.
        localCache.putLocalObject(filterKey, filter);

        final FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .replace(R.id.contentFragment, GamesListFragment.newInstance(params, filterKey)).commit();

        updateActionBar();
        getActivity().invalidateOptionsMenu();
    }

    private void showMap() {
        localCache.putLocalObject(filterKey, filter);

        final FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .replace(R.id.contentFragment, GamesMapFragment.newInstance(params, filterKey)).commit();

        updateActionBar();
        getActivity().invalidateOptionsMenu();
    }

    private void showCalendar() {
        localCache.putLocalObject(filterKey, filter);

        // A copy is changed, so the CanAddGame flag never enters the params field.
        HashSet<Enum> calendarParams = new HashSet<>(params);
        // CanAddGame is added for these five types; for example UserEvent alone gets no flag.
        if(params.contains(GameParams.Type.AllEvent) ||
                params.contains(GameParams.Type.MyEvent) ||
                params.contains(GameParams.Type.GroupEvent) ||
                params.contains(GameParams.Type.GameRepeatEvent) ||
                params.contains(GameParams.Type.PlaceEvent)) {
            calendarParams.add(GameParams.Flag.CanAddGame);
        }

        final FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .replace(R.id.contentFragment, GamesCalendarCalendarFragment.newInstance(calendarParams, filterKey)).commit();

        updateActionBar();
        getActivity().invalidateOptionsMenu();
    }

    private void openFilter() {
        final Intent intent = new Intent(getActivity(), GamesFilterActivity.class);
        // The filter activity gets its own cache key and returns a key in its result, which
        // onActivityResult reads.
        intent.putExtra("EXTRA_GAMES_FILTER_KEY", localCache.saveLocalObject(filter));
        // A copy of params plus the current view type, for example {MyEvent, List}, so the field
        // itself is not changed.
        HashSet<Enum> filterParams = Sets.newHashSet(params);
        filterParams.add(filter.getViewType());
        intent.putExtra("EXTRA_PARAMS", filterParams);
        startActivityForResult(intent, 2014);
    }

    private void notifyFilterChanged() {
        // Only the session is told; the cache and the child are updated by the callers where
        // needed.
        userSession.assignGamesFilter(params, filter);
    }
}
