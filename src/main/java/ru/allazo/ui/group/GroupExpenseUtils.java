/*
 * Turns a GroupExpense's fields into display strings and a color resource id. The name, state name
 * and comment getters replace null with empty text. Sums get the
 * R.string.group_expense_allocation_utils_text suffix, and a state string maps to one of four
 * colors. created_at is a number of milliseconds where 0 means unset. date_from and date_to are
 * strings that are parsed as milliseconds. Every date passes through MyDateUtils.formatCalendar
 * with "" as the fallback, in a calendar set to UTC.
 */
package ru.allazo.ui.group;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.GroupExpense;

public class GroupExpenseUtils {

    public static String nameOrEmpty(GroupExpense groupExpense) {
        return groupExpense.getName() != null ? groupExpense.getName() : "";
    }

    public static String formatCreatedAt(GroupExpense groupExpense, String format) {
        Calendar calendar = null;
        // A created_at of 0 leaves the calendar null, so formatCalendar receives no date and gets
        // "" as its fallback.
        if (groupExpense.getCreated_at() != 0) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(groupExpense.getCreated_at());
        }
        return MyDateUtils.formatCalendar(calendar, format, "");
    }

    public static String formatSumWithCurrency(Context context, GroupExpense groupExpense) {
        // Unlike formatDebt, this formats and appends the suffix even for a zero sum.
        // formatPaymentSum and formatAmount do the same.
        String sum = MyTextUtils.formatDecimal(groupExpense.getSum());
        return sum + " " + context.getString(R.string.group_expense_allocation_utils_text);
    }

    public static String formatSumAmount(GroupExpense groupExpense) {
        return MyTextUtils.trimDecimal(groupExpense.getSum());
    }

    public static String formatPaymentSum(Context context, GroupExpense groupExpense) {
        String sum = MyTextUtils.formatDecimal(groupExpense.getPayment_sum());
        return sum + " " + context.getString(R.string.group_expense_allocation_utils_text);
    }

    public static String stateNameOrEmpty(GroupExpense groupExpense) {
        return groupExpense.getState_name() != null ? groupExpense.getState_name() : "";
    }

    /**
     * Matching is case-sensitive against the enum names. cancel and complete map to the secondary
     * text color; allocated and payment to the owner color; created and progress to the
     * unread-name color; fail to the not-active color. An empty, null or unknown state falls back
     * to the secondary text color.
     */
    public static int stateColorRes(GroupExpense groupExpense) {
        if (!TextUtils.isEmpty(groupExpense.getState())) {
            if (groupExpense.getState().equals(GroupExpense.State.cancel.name()) ||
                    groupExpense.getState().equals(GroupExpense.State.complete.name())) {
                return R.color.chat_secondary_text_color;
            } else if (groupExpense.getState().equals(GroupExpense.State.allocated.name()) ||
                    groupExpense.getState().equals(GroupExpense.State.payment.name())) {
                return R.color.chat_owner_color;
            } else if (groupExpense.getState().equals(GroupExpense.State.created.name()) ||
                    groupExpense.getState().equals(GroupExpense.State.progress.name())) {
                return R.color.chat_unread_name_color;
            } else if (groupExpense.getState().equals(GroupExpense.State.fail.name())) {
                return R.color.chat_member_not_active_color;
            }
        }
        return R.color.chat_secondary_text_color;
    }

    public static String formatDebt(Context context, GroupExpense groupExpense) {
        BigDecimal debt = groupExpense.getExpense_debt();

        String sum = "";
        if (debt.compareTo(BigDecimal.ZERO) != 0) {
            // The debt is negated before formatting, so -150 is shown as 150 and 150 as -150. A
            // zero debt gives "". getExpense_debt must not return null.
            sum = MyTextUtils.formatDecimal(debt.negate());
        }
        if (!TextUtils.isEmpty(sum)) {
            sum = sum + " " + context.getString(R.string.group_expense_allocation_utils_text);
        }
        return sum;
    }

    public static String formatAmount(Context context, BigDecimal amount) {
        String sum = MyTextUtils.formatDecimal(amount);
        return sum + " " + context.getString(R.string.group_expense_allocation_utils_text);
    }

    public static String commentOrEmpty(GroupExpense groupExpense) {
        return groupExpense.getComment() != null ? groupExpense.getComment() : "";
    }

    public static String formatDateFrom(GroupExpense groupExpense, String format) {
        Calendar calendar = null;
        if (hasDateFrom(groupExpense)) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // date_from must be a decimal number of milliseconds; any other non-empty string makes
            // Long.valueOf throw NumberFormatException.
            calendar.setTimeInMillis(Long.valueOf(groupExpense.getDate_from()));
        }
        return MyDateUtils.formatCalendar(calendar, format, "");
    }

    public static boolean hasDateFrom(GroupExpense groupExpense) {
        return !TextUtils.isEmpty(groupExpense.getDate_from());
    }

    public static String formatDateTo(GroupExpense groupExpense, String format) {
        Calendar calendar = null;
        if (hasDateTo(groupExpense)) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(Long.valueOf(groupExpense.getDate_to()));
        }
        return MyDateUtils.formatCalendar(calendar, format, "");
    }

    public static boolean hasDateTo(GroupExpense groupExpense) {
        return !TextUtils.isEmpty(groupExpense.getDate_to());
    }

    /**
     * Both dates must be present, otherwise the result is "". Equality is tested on the raw
     * strings, so two different timestamps on the same day still yield a range such as "X - X".
     */
    public static String formatDateRange(GroupExpense groupExpense, String format) {
        if (hasDateFrom(groupExpense) && hasDateTo(groupExpense)) {
            if (groupExpense.getDate_from().equals(groupExpense.getDate_to())) {
                return formatDateFrom(groupExpense, format);
            } else
                return formatDateFrom(groupExpense, format) + " - " + formatDateTo(groupExpense, format);
        } else return "";
    }
}
