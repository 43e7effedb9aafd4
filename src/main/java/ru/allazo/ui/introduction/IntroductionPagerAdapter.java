/*
 * Gives the intro pager five pages built from parallel resource arrays indexed by page position,
 * and exposes the background array for the page listener.
 */
package ru.allazo.ui.introduction;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.allazo.uikit.R;

public class IntroductionPagerAdapter extends FragmentPagerAdapter {

    /**
     * All four arrays must hold five entries in the same page order, since getItem and the
     * background lookup index them by position.
     */
    final int[] imageResIds = {R.drawable.ic_introduction_1, R.drawable.ic_introduction_2, R.drawable.ic_introduction_3, R.drawable.ic_introduction_4, R.drawable.ic_introduction_5};
    final int[] backgroundResIds = {R.drawable.bg_introduction_1, R.drawable.bg_introduction_2, R.drawable.bg_introduction_3, R.drawable.bg_introduction_4, R.drawable.bg_introduction_5};
    final int[] titleResIds = {R.string.introduction_title_1, R.string.introduction_title_2, R.string.introduction_title_3, R.string.introduction_title_4, R.string.introduction_title_5};
    final int[] descriptionResIds = {R.string.introduction_description_1, R.string.introduction_description_2, R.string.introduction_description_3, R.string.introduction_description_4, R.string.introduction_description_5};

    public IntroductionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return IntroductionPageFragment.newInstance(imageResIds[position], titleResIds[position], descriptionResIds[position]);
    }

    @Override
    public int getCount() {
        // Fixed at five, the length of each array.
        return 5;
    }

    public int[] getBackgroundResIds() {
        // Returns the array field itself, so callers share it rather than get a copy.
        return backgroundResIds;
    }
}
