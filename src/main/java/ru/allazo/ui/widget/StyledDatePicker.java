/*
 * Extends the platform date picker so that each constructor, once the superclass has built its
 * child views, finds the internal day, month and year NumberPicker columns by internal view ids
 * reached through reflection. It then repaints their selection divider with the app's
 * titleBackground color. The found columns are kept in fields, so showMonthPicker and
 * showYearPicker can later leave a single column visible. Touch interception asks ancestors to
 * keep out of any gesture that starts on the picker.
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
import android.view.View;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;

import ru.allazo.R;

public class StyledDatePicker extends DatePicker {

  /**
   * Filled in by initPickers from the internal ids; each stays null if findViewById finds no view
   * with that id in this layout.
   */
  NumberPicker monthPicker;
  NumberPicker yearPicker;
  NumberPicker dayPicker;

  public StyledDatePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPickers(context);
  }

  public StyledDatePicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPickers(context);
  }

  public StyledDatePicker(Context context) {
    super(context);
    initPickers(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public StyledDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initPickers(context);
  }

  /**
   * Runs only after the superclass constructor has inflated the columns, since findViewById can
   * find them only once they exist. Each step catches and prints its checked exceptions rather
   * than stopping construction.
   */
  @SuppressLint("PrivateApi") private void initPickers(Context context) {
    Class<?> ResGroup = null;
    try {
      // The internal id class is not public API, so it is loaded by name; its static int fields
      // hold the view ids of the picker columns.
      ResGroup = Class.forName("com.android.internal.R$id");
    } catch (ClassNotFoundException e) {
      ThrowableExtension.printStackTrace(e);
    }

    Field field = null;
    try {
      field = ResGroup.getField("month");
    } catch (NoSuchFieldException e) {
      ThrowableExtension.printStackTrace(e);
    }
    monthPicker = null;
    try {
      // getInt(null) reads a static field, so no instance is passed.
      monthPicker = findViewById(field.getInt(null));
    } catch (IllegalArgumentException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (IllegalAccessException e) {
      ThrowableExtension.printStackTrace(e);
    }

    field = null;
    try {
      field = ResGroup.getField("day");
    } catch (NoSuchFieldException e) {
      ThrowableExtension.printStackTrace(e);
    }
    dayPicker = null;
    try {
      dayPicker = findViewById(field.getInt(null));
    } catch (IllegalArgumentException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (IllegalAccessException e) {
      ThrowableExtension.printStackTrace(e);
    }

    field = null;
    try {
      field = ResGroup.getField("year");
    } catch (NoSuchFieldException e) {
      ThrowableExtension.printStackTrace(e);
    }
    yearPicker = null;
    try {
      yearPicker = findViewById(field.getInt(null));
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
      // mSelectionDivider is private to NumberPicker, so it needs getDeclaredField here and
      // setAccessible below, not getField.
      field = Picker.getDeclaredField("mSelectionDivider");
    } catch (NoSuchFieldException e) {
      ThrowableExtension.printStackTrace(e);
    }

    try {
      field.setAccessible(true);
      // One ColorDrawable instance is shared as the divider by all three columns.
      ColorDrawable colorDivider =
          new ColorDrawable(ContextCompat.getColor(context, R.color.titleBackground));
      field.set(dayPicker, colorDivider);
      field.set(monthPicker, colorDivider);
      field.set(yearPicker, colorDivider);
    } catch (IllegalArgumentException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (Resources.NotFoundException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (IllegalAccessException e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  /**
   * GONE rather than INVISIBLE, so the hidden columns take no space and the month column stands
   * alone.
   */
  public void showMonthPicker() {
    monthPicker.setVisibility(View.VISIBLE);
    yearPicker.setVisibility(View.GONE);
    dayPicker.setVisibility(View.GONE);
  }

  public void showYearPicker() {
    monthPicker.setVisibility(View.GONE);
    yearPicker.setVisibility(View.VISIBLE);
    dayPicker.setVisibility(View.GONE);
  }

  /**
   * It never takes events from children, since it always returns false. On ACTION_DOWN it only
   * asks ancestors not to intercept the rest of this gesture, so a scrolling container above does
   * not take the drags meant for the spinners.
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
}
