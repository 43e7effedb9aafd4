/*
 * Reads every row of the currencies content URI, converts each row with Currency.getFromCursor and
 * posts the list in a sticky event.
 */
package ru.allazo.network.jobs.db;

import android.database.Cursor;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;

import ru.allazo.db.currency.CurrencyContract;
import ru.allazo.eventbus.db.GetCurrenciesFromDbEvent;
import ru.allazo.model.Currency;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class GetInfoCurrenciesFromDbJob extends BaseJob {
    public GetInfoCurrenciesFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        ArrayList<Currency> currencies = new ArrayList<>();

        // With null projection, selection and sort, the query returns all columns of all rows in
        // provider order.
        Cursor cursor = context.getContentResolver().query(CurrencyContract.Entry.currenciesUri, null, null, null, null);
        // A null cursor leaves the list empty, and the event is still posted.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                currencies.add(Currency.getFromCursor(cursor));
            }
            // Closed only after every row has been converted.
            cursor.close();
        }

        GetCurrenciesFromDbEvent getCurrencysFromDbEvent = new GetCurrenciesFromDbEvent(currencies);
        postStickyDbEvent(getCurrencysFromDbEvent);
    }
}
