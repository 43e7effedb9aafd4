/*
 * Builds a default Currency from the locale resource, and turns a Currency into display text:
 * fixed labels for ids 1 and 11, otherwise its code name.
 */
package ru.allazo.ui.price;

import android.content.Context;

import ru.allazo.R;
import ru.allazo.model.Currency;

public class CurrencyUtils {

    public static Currency getDefaultCurrency(Context context) {
        Currency currency = new Currency();
        // Any locale value other than "ru", including a different case, falls through to id 11.
        if (context.getString(R.string.CURRENT_LOCALE).equals("ru")) {
            currency.setId(1);
        } else {
            currency.setId(11);
        }
        currency.setCode_name(context.getString(R.string.string_v2_82));
        return currency;
    }

    public static String getCurrencyName(Currency currency) {
        switch (currency.getId()) {
            case 1:
                return "рубли";
            case 11:
                return "ruble";
            default:
                // A null code name gives an empty string, so callers can pass the result straight
                // to setText.
                return currency.getCode_name() != null ? currency.getCode_name() : "";
        }
    }
}
