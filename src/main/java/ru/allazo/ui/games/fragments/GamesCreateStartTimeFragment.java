/*
 * Lets the user pick the start hour and minute of a game on a 24-hour picker with 5-minute steps,
 * starting from the time passed in the arguments or the current time. Each picker change updates
 * selectedTime and the header text. The continue button reports the picker's hour and minute to
 * the host activity.
 */
package ru.allazo.ui.games.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.widget.StyledTimerPicker;

/**
 * Стартовое время
 */
public class GamesCreateStartTimeFragment extends BaseFragment {

    @BindView(R.id.tpGamesCreateStartTime)
    StyledTimerPicker tpGamesCreateStartTime;

    @BindView(R.id.tvGamesCreateStartTime)
    TextView tvGamesCreateStartTime;

    /**
     * Holds the date from the arguments together with the chosen time. It only feeds the header
     * text, since continue reads the picker.
     */
    private Calendar selectedTime;
    private TimeOnSelectListener timeListener;

    /**
     * A zero dateInMilliSec means no time was given, and the picker starts at the current time.
     */
    public static GamesCreateStartTimeFragment newInstance(String title, long dateInMilliSec) {
        GamesCreateStartTimeFragment fragment = new GamesCreateStartTimeFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TITLE", title);
        args.putLong("EXTRA_TIME", dateInMilliSec);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long dateInMilliSec = getArguments().getLong("EXTRA_TIME");
        selectedTime = Calendar.getInstance();
        // A given instant is read in UTC, so HOUR_OF_DAY and MINUTE below are its UTC clock
        // values; the fallback uses the device zone.
        if (dateInMilliSec != 0) {
            selectedTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            selectedTime.setTimeInMillis(dateInMilliSec);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_games_create_start_time, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tpGamesCreateStartTime.setIs24HourView(true);
        tpGamesCreateStartTime.setMinuteInterval(5);

        // Initial values are pushed into the picker only on a fresh start. They are then read back
        // from the picker, so selectedTime and the text match what it shows.
        if (savedInstanceState == null) {
            tpGamesCreateStartTime.setCustomHourOfDay(selectedTime.get(Calendar.HOUR_OF_DAY));
            tpGamesCreateStartTime.setCustomMinute(selectedTime.get(Calendar.MINUTE));
            selectedTime.set(Calendar.HOUR_OF_DAY, tpGamesCreateStartTime.getCustomHourOfDay());
            selectedTime.set(Calendar.MINUTE, tpGamesCreateStartTime.getCustomMinute());
            tvGamesCreateStartTime.setText(MyDateUtils.formatCalendar(selectedTime, "EE, dd MMMM, HH:mm", ""));
        }

        // The listener keeps the date part and replaces only the hour and minute.
        tpGamesCreateStartTime.setTimeOnChangeListener((hourOfDay, minute) -> {
            selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            selectedTime.set(Calendar.MINUTE, minute);
            tvGamesCreateStartTime.setText(MyDateUtils.formatCalendar(selectedTime, "EE, dd MMMM, HH:mm", ""));
        });

        // If the host does not implement TimeOnSelectListener, the continue button does nothing.
        if (getActivity() instanceof TimeOnSelectListener) {
            timeListener = (TimeOnSelectListener) getActivity();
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



    @OnClick(R.id.btGamesCreateStartTimeContinue)
    public void onContinueClick(View view) {
        // The hour and minute come from the picker, not from selectedTime, and the date is not
        // passed on.
        if (timeListener != null) {
            timeListener.onTimeSelected(tpGamesCreateStartTime.getCustomHourOfDay(),
                    tpGamesCreateStartTime.getCustomMinute());
        }
    }

    /**
     * Implemented by the host activity to receive the chosen hour and minute.
     */
    public interface TimeOnSelectListener {

        void onTimeSelected(int hour, int minute);
    }
}
