/*
 * A NumberPicker whose constructors all turn off saved-state handling and recolor the selection
 * divider through reflection with the titleBackground color. Below Lollipop they also install a
 * touch listener that keeps parent views from taking drags.
 */
package ru.allazo.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.NumberPicker;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;

import ru.allazo.R;

public class StyledNumberPicker extends NumberPicker {

  public StyledNumberPicker(Context context) {
    super(context);
    applyDividerStyle(context);
  }

  public StyledNumberPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyDividerStyle(context);
  }

  public StyledNumberPicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyDividerStyle(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public StyledNumberPicker(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    applyDividerStyle(context);
  }

  private void applyDividerStyle(Context context) {
    // With both flags off, neither this picker's own save pass nor its parent's pass saves or
    // restores its value, so state restoration does not overwrite a value set in code.
    setSaveFromParentEnabled(false);
    setSaveEnabled(false);
    // Scanning the declared fields by name means a missing field simply skips the recoloring, with
    // no NoSuchFieldException.
    Field[] pickerFields = NumberPicker.class.getDeclaredFields();
    for (Field pf : pickerFields) {
      if (pf.getName().equals("mSelectionDivider")) {
        pf.setAccessible(true);
        try {
          ColorDrawable colorDivider =
              new ColorDrawable(ContextCompat.getColor(context, R.color.titleBackground));
          pf.set(this, colorDivider);
        } catch (IllegalArgumentException e) {
          ThrowableExtension.printStackTrace(e);
        } catch (Resources.NotFoundException e) {
          ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
          ThrowableExtension.printStackTrace(e);
        }
        break;
      }
    }
    // From Lollipop on, no listener is set and the default touch handling stays in place.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return;
    // The listener consumes every event and forwards it to onTouchEvent itself. On a move it asks
    // the parent not to intercept. On an up it calls performClick, so click and accessibility
    // handling still see the tap.
    this.setOnTouchListener((view, event) -> {
      if (event.getAction() == MotionEvent.ACTION_MOVE) {
        if (view.getParent() != null) {
          view.getParent().requestDisallowInterceptTouchEvent(true);
        }
      }
      if (event.getAction() == MotionEvent.ACTION_UP) {
        view.performClick();
      }
      view.onTouchEvent(event);
      return true;
    });
  }
}
