/*
 * Hosts a child calendar fragment in the flGamesCalendarCalendar container and shows a progress
 * bar and the selected-date heading above it. The child is built from the data types and filter
 * tag that newInstance stores in the arguments. It is added only when the fragment is first
 * created. The panel callbacks (shown, hidden, refresh) and refreshPanel hold no state of their
 * own. They look up whatever child currently sits in that container and forward the call to it.
 */
package ru.allazo.ui.games.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.HashSet;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.games.UpdatableGamesCalendarFragment;
import ru.allazo.ui.games.UpdatablePanelGamesCalendarFragment;
import ru.allazo.ui.widget.AccentProgressBar;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;

public class GamesCalendarFragment extends BaseFragment implements UpdatableGamesCalendarFragment, UpdatablePanelGamesCalendarFragment, UpdatablePanelFragment {

    @BindView(R.id.pbGames)
    AccentProgressBar   pbGames;
    @BindView(R.id.tvGamesCalendarSelectedDate)
    TextView            tvGamesCalendarSelectedDate;

    /**
     * Stores the set under EXTRA_PARAMS and the tag under EXTRA_GAMES_FILTER_KEY.
     * onActivityCreated reads the same keys back, so the two must stay in step.
     */
    public static GamesCalendarFragment newInstance(@NonNull HashSet<Enum> dataTypes, @NonNull String filterTag) {
        GamesCalendarFragment fragment = new GamesCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_PARAMS", dataTypes);
        bundle.putString("EXTRA_GAMES_FILTER_KEY", filterTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_games_calendar, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only on a fresh start. After recreation the child fragment manager restores the
        // calendar child itself, and replacing it again would discard that restored fragment.
        if (savedInstanceState == null) {
            HashSet<Enum> dataTypes = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
            String filterTag = getArguments().getString("EXTRA_GAMES_FILTER_KEY");
            // If either argument is missing, no child is added, and every panel call below finds
            // nothing to forward to.
            if (dataTypes != null && filterTag  != null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.flGamesCalendarCalendar, GamesCalendarCalendarFragment.newInstance(dataTypes, filterTag))
                        .commit();
            }
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    // UpdatableGamesCalendarFragment interface methods ----------------------------------------------------------------

    @Override
    public void selectPage(int scrollState) {
        // The argument goes straight to setVisibility, so callers must pass a View visibility
        // constant such as View.VISIBLE or View.GONE.
        pbGames.setVisibility(scrollState);
    }

    @Override
    public void setDate(Calendar calendar) {
        // Shows weekday, day of month and month name, following the pattern "EEEE, d MMMM" handed
        // to MyDateUtils.
        tvGamesCalendarSelectedDate.setText(MyDateUtils.formatCalendar(calendar, "EEEE, d MMMM", ""));
    }

    // UpdatablePanelFragment interface methods ----------------------------------------------------------------------

    @Override
    public void onPanelShown() {
        // getFragmentManager is null while the fragment is not attached. The check limits the
        // child lookup to the attached state.
        if (getFragmentManager() != null) {
            // The cast assumes the child in the container implements UpdatablePanelFragment. Any
            // other fragment there would raise ClassCastException.
            UpdatablePanelFragment updatableFragment = (UpdatablePanelFragment) getChildFragmentManager().findFragmentById(R.id.flGamesCalendarCalendar);
            if (updatableFragment != null)
                updatableFragment.onPanelShown();
        }
    }

    @Override
    public void onPanelHidden() {
        if (getFragmentManager() != null) {
            // Same attachment check and cast as onPanelShown.
            UpdatablePanelFragment updatableFragment = (UpdatablePanelFragment) getChildFragmentManager().findFragmentById(R.id.flGamesCalendarCalendar);
            if (updatableFragment != null)
                updatableFragment.onPanelHidden();
        }
    }

    @Override
    public void onPanelRefresh() {
        if (getFragmentManager() != null) {
            // Same attachment check and cast as onPanelShown.
            UpdatablePanelFragment updatableFragment = (UpdatablePanelFragment) getChildFragmentManager().findFragmentById(R.id.flGamesCalendarCalendar);
            if (updatableFragment != null)
                updatableFragment.onPanelRefresh();
        }
    }

    // UpdatablePanelGamesCalendarFragment interface methods -----------------------------------------------------------

    @Override
    public void refreshPanel() {
        if (getFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.flGamesCalendarCalendar);
            // Unlike the three panel callbacks, this one checks the type first. A child without
            // UpdatablePanelGamesCalendarFragment is skipped instead of failing.
            if (fragment != null && fragment instanceof UpdatablePanelGamesCalendarFragment)
                ((UpdatablePanelGamesCalendarFragment) fragment).refreshPanel();
        }
    }
}
