/*
 * Shows a single centered info view with the info_no_games_near text, an icon and an empty
 * action-button label. newInstance attaches an empty arguments bundle. onCreateView inflates the
 * layout and binds vwGamesNear, and onActivityCreated fills that view once it exists.
 */
package ru.allazo.ui.games.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.allazo.R;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.widget.ViewContentInfo;

public class GamesNearFragment extends BaseFragment {
    @BindView(R.id.vwGamesNear)
    ViewContentInfo vwGamesNear;

    public static GamesNearFragment newInstance() {
        GamesNearFragment fragment = new GamesNearFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout is inflated with no parent, so no layout parameters from the container are
        // applied to its root.
        View contentView = inflater.inflate(R.layout.fragmentgamesnear, null);
        ButterKnife.bind(this, contentView);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        vwGamesNear.setGravity(Gravity.CENTER);
        vwGamesNear.setContentInfoText(getString(R.string.info_no_games_near));
        vwGamesNear.setContentInfoIcon("{icon-page-in-repair @dimen/xXXlarge_icon_size}");
        vwGamesNear.setContentInfoActionButton("");
    }

    @Override
    public String getTitle() {
        // Returns a single space as the title, where the map and panel fragments return null.
        return " ";
    }
}
