/*
 * Wraps a list of currencies plus the inherited code, set once in the constructor.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.Currency;

public class GetCurrenciesFromDbEvent extends BaseDbEvent {

    private List<Currency> currencies;

    public GetCurrenciesFromDbEvent(List<Currency> currencies) {
        this.currencies = currencies;
    }

    public List<Currency> getCurrencies() {
        return currencies;
    }
}
