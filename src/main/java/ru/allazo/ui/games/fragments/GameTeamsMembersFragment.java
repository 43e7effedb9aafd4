/*
 * Shows the player members of one team of a game in a list. A tapped row goes to the host
 * activity, and a tapped photo opens that member's profile. onCreate loads the Game from
 * localCache by the key in the arguments. It then either builds the member list through GameUtils
 * for the requested team, or, after recreation, reloads it from the cache under the key saved in
 * the state bundle. onActivityCreated runs after onCreateView has bound the RecyclerView; it
 * attaches the adapter and takes the activity as listener if it implements
 * GameTeamMemberOnSelectListener. onSaveInstanceState writes game and list back to the cache.
 */
package ru.allazo.ui.games.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.adapters.GameTeamMemberAdapter;
import ru.allazo.ui.user.activities.UserInfoActivity;

public class GameTeamsMembersFragment extends BaseFragment implements GameTeamMemberAdapter.OnItemClickListener {

    /**
     * Bundle key under which the cache key of the member list survives recreation.
     */
    private final String teamMembersKey = "GAME_TEAM_MEMBERS_KEY";

    @BindView(R.id.rvwGameTeamsMembers)
    RecyclerView rvwGameTeamsMembers;

    private String gameKey;
    private Game game;
    /**
     * Cache key returned by localCache.saveList; it is the handle used to reload members after a
     * restore.
     */
    private String membersState;
    private List<GameMember> members;
    private GameTeamMemberOnSelectListener listener;

    /**
     * All three values go into the arguments bundle, which the system keeps when it recreates the
     * fragment, unlike constructor fields.
     */
    public static GameTeamsMembersFragment newInstance(@NonNull String gameKey, String title, int teamNumber) {
        GameTeamsMembersFragment fragment = new GameTeamsMembersFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", gameKey);
        args.putString("EXTRA_TITLE", title);
        args.putInt("EXTRA_TEAM_NUMBER", teamNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        game = (Game) localCache.loadModelObject(gameKey);
        if (savedInstanceState != null) {
            membersState = savedInstanceState.getString(teamMembersKey);
            members = localCache.loadList(membersState);
        } else{
            // A missing team number falls back to team 1.
            int teamNumber = getArguments().getInt("EXTRA_TEAM_NUMBER", 1);
            members = GameUtils.getPlayerMembersOfTeam(game, teamNumber);
            // The list is cached immediately, so membersState already holds a key if state is
            // saved before anything else happens.
            membersState = localCache.saveList(members);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_game_teams_members, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvwGameTeamsMembers.setLayoutManager(linearLayoutManager);
        // The fragment itself is the adapter's click callback, so taps arrive in onItemClick6 and
        // onPhotoClick2 with adapter positions.
        rvwGameTeamsMembers.setAdapter(new GameTeamMemberAdapter(game, members, this));
        rvwGameTeamsMembers.addItemDecoration(new DividerItemDecorator(getActivity()));
        rvwGameTeamsMembers.setItemAnimator(null);

        // If the host does not implement the interface, listener stays null and row taps are
        // silently ignored.
        if (getActivity() instanceof GameTeamMemberOnSelectListener) {
            listener = (GameTeamMemberOnSelectListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes under the same keys that onCreate's restore branch reads, so game and members
        // come back after recreation.
        localCache.putModelObject(gameKey, game);
        localCache.putList(membersState, members);
        outState.putString(teamMembersKey, membersState);
    }

    @Override
    public String getTitle() {
        return getArguments().getString("EXTRA_TITLE", null);
    }
    
    @Override
    public void onItemClick6(int position) {
        // Out-of-range positions, for example -1 or members.size(), are dropped instead of
        // throwing IndexOutOfBoundsException.
        if (position >= 0 && position < members.size()) {
            if (listener != null) {
                listener.onMemberSelected(members.get(position));
            }
        }
    }

    @Override
    public void onPhotoClick2(int position) {
        if (position >= 0 && position < members.size()) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            // The user object is put into the cache and only its key travels in the Intent, under
            // EXTRA_USER_KEY.
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(members.get(position).getMember()));
            startActivity(intent);
        }
    }

    public interface GameTeamMemberOnSelectListener {
        void onMemberSelected(GameMember member);
    }
}
