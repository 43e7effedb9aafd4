/*
 * Hosts a price-range selection screen for a sport role and turns the chosen range into an
 * activity result. The fragment is added once, with a title taken from resources. Its callback
 * packs both bounds and a currency cache key into an intent, sets RESULT_OK and finishes, so the
 * caller reads everything in onActivityResult.
 */
package ru.allazo.ui.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.math.BigDecimal;

import ru.allazo.model.Currency;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.price.PriceSelectFragment;
import ru.allazo.uikit.R;

public class UserSportRolePriceAddActivity extends BaseNavigationDrawerWithToolbarActivity
        implements PriceSelectFragment.PriceOnSelectListener {

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on recreation because the restored fragment is already in the container.
        if (savedInstanceState == null) {
            final String title = getString(R.string.user_sport_role_price_add_activity_text);

            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    PriceSelectFragment.newInstance(title, 2)).commit();
        }
    }

    @Override
    public void onPriceSelected(final BigDecimal priceFrom, final BigDecimal priceTo, final Currency currency) {
        final Intent userSportRoleToUpdateFromActivity = new Intent();
        // Both bounds travel as Serializable BigDecimal extras rather than being converted to
        // strings or numbers of another type.
        userSportRoleToUpdateFromActivity.putExtra("EXTRA_PRICE_FROM", priceFrom);
        userSportRoleToUpdateFromActivity.putExtra("EXTRA_PRICE_TO", priceTo);
        // The currency is passed on as a cache key
        userSportRoleToUpdateFromActivity.putExtra("EXTRA_CURRENCY_KEY", cache.saveModelObject(currency));

        setResult(RESULT_OK, userSportRoleToUpdateFromActivity);

        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выставление цены по спорту в настройках профиля";
    }
}
