/*
 * Lets the user pick a start date for a game on a calendar, optionally with a repeat rule, and
 * hands the date and repeat to the host activity. The repeat and an optional original repeat are
 * loaded from localCache by storage keys. When an original repeat exists, the fragment fetches
 * that repeat's existing game days from the server and disables them together with the days the
 * current repeat produces; otherwise the produced days are only highlighted as selected. Three day
 * lists carry this state, and a result from the repeat editor activity recomputes all of them
 * along with the date text.
 */
package ru.allazo.ui.games.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.model.GameRepeat;
import ru.allazo.model.GameShortCalendar;
import ru.allazo.model.response.GamesShortCalendarResponse;
import ru.allazo.network.jobs.GetUserCurrentGamesShortCalendarJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.games.GameRepeatUtils;
import ru.allazo.ui.games.activities.GamesCreateUpdateRepeatActivity;
import ru.allazo.ui.widget.AccentProgressBar;
import ru.allazo.ui.widget.DefaultCalendarView;

/**
 * Стартовая дата
 */
public class GamesCreateStartDateFragment extends BaseFragment {

    /**
     * Slot number passed to startJob and getJobId, so a calendar response can be matched to the
     * request this fragment started.
     */
    private final int CALENDAR_GET_JOB_ID = 8;

    @BindView(R.id.tvGamesCreateStartDate)
    TextView tvGamesCreateStartDate;

    @BindView(R.id.pbGamesCreateStartDate)
    AccentProgressBar pbGamesCreateStartDate;

    @BindView(R.id.mkvGamesCreateStartDate)
    DefaultCalendarView mkvGamesCreateStartDate;

    @BindView(R.id.llGamesCreateRepeat)
    LinearLayout llGamesCreateRepeat;

    @BindView(R.id.llGamesCreateSetRepeat)
    LinearLayout llGamesCreateSetRepeat;

    @BindView(R.id.tvGamesCreateRepeatInterval)
    TextView tvGamesCreateRepeatInterval;

    @BindView(R.id.tvGamesCreateRepeatIntervalWeek)
    TextView tvGamesCreateRepeatIntervalWeek;

    /**
     * The day the user picked. It is restored from the saved state, or else taken from the
     * arguments and never earlier than now.
     */
    private Calendar selectedDate;
    private GameDateOnSetListener dateListener;

    private String repeatStorageKey;
    /**
     * repeat may be null when no repeat is set. originalRepeat is non-null only when an original
     * storage key was passed, and that switches on the server fetch and the disabling of existing
     * days.
     */
    private GameRepeat repeat;
    private GameRepeat originalRepeat;

    /**
     * originalServerDays keeps each fetched game day once, serverDays is rebuilt from it up to the
     * repeat's end date, and localDays lists the days the current repeat produces.
     */
    private List<CalendarDay> serverDays;
    private List<CalendarDay> localDays;
    private List<CalendarDay> originalServerDays;

    /**
     * Bundle keys under which the three day lists are saved and restored.
     */
    private final String serverDaysKey = "LIST_CALENDAR_FROM_SERVER_KEY";
    private final String originalServerDaysKey = "LIST_CALENDAR_FROM_SERVER_ORIGINAL_KEY";
    private final String localDaysKey = "LIST_CALENDAR_LOCAL_KEY";

    /**
     * A zero dateInMilliSec means no start date, so the fragment opens on the current moment. The
     * original key is stored only when given, because onCreate tests its presence with
     * containsKey.
     */
    public static GamesCreateStartDateFragment newInstance(String title, long dateInMilliSec,
                                                           @NonNull String repeatStorageKey,
                                                           @Nullable String originalRepeatStorageKey) {
        GamesCreateStartDateFragment fragment = new GamesCreateStartDateFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TITLE", title);
        args.putLong("EXTRA_TIME", dateInMilliSec);
        args.putString("EXTRA_GAME_REPEAT_KEY", repeatStorageKey);
        if (originalRepeatStorageKey != null) {
            args.putString("EXTRA_GAME_REPEAT_ORIGINAL_KEY", originalRepeatStorageKey);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        repeatStorageKey = getArguments().getString("EXTRA_GAME_REPEAT_KEY");
        // The repeat travels through localCache rather than the arguments, and onSaveInstanceState
        // writes it back under the same key, so a recreated fragment reloads the latest version.
        this.repeat = (GameRepeat) localCache.loadModelObject(repeatStorageKey);

        if (getArguments().containsKey("EXTRA_GAME_REPEAT_ORIGINAL_KEY")) {
            this.originalRepeat = (GameRepeat) localCache.loadModelObject(getArguments().getString("EXTRA_GAME_REPEAT_ORIGINAL_KEY"));
        }

        // On recreation the date and lists come from the Bundle; on a fresh start they are built
        // from the arguments.
        if (savedInstanceState != null){
            selectedDate = (Calendar) savedInstanceState.getSerializable("DATE");
            serverDays = (List<CalendarDay>) savedInstanceState.getSerializable(serverDaysKey);
            originalServerDays = (List<CalendarDay>) savedInstanceState.getSerializable(originalServerDaysKey);
            localDays = (List<CalendarDay>) savedInstanceState.getSerializable(localDaysKey);

        } else {
            long dateInMilliSec = getArguments().getLong("EXTRA_TIME");
            selectedDate = Calendar.getInstance();
            // The passed time is read as a UTC instant. If it is already in the past, the
            // selection falls back to now, so an outdated time opens on today.
            if (dateInMilliSec != 0) {
                selectedDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                selectedDate.setTimeInMillis(dateInMilliSec);
                selectedDate = selectedDate.before(Calendar.getInstance()) ? Calendar.getInstance(): selectedDate;
            }
            // The lists start empty and fill once the repeat or the server response is applied.
            serverDays = new ArrayList<>();
            originalServerDays = new ArrayList<>();
            localDays = new ArrayList<>();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_games_create_start_date, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The calendar page is moved to the selected date only on a fresh start, so recreation
        // does not reset the shown page from here.
        if (savedInstanceState == null) {
            mkvGamesCreateStartDate.setCurrentDate(selectedDate);
        }

        updateDateText();


        // Days before today cannot be picked.
        final Calendar minDate = Calendar.getInstance();
        mkvGamesCreateStartDate.state().edit().setMinimumDate(minDate).commit();

        // With an original repeat, the last selectable day is that repeat's date_to, parsed as a
        // yyyy-MM-dd day in UTC. Otherwise it is today moved forward by the maxDateCreationInYears
        // resource, so a value of 2 allows dates up to two years ahead.
        if (originalRepeat != null) {
            Calendar maxDateFromServer = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            maxDateFromServer.setTimeInMillis(MyDateUtils.parseTime(
                    originalRepeat.getDate_to(),
                    maxDateFromServer.getTimeZone(),
                    "yyyy-MM-dd",
                    0));
            mkvGamesCreateStartDate.state().edit().setMaximumDate(maxDateFromServer).commit();
        } else {
            final Calendar maxDate = minDate;
            maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) + getResources().getInteger(R.integer.maxDateCreationInYears));
            mkvGamesCreateStartDate.state().edit().setMaximumDate(maxDate).commit();
        }

        // Only selection events are handled; unselect callbacks are ignored.
        mkvGamesCreateStartDate.setOnDateChangedListener((widget, date, selected) -> {
            if (selected) {
                selectedDate = mkvGamesCreateStartDate.getSelectedDate().getCalendar();
                mkvGamesCreateStartDate.setDaySelected(date, true);

                // Picking a new day drops a repeat whose id is -1, hides its panel and clears the
                // days it produced, so the header goes back to the single selected date.
                if (repeat != null && repeat.getId() == -1) {
                    repeat = null;
                    updateRepeatViews();
                    applyRepeatDays(true);
                }

                updateDateText();
            }
        });

        mkvGamesCreateStartDate.setSelectedDate(selectedDate);
        mkvGamesCreateStartDate.setDaySelected(mkvGamesCreateStartDate.getSelectedDate(), false);

        // The host activity receives the result only if it implements GameDateOnSetListener;
        // otherwise the continue button does nothing.
        if (getActivity() instanceof GameDateOnSetListener) {
            dateListener = (GameDateOnSetListener) getActivity();
        }

        // The initial state is drawn without animation. With an original repeat, applyRepeatDays
        // returns early here until the server data has loaded.
        updateRepeatViews();

        applyServerDays(false);
        applyRepeatDays(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // If isValidJobId accepts the id stored for the calendar slot, the progress bar is shown
        // again.
        if (isValidJobId(getJobId(CALENDAR_GET_JOB_ID))) {
            pbGamesCreateStartDate.setVisibility(View.VISIBLE);
        }
        // The server calendar is requested only when an original repeat exists, through
        // runOnFirstLoad, and the progress bar stays visible until onEventMainThread hides it.
        if (originalRepeat != null) {
            runOnFirstLoad(() -> {
                pbGamesCreateStartDate.setVisibility(View.VISIBLE);
                startJob(CALENDAR_GET_JOB_ID, new GetUserCurrentGamesShortCalendarJob(originalRepeat));
            });
        }
        // Registration in onStart pairs with removal in onStop. The sticky subscription lets a
        // response posted sticky while the fragment was stopped arrive on the next registration.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The repeat goes to localCache, not the Bundle. The lists can be cast to Serializable
        // because they are ArrayLists.
        localCache.putModelObject(repeatStorageKey, repeat);
        outState.putSerializable(serverDaysKey, (Serializable) serverDays);
        outState.putSerializable(originalServerDaysKey, (Serializable) originalServerDays);
        outState.putSerializable(localDaysKey, (Serializable) localDays);
        outState.putSerializable("DATE", selectedDate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2019 is the request code used by both repeat buttons below.
        if (requestCode == 2019) {
            if (resultCode == Activity.RESULT_OK) {
                // The editor returns a storage key, and the repeat is reloaded from localCache
                // with it. A null result leaves no repeat and shows the set-repeat panel.
                final String storageName = data.getStringExtra("EXTRA_GAME_REPEAT_KEY");
                repeat = (GameRepeat) localCache.loadModelObject(storageName);

                if (repeat != null) {

                    Calendar maxDateFromServer = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    maxDateFromServer.setTimeInMillis(MyDateUtils.parseTime(
                            repeat.getDate_to(),
                            maxDateFromServer.getTimeZone(),
                            "yyyy-MM-dd",
                            0));

                    // If the picked day lies after the new repeat's end date, the selection is
                    // pulled back to that end date, so the start stays inside the repeat.
                    if (mkvGamesCreateStartDate.getSelectedDate().getCalendar().after(maxDateFromServer)) {
                        selectedDate = maxDateFromServer;
                        mkvGamesCreateStartDate.setSelectedDate(selectedDate);
                        mkvGamesCreateStartDate.setDaySelected(CalendarDay.from(selectedDate), true);
                    }
                }

                // Order matters: serverDays must be refiltered to the new end date before
                // applyRepeatDays merges them into the disabled days.
                updateRepeatViews();
                applyServerDays(true);
                applyRepeatDays(true);

                updateDateText();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removing all items leaves this step without menu entries.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public String getTitle() {
        return getArguments().getString("EXTRA_TITLE");
    }


    /**
     * Switches between the panel describing the repeat and the set-repeat prompt. The weekday line
     * is filled only for weekly repeats and blanked otherwise, so old text does not linger.
     */
    private void updateRepeatViews() {
        if (repeat != null) {
            llGamesCreateSetRepeat.setVisibility(View.GONE);
            llGamesCreateRepeat.setVisibility(View.VISIBLE);
            tvGamesCreateRepeatInterval.setText(GameRepeatUtils.getEndDateText(getActivity(), repeat));

            if (GameRepeatUtils.isWeekly(repeat)) {
                tvGamesCreateRepeatIntervalWeek.setText(GameRepeatUtils.getWeekdaysText(repeat));
            } else {
                tvGamesCreateRepeatIntervalWeek.setText("");
            }
        } else {
            llGamesCreateRepeat.setVisibility(View.GONE);
            llGamesCreateSetRepeat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only in edit mode. It keeps fetched days on or before repeat's end date and disables
     * them. It reads repeat.getDate_to(), so it does nothing while repeat is null.
     */
    private void applyServerDays(boolean animated) {

        if (originalRepeat != null && repeat != null) {

            // The filter is redone from originalServerDays on every call, so moving the repeat end
            // earlier drops later days and moving it later brings them back.
            serverDays.clear();
            Calendar maxDateFromServer = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            maxDateFromServer.setTimeInMillis(MyDateUtils.parseTime(
                    repeat.getDate_to(),
                    maxDateFromServer.getTimeZone(),
                    "yyyy-MM-dd",
                    0));

            for (CalendarDay item : originalServerDays) {
                // The end date itself is kept, since both earlier and equal days pass.
                if (item.getCalendar().before(maxDateFromServer) || item.getCalendar().equals(maxDateFromServer)) {
                    serverDays.add(item);
                }
            }

            mkvGamesCreateStartDate.setDisabledDays(serverDays, animated);
        }
    }

    private void applyRepeatDays(boolean animated) {

        // With an original repeat, nothing is drawn until isFirstLoadSuccess() reports true, so
        // the disabled set is built only after the server days are in.
        if (originalRepeat != null && !isFirstLoadSuccess()) {
            return;
        }

        if (repeat != null) {


            // Both bounds are parsed as yyyy-MM-dd days in UTC, and the loop below walks from
            // date_from to date_to inclusive.
            Calendar maxDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            maxDate.setTimeInMillis(MyDateUtils.parseTime(
                    repeat.getDate_to(),
                    maxDate.getTimeZone(),
                    "yyyy-MM-dd",
                    0));

            Calendar minDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            minDate.setTimeInMillis(MyDateUtils.parseTime(
                    repeat.getDate_from(),
                    minDate.getTimeZone(),
                    "yyyy-MM-dd",
                    0));

            minDate.setTimeInMillis(MyDateUtils.parseTime(
                    repeat.getDate_from(),
                    minDate.getTimeZone(),
                    "yyyy-MM-dd",
                    0));

            localDays.clear();

            while (minDate.before(maxDate) || minDate.equals(maxDate)) {
                // A daily repeat adds every day, so the 1st to the 5th of a month gives five days.
                if (repeat.getInterval().equals(GameRepeat.Interval.DAY.getValue())) {
                    localDays.add(CalendarDay.from(minDate));
                    minDate.add(Calendar.DATE, 1);

                } else if (repeat.getInterval().equals(GameRepeat.Interval.WEEK.getValue())) {

                    // A weekly repeat adds the days whose DAY_OF_WEEK value, Sunday being 1 and
                    // Saturday 7, is in repeat.getDays().
                    final List<Integer> days = repeat.getDays();

                    if (days.contains(minDate.get(Calendar.DAY_OF_WEEK))) {
                        localDays.add(CalendarDay.from(minDate));
                    }
                    minDate.add(Calendar.DATE, 1);
                } else if (repeat.getInterval().equals(GameRepeat.Interval.MONTH.getValue())) {
                    // A monthly repeat steps with Calendar.add, which clamps to the month's last
                    // day. A start on the 31st therefore next lands on the 30th of a 30-day month,
                    // and later steps continue from the 30th.
                    localDays.add(CalendarDay.from(minDate));
                    minDate.add(Calendar.MONTH,1);
                }
            }

            // Any generated day equal to the last fetched server day is removed before the lists
            // are merged.
            removeLastServerDayFromLocal();

            // With an original repeat, existing and generated days are both disabled; without one,
            // the generated days are shown as selected.
            if (originalRepeat != null) {

                List<CalendarDay> daysToLock = new ArrayList<>();
                daysToLock.addAll(serverDays);
                daysToLock.addAll(localDays);
                mkvGamesCreateStartDate.setDisabledDays(daysToLock, animated);
            } else {
                mkvGamesCreateStartDate.setSelectedDays(localDays, animated);
            }
        } else {
            // Without a repeat the highlighted days are cleared.
            localDays.clear();
            mkvGamesCreateStartDate.setSelectedDays(localDays, animated);
        }
    }

    private void updateDateText() {
        // For a repeat whose id is -1, the header shows its range as two dd MMMM dates joined by
        // the a_to_b_period string; otherwise it shows the selected day with its weekday.
        if (repeat != null && repeat.getId() == -1) {

            Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            start.setTimeInMillis(MyDateUtils.parseTime(
                    repeat.getDate_from(),
                    start.getTimeZone(),
                    "yyyy-MM-dd",
                    0));

            Calendar end = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            end.setTimeInMillis(MyDateUtils.parseTime(
                    repeat.getDate_to(),
                    end.getTimeZone(),
                    "yyyy-MM-dd",
                    0));

            String startDateText = MyDateUtils.formatCalendar(start, "dd MMMM", "");
            String toText = getString(R.string.a_to_b_period);
            String endDateText = MyDateUtils.formatCalendar(end, "dd MMMM", "");
            tvGamesCreateStartDate.setText(startDateText + " " + toText + " " + endDateText);

        } else {
            tvGamesCreateStartDate.setText(MyDateUtils.formatCalendar(selectedDate, "EE, d MMMM", ""));
        }

    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btGamesCreateStartDateContinue)
    public void onContinueClick(View view) {
        // repeat may be null here when none was set.
        if (dateListener != null) {
            dateListener.onDateSet(selectedDate, repeat);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.llGamesCreateSetRepeat)
    public void onGamesCreateSetRepeatClick(View view) {
        // The editor gets storage keys for the repeat and the original repeat, plus the calendar's
        // selected day in milliseconds. Its answer comes back to onActivityResult under code 2019.
        Intent intent = new Intent(getActivity(), GamesCreateUpdateRepeatActivity.class);
        intent.putExtra("EXTRA_GAME_REPEAT_KEY", localCache.saveModelObject(repeat));
        intent.putExtra("EXTRA_GAME_REPEAT_ORIGINAL_KEY", localCache.saveModelObject(originalRepeat));
        intent.putExtra("EXTRA_START_DATE_REPEATING", Long.valueOf(mkvGamesCreateStartDate.getSelectedDate().getCalendar().getTimeInMillis()));
        startActivityForResult(intent, 2019);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ivGamesCreateRepeatEdit)
    public void onGamesCreateRepeatClick(View view) {
        // Same request as onGamesCreateSetRepeatClick, so creating a repeat and editing one share
        // the editor and the result handling.
        Intent intent = new Intent(getActivity(), GamesCreateUpdateRepeatActivity.class);
        intent.putExtra("EXTRA_GAME_REPEAT_KEY", localCache.saveModelObject(repeat));
        intent.putExtra("EXTRA_GAME_REPEAT_ORIGINAL_KEY", localCache.saveModelObject(originalRepeat));
        intent.putExtra("EXTRA_START_DATE_REPEATING", Long.valueOf(mkvGamesCreateStartDate.getSelectedDate().getCalendar().getTimeInMillis()));
        startActivityForResult(intent, 2019);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GamesShortCalendarResponse response) {

        // Responses for other jobs are ignored by comparing them with the id stored for the
        // calendar slot.
        if (getJobId(CALENDAR_GET_JOB_ID) == response.getJobId()) {

            pbGamesCreateStartDate.setVisibility(View.GONE);

            // оброботать ошибки
            handleResponseWithError(response, CALENDAR_GET_JOB_ID);

            if (response.hasResponseData()) {

                // Called before the lists are applied, since applyRepeatDays checks
                // isFirstLoadSuccess() when an original repeat exists.
                runOnFirstLoadSuccess(null);

                // записать полученные даты
                originalServerDays.clear();

                // Games are grouped by their UTC day formatted as dd.MM.yyyy. Two games on the
                // same day give one entry, kept in the order of first appearance.
                Map<String, Boolean> uniqueDays = new HashMap<>();

                for (GameShortCalendar s : response.result.items) {
                    Calendar eventDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    eventDate.setTimeInMillis(s.getStart_time());

                    String dateKey = MyDateUtils.formatCalendar(eventDate, "dd.MM.yyyy", "");

                    if (!uniqueDays.containsKey(dateKey)) {
                        originalServerDays.add(CalendarDay.from(eventDate));
                    }

                    uniqueDays.put(dateKey, true);
                }


                // Server days are refiltered first, so applyRepeatDays merges the current
                // serverDays.
                applyServerDays(true);
                applyRepeatDays(true);
            }
        }
    }

    private void removeLastServerDayFromLocal() {
        // Only the final element of originalServerDays is compared, which is the last new day in
        // response order. Every equal copy in localDays is removed.
        if (originalRepeat != null && originalServerDays.size() > 0) {
            CalendarDay lastServerDay = originalServerDays.get(originalServerDays.size() - 1);

            Iterator<CalendarDay> iterator = localDays.iterator();
            while (iterator.hasNext()) {
                CalendarDay day = iterator.next();
                if (day.equals(lastServerDay)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Implemented by the host activity to receive the chosen start date and the repeat, which may
     * be null.
     */
    public interface GameDateOnSetListener {
        void onDateSet(Calendar date, GameRepeat repeat);
    }
}
