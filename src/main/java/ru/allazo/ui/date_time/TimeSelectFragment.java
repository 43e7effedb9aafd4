/*
 * Lets the user pick an hour and minute in a 24-hour picker, shows the choice as "HH:mm" and
 * reports it to the host activity on Continue. onCreate builds a Calendar from an optional
 * argument of epoch milliseconds, falling back to the current moment. onActivityCreated seeds the
 * picker from that Calendar on first creation and then keeps the Calendar and label in step with
 * the picker through its change listener. The Continue click sends the picker's own hour and
 * minute, not the Calendar, to the activity if it implements TimeOnSelectListener.
 */
package ru.allazo.ui.date_time;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public class TimeSelectFragment extends BaseFragment {

    /**
     * Feeds only the text label; the reported result is read from the picker itself.
     */
    private Calendar time;

    private TimeOnSelectListener listener;

    @BindView(R.id.tp_event_create_time) StyledTimerPicker tpTimeSelect;
    @BindView(R.id.tv_event_create_selected_time) TextView tvTimeSelect;

    /**
     * time is a decimal string of epoch milliseconds; null or empty means the current time.
     */
    public static TimeSelectFragment newInstance(String title, String time) {
        TimeSelectFragment fragment = new TimeSelectFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TITLE", title);
        args.putString("EXTRA_TIME", time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getArguments().getString("EXTRA_TITLE");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String timeStr = getArguments().getString("EXTRA_TIME");

        // UTC is applied only when an argument is given, so for "0" the picker starts at 00:00,
        // while the default uses the device zone. Long.valueOf throws NumberFormatException on
        // non-numeric text.
        time = Calendar.getInstance();
        if (!TextUtils.isEmpty(timeStr)) {
            time.setTimeZone(TimeZone.getTimeZone("UTC"));
            time.setTimeInMillis(Long.valueOf(timeStr));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event_create_select_time, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tpTimeSelect.setIs24HourView(true);
        // After a restore the picker and label are not re-seeded, and time keeps the value
        // onCreate rebuilt from the arguments until the picker next changes.
        if (savedInstanceState == null) {
            tpTimeSelect.setCustomHourOfDay(time.get(Calendar.HOUR_OF_DAY));
            tpTimeSelect.setCustomMinute(time.get(Calendar.MINUTE));
            // Reading the values back from the picker makes time hold exactly what the picker
            // accepted.
            time.set(Calendar.HOUR_OF_DAY, tpTimeSelect.getCustomHourOfDay());
            time.set(Calendar.MINUTE, tpTimeSelect.getCustomMinute());
            tvTimeSelect.setText(MyDateUtils.formatCalendar(time, "HH:mm", ""));
        }

        tpTimeSelect.setTimeOnChangeListener((hourOfDay, minute) -> {
            time.set(Calendar.HOUR_OF_DAY, hourOfDay);
            time.set(Calendar.MINUTE, minute);
            tvTimeSelect.setText(MyDateUtils.formatCalendar(time, "HH:mm", ""));
        });

        // If the host activity does not implement the interface, listener stays null and Continue
        // does nothing.
        if (getActivity() instanceof TimeOnSelectListener) {
            listener = ((TimeOnSelectListener) getActivity());
        }
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick(View v) {
        if (listener != null) {
            // Reading the picker directly means the result does not depend on the Calendar's time
            // zone.
            listener.onTimeSelected(tpTimeSelect.getCustomHourOfDay(), tpTimeSelect.getCustomMinute());
        }
    }

    public interface TimeOnSelectListener {
        void onTimeSelected(int hour, int minute);
    }
}
