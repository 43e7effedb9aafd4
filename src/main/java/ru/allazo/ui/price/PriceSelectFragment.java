/*
 * Shows a price range form with from and to fields and a read-only currency field, and reports the
 * parsed range and the chosen currency to the host activity. The chosen currency and the currency
 * list live in localCache under JSON keys, and only those keys go into the state bundle: onCreate
 * either restores the models from the keys or seeds defaults, and onSaveInstanceState writes the
 * current models back under the same keys. The list is filled by a database job started on first
 * load, whose result comes back as a sticky EventBus event while the fragment is started.
 * onActionSelected then picks a currency from that list by id.
 */
package ru.allazo.ui.price;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.eventbus.db.GetCurrenciesFromDbEvent;
import ru.allazo.model.Currency;
import ru.allazo.network.jobs.db.GetInfoCurrenciesFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.DecimalDigitsInputFilter;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;

public class PriceSelectFragment extends BaseFragment implements BaseActionAlertDialogFragment.OnActionAlertListener, ActionDialogFragment.onActionDialogListener {
    @BindView(R.id.et_price_select_from)
    EditText etPriceSelectFrom;
    @BindView(R.id.et_price_select_to)
    EditText etPriceSelectTo;
    @BindView(R.id.et_price_select_currency)
    EditText etPriceSelectCurrency;
    @BindView(R.id.itv_price_select_currency)
    IconTextView itvPriceSelectCurrency;

    /**
     * Slot used both by startJob and by getJobId, so that incoming events can be matched to the
     * job this fragment started.
     */
    private final int loaderId = 1;
    /**
     * Key returned by localCache for the current currency; it is reused on every save so the
     * stored model is overwritten in place.
     */
    private String currencyJson;
    private Currency currency;
    /**
     * Key for the cached currency list, handled the same way as currencyJson.
     */
    private String currenciesJson;
    private List<Currency> currencies;
    private PriceOnSelectListener listener;
    private int inputType;

    public static PriceSelectFragment newInstance(String title, int inputType) {
        PriceSelectFragment fragment = new PriceSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", title);
        bundle.putInt("EXTRA_INPUT_TYPE", inputType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; a fragment created any other way has no
        // arguments and fails here.
        inputType = getArguments().getInt("EXTRA_INPUT_TYPE");
        if (savedInstanceState != null) {
            currencyJson = savedInstanceState.getString("CURRENCY_KEY");
            currency = (Currency) localCache.loadModelObject(currencyJson);
            currenciesJson = savedInstanceState.getString("LIST_CURRENCIES_KEY");
            currencies = localCache.loadList(currenciesJson);
        } else {
            // First creation: a locale default currency and an empty list, with keys reserved now
            // so that onSaveInstanceState can reuse them.
            currency = CurrencyUtils.getDefaultCurrency(getActivity());
            currencyJson = localCache.saveModelObject(currency);
            currencies = new ArrayList<>();
            currenciesJson = localCache.saveList(currencies);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_select, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        etPriceSelectFrom.setInputType(inputType);
        etPriceSelectTo.setInputType(inputType);
        // setFilters replaces any filters from the layout, so each price field is limited only by
        // DecimalDigitsInputFilter(7, 2).
        etPriceSelectFrom.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 2)});
        etPriceSelectTo.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 2)});
        // A null key listener blocks typing in the currency field; its text changes only through
        // updateCurrencyField.
        etPriceSelectCurrency.setKeyListener(null);
        updateCurrencyField();
        // If the host activity does not implement PriceOnSelectListener, listener stays null and
        // onSaveClick does nothing.
        if (getActivity() instanceof PriceSelectFragment.PriceOnSelectListener) {
            listener = (PriceOnSelectListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);
        // The currency job runs under loaderId; its result arrives through onEventMainThread.
        runOnFirstLoad(() -> startJob(loaderId, new GetInfoCurrenciesFromDbJob()));
    }

    @Override
    public void onStop() {
        // Unregistering here matches the registration in onStart, so events are delivered only
        // while the fragment is started.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current models are written under the existing keys before the keys are put in the
        // bundle, so onCreate can load them after recreation.
        localCache.putList(currenciesJson, currencies);
        localCache.putModelObject(currencyJson, currency);
        outState.putString("LIST_CURRENCIES_KEY", currenciesJson);
        outState.putString("CURRENCY_KEY", currencyJson);

    }

    @Override
    public String getTitle() {
        return getArguments().getString("EXTRA_TITLE");
    }

    /**
     * Because the event is sticky, one posted before registration is still delivered when onStart
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetCurrenciesFromDbEvent event) {
        // Only events whose code matches this fragment's job id are used. The list is refilled in
        // place, so the same object is later saved under currenciesJson.
        if (getJobId(loaderId) == event.getCode()) {
            handleDbEvent(event, loaderId);
            currencies.clear();
            currencies.addAll(event.getCurrencies());
        }
    }

    @OnClick(R.id.btn_ok)
    public void onSaveClick(View v) {
        if (listener != null) {
            // Trailing dots are trimmed so that input like "12." parses: "12." becomes "12" and
            // then 12.00. Empty input becomes zero instead of reaching the BigDecimal constructor.
            String fromLast = MyTextUtils.trimTrailing(etPriceSelectFrom.getText().toString(), '.');
            String toLast = MyTextUtils.trimTrailing(etPriceSelectTo.getText().toString(), '.');
            BigDecimal fromPrice = !TextUtils.isEmpty(fromLast) ? new BigDecimal(fromLast).setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
            BigDecimal toPrice = !TextUtils.isEmpty(toLast) ? new BigDecimal(toLast).setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
            // Only the from value must be non-zero. A blank to value is passed on as zero, and the
            // two values are not compared with each other.
            if (fromPrice.compareTo(BigDecimal.ZERO) == 0) {
                showInfoDialog("ALERT_DIALOG_SUM_NOT", getString(R.string.group_settings_price_empty));
            } else {
                listener.onPriceSelected(fromPrice, toPrice, currency);
            }
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick(View v) {
        // Cancel closes the host activity without calling the listener.
        getActivity().finish();
    }

    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onActionSelected(int id) {
        // Linear search by id; if no currency matches, both the current currency and the field
        // stay unchanged.
        for (Currency curr : currencies) {
            if (curr.getId() == id) {
                currency = curr;
                updateCurrencyField();
                break;
            }
        }
    }

    private void updateCurrencyField() {
        etPriceSelectCurrency.setText(CurrencyUtils.getCurrencyName(currency));
    }

    /**
     * Implemented by the host activity; it receives a non-zero fromPrice, a toPrice that may be
     * zero, and the selected currency.
     */
    public interface PriceOnSelectListener {
        public void onPriceSelected(BigDecimal fromPrice, BigDecimal toPrice, Currency currency);
    }
}
