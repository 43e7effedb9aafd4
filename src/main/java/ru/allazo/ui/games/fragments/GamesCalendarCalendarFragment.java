/*
 * Shows a month calendar of games: days with games get dots, and picking a day opens that day's
 * games in the host activity's sliding panel. Each displayed month starts a background job through
 * startJob, using calendarMenuItemId as the job key. The sticky GamesShortCalendarResponse event
 * is matched by job id and grouped into gamesByDate, keyed by "dd.MM.yyyy" strings. That map
 * drives the three day decorators, the empty-text view and the game ids passed to the panel. The
 * filter and the map survive recreation as localCache keys in the saved bundle, and the host is
 * reached only through the optional interfaces captured in onAttach.
 */
package ru.allazo.ui.games.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.Game;
import ru.allazo.model.GameShort;
import ru.allazo.model.GameShortCalendar;
import ru.allazo.model.Group;
import ru.allazo.model.Place;
import ru.allazo.model.response.GamesShortCalendarResponse;
import ru.allazo.network.jobs.GetGamesShortCalendarJob;
import ru.allazo.network.jobs.GetUserCurrentGamesShortCalendarJob;
import ru.allazo.network.jobs.GetUserGamesShortCalendarJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.GamesFilterUtils;
import ru.allazo.ui.games.UpdatableGameFilterFragment;
import ru.allazo.ui.games.UpdatableGamesCalendarActivity;
import ru.allazo.ui.games.UpdatablePanelGamesCalendarFragment;
import ru.allazo.ui.games.activities.GameCreateActivity;
import ru.allazo.ui.games.activities.GamesFilterActivity;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.DefaultCalendarView;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;

public class GamesCalendarCalendarFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, UpdatableGameFilterFragment, UpdatablePanelGamesCalendarFragment, UpdatablePanelFragment {

    /**
     * Bundle keys for saved state; only localCache keys and primitives are written under them,
     * never the map or filter themselves.
     */
    private final String currentDateKey = "CURRENT_DATE";
    private final String gamesMapKey = "MAP_GAMES_SHORT_CALENDAR_KEY";
    private final String shouldLoadGamesKey = "SHOULD_LOAD_GAME_BY_DATE";
    private final String gamesFilterKey = "GAMES_FILTER_KEY";
    private final String showRefreshingKey = "SHOW_REFRESHING";

    private final int filterMenuItemId = 1;
    /**
     * Used as the job slot for startJob, getJobId and handleResponseWithError, not as a menu item
     * id.
     */
    private final int calendarMenuItemId = 1;

    @BindView(R.id.mkvGamesCalendarCalendar) DefaultCalendarView mkvGamesCalendarCalendar;
    @BindView(R.id.tvGamesCalendarCalendarEmpty) TextView tvGamesCalendarCalendarEmpty;
    @BindView(R.id.svGamesCalendarCalendar) ScrollView svGamesCalendarCalendar;
    @BindView(R.id.srlGamesCalendarCalendar) CustomSwipeToRefreshLayout srlGamesCalendarCalendar;

    /**
     * Enum flags from the arguments; the Type entries choose the job, title, analytics event and
     * which filter check lights the filter icon.
     */
    private HashSet<Enum> params;
    private GamesFilter filter;
    /**
     * localCache key under which the filter is written back in onSaveInstanceState and read again
     * in onCreate.
     */
    private String filterKey;
    private Calendar currentDate;
    /**
     * Games grouped by their UTC start day as "dd.MM.yyyy", each list in response order. It is
     * cleared when a filter changes and rebuilt on every successful response, so no dots show
     * between the two.
     */
    private Map<String, List<GameShortCalendar>> gamesByDate;
    private String gamesMapKeyValue;
    /**
     * Set on first creation and after a filter or game-creation result; the next successful
     * response consumes it to open the current day's games in the panel exactly once.
     */
    private boolean shouldLoadGamesByDate;
    private DayViewDecorator todayDecorator;
    private DayViewDecorator primaryDotDecorator;
    private DayViewDecorator grayDotDecorator;
    /**
     * True from a swipe refresh until the matching response arrives; restored so onStart can show
     * the spinner again only while that job is still valid.
     */
    private boolean showRefreshing;

    private UpdatablePanelActivity panelActivity;
    private UpdatableGamesCalendarActivity calendarActivity;

    /**
     * Arguments go into a Bundle so they survive recreation; onCreate reads them back under the
     * same keys.
     */
    public static GamesCalendarCalendarFragment newInstance(@NonNull HashSet<Enum> params,
                                                            @NonNull String filterKey) {
        GamesCalendarCalendarFragment fragment = new GamesCalendarCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_PARAMS", params);
        bundle.putString("EXTRA_GAMES_FILTER_KEY", filterKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The decorators read currentDate and gamesByDate only when the calendar asks, so they must
     * not run before onCreate sets those fields. The selected day gets a white dot if it has any
     * games; other days get a primary or gray dot. Because todayDecorator skips None and the
     * others skip currentDate, a day never gets two dots.
     */
    public GamesCalendarCalendarFragment() {
        todayDecorator = new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay calendarDay) {
                Calendar c = calendarDay.getCalendar();
                // Example: the selected day holding only cancelled games has type Gray, which is
                // not None, so it still gets the white dot rather than the gray one.
                return currentDate.equals(c) && getDotType(c) != DotDecorator.None;
            }

            @Override
            public void decorate(DayViewFacade dayViewFacade) {
                dayViewFacade.addSpan(new DotSpan(
                        getResources().getDimensionPixelSize(R.dimen.dimen_4dp),
                        ContextCompat.getColor(getActivity(), R.color.white_100p)));
            }
        };
        primaryDotDecorator = new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay calendarDay) {
                Calendar c = calendarDay.getCalendar();
                return !currentDate.equals(c) && getDotType(c) == DotDecorator.Primary;
            }

            @Override
            public void decorate(DayViewFacade dayViewFacade) {
                dayViewFacade.addSpan(new DotSpan(
                        getResources().getDimensionPixelSize(R.dimen.dimen_4dp),
                        ContextCompat.getColor(getActivity(), R.color.primary)));
            }
        };
        grayDotDecorator = new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay calendarDay) {
                Calendar c = calendarDay.getCalendar();
                return !currentDate.equals(c) && getDotType(c) == DotDecorator.Gray;
            }

            @Override
            public void decorate(DayViewFacade dayViewFacade) {
                dayViewFacade.addSpan(new DotSpan(
                        getResources().getDimensionPixelSize(R.dimen.dimen_4dp),
                        ContextCompat.getColor(getActivity(), R.color.black_600p)));
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast; getArguments is null unless the fragment was built through newInstance.
        params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        filterKey = getArguments().getString("EXTRA_GAMES_FILTER_KEY");
        // May be overwritten below when saved state carries a different filter key.
        filter = (GamesFilter) localCache.loadLocalObject(filterKey);

        if (savedInstanceState != null) {
            currentDate = (Calendar) savedInstanceState.getSerializable(currentDateKey);
            gamesMapKeyValue = savedInstanceState.getString(gamesMapKey);
            gamesByDate = localCache.loadMap(gamesMapKeyValue);
            shouldLoadGamesByDate = savedInstanceState.getBoolean(shouldLoadGamesKey);
            // The saved key replaces the argument key, because onSaveInstanceState stores the
            // current filter under this key.
            filterKey = savedInstanceState.getString(gamesFilterKey);
            filter = (GamesFilter) localCache.loadLocalObject(filterKey);
            showRefreshing = savedInstanceState.getBoolean(showRefreshingKey);
        } else {
            // Time fields are zeroed so currentDate stands for the day, since the decorators
            // compare it with day calendars through equals.
            currentDate = Calendar.getInstance();
            currentDate.set(Calendar.HOUR_OF_DAY, 0);
            currentDate.set(Calendar.MINUTE, 0);
            currentDate.set(Calendar.SECOND, 0);
            currentDate.set(Calendar.MILLISECOND, 0);
            gamesByDate = new HashMap<>();
            // Registers the empty map in localCache and keeps the returned key for later putMap
            // calls.
            gamesMapKeyValue = localCache.saveMap(gamesByDate);
            shouldLoadGamesByDate = true;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the live map and filter back under their existing keys before the keys go into
        // the bundle, so a restore reloads current data.
        localCache.putMap(gamesMapKeyValue, gamesByDate);
        localCache.putLocalObject(filterKey, filter);

        outState.putSerializable(currentDateKey, currentDate);
        outState.putString(gamesMapKey, gamesMapKeyValue);
        outState.putBoolean(shouldLoadGamesKey, shouldLoadGamesByDate);
        outState.putBoolean(showRefreshingKey, showRefreshing);
        outState.putString(gamesFilterKey, filterKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_games_calendar_calendar, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Latest selectable day: today's month and day with the year set to currentDate's year
        // plus game_add_year. For example, a resource value of 1 allows dates up to this day next
        // year.
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.YEAR, currentDate.get(Calendar.YEAR) + getResources().getInteger(R.integer.game_add_year));
        mkvGamesCalendarCalendar.state()
                .edit()
                .setMaximumDate(maxDate)
                .commit();
        // All three decorators are registered once; invalidateDecorators later re-runs their
        // shouldDecorate checks against the updated map.
        mkvGamesCalendarCalendar.addDecorator(todayDecorator);
        mkvGamesCalendarCalendar.addDecorator(grayDotDecorator);
        mkvGamesCalendarCalendar.addDecorator(primaryDotDecorator);
        mkvGamesCalendarCalendar.setOnDateChangedListener(
                (widget, date, selected) -> {
                    if (selected) {
                        currentDate = mkvGamesCalendarCalendar.getSelectedDate().getCalendar();
                        if (calendarActivity != null) {
                            calendarActivity.setDate(currentDate);
                        }
                        setAddButtonVisible(true);
                        showDayGames(currentDate);
                        updateEmptyView();
                        mkvGamesCalendarCalendar.setDateSelected(date, true);
                    }
                });
        mkvGamesCalendarCalendar.setOnMonthChangedListener((widget, displayedDate) -> {
            // Month paging loads nothing until the first load has succeeded; after that, each
            // displayed month fetches its own date range.
            if (isFirstLoadSuccess()) {
                if (calendarActivity != null) {
                    calendarActivity.selectMode(View.VISIBLE);
                }
                loadGamesShortCalendar(displayedDate.getDate().getTime());
            }
        });
        srlGamesCalendarCalendar.setOnRefreshListener(this);
        // Kept hidden here; setAddButtonVisible also refuses to show it before the first load
        // succeeds.
        setAddButtonVisible(false);
        if (calendarActivity != null) {
            calendarActivity.setDate(currentDate);
        }
        updateActionBar();
        // First-load work: day selection is disabled with SELECTION_MODE_NONE until the first
        // successful response re-enables single selection, and the current month is requested.
        runOnFirstLoad(() -> {
            if (calendarActivity != null) {
                calendarActivity.selectMode(View.VISIBLE);
            }
            mkvGamesCalendarCalendar.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
            loadGamesShortCalendar(currentDate.getTimeInMillis());
        });
        // A recreated view after a successful load gets its empty text restored from the reloaded
        // map.
        if (isFirstLoadSuccess()) {
            updateEmptyView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Either interface may be missing; every later use checks for null, so the fragment works
        // in hosts that lack one.
        if (getActivity() instanceof UpdatablePanelActivity) {
            panelActivity = (UpdatablePanelActivity) getActivity();
        }
        if (getActivity() instanceof UpdatableGamesCalendarActivity) {
            calendarActivity = (UpdatableGamesCalendarActivity) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted to the view so it runs after the layout is attached. The spinner reappears only
        // if a refresh was running and its job id is still valid.
        srlGamesCalendarCalendar.post(() ->
                srlGamesCalendarCalendar.setRefreshing(
                        showRefreshing && isValidJobId(getJobId(calendarMenuItemId))));
        // Registered between onStart and onStop; being sticky, the last response is delivered on
        // registration, so a result that arrived while stopped is still applied if its job id
        // matches.
        eventBus.register(this);
        CalendarDay selectedDate = mkvGamesCalendarCalendar.getSelectedDate();
        // Clears the highlight of the previously selected day each time the fragment starts.
        if (selectedDate != null) {
            mkvGamesCalendarCalendar.setDateSelected(selectedDate, false);
        }
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        setAddButtonVisible(true);
        // Bottom padding depends on the panel state, which may have changed while the fragment was
        // paused.
        updatePadding();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // When the panel host shows several fragments, only the current one builds the menu.
        if (panelActivity != null && !panelActivity.isCurrentFragment(this)) {
            return;
        }
        menu.clear();
        if (!params.contains(GameParams.Flag.IsNotShowFilter) && getActivity() != null) {
            // The active icon is shown when the filter check for this fragment's type holds. For
            // example, a PlaceEvent fragment uses hasCalendarFilter and a UserEvent fragment uses
            // hasListFilter.
            Drawable drawable = ContextCompat.getDrawable(getActivity(),
                    params.contains(GameParams.Type.MyEvent) && GamesFilterUtils.hasDisplayFilter(filter)
                            || params.contains(GameParams.Type.AllEvent) && GamesFilterUtils.hasMapFilter(filter)
                            || params.contains(GameParams.Type.GroupCalendarEvent) && GamesFilterUtils.hasSearchFilter(filter)
                            || params.contains(GameParams.Type.UserEvent) && GamesFilterUtils.hasListFilter(filter)
                            || params.contains(GameParams.Type.PlaceEvent) && GamesFilterUtils.hasCalendarFilter(filter)
                            ? R.drawable.filter_active
                            : R.drawable.filter_inactive);
            // The cast requires the resource to be a BitmapDrawable; it is rescaled to a square of
            // icon_width_32dp on each side.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            drawable = new BitmapDrawable(getResources(), Bitmap
                    .createScaledBitmap(
                            bitmap,
                            getResources().getDimensionPixelOffset(R.dimen.icon_width_32dp),
                            getResources().getDimensionPixelOffset(R.dimen.icon_width_32dp),
                            true));
            menu.add(Menu.NONE, filterMenuItemId, 2, R.string.filter).setIcon(drawable);
            menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (panelActivity != null && !panelActivity.isCurrentFragment(this)) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == filterMenuItemId) {
            Intent intent = new Intent(getActivity(), GamesFilterActivity.class);
            // The filter is saved under a fresh cache key, and params is copied with
            // ViewType.Calendar added, so this fragment's own set stays unchanged.
            intent.putExtra("EXTRA_GAMES_FILTER_KEY", localCache.saveLocalObject(filter));
            HashSet<Enum> params = new HashSet<>(this.params);
            params.add(GameParams.ViewType.Calendar);
            intent.putExtra("EXTRA_PARAMS", params);
            startActivityForResult(intent, 2014);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2014:
                // On OK the returned filter replaces the current one and is stored in userSession.
                // The menu icon is refreshed, the dots are cleared, and the current month reloads
                // with shouldLoadGamesByDate set so the response reopens the selected day.
                if (resultCode == android.app.Activity.RESULT_OK) {
                    shouldLoadGamesByDate = true;
                    filter = (GamesFilter) localCache.loadLocalObject(
                            data.getStringExtra("EXTRA_GAMES_FILTER_KEY"));
                    userSession.assignGamesFilter(params, filter);
                    getActivity().invalidateOptionsMenu();
                    gamesByDate.clear();
                    mkvGamesCalendarCalendar.invalidateDecorators();
                    if (panelActivity != null) {
                        panelActivity.hidePanel();
                    }
                    if (calendarActivity != null) {
                        calendarActivity.selectMode(View.VISIBLE);
                    }
                    loadGamesShortCalendar(currentDate.getTimeInMillis());
                }
                break;
            // Result of the GameCreateActivity started in refreshPanel; the month reloads whatever
            // the result code.
            case 2016:
                shouldLoadGamesByDate = true;
                loadGamesShortCalendar(currentDate.getTimeInMillis());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The panel is hidden because the day's list will be rebuilt when the response arrives.
        if (panelActivity != null) {
            panelActivity.hidePanel();
        }
        loadGamesShortCalendar(currentDate.getTimeInMillis());
        // Set after the job starts; the matching response clears it again.
        showRefreshing = true;
    }

    @Override
    public void onPanelShown() {
        getActivity().invalidateOptionsMenu();
        updateActionBar();
    }

    @Override
    public void onPanelHidden() {
        // With the panel gone, the add button is hidden and the bottom padding re-evaluated.
        setAddButtonVisible(false);
        updatePadding();
    }

    @Override
    public void onPanelRefresh() {
        // The add button is offered again only when the panel is collapsed or expanded.
        if (panelActivity != null && (panelActivity.isPanelCollapsed() || panelActivity.isPanelExpanded())) {
            setAddButtonVisible(true);
        }
        updatePadding();
    }

    @Override
    public void refreshPanel() {
        // Only the first matching type sends an analytics event; PlaceEvent and UserEvent send
        // none.
        if (params.contains(GameParams.Type.MyEvent)) {
            analyticsTracker.trackEvent(
                    "\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                    "\u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c \u041c\u043e\u0438 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
        } else if (params.contains(GameParams.Type.AllEvent)) {
            analyticsTracker.trackEvent(
                    "\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                    "\u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c \u0412\u0441\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
        } else if (params.contains(GameParams.Type.GroupCalendarEvent)) {
            analyticsTracker.trackEvent(
                    "\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                    "\u041a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
        }
        // Builds a draft game, prefilled from the filter's group or place when the fragment type
        // matches, and hands it to GameCreateActivity.
        Game game = new Game(-1);
        Group group = filter.getGroup();
        if (params.contains(GameParams.Type.GroupCalendarEvent) && group != null) {
            game.setGroup_id(group.getId());
            game.setTop_activity_ids(group.getActivity_ids());
        }
        Place place = filter.getPlace();
        if (params.contains(GameParams.Type.PlaceEvent) && place != null && PlaceUtils.hasActivities(place)) {
            game.setPlace(place);
            // With exactly one activity at the place, that activity is preselected.
            if (place.getActivity_ids().size() == 1) {
                game.setActivity(place.getActivities().get(0));
            }
        }
        Calendar calendar = Calendar.getInstance();
        // The minute is rounded down to a multiple of five by integer division, e.g. 37 becomes
        // 35. The next line copies year, month and day from currentDate while the hour and seconds
        // stay those of now.
        calendar.set(Calendar.MINUTE, (int) Math.floor(currentDate.get(Calendar.MINUTE) / 5) * 5);
        calendar.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH));
        game.setStart_time(MyDateUtils.toLocalTime(calendar.getTimeInMillis(), calendar.getTimeZone()));
        // The draft passes to GameCreateActivity through a localCache key; its result arrives as
        // request code 2016.
        String gameKey = localCache.saveModelObject(game);
        Intent intent = new Intent(getActivity(), GameCreateActivity.class);
        intent.putExtra("EXTRA_GAME_KEY", gameKey);
        startActivityForResult(intent, 2016);
    }

    @Override
    public void applyFilter(GamesFilter filter) {
        this.filter = filter;
        gamesByDate.clear();
        mkvGamesCalendarCalendar.invalidateDecorators();
        if (panelActivity != null) {
            panelActivity.hidePanel();
        }
        if (calendarActivity != null) {
            calendarActivity.selectMode(View.VISIBLE);
        }
        loadGamesShortCalendar(currentDate.getTimeInMillis());
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GamesShortCalendarResponse response) {
        // Responses from other or older jobs, including stale sticky ones, are ignored.
        if (getJobId(calendarMenuItemId) != response.getJobId()) {
            return;
        }
        showRefreshing = false;
        // The refresh spinner and the activity mode are reset before the error handling, so they
        // also clear on failure.
        srlGamesCalendarCalendar.post(() -> srlGamesCalendarCalendar.setRefreshing(false));
        if (calendarActivity != null) {
            calendarActivity.selectMode(View.GONE);
        }
        handleResponseWithError(response, calendarMenuItemId);
        // Without data, the map from the previous load is kept.
        if (response.hasResponseData()) {
            gamesByDate.clear();
            for (GameShortCalendar game : response.result.items) {
                // Days are taken in UTC. For example, two games at 10:00 and 18:00 UTC on the same
                // date share one key, and both land in that key's list in response order.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTimeInMillis(game.getStart_time());
                String key = MyDateUtils.formatCalendar(calendar, "dd.MM.yyyy", "");
                List<GameShortCalendar> games;
                if (gamesByDate.containsKey(key)) {
                    games = gamesByDate.get(key);
                } else {
                    games = new ArrayList<>();
                }
                games.add(game);
                gamesByDate.put(key, games);
            }
            // The block enables single selection, moves the calendar to currentDate, selects it
            // and then clears its highlight. When runOnFirstLoadSuccess returns true, the empty
            // text and add button are refreshed as well.
            if (runOnFirstLoadSuccess(() -> {
                mkvGamesCalendarCalendar.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
                mkvGamesCalendarCalendar.setCurrentDate(currentDate);
                mkvGamesCalendarCalendar.setSelectedDate(currentDate);
                mkvGamesCalendarCalendar.setDateSelected(mkvGamesCalendarCalendar.getSelectedDate(), false);
            })) {
                updateEmptyView();
                setAddButtonVisible(true);
            }
            if (shouldLoadGamesByDate) {
                shouldLoadGamesByDate = false;
                showDayGames(currentDate);
            }
            // Redraws the dots from the rebuilt map.
            mkvGamesCalendarCalendar.invalidateDecorators();
        }
    }

    /**
     * Skipped when another panel fragment is current. The title depends on GroupCalendarEvent, and
     * the subtitle comes from the filter's user or place, which assumes a non-null filter for
     * those types.
     */
    private void updateActionBar() {
        if (panelActivity != null && !panelActivity.isCurrentFragment(this)) {
            return;
        }
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setDisplayShowCustomEnabled(false);
            supportActionBar.setTitle(getString(params.contains(GameParams.Type.GroupCalendarEvent)
                    ? R.string.Command2 : R.string.Games));
            if (params.contains(GameParams.Type.UserEvent) && filter.getUser() != null) {
                supportActionBar.setSubtitle(UserUtils.getFullName(filter.getUser()));
            } else if (params.contains(GameParams.Type.PlaceEvent) && filter.getPlace() != null) {
                supportActionBar.setSubtitle(PlaceUtils.getPlaceName(filter.getPlace()));
            }
        }
    }

    private void updateEmptyView() {
        // The empty text shows only when the selected day has no key in the map; a null date hides
        // it.
        if (currentDate != null) {
            String key = MyDateUtils.formatCalendar(currentDate, "dd.MM.yyyy", "");
            if (gamesByDate.containsKey(key)) {
                tvGamesCalendarCalendarEmpty.setVisibility(View.GONE);
            } else {
                tvGamesCalendarCalendarEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            tvGamesCalendarCalendarEmpty.setVisibility(View.GONE);
        }
    }

    private void setAddButtonVisible(boolean isVisible) {
        // The add button needs the CanAddGame flag and a successful first load. It is hidden
        // whenever daysBetween from now to currentDate is negative, so a day before today never
        // gets it.
        if (params.contains(GameParams.Flag.CanAddGame) && isFirstLoadSuccess()) {
            long today = MyDateUtils.daysBetween(
                    Calendar.getInstance().getTimeInMillis(), currentDate.getTimeInMillis());
            if (today >= 0) {
                if (isVisible) {
                    setPanelVisibility(View.VISIBLE);
                } else {
                    setPanelVisibility(View.GONE);
                }
            } else {
                setPanelVisibility(View.GONE);
            }
        } else {
            setPanelVisibility(View.GONE);
        }
    }

    // Showing is only allowed while the panel is collapsed or hidden; hiding is always allowed
    private void setPanelVisibility(int panelVisibility) {
        if (calendarActivity != null) {
            if (panelActivity != null && (panelActivity.isPanelCollapsed() || panelActivity.isPanelExpanded())) {
                calendarActivity.selectPage(panelVisibility);
            } else {
                if (panelVisibility == View.GONE) {
                    calendarActivity.selectPage(panelVisibility);
                }
            }
        }
    }

    private void updatePadding() {
        // The bottom padding is fab_space unless the panel is expanded; without a panel activity
        // it is zero.
        int space = panelActivity != null && !panelActivity.isPanelExpanded()
                ? getResources().getDimensionPixelOffset(R.dimen.fab_space) : 0;
        svGamesCalendarCalendar.setPadding(0, 0, 0, space);
    }

    private void loadGamesShortCalendar(long timeInMillis) {
        // Range covers the displayed month: day 1 at midnight up to midnight of the last day. For
        // example, any moment in a 30-day month gives day 1 00:00 as start; adding a month and
        // subtracting a day gives day 30 00:00 as end.
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(timeInMillis);
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        Long startTime = MyDateUtils.toLocalTime(startDate.getTimeInMillis(), startDate.getTimeZone());
        startDate.add(Calendar.MONTH, 1);
        startDate.add(Calendar.DAY_OF_MONTH, -1);
        Long endTime = MyDateUtils.toLocalTime(startDate.getTimeInMillis(), startDate.getTimeZone());

        // Job choice: MyEvent, or a filter with roles, states or organizer, uses the current-user
        // job. Otherwise the listed types use the general job and UserEvent uses the per-user job;
        // any other type starts no job.
        if (params.contains(GameParams.Type.MyEvent) || GamesFilterUtils.hasRolesStatesOrOrganizer(filter)) {
            startJob(calendarMenuItemId, new GetUserCurrentGamesShortCalendarJob(filter, startTime, endTime));
        } else if (params.contains(GameParams.Type.AllEvent) || params.contains(GameParams.Type.GroupCalendarEvent)
                || params.contains(GameParams.Type.GameRepeatEvent) || params.contains(GameParams.Type.PlaceEvent)) {
            startJob(calendarMenuItemId, new GetGamesShortCalendarJob(filter, startTime, endTime));
        } else if (params.contains(GameParams.Type.UserEvent)) {
            startJob(calendarMenuItemId, new GetUserGamesShortCalendarJob(filter, startTime, endTime));
        }
    }

    /**
     * Collects the ids of the day's games in map order and passes them with filterKey to the
     * panel; a day with no entry hides the panel instead.
     */
    private void showDayGames(Calendar currentDate) {
        String key = MyDateUtils.formatCalendar(currentDate, "dd.MM.yyyy", "");
        if (gamesByDate.containsKey(key)) {
            GameShort gameShort = new GameShort();
            List<Integer> ids = new ArrayList<>();
            for (GameShortCalendar game : gamesByDate.get(key)) {
                ids.add(game.getId());
            }
            gameShort.setGame_ids(ids);
            if (panelActivity != null) {
                panelActivity.showObjectDetails(gameShort, filterKey);
            }
        } else {
            if (panelActivity != null) {
                panelActivity.hidePanel();
            }
        }
    }

    /**
     * Primary if any game on the day is active with a non-null status other than cancel; Gray if
     * the day has games but none qualifies; None if the day has no key. For example, one cancelled
     * game plus one active game gives Primary.
     */
    private DotDecorator getDotType(Calendar currentDate) {
        String key = MyDateUtils.formatCalendar(currentDate, "dd.MM.yyyy", "");
        if (gamesByDate.containsKey(key)) {
            for (GameShortCalendar game : gamesByDate.get(key)) {
                if (!game.isNot_active() && game.getStatus() != null
                        && !game.getStatus().equals(Game.Status.cancel.name())) {
                    return DotDecorator.Primary;
                }
            }
            return DotDecorator.Gray;
        } else {
            return DotDecorator.None;
        }
    }

    private enum DotDecorator {
        Primary,
        Gray,
        None
    }

}
