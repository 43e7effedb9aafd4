/*
 * Lets the user choose how a game repeats (none, daily, weekly on chosen weekdays, or monthly) and
 * pick an end date for it. onCreate loads the repeat being edited and an optional original repeat
 * from localCache, using keys passed in the arguments. It keeps one draft per interval so that
 * switching radio buttons brings back earlier edits. The drafts stay in the cache, and only their
 * keys go into the saved-state bundle. The radio handlers point currentRepeat at a draft, and the
 * weekday toggles, the date dialog callback and the apply button all act on currentRepeat, which
 * apply hands to the hosting activity when it implements GameRepeatOnSetListener.
 */
package ru.allazo.ui.games.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.model.GameRepeat;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.date.ChooseDateDialogFragment;
import ru.allazo.ui.games.GameUtils;

public class GamesCreateRepeatFragment extends BaseFragment implements BaseActionAlertDialogFragment.OnActionAlertListener, ChooseDateDialogFragment.OnDateChooseListener {
    /**
     * Set in onActivityCreated only when the hosting activity implements the listener; while it is
     * null, the apply button does nothing.
     */
    private GameRepeatOnSetListener repeatSetListener;
    @BindView(R.id.btn_games_create_repeat_apply)
    Button btnGamesCreateRepeatApply;
    @BindView(R.id.ctv_games_create_set_repeat_friday)
    CheckedTextView ctvGamesCreateSetRepeatFriday;
    @BindView(R.id.ctv_games_create_set_repeat_monday)
    CheckedTextView ctvGamesCreateSetRepeatMonday;
    @BindView(R.id.ctv_games_create_set_repeat_saturday)
    CheckedTextView ctvGamesCreateSetRepeatSaturday;
    @BindView(R.id.ctv_games_create_set_repeat_sunday)
    CheckedTextView ctvGamesCreateSetRepeatSunday;
    @BindView(R.id.ctv_games_create_set_repeat_thursday)
    CheckedTextView ctvGamesCreateSetRepeatThursday;
    @BindView(R.id.ctv_games_create_set_repeat_tuesday)
    CheckedTextView ctvGamesCreateSetRepeatTuesday;
    @BindView(R.id.ctv_games_create_set_repeat_wednesday)
    CheckedTextView ctvGamesCreateSetRepeatWednesday;
    @BindView(R.id.et_games_create_set_repeat_date_to)
    EditText etGamesCreateSetRepeatDateTo;
    @BindView(R.id.itv_games_create_set_repeat_date_to)
    IconTextView itvGamesCreateSetRepeatDateTo;
    @BindView(R.id.ll_games_create_set_repeat_date_to)
    LinearLayout llGamesCreateSetRepeatDateTo;
    @BindView(R.id.ll_games_create_set_repeat_weekdays)
    LinearLayout llGamesCreateSetRepeatWeekdays;
    @BindView(R.id.rb_games_create_set_repeat_day)
    RadioButton rbGamesCreateSetRepeatDay;
    @BindView(R.id.rb_games_create_set_repeat_month)
    RadioButton rbGamesCreateSetRepeatMonth;
    @BindView(R.id.rb_games_create_set_repeat_none)
    RadioButton rbGamesCreateSetRepeatNone;
    @BindView(R.id.rb_games_create_set_repeat_week)
    RadioButton rbGamesCreateSetRepeatWeek;
    @BindView(R.id.vw_games_create_set_repeat_disable)
    View vwGamesCreateSetRepeatDisable;

    /**
     * Bundle keys that hold the cache keys of the three per-interval drafts across recreation.
     */
    public final String dayIntervalKey = "GAME_REPEAT_INTERVAL_DAY_KEY";
    public final String weekIntervalKey = "GAME_REPEAT_INTERVAL_WEEK_KEY";
    public final String monthIntervalKey = "GAME_REPEAT_INTERVAL_MONTH_KEY";

    /**
     * Tag passed to showDialog for the end-date picker.
     */
    public final String dateToDialogTag = "DATE_TO_DIALOG_SET";

    /**
     * Cache keys for the drafts. They are created in onCreate on first launch and read back from
     * the saved bundle afterwards, so each save overwrites the same cache slots.
     */
    private String dayRepeatKey;
    private String weekRepeatKey;
    private String monthRepeatKey;
    /**
     * Key of the repeat being edited. onSaveInstanceState writes currentRepeat back under it, so a
     * recreated fragment reloads the latest selection in onCreate.
     */
    private String repeatKey;
    /**
     * Game start in epoch millis. It becomes date_from for newly built drafts and fixes which
     * weekday is locked in the weekly options.
     */
    private Long startDate;

    /**
     * When non-null, the disable overlay is shown and this repeat, rather than currentRepeat, sets
     * the dates offered by the end-date dialog.
     */
    private GameRepeat originalRepeat;
    private GameRepeat currentRepeat;
    /**
     * One draft per interval. A draft survives switching to another interval, so switching back
     * restores its days and end date.
     */
    private GameRepeat dayRepeat;
    private GameRepeat weekRepeat;
    private GameRepeat monthRepeat;

    /**
     * The arguments carry cache keys, not the repeat objects; onCreate resolves them through
     * localCache.
     */
    public static GamesCreateRepeatFragment newInstance(@NonNull String repeatKey, @NonNull String originalRepeatKey, @NonNull Long startDate) {
        GamesCreateRepeatFragment fragment = new GamesCreateRepeatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_GAME_REPEAT_KEY", repeatKey);
        bundle.putString("EXTRA_GAME_REPEAT_ORIGINAL_KEY", originalRepeatKey);
        bundle.putLong("EXTRA_START_DATE_REPEATING", startDate);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.games_create_repeat, null);
        // The views must be bound here, before onActivityCreated sets texts and listeners on them.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Arguments are read on every creation, while the drafts below come either from the
        // incoming repeat or from the saved bundle.
        repeatKey = getArguments().getString("EXTRA_GAME_REPEAT_KEY");
        currentRepeat = (GameRepeat) localCache.loadModelObject(repeatKey);
        originalRepeat = (GameRepeat) localCache.loadModelObject(getArguments().getString("EXTRA_GAME_REPEAT_ORIGINAL_KEY"));
        startDate = getArguments().getLong("EXTRA_START_DATE_REPEATING");

        // On recreation the drafts are reloaded through the keys saved in onSaveInstanceState, and
        // currentRepeat was already reloaded above from repeatKey.
        if (savedState != null) {
            dayRepeatKey = savedState.getString(dayIntervalKey);
            dayRepeat = (GameRepeat) localCache.loadModelObject(dayRepeatKey);
            weekRepeatKey = savedState.getString(weekIntervalKey);
            weekRepeat = (GameRepeat) localCache.loadModelObject(weekRepeatKey);
            monthRepeatKey = savedState.getString(monthIntervalKey);
            monthRepeat = (GameRepeat) localCache.loadModelObject(monthRepeatKey);
        } else {
            // On first launch the incoming repeat becomes the draft for its own interval; the
            // other drafts stay null until their radio button is picked.
            if (currentRepeat != null) {
                if (currentRepeat.getInterval().equals(GameRepeat.Interval.DAY.getValue())) {
                    dayRepeat = currentRepeat;
                } else if (currentRepeat.getInterval().equals(GameRepeat.Interval.WEEK.getValue())) {
                    weekRepeat = currentRepeat;
                } else if (currentRepeat.getInterval().equals(GameRepeat.Interval.MONTH.getValue())) {
                    monthRepeat = currentRepeat;
                }
            }
            // Each draft, null or not, is passed to saveModelObject to get a cache key, which
            // onSaveInstanceState later writes into with putModelObject.
            dayRepeatKey = localCache.saveModelObject(dayRepeat);
            weekRepeatKey = localCache.saveModelObject(weekRepeat);
            monthRepeatKey = localCache.saveModelObject(monthRepeat);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // Without a key listener the field can't be typed into, so the end date can only be set
        // through the date dialog opened by the click listener below.
        etGamesCreateSetRepeatDateTo.setKeyListener(null);

        View.OnClickListener dateToOnClickListener = v -> {
            // When an original repeat exists its dates bound the dialog; otherwise the draft being
            // edited does.
            GameRepeat baseRepeat = originalRepeat == null ? currentRepeat : originalRepeat;

            Calendar repeatDateFrom = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            repeatDateFrom.setTimeInMillis(MyDateUtils.parseTime(baseRepeat.getDate_from(), repeatDateFrom.getTimeZone(), "yyyy-MM-dd", 0));
            Calendar startDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // The later of the repeat's date_from (parsed as midnight UTC) and the current moment.
            // A date_from in the past therefore yields now.
            Long startTime = Math.max(repeatDateFrom.getTimeInMillis(), startDate.getTimeInMillis());

            // The dialog opens on the existing date_to, or on the current moment when none is set.
            Calendar dateTo = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            if (baseRepeat.getDate_to() != null) {
                dateTo.setTimeInMillis(MyDateUtils.parseTime(baseRepeat.getDate_to(), dateTo.getTimeZone(), "yyyy-MM-dd", 0));
            }

            Calendar maxDateTo = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Passed as the dialog's third argument: startTime moved forward by one interval, that
            // is 1 day, 7 days or 1 calendar month. An interval matching none of the three leaves
            // it at startTime.
            maxDateTo.setTimeInMillis(startTime);

            if (baseRepeat.getInterval().equals(GameRepeat.Interval.DAY.getValue())) {
                maxDateTo.add(Calendar.DATE, 1);
            } else if (baseRepeat.getInterval().equals(GameRepeat.Interval.WEEK.getValue())) {
                maxDateTo.add(Calendar.DATE, 7);
            } else if (baseRepeat.getInterval().equals(GameRepeat.Interval.MONTH.getValue())) {
                maxDateTo.add(Calendar.MONTH, 1);
            }

            Calendar startDateCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            startDateCal.setTimeInMillis(startTime);
            // Passed as the dialog's fourth argument: startTime plus one calendar year.
            startDateCal.add(Calendar.YEAR, 1);

            showDialog(dateToDialogTag, ChooseDateDialogFragment.newInstance(getString(R.string.title_repeat_repeat_date_to), dateTo.getTimeInMillis(), maxDateTo.getTimeInMillis(), startDateCal.getTimeInMillis(), ChooseDateDialogFragment.Param.DayMonthYear));
        };
        etGamesCreateSetRepeatDateTo.setOnClickListener(dateToOnClickListener);
        itvGamesCreateSetRepeatDateTo.setOnClickListener(dateToOnClickListener);

        // Only the weekday name of cal matters. Setting DAY_OF_WEEK keeps the same week, and "EE"
        // gives the default locale's short day name for each label.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        ctvGamesCreateSetRepeatMonday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        ctvGamesCreateSetRepeatTuesday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        ctvGamesCreateSetRepeatWednesday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        ctvGamesCreateSetRepeatThursday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        ctvGamesCreateSetRepeatFriday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        ctvGamesCreateSetRepeatSaturday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        ctvGamesCreateSetRepeatSunday.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(cal.getTime()));

        // If the activity does not implement the interface, the listener stays null and apply
        // becomes a no-op.
        if (getActivity() instanceof GameRepeatOnSetListener) {
            repeatSetListener = (GameRepeatOnSetListener) getActivity();
        }

        // The three update calls read currentRepeat and the selected options, so they run after
        // initRepeatSelection has set the radio button and option rows.
        initRepeatSelection();
        updateDisableOverlay();
        updateDateToText();
        updateApplyButton();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The repeat objects live in localCache, and the bundle only carries their keys. The cache
        // writes reuse the keys made in onCreate, so nothing new is allocated per save.
        localCache.putModelObject(repeatKey, currentRepeat);
        localCache.putModelObject(dayRepeatKey, dayRepeat);
        localCache.putModelObject(weekRepeatKey, weekRepeat);
        localCache.putModelObject(monthRepeatKey, monthRepeat);

        outState.putString(dayIntervalKey, dayRepeatKey);
        outState.putString(weekIntervalKey, weekRepeatKey);
        outState.putString(monthIntervalKey, monthRepeatKey);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_games_create_repeat);
    }

    /**
     * Confirming the alert closes the whole activity; a negative answer or a cancel leaves the
     * screen as it is.
     */
    @Override
    public void onPositive() {
        getActivity().finish();
    }

    @Override
    public void onNegative() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onDateChosen(int day, int month, int year) {
        // Only year, month (zero-based, as Calendar expects) and day are set. The time of day
        // stays at now, but the yyyy-MM-dd format drops it.
        Calendar repeatDateToCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        repeatDateToCal.set(Calendar.YEAR, year);
        repeatDateToCal.set(Calendar.MONTH, month);
        repeatDateToCal.set(Calendar.DAY_OF_MONTH, day);

        String repeatDateTo = MyDateUtils.formatCalendar(repeatDateToCal, "yyyy-MM-dd", "");
        // This writes into the active draft itself, so the end date stays with that interval if
        // the user switches away and back.
        currentRepeat.setDate_to(repeatDateTo);

        updateDateToText();
        updateApplyButton();
    }

    @OnClick(R.id.btn_games_create_repeat_cancel)
    public void onGamesCreateRepeatCancelClick(View v) {
        getActivity().finish();
    }

    @OnClick(R.id.btn_games_create_repeat_apply)
    public void onGamesCreateRepeatApplyClick(View v) {
        if (repeatSetListener != null) {
            // Weekly days are sorted ascending in place before handing over, so Calendar.SUNDAY
            // (1) comes first; for example [6, 2] becomes [2, 6].
            if (currentRepeat != null && currentRepeat.getInterval().equals(GameRepeat.Interval.WEEK.getValue())) {
                Collections.sort(currentRepeat.getDays());
            }
            // currentRepeat is null here when "none" is selected, and it is passed on as null.
            repeatSetListener.onRepeatSet(currentRepeat);
        }
    }

    @OnClick({R.id.ctv_games_create_set_repeat_monday, R.id.ctv_games_create_set_repeat_tuesday, R.id.ctv_games_create_set_repeat_wednesday, R.id.ctv_games_create_set_repeat_thursday, R.id.ctv_games_create_set_repeat_friday, R.id.ctv_games_create_set_repeat_saturday, R.id.ctv_games_create_set_repeat_sunday})
    public void onWeekCheckClick(CheckedTextView view) {
        int dayNumber = 0;

        switch (view.getId()) {
            case R.id.ctv_games_create_set_repeat_monday:
                dayNumber = Calendar.MONDAY;
                break;
            case R.id.ctv_games_create_set_repeat_tuesday:
                dayNumber = Calendar.TUESDAY;
                break;
            case R.id.ctv_games_create_set_repeat_wednesday:
                dayNumber = Calendar.WEDNESDAY;
                break;
            case R.id.ctv_games_create_set_repeat_thursday:
                dayNumber = Calendar.THURSDAY;
                break;
            case R.id.ctv_games_create_set_repeat_friday:
                dayNumber = Calendar.FRIDAY;
                break;
            case R.id.ctv_games_create_set_repeat_saturday:
                dayNumber = Calendar.SATURDAY;
                break;
            case R.id.ctv_games_create_set_repeat_sunday:
                dayNumber = Calendar.SUNDAY;
                break;
        }

        // Calendar weekday constants run from 1 to 7, so a 0 left by an unknown id changes
        // nothing.
        if (dayNumber > 0) {
            List<Integer> repeatDays = currentRepeat.getDays();
            if (view.isChecked()) {
                // The loop finds the index because List.remove(int) removes by position; for
                // example, unticking Friday in [2, 6] removes index 1 and leaves [2].
                for (int i = 0; i < currentRepeat.getDays().size(); i++) {
                    if (repeatDays.get(i) == dayNumber) {
                        repeatDays.remove(i);
                        break;
                    }
                }
            } else {
                // There is no duplicate check here, which relies on an unchecked box meaning the
                // day is not already in the list.
                repeatDays.add(dayNumber);
            }
        }

        updateWeekdayChecks();
    }

    @OnCheckedChanged(R.id.rb_games_create_set_repeat_none)
    public void onGamesCreateSetRepeatNoneChecked(boolean isChecked) {
        // The drafts are not cleared, so picking an interval again restores its previous settings.
        if (isChecked) {
            currentRepeat = null;
            hideRepeatOptions();
            updateApplyButton();
            updateDateToText();
        }
    }

    @OnCheckedChanged(R.id.rb_games_create_set_repeat_day)
    public void onGamesCreateSetRepeatDayChecked(boolean isChecked) {
        if (isChecked) {
            if (dayRepeat != null) {
                currentRepeat = dayRepeat;
            } else {
                // A fresh daily draft has id -1 and date_from set to startDate, formatted in the
                // device time zone. It has no date_to, so apply stays disabled until an end date
                // is chosen.
                currentRepeat = new GameRepeat();
                currentRepeat.setId(-1);
                currentRepeat.setInterval(GameRepeat.Interval.DAY.getValue());
                Calendar repeatDateFroCalendar = Calendar.getInstance();
                repeatDateFroCalendar.setTimeInMillis(startDate);
                String repeatDateFrom = MyDateUtils.formatCalendar(repeatDateFroCalendar, "yyyy-MM-dd", "");
                currentRepeat.setDate_from(repeatDateFrom);

                dayRepeat = currentRepeat;
            }
            showDayOptions();
            updateApplyButton();
            updateDateToText();
        }
    }

    @OnCheckedChanged(R.id.rb_games_create_set_repeat_week)
    public void onGamesCreateSetRepeatWeekChecked(boolean isChecked) {
        if (isChecked) {
            if (weekRepeat != null) {
                currentRepeat = weekRepeat;
            } else {
                // A fresh weekly draft preselects the weekday startDate falls on in the device
                // time zone; for example, a start on a Wednesday gives [4] (Calendar.WEDNESDAY).
                currentRepeat = new GameRepeat();
                currentRepeat.setId(-1);
                currentRepeat.setInterval(GameRepeat.Interval.WEEK.getValue());
                List<Integer> repeatDays = new ArrayList<>();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(startDate);
                repeatDays.add(cal.get(Calendar.DAY_OF_WEEK));
                currentRepeat.setDays(repeatDays);
                Calendar repeatDateFroCalendar = Calendar.getInstance();
                repeatDateFroCalendar.setTimeInMillis(startDate);
                String repeatDateFrom = MyDateUtils.formatCalendar(repeatDateFroCalendar, "yyyy-MM-dd", "");
                currentRepeat.setDate_from(repeatDateFrom);

                weekRepeat = currentRepeat;
            }
            showWeekOptions();
            updateApplyButton();
            updateDateToText();
        }
    }

    @OnCheckedChanged(R.id.rb_games_create_set_repeat_month)
    public void onGamesCreateSetRepeatMonthChecked(boolean isChecked) {
        if (isChecked) {
            if (monthRepeat != null) {
                currentRepeat = monthRepeat;
            } else {
                // A fresh monthly draft follows the daily one: id -1, date_from from startDate,
                // and no end date yet.
                currentRepeat = new GameRepeat();
                currentRepeat.setId(-1);
                currentRepeat.setInterval(GameRepeat.Interval.MONTH.getValue());
                Calendar repeatDateFroCalendar = Calendar.getInstance();
                repeatDateFroCalendar.setTimeInMillis(startDate);
                String repeatDateFrom = MyDateUtils.formatCalendar(repeatDateFroCalendar, "yyyy-MM-dd", "");
                currentRepeat.setDate_from(repeatDateFrom);

                monthRepeat = currentRepeat;
            }
            showMonthOptions();
            updateApplyButton();
            updateDateToText();
        }
    }

    private void updateWeekdayChecks() {
        // The weekday is taken in UTC when an original repeat exists and in the device time zone
        // otherwise. The result picks the single box that is disabled so the start day can't be
        // unticked.
        Calendar dayOfWeek;
        if (originalRepeat != null) {
            dayOfWeek = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        } else {
            dayOfWeek = Calendar.getInstance();
        }
        dayOfWeek.setTimeInMillis(startDate);
        int dayOfInterval = dayOfWeek.get(Calendar.DAY_OF_WEEK);

        ctvGamesCreateSetRepeatSunday.setEnabled(dayOfInterval != Calendar.SUNDAY);
        ctvGamesCreateSetRepeatMonday.setEnabled(dayOfInterval != Calendar.MONDAY);
        ctvGamesCreateSetRepeatTuesday.setEnabled(dayOfInterval != Calendar.TUESDAY);
        ctvGamesCreateSetRepeatWednesday.setEnabled(dayOfInterval != Calendar.WEDNESDAY);
        ctvGamesCreateSetRepeatThursday.setEnabled(dayOfInterval != Calendar.THURSDAY);
        ctvGamesCreateSetRepeatFriday.setEnabled(dayOfInterval != Calendar.FRIDAY);
        ctvGamesCreateSetRepeatSaturday.setEnabled(dayOfInterval != Calendar.SATURDAY);

        // Check marks mirror currentRepeat's day list, which must be non-null when the weekly
        // options are shown.
        ctvGamesCreateSetRepeatSunday.setChecked(currentRepeat.getDays().contains(Calendar.SUNDAY));
        ctvGamesCreateSetRepeatMonday.setChecked(currentRepeat.getDays().contains(Calendar.MONDAY));
        ctvGamesCreateSetRepeatTuesday.setChecked(currentRepeat.getDays().contains(Calendar.TUESDAY));
        ctvGamesCreateSetRepeatWednesday.setChecked(currentRepeat.getDays().contains(Calendar.WEDNESDAY));
        ctvGamesCreateSetRepeatThursday.setChecked(currentRepeat.getDays().contains(Calendar.THURSDAY));
        ctvGamesCreateSetRepeatFriday.setChecked(currentRepeat.getDays().contains(Calendar.FRIDAY));
        ctvGamesCreateSetRepeatSaturday.setChecked(currentRepeat.getDays().contains(Calendar.SATURDAY));
    }

    private void updateDisableOverlay() {
        // The overlay is shown whenever an original repeat exists, and hidden otherwise.
        vwGamesCreateSetRepeatDisable.setVisibility(originalRepeat != null ? View.VISIBLE : View.GONE);
    }

    private void initRepeatSelection() {
        // An interval string matching none of the three leaves every radio button and option row
        // as the layout defines them.
        if (currentRepeat != null) {
            if (currentRepeat.getInterval().equals(GameRepeat.Interval.DAY.getValue())) {
                rbGamesCreateSetRepeatDay.setChecked(true);
                showDayOptions();
            } else if (currentRepeat.getInterval().equals(GameRepeat.Interval.WEEK.getValue())) {
                rbGamesCreateSetRepeatWeek.setChecked(true);
                showWeekOptions();
            } else if (currentRepeat.getInterval().equals(GameRepeat.Interval.MONTH.getValue())) {
                rbGamesCreateSetRepeatMonth.setChecked(true);
                showMonthOptions();
            }
        } else {
            rbGamesCreateSetRepeatNone.setChecked(true);
            // With no repeat, both the weekday row and the end-date row are hidden.
            hideRepeatOptions();
        }
    }

    private void hideRepeatOptions() {
        llGamesCreateSetRepeatWeekdays.setVisibility(View.GONE);
        llGamesCreateSetRepeatDateTo.setVisibility(View.GONE);
    }

    private void showDayOptions() {
        // Daily and monthly repeats show only the end-date row, while weekly also shows the
        // weekdays.
        llGamesCreateSetRepeatWeekdays.setVisibility(View.GONE);
        llGamesCreateSetRepeatDateTo.setVisibility(View.VISIBLE);
    }

    private void showWeekOptions() {
        llGamesCreateSetRepeatWeekdays.setVisibility(View.VISIBLE);
        llGamesCreateSetRepeatDateTo.setVisibility(View.VISIBLE);

        // Shown weekday boxes are refreshed from currentRepeat right away, so they reflect the
        // draft just selected.
        updateWeekdayChecks();
    }

    private void showMonthOptions() {
        llGamesCreateSetRepeatWeekdays.setVisibility(View.GONE);
        llGamesCreateSetRepeatDateTo.setVisibility(View.VISIBLE);
    }

    private void updateDateToText() {
        // GameUtils formats the stored end date for display; the field is blank when there is no
        // repeat or no end date.
        if (currentRepeat != null && currentRepeat.getDate_to() != null) {
            etGamesCreateSetRepeatDateTo.setText(GameUtils.getRepeatEndDate(currentRepeat));
        } else {
            etGamesCreateSetRepeatDateTo.setText("");
        }
    }

    private void updateApplyButton() {
        // Apply is allowed for "no repeat" or for a repeat with an end date. A new daily draft
        // without date_to keeps the button disabled.
        btnGamesCreateRepeatApply.setEnabled(currentRepeat == null || currentRepeat.getDate_to() != null);
    }

    /**
     * Implemented by the hosting activity, which receives the chosen repeat on apply, or null for
     * no repeat.
     */
    public interface GameRepeatOnSetListener {
        void onRepeatSet(GameRepeat repeat);
    }
}
