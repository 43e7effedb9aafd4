/*
 * Single-method fragment contract for handing the fragment a ViewPager to use.
 */
package ru.allazo.ui.games;

import android.support.v4.view.ViewPager;

public interface UpdatableViewPagerFragment {
    void setViewPager(ViewPager viewPager);
}
