/*
 * Extends the platform time picker: each constructor recolors the divider of the hour, minute and
 * AM/PM spinners through reflection, and the minute spinner can step by a fixed interval. The
 * minute spinner's positions become indexes into displayedMinuteValues, a list of two-digit
 * labels. setCustomMinute turns a minute into an index, while the getters and the listener turn an
 * index back into minutes by parsing its label. Call setMinuteInterval before setting or reading
 * minutes, because it rebuilds the labels that this mapping uses.
 */
package ru.allazo.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.allazo.R;

public class StyledTimerPicker extends TimePicker {
  /**
   * Found once in initPickers; updateMinuteValues does nothing while it is still null.
   */
  private NumberPicker minutePicker;
  /**
   * Step in minutes. It must be positive because 60 is divided by it; the default 1 gives 60
   * labels, 00 to 59.
   */
  private int minuteInterval = 1;
  /**
   * The label for each spinner index. For example, interval 15 gives 00, 15, 30, 45.
   */
  private List<String> displayedMinuteValues;

  public StyledTimerPicker(Context context) {
    super(context);
    initPickers(context);
  }

  public StyledTimerPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPickers(context);
  }

  public StyledTimerPicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPickers(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public StyledTimerPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initPickers(context);
  }

  /**
   * The hour and AM/PM columns are local, needed only for the divider color; only the minute
   * column is kept for interval changes.
   */
  @SuppressLint("PrivateApi") private void initPickers(Context context) {
    Class<?> LocalR = null;
    try {
      LocalR = Class.forName("com.android.internal.R$id");
    } catch (ClassNotFoundException e) {
      ThrowableExtension.printStackTrace(e);
    }

    Field field = null;
    try {
      field = LocalR.getField("hour");
    } catch (NoSuchFieldException e) {
      ThrowableExtension.printStackTrace(e);
    }
    NumberPicker hourPicker = null;
    try {
      hourPicker = findViewById(field.getInt(null));
    } catch (IllegalArgumentException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (IllegalAccessException e) {
      ThrowableExtension.printStackTrace(e);
    }

    field = null;
    try {
      field = LocalR.getField("minute");
    } catch (NoSuchFieldException e) {
      ThrowableExtension.printStackTrace(e);
    }
    try {
      minutePicker = findViewById(field.getInt(null));
      // Applies the current interval's labels as soon as the minute column is found.
      updateMinuteValues();
    } catch (IllegalArgumentException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (IllegalAccessException e) {
      ThrowableExtension.printStackTrace(e);
    }

    field = null;
    try {
      field = LocalR.getField("amPm");
    } catch (NoSuchFieldException e) {
      ThrowableExtension.printStackTrace(e);
    }
    NumberPicker amOrPmPicker = null;
    try {
      amOrPmPicker = findViewById(field.getInt(null));
    } catch (IllegalArgumentException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (IllegalAccessException e) {
      ThrowableExtension.printStackTrace(e);
    }

    Class<?> Picker = null;
    try {
      Picker = Class.forName("android.widget.NumberPicker");
    } catch (ClassNotFoundException e) {
      ThrowableExtension.printStackTrace(e);
    }

    field = null;
    try {
      field = Picker.getDeclaredField("mSelectionDivider");
    } catch (NoSuchFieldException e) {
      ThrowableExtension.printStackTrace(e);
    }

    try {
      field.setAccessible(true);
      ColorDrawable colorDivider =
          new ColorDrawable(ContextCompat.getColor(context, R.color.titleBackground));
      field.set(hourPicker, colorDivider);
      field.set(minutePicker, colorDivider);
      field.set(amOrPmPicker, colorDivider);
    } catch (IllegalArgumentException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (Resources.NotFoundException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (IllegalAccessException e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  /**
   * Same rule as the date picker: never intercepts, and on ACTION_DOWN only asks ancestors to keep
   * out of the gesture.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        ViewParent p = getParent();
        if (p != null) {
          p.requestDisallowInterceptTouchEvent(true);
        }
        break;
    }
    return false;
  }

  public void setMinuteInterval(int minuteInterval) {
    this.minuteInterval = minuteInterval;
    updateMinuteValues();
  }

  private void updateMinuteValues() {
    if (minutePicker != null) {
      // The highest index is 60 / interval - 1; interval 15 gives 3, which matches the four
      // labels.
      minutePicker.setMaxValue((60 / minuteInterval) - 1);
      displayedMinuteValues = new ArrayList<>();
      for (int i = 0; i < 60; i += minuteInterval) {
        displayedMinuteValues.add(String.format(Locale.getDefault(), "%02d", i));
      }
      minutePicker.setDisplayedValues(
          displayedMinuteValues.toArray(new String[displayedMinuteValues.size()]));
    }
  }

  public void setTimeOnChangeListener(TimeOnChangeListener listener) {
    // The platform reports the spinner index as the minute, so the label at that index is parsed
    // instead: index 2 with interval 15 reports 30.
    setOnTimeChangedListener((timePicker, hourOfDay, minute) -> {
      listener.onTimeChanged(hourOfDay, Integer.valueOf(displayedMinuteValues.get(minute)));
    });
  }

  public void setCustomHourOfDay(int hourOfDay) {
    // setHour exists from API 23; older releases use the deprecated setCurrentHour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      setHour(hourOfDay);
    } else {
      setCurrentHour(hourOfDay);
    }
  }

  public void setCustomMinute(int minute) {
    // Integer division already rounds down: minute 40 with interval 15 gives index 2, which shows
    // 30. The platform setter receives this index, not the minute.
    int newMinute = (int) Math.floor(minute / minuteInterval);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      setMinute(newMinute);
    } else {
      setCurrentMinute(newMinute);
    }
  }

  /**
   * The hour spinner is not remapped, so the platform value is returned as is.
   */
  public int getCustomHourOfDay() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

      return getHour();
    } else {
      return getCurrentHour();
    }
  }

  public int getCustomMinute() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // The stored value is an index, so it is mapped back through its label to a real minute.
      return Integer.valueOf(displayedMinuteValues.get(getMinute()));
    } else {
      return Integer.valueOf(displayedMinuteValues.get(
          getCurrentMinute()));
    }
  }

  /**
   * Receives the hour and the real minute, already mapped from the spinner index.
   */
  public interface TimeOnChangeListener {
    void onTimeChanged(int hour, int minute);
  }
}
