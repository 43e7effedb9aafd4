/*
 * Static helpers that turn a BillingOperation into display text: its title or an empty string, its
 * creation time in a given format, and its signed sum followed by the currency name.
 */
package ru.allazo.ui;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.BillingOperation;

public class BillingOperationUtils {

    public static String getTitleOrEmpty(BillingOperation operation) {
        return operation.getTitle() != null ? operation.getTitle() : "";
    }

    /**
     * A created_at of 0 counts as missing: the calendar stays null, and the empty fallback is
     * returned.
     */
    public static String formatCreatedAt(BillingOperation operation, String format) {

        Calendar calendar = null;
        if (operation.getCreated_at() != 0) {
            // The value is read as milliseconds and placed in the UTC time zone, not the device's
            // zone.
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(operation.getCreated_at());
        }
        return MyDateUtils.formatCalendar(calendar, format, "");
    }

    public static String formatSum(Context context, BillingOperation operation) {

        // Operations that are not inputs are shown negated; for example, an outgoing sum of 150
        // gives the formatted -150, a space and the currency string.
        return new StringBuilder()
                .append(MyTextUtils.formatDecimal(operation.isInput() ? operation.getSum() : operation.getSum().negate()))
                .append(" ").append(context.getString(R.string.currency))
                .toString();
    }

}
