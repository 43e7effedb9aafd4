/*
 * Hosts ChooseSingleCityFragment and returns the chosen city to the caller as an activity result.
 */
package ru.allazo.ui.city.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.City;
import ru.allazo.ui.city.fragments.ChooseSingleCityFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class ChooseSingleCityActivity extends BaseNavigationDrawerWithToolbarActivity implements ChooseSingleCityFragment.CityOnSelectListener {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The fragment is added only on a fresh start. After recreation the fragment manager restores
    // the existing fragment, and replacing it again would discard the restored fragment and its
    // state.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container, ChooseSingleCityFragment.newInstance())
          .commit();
    }
  }

  @Override
  protected String getAnalyticsScreenName() {
    return "\u0412\u044b\u0431\u043e\u0440 \u0433\u043e\u0440\u043e\u0434\u0430";
  }

  @Override
  public void onCitySelected(City city) {
    Intent data = new Intent();
    // The extra holds only the key returned by cache.saveModelObject, not the city. The caller looks
    // up the city with that key.
    data.putExtra("EXTRA_CITY_KEY", cache.saveModelObject(city));
    // The result is set before finish so that the caller receives RESULT_OK together with the key.
    setResult(RESULT_OK, data);
    finish();
  }
}
