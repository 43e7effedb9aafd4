/*
 * Link handling for TextViews that keeps a long press on linked text from opening the link. It
 * records the time the finger goes down and, on lift, hands the event to LinkMovementMethod only
 * when the press lasted no longer than the system long-press timeout.
 */
package ru.allazo.ui.chat;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class LongClickMovementMethod extends LinkMovementMethod {

    /**
     * The shared instance also shares lastDownTime, so it expects only one touch sequence at a
     * time across every TextView that uses it.
     */
    private static LongClickMovementMethod instance = new LongClickMovementMethod();
    long longPressTimeout;
    long lastDownTime;


    public LongClickMovementMethod() {
        super();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    // Only a short tap reaches the links; every other event is consumed here.
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            lastDownTime = System.currentTimeMillis();
        }

        if (action == MotionEvent.ACTION_UP) {
            // With a 500 ms timeout, a down at 1000 and an up at 1400 pass through, while an up at
            // 1600 is swallowed, so no link fires after a long press.
            if (System.currentTimeMillis() - lastDownTime <= longPressTimeout) {
                return super.onTouchEvent(widget, buffer, event);
            }
        }
        return true;
    }

    public static LongClickMovementMethod getInstance() {
        return instance;
    }
}
