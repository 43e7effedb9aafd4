/*
 * Stateless string helpers for the UI: choosing plural word forms by language, MD5 hashing,
 * two-place decimal formatting, compact counters, phone and e-mail checks, clipboard copying, HTML
 * parsing and joining sparse-array keys. Each method works only on its arguments, plus resources
 * or system services reached through the passed Context, so they can be called in any order.
 */
package ru.allazo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyTextUtils {
    /**
     * Picks a word form for value from the string array arrayResId. Russian needs at least three
     * forms (one, few, many), and any other language uses only the first two (singular, plural).
     */
    public static String pluralForm(Context context, int value, int arrayResId) {
        String lang = context.getString(R.string.language);
        String[] forms = context.getResources().getStringArray(arrayResId);
        // Russian rule: 11 to 19 take the many form, otherwise the last digit decides. For
        // example, 21 gives forms[0], 24 gives forms[1], and 12 and 25 give forms[2]. A negative
        // value gives a negative remainder and falls to forms[2].
        if (lang.equals("ru")) {
            int mod = value % 100;

            if (mod >= 11 && mod <= 19) {
                return forms[2];
            } else {
                mod = value % 10;
                switch (mod) {
                    case 1:
                        return forms[0];
                    case 2:
                    case 3:
                    case 4:
                        return forms[1];
                    default:
                        return forms[2];
                }
            }
        } else {
            // Only exactly 1 is singular, so 0 and 2 both get forms[1].
            int i = (value == 1) ? 0 : 1;
            return forms[i];
        }
    }

    /**
     * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
     * characters, or an empty string if the algorithm is unavailable.
     */
    static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] bytes = digest.digest();
            int len = bytes.length;

            StringBuilder sb = new StringBuilder(len << 1);

            for (byte oneByte : bytes) {
                // Writes the high nibble first. Masking with 0xf0 before the shift drops sign
                // extension of negative bytes, so byte 0xAB gives 'a' then 'b'.
                sb.append(Character.forDigit((oneByte & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(oneByte & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return "";
    }

    /**
     * Rounds half-up to two places and uses a US decimal point with a space for grouping. For
     * example, 1234567.891 gives "1 234 567.89" and 1234.5 gives "1 234.5".
     */
    public static String formatDecimal(BigDecimal toFormat) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

        symbols.setGroupingSeparator(' ');
        formatter.setDecimalFormatSymbols(symbols);

        return formatter.format(toFormat.setScale(2, RoundingMode.HALF_UP)).replaceAll("\\.00$", "");
    }

    /**
     * Produces a plain two-place string without grouping, where only an exact ".00" tail is
     * dropped: 5 gives "5" but 5.5 gives "5.50".
     */
    public static String trimDecimal(BigDecimal toFormat) {
        return toFormat
                .setScale(2, RoundingMode.HALF_UP)
                .toString()
                .replaceAll("\\.00$", "");
    }

    /**
     * Uses "RU" as the default region, so numbers without a leading + and country code are read as
     * Russian. Unparseable input yields false instead of an exception.
     */
    public static boolean isValidPhone(Context context, String phone) {

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            return phoneUtil.isValidNumber(phoneUtil.parse(phone, "RU"));
        } catch (NumberParseException e1) {
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }

        System.out.print("Привет, Вася!!!!!!!!!");
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns the text before the first '@', so "user@host" gives "user". It returns null for null
     * or empty input, input with no '@', or input starting with '@'.
     */
    public static String getEmailLogin(String email) {
        if (!TextUtils.isEmpty(email)) {
            int pos = email.indexOf("@");
            if (pos > 0) {
                return email.substring(0, pos);
            }
        }
        return null;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(context.getString(R.string.app_name), text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * From API 24 the legacy mode keeps the block spacing of the one-argument call used on older
     * versions.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            @SuppressWarnings("deprecation") Spanned spanned = Html.fromHtml(html);
            return spanned;
        }
    }

    /**
     * Joins keys with commas in the array's ascending key order, so keys 3 and 7 give "3,7". An
     * empty array gives an empty string.
     */
    public static String joinKeys(SparseIntArray data) {
        List<Integer> keys = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            keys.add(data.keyAt(i));
        }

        return TextUtils.join(",", keys);
    }

    public static String joinKeys(SparseArray data) {
        List<Integer> keys = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            keys.add(data.keyAt(i));
        }

        return TextUtils.join(",", keys);
    }

    /**
     * Shortens to thousands with one truncated decimal: 1500 gives "1,5K", 1999 gives "1,9K", and
     * 1050 gives "1K" because a zero tenth is dropped. 25000 gives "25K", since digits are cut,
     * not rounded. Up to 999 the count is returned as is, and negatives become an empty string.
     */
    public static String formatCount(int count) {
        String s = count >= 0 ? String.valueOf(count) : "";
        if (count > 999 && count < 10_000) {
            char symbol = s.charAt(1);
            return s.charAt(0) + ((symbol != '0') ? ("," + symbol) : "") + "K";
        } else if (count >= 10_000) {
            return s.substring(0, s.length() - 3) + "K";
        }
        return s;
    }

    /**
     * Works without decimals and is capped: 1500 gives "1K", 9000 gives "9K", anything above gives
     * "9K+", and negatives give an empty string.
     */
    public static String formatCountLimited(int count) {
        String s = count >= 0 ? String.valueOf(count) : "";
        if (count > 999 && count <= 9000) {
            return s.substring(0, s.length() - 3) + "K";
        } else if (count > 9000) {
            return "9K+";
        }
        return s;
    }

    /**
     * Converts case in the default locale, so "hELLO" gives "Hello". Null or empty input gives an
     * empty string.
     */
    public static String capitalize(String s) {
        return !TextUtils.isEmpty(s)
                ? s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase() : "";
    }

    /**
     * Trims whitespace, strips every trailing repl character, then trims again. With ',' the input
     * "  abc,, " gives "abc" and ",,," gives an empty string. Null or empty input is returned
     * unchanged.
     */
    public static String trimTrailing(String s, char repl) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        s = s.trim();

        if (s.length() == 0) {
            return s;
        }

        int idx = s.length() - 1;
        while(s.charAt(idx) == repl) {
            idx--;
            if(idx < 0) {
                return "";
            }
        }
        s = s.substring(0, idx + 1);

        return s.trim();
    }
}
