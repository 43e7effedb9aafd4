/*
 * Takes the photo URI from the intent's data and CropPhotoFragment.Param from the extras, and
 * places the crop fragment into the layout's container; the toolbar and drawer come from the base
 * activity.
 */
package ru.allazo.ui.photo.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.photo.fragments.CropPhotoFragment;
import ru.allazo.uikit.R;

/**
 * Hosts CropPhotoFragment for the photo given as the intent's data. EXTRA_PARAMS says where the
 * photo comes from (gallery, camera or an existing photo to crop again). The fragment sets the
 * result and finishes this activity.
 */
public class CropPhotoActivity extends BaseNavigationDrawerWithToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on first creation. After a restore, the fragment manager brings
        // back the existing fragment, and replacing it would discard that fragment's state.
        if (savedInstanceState == null) {
            // getSerializableExtra returns null when the extra is absent, and the fragment then
            // receives a null param unchanged.
            CropPhotoFragment.Param param = (CropPhotoFragment.Param) getIntent().getSerializableExtra("EXTRA_PARAMS");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, CropPhotoFragment.newInstance(getIntent().getData(), param))
                    .commit();
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        // The screen name reported to analytics by the base activity.
        return "Обрезка фотографии";
    }
}
