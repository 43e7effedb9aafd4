/*
 * Lets the user split a game's player members between two teams and an unassigned pool by
 * long-press drag and drop, then sends the resulting team changes to the server. Three lists
 * (free, team 1, team 2) back three RecyclerViews. An item's drag callback stores the dragged
 * member, its source list and its index in shared drag fields. A drop target's listener moves the
 * member through dropOnTeam, and the source view's ACTION_DRAG_ENDED handler puts it back if no
 * other target took it. Each such move and each menu action goes through recordMemberChange, which
 * copies the new team onto the matching member of game and keys it by id in changedMembers, the
 * set the end button sends as one job.
 */
package ru.allazo.ui.games.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.response.GameMemberResponse;
import ru.allazo.model.response.GameMembersResponse;
import ru.allazo.network.jobs.PutGameMemberJob;
import ru.allazo.network.jobs.PutGameMembersJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.alert.CustomAlertDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.activities.GameTeamsSchemeActivity;
import ru.allazo.ui.games.adapters.GameTeamsBuildingMemberAdapter;
import ru.allazo.ui.games.adapters.GameTeamsMemberAdapter;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.MyAnimationUtils;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

/**
 * The alert dialog callbacks below tell the back dialog and the request dialog apart by comparing
 * dialogTag against keyBackDialog and keyRequestDialog.
 */
public class GameTeamsBuildingFragmentDragDrop extends BaseFragment implements BaseActionAlertDialogFragment.OnActionAlertListener {


    /**
     * The host activity implements this to receive the outcome. Calls here pass the game and null
     * after a save or a scheme result without changes, null and null when there was nothing to
     * save, and the game with a changes handle when the fragment was opened with changes and the
     * scheme button is pressed.
     */
    public interface GameTeamsOnBuildListener{
        void onTeamsBuilt(@Nullable Game game, @Nullable String changedMembersJson);
    }

    /**
     * Bundle keys for the state that onSaveInstanceState writes and onCreate reads back. Each
     * list, map or model value is stored as the string handle localCache returned for it, not as
     * the object itself.
     */
    private final String keyTeam1Members = "LIST_MEMBERS_TEAM_1_KEY";
    private final String keyTeam2Members = "LIST_MEMBERS_TEAM_2_KEY";
    private final String keyDragMember = "GAME_MEMBER_KEY";
    private final String keyDragPosition = "GAME_MEMBER_POSITION";
    private final String keyTeam = "TEAM";
    private final String keyLocalChanges = "LOCAL_CHANGES";
    private final String keyFreeMembers = "LIST_MEMBERS_WITHOUT_TEAMS_KEY";
    private final String keyChangedMembers = "CHANGED_MEMBERS_KEY";

    /**
     * Team numbers as stored in GameMember.team, where 0 means no team. They stay final with
     * literal initializers because the switches in onEventMainThread and dropOnTeam use them as
     * case labels, which Java only allows for constant variables.
     */
    private final int teamOneIndex = 1;
    private final int teamTwoIndex = 2;

    /**
     * Tags naming the open dialog. The dialog callbacks switch on these strings, so they must also
     * remain compile-time constants.
     */
    private final String keyBackDialog = "ALERT_DIALOG_BACK";
    private final String keyRequestDialog = "ALERT_DIALOG_REQUESTED_GAME_MEMBER";

    private final int teamOneCode = 1;
    private final int teamTwoCode = 2;
    /**
     * Alpha given to the free-member strip while any drag is running; the action stripe's listener
     * sets it back to 1 when the drag ends.
     */
    private final float dimmedAlpha = 0.4f;

    @BindView(R.id.btn_game_teams_building_scheme)
    Button btnGameTeamsBuildingScheme;
    @BindView(R.id.btn_game_teams_building_end)
    Button btnGameTeamsBuildingEnd;
    @BindView(R.id.asv_game_teams_building)
    ActionStripeView asvGameTeamsBuilding;

    @BindView(R.id.rw_game_teams_building_members)
    RecyclerView rwGameTeamsBuildingMembers;    //RecyclerView for freeMembers
    @BindView(R.id.vw_game_teams_building_team_members_1_empty)
    ViewContentInfo vwGameTeamsBuildingTeamMembers1Empty;
    @BindView(R.id.vw_game_teams_building_team_members_2_empty)
    ViewContentInfo vwGameTeamsBuildingTeamMembers2Empty;
    @BindView(R.id.rw_game_teams_building_team_members_1)
    RecyclerViewEmpty rwGameTeamsBuildingTeamMembers1;  //RecyclerView for team1Members
    @BindView(R.id.rw_game_teams_building_team_members_2)
    RecyclerViewEmpty rwGameTeamsBuildingTeamMembers2;  //RecyclerView for team2Members
    @BindView(R.id.ll_game_teams_building_container)
    LinearLayout llGameTeamsBuildingContainer;
    /**
     * Drop area for returning a member to the pool. Only one of these two is non-null, depending
     * on the SDK level checked in onCreateView, and every later use repeats that same check before
     * touching either one.
     */
    CardView cardFreeMembers;   //MainView for Lollipop  //sdk>=21
    FrameLayout flFreeMembers;  //MainView             //sdk<21
    @BindView(R.id.tv_game_teams_building_team_name_1)
    TextView tvGameTeamsBuildingTeamName1;
    @BindView(R.id.tv_game_teams_building_team_name_2)
    TextView tvGameTeamsBuildingTeamName2;
    @BindView(R.id.vw_game_teams_building_field_team_1)
    View vwGameTeamsBuildingFieldTeam1;
    @BindView(R.id.vw_game_teams_building_field_team_2)
    View vwGameTeamsBuildingFieldTeam2;
    @BindView(R.id.vw_game_teams_building_delimeter)
    View vwGameTeamsBuildingDelimeter;
    @BindView(R.id.ll_game_teams_building_action)
    LinearLayout llGameTeamsBuildingAction;
    @BindView(R.id.tv_game_teams_building_team_count_1)
    TextView tvGameTeamsBuildingTeamCount1;
    @BindView(R.id.tv_game_teams_building_team_count_2)
    TextView tvGameTeamsBuildingTeamCount2;
    @BindView(R.id.vw_game_teams_building_header_shadow)
    View vwGameTeamsBuildingHeaderShadow;
    @BindView(R.id.vw_game_teams_building_footer_shadow)
    View vwGameTeamsBuildingFooterShadow;

    /**
     * Sorts each list when it is first built, when onActivityResult rebuilds it, and after the
     * clear action. Members dropped later are inserted at a visible position without re-sorting.
     */
    private GameUtils.CommandGameMemberComparator memberComparator;
    private GameTeamsBuildingMemberAdapter team1Adapter;
    private GameTeamsBuildingMemberAdapter team2Adapter;
    private GameTeamsMemberAdapter freeMembersAdapter;
    /**
     * Stays null when the host activity does not implement GameTeamsOnBuildListener; every call
     * site checks it first.
     */
    private GameTeamsOnBuildListener listener;

    /**
     * The game being edited. recordMemberChange keeps its member list in step with the local
     * lists, and onActivityResult can replace it with the game returned by the scheme screen.
     */
    private Game game;
    /**
     * Handle from the arguments under which localCache holds the game; onSaveInstanceState writes
     * the current game back under the same handle.
     */
    private String gameJson;

    /**
     * Handles returned by localCache for each piece of state; onSaveInstanceState puts the current
     * objects under them and saves only the handles in the Bundle.
     */
    private String team1MembersJson, team2MembersJson, dragMemberJson, freeMembersJson, changedMembersJson;

    private List<GameMember> team1Members, team2Members, freeMembers;
    /**
     * Pending changes keyed by member id. Each value is the member object from game, carrying its
     * new team, position and group. The map's size decides in onEndClick whether a save job is
     * started.
     */
    private SparseArray changedMembers;
    /**
     * The drag in progress: the member, its index in the source list, and dragTeam naming that
     * list (0 for the pool, 1 or 2 for a team, -1 for none). The item drag callbacks set these
     * fields. They go back to null, -1 and -1 after a successful drop, a restore on drag end, a
     * cancelled request dialog or a request job response.
     */
    private GameMember dragMember;
    private int dragPosition, dragTeam;
    /**
     * hasLocalChanges makes confirmExit ask before leaving. hasChangedMembersExtra records whether
     * the fragment was opened with a changed-members argument, which switches the scheme button
     * from opening the scheme screen to calling the listener.
     */
    private boolean hasLocalChanges, hasChangedMembersExtra;


    /**
     * Takes the game handle and an optional changed-members handle. Passing null as the second
     * argument leaves hasChangedMembersExtra false in onCreate.
     */
    public static GameTeamsBuildingFragmentDragDrop newInstance(@NonNull String gameStr, @Nullable String changedMembersJson) {
        GameTeamsBuildingFragmentDragDrop fragment = new GameTeamsBuildingFragmentDragDrop();
        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", gameStr);
        args.putString("EXTRA_CHANGED_MEMBERS_KEY", changedMembersJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // localCache turns the argument handle back into the game model; the cast expects it to
        // hold a Game.
        gameJson = getArguments().getString("EXTRA_GAME_KEY");
        game = (Game) localCache.loadModelObject(gameJson);

        String changedMembersInitJson = getArguments().getString("EXTRA_CHANGED_MEMBERS_KEY");
        // Only whether the extra is present matters here. Its value is loaded further down, and
        // only when there is no saved state.
        hasChangedMembersExtra = (changedMembersInitJson != null);

        memberComparator = new GameUtils.CommandGameMemberComparator();

        //для сохранения списков после сворачивания приложения или поворота экрана
        if (savedInstanceState != null) {
            // Loading through the saved handles keeps unsaved moves, pending changes and an
            // interrupted drag, instead of splitting the game's members again.
            freeMembersJson = savedInstanceState.getString(keyFreeMembers);
            freeMembers = localCache.loadList(freeMembersJson);

            team1MembersJson = savedInstanceState.getString(keyTeam1Members);
            team1Members = localCache.loadList(team1MembersJson);

            team2MembersJson = savedInstanceState.getString(keyTeam2Members);
            team2Members = localCache.loadList(team2MembersJson);

            changedMembersJson = savedInstanceState.getString(keyChangedMembers);
            changedMembers = localCache.loadSparseArray(changedMembersJson);

            dragMemberJson = savedInstanceState.getString(keyDragMember);
            dragMember = (GameMember) localCache.loadModelObject(dragMemberJson);
            dragPosition = savedInstanceState.getInt(keyDragPosition);
            dragTeam = savedInstanceState.getInt(keyTeam);

            hasLocalChanges = savedInstanceState.getBoolean(keyLocalChanges);
        } else {
            //Заполняем списки игроков
            freeMembers = GameUtils.getPlayersWithoutTeam(game);
            Collections.sort(freeMembers, memberComparator);
            freeMembersJson = localCache.saveList(freeMembers);

            team1Members = GameUtils.getPlayerMembersOfTeam(game, teamOneIndex);
            Collections.sort(team1Members, memberComparator);
            team1MembersJson = localCache.saveList(team1Members);

            team2Members = GameUtils.getPlayerMembersOfTeam(game, teamTwoIndex);
            Collections.sort(team2Members, memberComparator);
            team2MembersJson = localCache.saveList(team2Members);

            // Changes handed in by another screen are kept so they are still sent on save;
            // otherwise the map starts empty and nothing is pending.
            if (hasChangedMembersExtra)
                changedMembers = localCache.loadSparseArray(changedMembersInitJson);
            else changedMembers = new SparseArray<>();      //Initialization
            changedMembersJson = localCache.saveSparseArray(changedMembers);

            // No drag is running yet: the member is null and the index and team are -1.
            dragMember = null;
            dragMemberJson = localCache.saveModelObject(dragMember);
            dragPosition = -1;
            dragTeam = -1;
            hasLocalChanges = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each object is written back to localCache under its existing handle before the handle
        // goes into the Bundle, so onCreate loads the state as it was at save time, including
        // edits made to game.
        localCache.putModelObject(gameJson, game);

        localCache.putList(freeMembersJson, freeMembers);
        outState.putString(keyFreeMembers, freeMembersJson);

        localCache.putList(team1MembersJson, team1Members);
        outState.putString(keyTeam1Members, team1MembersJson);

        localCache.putList(team2MembersJson, team2Members);
        outState.putString(keyTeam2Members, team2MembersJson);

        localCache.putSparseArray(changedMembersJson, changedMembers);
        outState.putString(keyChangedMembers, changedMembersJson);

        localCache.putModelObject(dragMemberJson, dragMember);
        outState.putString(keyDragMember, dragMemberJson);

        outState.putInt(keyDragPosition, dragPosition);
        outState.putInt(keyTeam, dragTeam);

        outState.putBoolean(keyLocalChanges, hasLocalChanges);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // The pool drop area is a CardView from API 21 and a FrameLayout below it. It is looked up
        // by hand because each layout contains only one of them. ButterKnife then binds the
        // remaining fields, which must exist in whichever layout was inflated.
        if(android.os.Build.VERSION.SDK_INT >= 21) {
            //For Lollipop
            view = inflater.inflate(R.layout.include_template_mainview_lollipop, null);
            cardFreeMembers = (CardView) view.findViewById(R.id.cv_game_teams_scheme_free_members_container);

        } else {
            view = inflater.inflate(R.layout.include_template_mainview_kitkat, null);
            flFreeMembers = (FrameLayout) view.findViewById(R.id.fl_game_teams_scheme_free_members_container);
        }
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Free members scroll horizontally in one strip; the two team lists further down use
        // vertical layouts.
        LinearLayoutManager layoutManagerFreeMembers = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rwGameTeamsBuildingMembers.setLayoutManager(layoutManagerFreeMembers);
        // The free-list adapter is given the freeMembers list itself, so every change to that list
        // below is followed by a notify call on this adapter.
        freeMembersAdapter = new GameTeamsMemberAdapter(getActivity(), 0, freeMembers, new GameTeamsMemberAdapter.OnItemDragListener() {
            @Override
            public void onItemDrag(int position) {
                // A short vibration confirms the long press. The drag fields are set before the
                // state check so that the request dialog and its job know which member and index
                // are involved.
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) v.vibrate(50);

                dragTeam = 0;
                dragMember = freeMembers.get(position);
                dragPosition = position;

                // A member in the request state stays in the list and is not moved; the dialog
                // decides whether it is accepted or rejected. Any other member leaves the list for
                // the duration of the drag, and the drag-end handler below puts it back if no
                // other list takes it.
                if (dragMember.getState() != null && dragMember.getState().equals(GameMember.State.REQUEST.name())) {
                    showRequestDialog();
                } else {
                    freeMembers.remove(position);
                    freeMembersAdapter.notifyItemRemoved(position);
                    // Rebinding the rows after the removed one keeps their bound positions
                    // current. Example: removing index 2 from 6 items leaves 5, so rows 2 to 4 are
                    // rebound (count 5 - 2 = 3).
                    freeMembersAdapter.notifyItemRangeChanged(position, freeMembers.size() - position);
                }
            }
        });
        // Change animations are turned off on each list, so the range-change notifications sent
        // after every insert or removal rebind rows without a cross-fade.
        rwGameTeamsBuildingMembers.setAdapter(freeMembersAdapter);
        ((SimpleItemAnimator) rwGameTeamsBuildingMembers.getItemAnimator()).setSupportsChangeAnimations(false);
        // The strip and its shadow are hidden while the pool is empty; showMemberList and
        // hideMemberList toggle them from then on.
        rwGameTeamsBuildingMembers.setVisibility(freeMembers.size() > 0 ? View.VISIBLE : View.GONE);
        vwGameTeamsBuildingHeaderShadow.setVisibility(freeMembers.size() > 0 ? View.VISIBLE : View.GONE);
        //View.OnDragListener for rwGameTeamsBuildingMembers
        rwGameTeamsBuildingMembers.setOnDragListener((v, event) -> {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    Log.i("DragAndDrop", "onDrag rwGameTeamsBuildingMembers ACTION_DRAG_STARTED");
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.i("DragAndDrop", "onDrag rwGameTeamsBuildingMembers ACTION_DRAG_ENTERED");
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.i("DragAndDrop", "onDrag rwGameTeamsBuildingMembers ACTION_DRAG_EXITED");
                    break;
                case DragEvent.ACTION_DROP:
                    Log.i("DragAndDrop", "onDrag rwGameTeamsBuildingMembers ACTION_DROP");
                    dropOnTeam(0);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    Log.i("DragAndDrop", "onDrag rwGameTeamsBuildingMembers ACTION_DRAG_ENDED");
                    // Puts back a member that was dragged out of the pool and not moved anywhere.
                    // This includes a drop on the pool itself, because dropOnTeam(0) ignores it.
                    // After a successful move to a team, dropOnTeam has already reset these
                    // fields, so this check fails and nothing is re-added.
                    if (dragTeam == 0 && dragMember != null && dragPosition >= 0) {
                        freeMembers.add(dragPosition, dragMember);
                        freeMembersAdapter.notifyItemInserted(dragPosition);
                        freeMembersAdapter.notifyItemRangeChanged(dragPosition, freeMembers.size() - dragPosition);

                        dragMember = null;
                        dragPosition = -1;
                        dragTeam = -1;
                    }
                    break;
            }
            return true;
        });
        //View.OnDragListener for vwGameTeamsBuildingFieldTeam1
        vwGameTeamsBuildingFieldTeam1.setOnDragListener((v, event) -> {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    Log.i("DragAndDrop", "onDrag vwGameTeamsBuildingFieldTeam1 ACTION_DRAG_STARTED");
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.i("DragAndDrop", "onDrag vwGameTeamsBuildingFieldTeam1 ACTION_DRAG_ENTERED");
                    tvGameTeamsBuildingTeamName1.setTextColor(ContextCompat.getColor(getActivity(), R.color.chat_unread_name_color));
                    vwGameTeamsBuildingFieldTeam1.setPressed(true);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.i("DragAndDrop", "onDrag vwGameTeamsBuildingFieldTeam1 ACTION_DRAG_EXITED");
                    tvGameTeamsBuildingTeamName1.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_common));
                    vwGameTeamsBuildingFieldTeam1.setPressed(false);
                    break;
                case DragEvent.ACTION_DROP:
                    Log.i("DragAndDrop", "onDrag vwGameTeamsBuildingFieldTeam1 ACTION_DROP");
                    tvGameTeamsBuildingTeamName1.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_common));
                    vwGameTeamsBuildingFieldTeam1.setPressed(false);
                    dropOnTeam(teamOneIndex);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    Log.i("DragAndDrop", "onDrag vwGameTeamsBuildingFieldTeam1 ACTION_DRAG_ENDED");
                    // Restores a member dragged out of team 1 that no other list accepted. The
                    // empty view has to be refreshed by hand because automatic refresh on insert
                    // or removal is turned off for this list.
                    if (dragTeam == teamOneIndex && dragMember != null && dragPosition >= 0) {
                        team1Members.add(dragPosition, dragMember);
                        team1Adapter.notifyItemInserted(dragPosition);
                        team1Adapter.notifyItemRangeChanged(dragPosition, team1Members.size() - dragPosition);
                        rwGameTeamsBuildingTeamMembers1.updateEmptyView();

                        dragMember = null;
                        dragPosition = -1;
                        dragTeam = -1;
                    }
                    break;
            }
            return true;
        });
        //View.OnDragListener for vwGameTeamsBuildingFieldTeam2
        vwGameTeamsBuildingFieldTeam2.setOnDragListener((v, event) -> {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    Log.i("DragAndDrop", "onDrag vwGameTeamsBuildingFieldTeam2 ACTION_DRAG_STARTED");
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.i("DragAndDrop", "onDrag vwGameTeamsBuildingFieldTeam2 ACTION_DRAG_ENTERED");
                    tvGameTeamsBuildingTeamName2.setTextColor(ContextCompat.getColor(getActivity(), R.color.chat_unread_name_color));
                    vwGameTeamsBuildingFieldTeam2.setPressed(true);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.i("DragAndDrop", "onDrag vwGameTeamsBuildingFieldTeam2 ACTION_DRAG_EXITED");
                    tvGameTeamsBuildingTeamName2.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_common));
                    vwGameTeamsBuildingFieldTeam2.setPressed(false);
                    break;
                case DragEvent.ACTION_DROP:
                    Log.i("DragAndDrop", "onDrag vwGameTeamsBuildingFieldTeam2 ACTION_DROP");
                    tvGameTeamsBuildingTeamName2.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_common));
                    vwGameTeamsBuildingFieldTeam2.setPressed(false);
                    dropOnTeam(teamTwoIndex);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    Log.i("DragAndDrop", "onDrag vwGameTeamsBuildingFieldTeam2 ACTION_DRAG_ENDED");
                    // Restores a member dragged out of team 2, using team 2's list, adapter and
                    // empty view.
                    if (dragTeam == teamTwoIndex && dragMember != null && dragPosition >= 0) {
                        team2Members.add(dragPosition, dragMember);
                        team2Adapter.notifyItemInserted(dragPosition);
                        team2Adapter.notifyItemRangeChanged(dragPosition, team2Members.size() - dragPosition);
                        rwGameTeamsBuildingTeamMembers2.updateEmptyView();

                        dragMember = null;
                        dragPosition = -1;
                        dragTeam = -1;
                    }
                    break;
            }
            return true;
        });

        tvGameTeamsBuildingTeamName1.setText(GameUtils.getTeamName(getActivity(), game, teamOneIndex));
        tvGameTeamsBuildingTeamName2.setText(GameUtils.getTeamName(getActivity(), game, teamTwoIndex));

        LinearLayoutManager layoutManagerTeam1Members = new LinearLayoutManager(getActivity());
        // The empty placeholder covers the team list when it has no rows. Because refresh on
        // insert or removal is switched off, it changes only through the explicit updateEmptyView
        // calls in dropOnTeam and in the drag-end restores.
        vwGameTeamsBuildingTeamMembers1Empty.setGravity(Gravity.CENTER);
        vwGameTeamsBuildingTeamMembers1Empty.setBackgroundColorRes(R.color.partially_transparent);
        rwGameTeamsBuildingTeamMembers1.setEmptyView(vwGameTeamsBuildingTeamMembers1Empty, "", getString(R.string.text_empty));
        rwGameTeamsBuildingTeamMembers1.setRefreshEmptyViewForInsertRemove(false);
        rwGameTeamsBuildingTeamMembers1.setLayoutManager(layoutManagerTeam1Members);
        // Besides the list, the team adapter receives the game and the team number. Its drag
        // callback follows the free-list pattern with dragTeam set to 1, leaving request-state
        // members in place.
        team1Adapter = new GameTeamsBuildingMemberAdapter(getActivity(), game, teamOneIndex, team1Members, new GameTeamsBuildingMemberAdapter.OnItemDragListener() {
            @Override
            public void onItemDrag(int position) {
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) v.vibrate(50);

                dragTeam = teamOneIndex;
                dragMember = team1Members.get(position);
                dragPosition = position;
                if (dragMember.getState() != null && dragMember.getState().equals(GameMember.State.REQUEST.name())) {
                    showRequestDialog();
                } else {
                    team1Members.remove(position);
                    team1Adapter.notifyItemRemoved(position);
                    team1Adapter.notifyItemRangeChanged(position, team1Members.size() - position);
                }
            }
        });
        rwGameTeamsBuildingTeamMembers1.setAdapter(team1Adapter);
        ((SimpleItemAnimator) rwGameTeamsBuildingTeamMembers1.getItemAnimator()).setSupportsChangeAnimations(false);

        // Team 2 is set up exactly like team 1, with its own layout manager, empty view and
        // adapter.
        LinearLayoutManager layoutManagerTeam2Members = new LinearLayoutManager(getActivity());
        vwGameTeamsBuildingTeamMembers2Empty.setGravity(Gravity.CENTER);
        vwGameTeamsBuildingTeamMembers2Empty.setBackgroundColorRes(R.color.partially_transparent);
        rwGameTeamsBuildingTeamMembers2.setEmptyView(vwGameTeamsBuildingTeamMembers2Empty, "", getString(R.string.text_empty));
        rwGameTeamsBuildingTeamMembers2.setRefreshEmptyViewForInsertRemove(false);
        rwGameTeamsBuildingTeamMembers2.setLayoutManager(layoutManagerTeam2Members);
        team2Adapter = new GameTeamsBuildingMemberAdapter(getActivity(), game, teamTwoIndex, team2Members, new GameTeamsBuildingMemberAdapter.OnItemDragListener() {
            @Override
            public void onItemDrag(int position) {
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) v.vibrate(50);

                dragTeam = teamTwoIndex;
                dragMember = team2Members.get(position);
                dragPosition = position;
                if (dragMember.getState() != null && dragMember.getState().equals(GameMember.State.REQUEST.name())) {
                    showRequestDialog();
                } else {
                    team2Members.remove(position);
                    team2Adapter.notifyItemRemoved(position);
                    team2Adapter.notifyItemRangeChanged(position, team2Members.size() - position);
                }
            }
        });
        rwGameTeamsBuildingTeamMembers2.setAdapter(team2Adapter);
        ((SimpleItemAnimator) rwGameTeamsBuildingTeamMembers2.getItemAnimator()).setSupportsChangeAnimations(false);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // Reads the scale factor from the button_scale resource on every event. The area grows
            // from 1 to that factor when a drag enters and shrinks back when it exits. Putting the
            // member back after a drag is left to the strip's listener; this one only clears a
            // leftover scale animation when the drag ends.
            cardFreeMembers.setOnDragListener((v, event) -> {
                TypedValue value = new TypedValue();
                getResources().getValue(R.dimen.button_scale, value, true);
                float buttonScale = value.getFloat();

                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        Log.i("DragAndDrop", "onDrag cvGameTeamsBuildingWithoutTeamsMembers ACTION_DRAG_STARTED");
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.i("DragAndDrop", "onDrag cvGameTeamsBuildingWithoutTeamsMembers ACTION_DRAG_ENTERED");
                        cardFreeMembers.setPressed(true);
                        MyAnimationUtils.scaleView(cardFreeMembers, 1f, buttonScale);
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.i("DragAndDrop", "onDrag cvGameTeamsBuildingWithoutTeamsMembers ACTION_DRAG_EXITED");
                        cardFreeMembers.setPressed(false);
                        MyAnimationUtils.scaleView(cardFreeMembers, buttonScale, 1f);
                        break;
                    case DragEvent.ACTION_DROP:
                        Log.i("DragAndDrop", "onDrag cvGameTeamsBuildingWithoutTeamsMembers ACTION_DROP");
                        cardFreeMembers.setPressed(false);
                        // dropOnTeam(0) does nothing for a member that came from the pool, since
                        // dragTeam is already 0, and the strip's drag-end handler then puts it
                        // back at its old index.
                        dropOnTeam(0);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        Log.i("DragAndDrop", "onDrag cvGameTeamsBuildingWithoutTeamsMembers ACTION_DRAG_ENDED");
                        cardFreeMembers.clearAnimation();
                        break;
                }
                return true;
            });
        } else {
            // The FrameLayout variant below API 21 behaves the same as the CardView one.
            flFreeMembers.setOnDragListener((v, event) -> {
                TypedValue value = new TypedValue();
                getResources().getValue(R.dimen.button_scale, value, true);
                float buttonScale = value.getFloat();

                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        Log.i("DragAndDrop", "onDrag flGameTeamsBuildingWithoutTeamsMembersContainer ACTION_DRAG_STARTED");
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.i("DragAndDrop", "onDrag flGameTeamsBuildingWithoutTeamsMembersContainer ACTION_DRAG_ENTERED");
                        flFreeMembers.setPressed(true);
                        MyAnimationUtils.scaleView(flFreeMembers, 1f, buttonScale);
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.i("DragAndDrop", "onDrag flGameTeamsSchemeFreeMembersContainer ACTION_DRAG_EXITED");
                        flFreeMembers.setPressed(false);
                        MyAnimationUtils.scaleView(flFreeMembers, buttonScale, 1f);
                        break;
                    case DragEvent.ACTION_DROP:
                        Log.i("DragAndDrop", "onDrag flGameTeamsSchemeFreeMembersContainer ACTION_DROP");
                        flFreeMembers.setPressed(false);
                        dropOnTeam(0);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        Log.i("DragAndDrop", "onDrag flGameTeamsSchemeFreeMembersContainer ACTION_DRAG_ENDED");
                        flFreeMembers.clearAnimation();
                        break;
                }
                return true;
            });
        }
        // Besides the team counts, updateCounters writes the pool count into the action stripe and
        // installs the stripe's drag listener. That listener is what reveals the drop targets
        // whenever a drag starts.
        updateCounters();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the hosting activity implements the callback interface;
        // otherwise it stays null.
        if (getActivity() instanceof GameTeamsOnBuildListener) {
            listener = (GameTeamsOnBuildListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriptions are sticky, so the latest job response posted while the fragment was
        // stopped is delivered on registration. The job id checks in the handlers ignore responses
        // from other jobs.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time it is prepared. Ids 2 (clear) and 1 (random) match the
        // cases in onOptionsItemSelected, and getItem(size - 1) addresses the item that was just
        // added.
        menu.clear();
        if (getActivity() != null) {
            menu.addSubMenu(Menu.NONE, 2, 0, R.string.menu_clear)
                    .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_filter_clear).colorRes(R.color.white_common).sizeRes(R.dimen.action_icon_size));
            menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.addSubMenu(Menu.NONE, 1, 0, R.string.menu_randomly)
                    .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_randomly).colorRes(R.color.white_common).sizeRes(R.dimen.action_icon_size));
            menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2: // menu_clear
                //Все участники команд переносятся в список без команды


                if (team1Members.size() > 0) {
                    for (GameMember member : team1Members) {
                        member.setTeam(0);
                        member.setPlayers_group_id(0);
                        member.setGame_position_id(0);
                        freeMembers.add(member);
                        recordMemberChange(member);
                    }

                }
                if (team2Members.size() > 0) {
                    for (GameMember member : team2Members) {
                        member.setTeam(0);
                        member.setPlayers_group_id(0);
                        member.setGame_position_id(0);
                        freeMembers.add(member);
                        recordMemberChange(member);
                    }
                }
                team1Members.clear();
                team2Members.clear();


                updateCounters();
                // The pool is re-sorted after the members are added, and all three adapters are
                // reset because every list changed.
                Collections.sort(freeMembers, memberComparator);

                freeMembersAdapter.notifyDataSetChanged();
                team1Adapter.notifyDataSetChanged();
                team2Adapter.notifyDataSetChanged();

                // Brings the pool strip back if it was hidden and the pool now has members.
                if (freeMembers.size() > 0 && rwGameTeamsBuildingMembers.getVisibility() == View.GONE)
                    showMemberList();

                return true;

            case 1: // menu_randomly
                //Все участники случайная команда
                freeMembers.clear();
                team1Members.clear();
                team2Members.clear();

                List<GameMember> playerList = GameUtils.getPlayerMembersOfTeam(game, -1);  //All players
                if (playerList.size() > 0) {
                    final Random random = new Random();
                    // The first team is 1 or 2 at random and every player goes into it. ceil(n /
                    // 2) random picks then move to the other team, since 3 - teamIndex maps 1 to 2
                    // and 2 to 1. Example: 5 players with teamIndex 2 become team 2 = 5, then 3
                    // move, ending with team 1 = 3 and team 2 = 2. A single player always ends up
                    // in the other team.
                    int teamIndex = random.nextInt(2) + 1;
                    //1) Все игроки в одну команду
                    for (GameMember member : playerList) {
                        member.setTeam(teamIndex);
                        member.setPlayers_group_id(0);
                        member.setGame_position_id(0);
                        getTeamList(teamIndex).add(member);
                        recordMemberChange(member);
                    }

                    int teamIndex1 = 3 - teamIndex;
                    int playerCount = (int) Math.ceil(getTeamList(teamIndex).size() / 2.0);
                    //2) Половина игроков в другую команду
                    for(int i = 0; i < playerCount && getTeamList(teamIndex).size() != 0; i++) {
                        int index = random.nextInt(getTeamList(teamIndex).size());
                        GameMember member = getTeamList(teamIndex).get(index);
                        member.setTeam(teamIndex1);
                        getTeamList(teamIndex).remove(index);
                        getTeamList(teamIndex1).add(member);
                        recordMemberChange(member);
                    }
                }
                updateCounters();

                freeMembersAdapter.notifyDataSetChanged();
                team1Adapter.notifyDataSetChanged();
                team2Adapter.notifyDataSetChanged();

                // The pool is empty after a random split, so its strip slides away if it was
                // showing.
                if (freeMembers.size() == 0 && rwGameTeamsBuildingMembers.getVisibility() == View.VISIBLE)
                    hideMemberList();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2006 is the request code onSchemeClick uses. If the scheme screen returns no changes,
        // the returned game goes straight to the listener. Otherwise this fragment adopts that
        // game and those changes and rebuilds all three lists from the game's teams.
        if (requestCode == 2006 && resultCode == Activity.RESULT_OK) {
            Game game = (Game) localCache.loadModelObject(data.getStringExtra("EXTRA_GAME_KEY"));
            String changedMembersJsonLocal = data.getStringExtra("EXTRA_CHANGED_MEMBERS_KEY");
            if (changedMembersJsonLocal == null) {
                if (listener != null) listener.onTeamsBuilt(game, null);
            } else {
                this.game = game;
                changedMembers = localCache.loadSparseArray(changedMembersJsonLocal);
                updateCounters();

                freeMembers.clear();
                team1Members.clear();
                team2Members.clear();
                freeMembers.addAll(GameUtils.getPlayersWithoutTeam(this.game));
                Collections.sort(freeMembers, memberComparator);
                team1Members.addAll(GameUtils.getPlayerMembersOfTeam(this.game, 1));
                Collections.sort(team1Members, memberComparator);
                team2Members.addAll(GameUtils.getPlayerMembersOfTeam(this.game, 2));
                Collections.sort(team2Members, memberComparator);

                // All three adapters are reset because the lists were rebuilt. Afterwards the pool
                // strip is shown or hidden to match whether the pool has members.
                freeMembersAdapter.notifyDataSetChanged();
                team1Adapter.notifyDataSetChanged();
                team2Adapter.notifyDataSetChanged();

                if (freeMembers.size() == 0 && rwGameTeamsBuildingMembers.getVisibility() == View.VISIBLE)
                    hideMemberList();
                else if (freeMembers.size() > 0 && rwGameTeamsBuildingMembers.getVisibility() == View.GONE)
                    showMemberList();
            }
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.text_game_teams_build);
    }

    @Override
    public void onPositive() {
        // For the back dialog, the positive choice saves through onEndClick. For the request
        // dialog it sends the accepted state as a new GameMember that carries only the state, with
        // Params.STATE naming the field to update. Job id 2 ties the request to the
        // GameMemberResponse handler.
        switch (dialogTag) {
            case keyBackDialog: {
                onEndClick(null);
                break;
            }

            case keyRequestDialog: {
                GameMember gameMemberNew = new GameMember();
                gameMemberNew.setState(GameMember.State.ACCEPTED.name());
                startJobWithProgress(2, new PutGameMemberJob(game.getId(),
                        dragMember.getMember().getId(), gameMemberNew, new GameMember.Params[]{GameMember.Params.STATE}, false));
                break;
            }
        }
    }

    @Override
    public void onNegative() {
        // For the back dialog, the negative choice leaves without saving. For the request dialog
        // it sends the rejected state through the same job id 2.
        switch (dialogTag) {
            case keyBackDialog: {
                getActivity().finish();
                break;
            }

            case keyRequestDialog: {
                GameMember gameMemberNew = new GameMember();
                gameMemberNew.setState(GameMember.State.REJECTED.name());
                startJobWithProgress(2, new PutGameMemberJob(game.getId(),
                        dragMember.getMember().getId(), gameMemberNew, new GameMember.Params[]{GameMember.Params.STATE}, false));
                break;
            }
        }
    }

    @Override
    public void onCancelled() {
        // Cancelling the request dialog only ends the drag. The member never left its list,
        // because request-state members are not removed when dragged.
        switch (dialogTag) {
            case keyRequestDialog: {
                dragMember = null;
                dragPosition = -1;
                dragTeam = -1;
                break;
            }
        }
    }

    @OnClick(R.id.btn_game_teams_building_scheme)
    public void onSchemeClick(View v) {
        // Pending changes are stored to get a handle. Without a changed-members argument, the
        // scheme screen opens with the game and those changes, and its result comes back to
        // onActivityResult with code 2006. With one, the game and changes go to the listener
        // instead.
        String changedMembersJsonLocal = localCache.saveSparseArray(changedMembers);
        if (!hasChangedMembersExtra) {
            String gameJsonLocal = localCache.saveModelObject(game);
            Intent intent = new Intent(getActivity(), GameTeamsSchemeActivity.class);
            intent.putExtra("EXTRA_GAME_KEY", gameJsonLocal);
            intent.putExtra("EXTRA_CHANGED_MEMBERS_KEY", changedMembersJsonLocal);
            startActivityForResult(intent, 2006);
        } else {
            if (listener != null) listener.onTeamsBuilt(game, changedMembersJsonLocal);
        }
    }

    @OnClick(R.id.btn_game_teams_building_end)
    public void onEndClick(View v) {
        // Job id 1 sends every pending change at once, and its response arrives in the
        // GameMembersResponse handler. With nothing pending, the listener gets null for both
        // arguments. onPositive calls this with a null view, which the method does not read.
        if (changedMembers.size() > 0) {
            startJobWithProgress(1, new PutGameMembersJob(game.getId(), changedMembers));
        } else if (listener != null) listener.onTeamsBuilt(null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameMembersResponse response) {
        // Reacts only to this fragment's save job. After handleResponseWithProgress, the returned
        // members are merged into game before the game is handed to the listener.
        if (getJobId(1) == response.getJobId()) {
            handleResponseWithProgress(response, 1);
            if (response.hasResponseData()) {
                GameUtils.mergeMembers(game, response.result.items);    //для изменения game_member
                if (listener != null) listener.onTeamsBuilt(game, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameMemberResponse response) {
        // Handles the accept or reject job. The returned member replaces the game member with the
        // same id. dragTeam and dragPosition still hold the values from the drag that opened the
        // dialog, and they pick the list row to update.
        if (getJobId(2) == response.getJobId()) {
            handleResponseWithProgress(response, 2);
            if (response.hasResponseData()) {
                GameMember member = response.result.game_member;

                for (int i = 0; i < game.getMembers().size(); i++) {
                    if (game.getMembers().get(i).getId() == member.getId()) {
                        game.getMembers().set(i, member);
                        break;
                    }
                }

                // When accepted, the row at the drag index is swapped for the returned member so
                // it shows the new state. When rejected, the row is removed.
                if (member.getState().equals(GameMember.State.ACCEPTED.name())) {
                    switch (dragTeam) {
                        case 0: {
                            freeMembers.set(dragPosition, member);
                            freeMembersAdapter.notifyItemChanged(dragPosition);
                            break;
                        }

                        case teamOneIndex: {
                            team1Members.set(dragPosition, member);
                            team1Adapter.notifyItemChanged(dragPosition);
                            break;
                        }

                        case teamTwoIndex: {
                            team2Members.set(dragPosition, member);
                            team2Adapter.notifyItemChanged(dragPosition);
                            break;
                        }
                    }
                } else if (member.getState().equals(GameMember.State.REJECTED.name())) {
                    switch (dragTeam) {
                        case 0: {
                            freeMembers.remove(dragPosition);
                            freeMembersAdapter.notifyDataSetChanged();
                            break;
                        }

                        case teamOneIndex: {
                            team1Members.remove(dragPosition);
                            team1Adapter.notifyDataSetChanged();
                            break;
                        }

                        case teamTwoIndex: {
                            team2Members.remove(dragPosition);
                            team2Adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // A rejected member is also dropped from the pending changes, so the save job
                    // does not send it.
                    changedMembers.remove(member.getId());
                }

                updateCounters();
            }

            // The drag state is cleared whether or not the response carried data.
            dragMember = null;
            dragPosition = -1;
            dragTeam = -1;
        }
    }

    public void confirmExit() {
        // Asks only when recordMemberChange has run since the fragment was created or restored. In
        // the dialog, the save choice goes to onEndClick and the quit choice finishes the
        // activity.
        if (hasLocalChanges)
            showConfirmDialog(keyBackDialog, getString(R.string.text_game_teams_build_quit), getString(R.string.text_save),
                    getString(R.string.text_quit));
        else getActivity().finish();
    }

    public void showRequestDialog() {
        // Reads dragMember for the dialog title, so it must run after the drag fields are set, as
        // the item drag callbacks do.
        showDialog(keyRequestDialog, CustomAlertDialogFragment.newInstance(GameUtils.getMemberInfo(dragMember), "{icon-warning @dimen/xlarge_icon_size}",
                getString(R.string.text_game_teams_include_request_to_pl), getString(R.string.text_reject), getString(R.string.text_accept)));
    }

    private void updateCounters() {
        // Refreshes the pool count in the action stripe, which also reinstalls its drag listener,
        // and then the two team counts. The scheme button is enabled only when at least one team
        // has a member; with 0 and 0 it is disabled.
        updateActionStripe();
        tvGameTeamsBuildingTeamCount1.setText(String.valueOf(team1Members.size()));
        tvGameTeamsBuildingTeamCount2.setText(String.valueOf(team2Members.size()));
        btnGameTeamsBuildingScheme.setEnabled(team1Members.size() > 0 || team2Members.size() > 0);
    }

    private void dropOnTeam(int team) {
        // Ignored when no drag is running or when the target is the source list; the drag-end
        // restore then puts the member back. Otherwise the member gets the new team, with position
        // and group reset to 0.
        if (dragTeam != team && dragMember != null && dragPosition >= 0) {
            dragMember.setTeam(team);
            dragMember.setGame_position_id(0);
            dragMember.setPlayers_group_id(0);
            switch (team) {
                case 0: {
                    // The member is inserted at the target list's first visible row so it appears
                    // on screen. An empty list gives NO_POSITION, and that index, or one past the
                    // list's size, falls back to 0. Example: a team of 4 scrolled to show row 2
                    // first gets the member at index 2.
                    int firstVisibleItem = ((LinearLayoutManager) rwGameTeamsBuildingMembers.getLayoutManager()).findFirstVisibleItemPosition();
                    if (firstVisibleItem == RecyclerView.NO_POSITION || firstVisibleItem > freeMembers.size()) {
                        firstVisibleItem = 0;
                    }
                    freeMembers.add(firstVisibleItem, dragMember);
                    freeMembersAdapter.notifyItemInserted(firstVisibleItem);
                    freeMembersAdapter.notifyItemRangeChanged(firstVisibleItem, freeMembers.size() - firstVisibleItem);

                    // Brings the pool strip back if it was hidden because the pool had been empty.
                    if (rwGameTeamsBuildingMembers.getVisibility() == View.GONE)
                        showMemberList();
                    break;
                }

                case teamOneIndex: {
                    int firstVisibleItem = ((LinearLayoutManager) rwGameTeamsBuildingTeamMembers1.getLayoutManager()).findFirstVisibleItemPosition();
                    if (firstVisibleItem == RecyclerView.NO_POSITION || firstVisibleItem > team1Members.size()) {
                        firstVisibleItem = 0;
                    }
                    team1Members.add(firstVisibleItem, dragMember);
                    team1Adapter.notifyItemInserted(firstVisibleItem);
                    team1Adapter.notifyItemRangeChanged(firstVisibleItem, team1Members.size() - firstVisibleItem);

                    // The dragged member left its source list when the drag began, so an empty
                    // pool here means the last free member was just placed; the strip then slides
                    // away.
                    if (freeMembers.size() == 0 && rwGameTeamsBuildingMembers.getVisibility() == View.VISIBLE)
                        hideMemberList();
                    break;
                }

                case teamTwoIndex: {
                    int firstVisibleItem = ((LinearLayoutManager) rwGameTeamsBuildingTeamMembers2.getLayoutManager()).findFirstVisibleItemPosition();
                    if (firstVisibleItem == RecyclerView.NO_POSITION || firstVisibleItem > team2Members.size()) {
                        firstVisibleItem = 0;
                    }
                    team2Members.add(firstVisibleItem, dragMember);
                    team2Adapter.notifyItemInserted(firstVisibleItem);
                    team2Adapter.notifyItemRangeChanged(firstVisibleItem, team2Members.size() - firstVisibleItem);

                    if (freeMembers.size() == 0 && rwGameTeamsBuildingMembers.getVisibility() == View.VISIBLE)
                        hideMemberList();
                    break;
                }
            }
            // Both empty views are refreshed because either team may have gained its first member
            // or lost its last one.
            rwGameTeamsBuildingTeamMembers1.updateEmptyView();
            rwGameTeamsBuildingTeamMembers2.updateEmptyView();

            // The move is recorded, then the drag fields are cleared so the source view's drag-end
            // handler does not put the member back a second time.
            recordMemberChange(dragMember);

            dragMember = null;
            dragPosition = -1;
            dragTeam = -1;

            updateCounters();
        }
    }

    private void recordMemberChange(GameMember memberChanged) {
        // The local-changes flag is set even when no member of game has a matching id. For a
        // match, team, position and group are copied onto the game's member, which is stored under
        // its id. A later change to the same member replaces its entry, so each member is sent
        // once with its latest values.
        hasLocalChanges = true;
        
        for (GameMember member : game.getMembers()) {
            if (member.getId() != memberChanged.getId())
                continue;
            member.setTeam(memberChanged.getTeam());
            member.setGame_position_id(memberChanged.getGame_position_id());
            member.setPlayers_group_id(memberChanged.getPlayers_group_id());
            changedMembers.put(member.getId(), member);
            break;
        }
    }

    private void showMemberList() {
        // The shadow appears at once and the strip becomes visible when the slide-in starts.
        // clearAnimation cancels a slide that is still running so the new one starts from its
        // beginning.
        vwGameTeamsBuildingHeaderShadow.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.open_from_right);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rwGameTeamsBuildingMembers.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rwGameTeamsBuildingMembers.clearAnimation();
        rwGameTeamsBuildingMembers.startAnimation(anim);
    }

    private void hideMemberList() {
        // The shadow goes at once, but the strip is set to GONE only when the slide-out ends, so
        // it stays visible while it moves away.
        vwGameTeamsBuildingHeaderShadow.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.close_from_right);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                rwGameTeamsBuildingMembers.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        rwGameTeamsBuildingMembers.clearAnimation();
        rwGameTeamsBuildingMembers.startAnimation(anim);
    }

    private List<GameMember> getTeamList(Integer index) {
        // Maps 1 and 2 to the team lists; any other value, including 0, yields the pool.
        switch (index) {
            case 1:
                return team1Members;
            case 2:
                return team2Members;
            default:
                return freeMembers;
        }
    }

    private void updateActionStripe() {
        // The pool count goes into the stripe's left text. The drag listener is replaced on every
        // call, and it switches the screen between browsing and drop layouts for every drag in the
        // fragment.
        asvGameTeamsBuilding.addTextWithIndex(ActionStripeView.Gravity.Left, getString(R.string.text_game_teams_num), freeMembers.size());

        asvGameTeamsBuilding.setOnDragListener((v, event) -> {
            switch (event.getAction()) {
                // When a drag starts, the pool strip dims, the delimiter, action buttons and
                // footer shadow hide, and both team fields and the pool drop area appear. The team
                // fields go back to INVISIBLE rather than GONE when the drag ends, so they keep
                // their layout space between drags.
                case DragEvent.ACTION_DRAG_STARTED:
                    Log.i("DragAndDrop", "onDrag vcaGameTeamsBuilding ACTION_DRAG_STARTED");
                    rwGameTeamsBuildingMembers.setAlpha(dimmedAlpha);
                    vwGameTeamsBuildingDelimeter.setVisibility(View.GONE);
                    vwGameTeamsBuildingFieldTeam1.setVisibility(View.VISIBLE);
                    vwGameTeamsBuildingFieldTeam2.setVisibility(View.VISIBLE);
                    llGameTeamsBuildingAction.setVisibility(View.GONE);
                    vwGameTeamsBuildingFooterShadow.setVisibility(View.GONE);
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        cardFreeMembers.setVisibility(View.VISIBLE);
                    } else {
                        flFreeMembers.setVisibility(View.VISIBLE);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.i("DragAndDrop", "onDrag vcaGameTeamsBuilding ACTION_DRAG_ENTERED");
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.i("DragAndDrop", "onDrag vcaGameTeamsBuilding ACTION_DRAG_EXITED");
                    break;
                case DragEvent.ACTION_DROP:
                    Log.i("DragAndDrop", "onDrag vcaGameTeamsBuilding ACTION_DROP");
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    Log.i("DragAndDrop", "onDrag vcaGameTeamsBuilding ACTION_DRAG_ENDED");
                    rwGameTeamsBuildingMembers.setAlpha(1f);
                    vwGameTeamsBuildingDelimeter.setVisibility(View.VISIBLE);
                    vwGameTeamsBuildingFieldTeam1.setVisibility(View.INVISIBLE);
                    vwGameTeamsBuildingFieldTeam2.setVisibility(View.INVISIBLE);
                    llGameTeamsBuildingAction.setVisibility(View.VISIBLE);
                    vwGameTeamsBuildingFooterShadow.setVisibility(View.VISIBLE);
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        cardFreeMembers.setVisibility(View.GONE);
                    } else {
                        flFreeMembers.setVisibility(View.GONE);
                    }
                    break;
            }
            return true;
        });
    }
}
