/*
 * Lets the user place one team's players on positions of the game's scheme image by drag and drop.
 * onCreate loads the game and the changed-members SparseArray from localCache. onActivityCreated
 * builds the list of unplaced players and calls loadScheme, which fetches the image with Fresco
 * and passes it to updateSchemeView; that method sizes the image and builds one
 * GameTeamsSchemeGroupFragment page per players group. Drops arrive as event-bus events and go
 * through recordMemberChange, which copies team, position and group onto the game's own member and
 * keys it by id in changedMembers. The list and the pages are then refreshed. Saving posts a
 * PutGameMembersJob, and its GameMembersResponse merges the result into the game and reports it to
 * the host listener.
 */
package ru.allazo.ui.games.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.App;
import ru.allazo.ErrorUtils;
import ru.allazo.PictUtils;
import ru.allazo.R;
import ru.allazo.eventbus.DragPlayerToNotFullyShownGamePositionEvent;
import ru.allazo.eventbus.DropPlayerToGamePositionEvent;
import ru.allazo.eventbus.DropPlayerToListEvent;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.PlayerGroup;
import ru.allazo.model.response.GameMembersResponse;
import ru.allazo.network.jobs.PutGameMembersJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.PlayerGroupUtils;
import ru.allazo.ui.games.UpdatableGameFragment;
import ru.allazo.ui.games.activities.GameTeamsBuildingActivity;
import ru.allazo.ui.games.adapters.GameTeamsMemberAdapter;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.TouchGreedyViewPager;
import ru.allazo.ui.widget.TouchHumbleScrollView;

/**
 * Shows the game's scheme for one team at a time: the scheme image with a page of positions per
 * players group (GameTeamsSchemeGroupFragment) and, below it, the selected team's players that
 * have no position yet. Players are dragged from the list onto positions and back. Changes are
 * collected in changedMembers and saved with the end button, or handed back to the team builder
 * with the commands button. It mirrors GameTeamsBuildingFragmentDragDrop.
 */
public class GameTeamsSchemeFragment extends BaseFragment implements ProgressLayout.TryAgainClickListener,
                                                                     BaseActionAlertDialogFragment.OnActionAlertListener {

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    private final String keyTeamNumber = "TEAM_NUMBER";
    private final String keyChangedMembers = "CHANGED_MEMBERS";
    private final String keyLocalChanges = "HAS_LOCAL_CHANGES";
    private final String keySchemeResult = "GET_SCHEME_RESULT_STR";
    /**
     * Tag of the back-confirmation dialog, compared with dialogTag in onPositive and onNegative.
     */
    private final String keyBackDialog = "ALERT_DIALOG_BACK";

    /**
     * Team numbers as stored in GameMember.getTeam, so teamNumber only ever holds 1 or 2.
     */
    private final int teamOneIndex = 1;
    private final int teamTwoIndex = 2;
    /**
     * Local job id; startJobWithProgress runs the save under it, and getJobId(saveJobId) picks out
     * this save's GameMembersResponse among the others.
     */
    private final int saveJobId = 1;

    /**
     * Views bound by ButterKnife.bind in onCreateView. The ...Drag text views repeat the team
     * names and counts and are filled next to the main ones in updateTeamsView and updateCounters.
     */
    FrameLayout flGameTeamsSchemeCommandsContainer;
    TextView tvGameTeamsSchemeTeamName1;
    TextView tvGameTeamsSchemeTeamCount1;
    TextView tvGameTeamsSchemeTeamName2;
    TextView tvGameTeamsSchemeTeamCount2;
    View vwGameTeamsSchemeTeamLine1;
    View vwGameTeamsSchemeTeamLine2;
    CustomPagerSlidingTabStrip pstsGameTeamsScheme;
    TouchGreedyViewPager vpGameTeamsScheme;
    ImageView ivGameTeamsSchemeScheme;
    ProgressLayout plGameTeamsScheme;
    FrameLayout flGameTeamsSchemeImageContainer;
    RecyclerView rwGameTeamsSchemeMembers;
    FrameLayout flGameTeamsScheme;
    LinearLayout llGameTeamsScheme;
    TouchHumbleScrollView svGameTeamsScheme;
    FrameLayout flGameTeamsSchemeContainer;
    View vwGameTeamsSchemeHeaderScroll;
    View vwGameTeamsSchemeFooterScroll;
    View vwGameTeamsSchemeLeftScroll;
    View vwGameTeamsSchemeRightScroll;
    FrameLayout flGameTeamsSchemeTabContainer;
    LinearLayout llGameTeamsSchemeAction;
    View vwGameTeamsSchemeFooterShadow;
    LinearLayout llGameTeamsSchemeCommands;
    LinearLayout llGameTeamsSchemeTeam1Drag;
    LinearLayout llGameTeamsSchemeTeam2Drag;
    TextView tvGameTeamsSchemeTeamName1Drag;
    TextView tvGameTeamsSchemeTeamCount1Drag;
    TextView tvGameTeamsSchemeTeamName2Drag;
    TextView tvGameTeamsSchemeTeamCount2Drag;

    private Game game;
    private String gameKey;
    /**
     * Selected team, 1 or 2. It filters the list and is passed to each group page when the page is
     * created.
     */
    private int teamNumber;
    /**
     * Keyed by member id, and the value is the game's own member object. A member changed twice
     * therefore takes one entry holding its latest values.
     */
    private SparseArray<GameMember> changedMembers;
    /**
     * localCache key that onSaveInstanceState stores changedMembers under, so a recreated fragment
     * can load it back.
     */
    private String changedMembersKey;
    /**
     * True when the arguments carried a changed-members key, meaning the team builder opened this
     * screen; onCommandsClick then returns to the host instead of starting the builder.
     */
    private boolean hasChangedMembersExtra;
    /**
     * Set by every recorded change and by a builder result that brings changes; cleared only when
     * a save succeeds. It decides whether back asks before quitting.
     */
    private boolean hasLocalChanges;

    /**
     * The adapter holds this same list instance, so updateFreeMembers clears and refills it rather
     * than replacing it.
     */
    private List<GameMember> freeMembers = new ArrayList<>();
    private GameTeamsMemberAdapter freeMembersAdapter;
    /**
     * The list member being dragged onto the scheme. Drags that start on a position are kept by
     * the group page itself.
     */
    private GameMember dragMember;

    /**
     * Message from the last load that ended without an image. While it is non-empty, loadScheme
     * shows it instead of fetching. It survives recreation, and onTryAgainClick clears it.
     */
    private String schemeResultStr;
    /**
     * URL of the image now held in schemeBitmap; loadScheme skips the fetch when the URL is
     * unchanged.
     */
    private String schemeImageUrl;
    private Bitmap schemeBitmap;
    /**
     * Made lazily from schemeBitmap by updateSchemeView and recycled in onDestroyView.
     */
    private Bitmap rotatedSchemeBitmap;
    /**
     * Results of updateSchemeView, passed to every group page so that position coordinates can be
     * scaled and turned the same way as the image.
     */
    private int schemeWidth;
    private int schemeHeight;
    private float resize;
    private boolean rotate;

    /**
     * Stays null when the host activity does not implement the interface, so every call is
     * guarded.
     */
    private GameMembersOnChangeListener listener;

    /**
     * gameKey is a localCache key of the game. changedMembersKey may be null; when it is given,
     * this screen was opened from the team builder and the commands button returns there.
     */
    public static GameTeamsSchemeFragment newInstance(@NonNull String gameKey, @Nullable String changedMembersKey) {
        GameTeamsSchemeFragment fragment = new GameTeamsSchemeFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", gameKey);
        args.putString("EXTRA_CHANGED_MEMBERS_KEY", changedMembersKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game comes only from the cache. On recreation it is the copy that
        // onSaveInstanceState wrote back, not the one first passed in.
        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        game = (Game) localCache.loadModelObject(gameKey);

        String changedMembersInitKey = getArguments().getString("EXTRA_CHANGED_MEMBERS_KEY");
        hasChangedMembersExtra = (changedMembersInitKey != null);

        // On recreation the changes are read through the key saved in state, not through the
        // arguments, so edits made on this screen are not replaced by the builder's initial
        // changes.
        if (savedInstanceState != null) {
            teamNumber = savedInstanceState.getInt(keyTeamNumber, teamOneIndex);
            changedMembersKey = savedInstanceState.getString(keyChangedMembers);
            changedMembers = localCache.loadSparseArray(changedMembersKey);
            hasLocalChanges = savedInstanceState.getBoolean(keyLocalChanges);
            schemeResultStr = savedInstanceState.getString(keySchemeResult);
        } else {
            teamNumber = teamOneIndex;
            if (hasChangedMembersExtra) changedMembers = localCache.loadSparseArray(changedMembersInitKey);
            if (changedMembers == null) changedMembers = new SparseArray<>();
            // The array is stored at once so that changedMembersKey exists before the first
            // onSaveInstanceState.
            changedMembersKey = localCache.saveSparseArray(changedMembers);
            hasLocalChanges = false;
            // Empty means no stored message, so the first loadScheme fetches the image.
            schemeResultStr = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_teams_scheme, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A try-again tap reaches onTryAgainClick, which clears the stored message and loads
        // again.
        plGameTeamsScheme.setTryAgainClickListener(Gravity.CENTER, this);

        rwGameTeamsSchemeMembers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the current teamNumber and the shared freeMembers list. The bounds
        // check ignores a drag reported for an index outside the list.
        freeMembersAdapter = new GameTeamsMemberAdapter(getActivity(), teamNumber, freeMembers, new GameTeamsMemberAdapter.OnItemDragListener() {
            @Override
            public void onItemDrag(int position) {
                if (position >= 0 && position < freeMembers.size()) dragMember = freeMembers.get(position);
            }
        });
        rwGameTeamsSchemeMembers.setAdapter(freeMembersAdapter);
        // A member dragged from a position onto the list leaves the position. The group page that
        // started the drag handles the event.
        rwGameTeamsSchemeMembers.setOnDragListener((v, event) -> {
            if (event.getAction() == DragEvent.ACTION_DROP) {
                eventBus.post(new DropPlayerToListEvent());
            }
            return true;
        });

        llGameTeamsSchemeCommands.setVisibility(View.GONE);

        if (getActivity() instanceof GameMembersOnChangeListener) {
            listener = (GameMembersOnChangeListener) getActivity();
        }

        // updateTeamsView fills the list and the counters from the game before the scheme starts
        // loading, so the players show while the image is fetched.
        updateTeamsView();
        loadScheme();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop. The save response is a sticky
        // subscription, so a response posted while the screen was stopped is delivered on the next
        // register.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the rotated copy is freed here. schemeBitmap and schemeImageUrl stay, so loadScheme
        // gives a new view the loaded image without fetching, and updateSchemeView rotates it
        // again.
        if (rotatedSchemeBitmap != null) {
            rotatedSchemeBitmap.recycle();
            rotatedSchemeBitmap = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Game and changes are written back under their existing keys, the same keys onCreate
        // reads after recreation.
        localCache.putModelObject(gameKey, game);
        localCache.putSparseArray(changedMembersKey, changedMembers);
        outState.putString(keyChangedMembers, changedMembersKey);
        outState.putInt(keyTeamNumber, teamNumber);
        outState.putBoolean(keyLocalChanges, hasLocalChanges);
        outState.putString(keySchemeResult, schemeResultStr);
    }

    @Override
    public String getTitle() {
        return getString(R.string.scheme_title);
    }

    // Host activity calls -------------------------------------------------------------------------

    /**
     * Back asks before dropping unsaved changes, like the team builder.
     */
    public void onBackPressed() {
        // The positive answer saves through onEndClick and the negative one quits; see onPositive
        // and onNegative.
        if (hasLocalChanges)
            showConfirmDialog(keyBackDialog, getString(R.string.text_game_teams_build_quit), getString(R.string.text_save),
                    getString(R.string.text_quit));
        else getActivity().finish();
    }

    /**
     * The members' new team, position and group are copied onto the game and recorded as changes.
     */
    public void updateMembers(List<GameMember> gameMembers) {
        for (GameMember gameMember : gameMembers) {
            recordMemberChange(gameMember);
        }
        updateFreeMembers();
        updateGroupPages();
    }

    /**
     * A member that left its position goes back to the list of the selected team.
     */
    public void updateMember(GameMember gameMember) {
        // A member of the other team, or one that still has a position (non-zero id), is not
        // listed. A member already in the list by id is skipped, so no duplicate is added.
        if (gameMember.getTeam() != teamNumber || gameMember.getGame_position_id() != 0) return;
        for (GameMember member : freeMembers) {
            if (member.getId() == gameMember.getId()) return;
        }
        // It goes to the end unsorted; the comparator order returns on the next updateFreeMembers.
        freeMembers.add(gameMember);
        freeMembersAdapter.notifyItemInserted(freeMembers.size() - 1);
        updateCounters();
    }

    /**
     * A member placed on a position leaves the list.
     */
    public void removeMember(GameMember gameMember) {
        // The loop runs backwards so that a removal does not shift entries not yet checked. Every
        // entry with that id is removed.
        for (int i = freeMembers.size() - 1; i >= 0; i--) {
            if (freeMembers.get(i).getId() == gameMember.getId()) {
                freeMembers.remove(i);
                freeMembersAdapter.notifyItemRemoved(i);
            }
        }
        updateCounters();
    }

    // Clicks --------------------------------------------------------------------------------------

    public void onGameTeamsSchemeTeam1Click(View view) {
        selectTeam(teamOneIndex);
    }

    public void onGameTeamsSchemeTeam2Click(View view) {
        selectTeam(teamTwoIndex);
    }

    /**
     * Saves the recorded changes. Without changes the host gets nulls, as from the team builder.
     */
    public void onEndClick(View view) {
        // The job's outcome is handled in onEventMainThread(GameMembersResponse), which clears
        // hasLocalChanges and notifies the host.
        if (changedMembers.size() > 0) {
            startJobWithProgress(saveJobId, new PutGameMembersJob(game.getId(), changedMembers));
        } else if (listener != null) listener.onMembersChanged(null, null);
    }

    /**
     * Opens the team builder with the changes made here, or returns to it when this screen was
     * opened from there.
     */
    public void onCommandsClick(View view) {
        // The current changes are stored in localCache and passed to the builder or the host by
        // key.
        String changedMembersKeyLocal = localCache.saveSparseArray(changedMembers);
        if (!hasChangedMembersExtra) {
            Intent intent = new Intent(getActivity(), GameTeamsBuildingActivity.class);
            intent.putExtra("EXTRA_GAME_KEY", localCache.saveModelObject(game));
            intent.putExtra("EXTRA_CHANGED_MEMBERS_KEY", changedMembersKeyLocal);
            // 2008 is the request code that onActivityResult matches.
            startActivityForResult(intent, 2008);
        } else {
            if (listener != null) listener.onMembersChanged(game, changedMembersKeyLocal);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2008 && resultCode == Activity.RESULT_OK) {
            // The builder returns its game by cache key, and a changes key only when it left them
            // unsaved.
            Game builtGame = (Game) localCache.loadModelObject(data.getStringExtra("EXTRA_GAME_KEY"));
            String changedMembersKeyLocal = data.getStringExtra("EXTRA_CHANGED_MEMBERS_KEY");
            // Without a changed-members key the builder has saved everything itself.
            if (changedMembersKeyLocal == null) {
                if (listener != null) listener.onMembersChanged(builtGame, null);
            } else {
                // The builder's game and changes replace this screen's. changedMembersKey is not
                // changed, so onSaveInstanceState later stores the new array under the old key.
                game = builtGame;
                changedMembers = localCache.loadSparseArray(changedMembersKeyLocal);
                hasLocalChanges = true;
                updateTeamsView();
                updateGroupPages();
            }
        }
    }

    @Override
    public void onPositive() {
        // dialogTag tells apart which dialog answered; only the back dialog has actions here.
        if (keyBackDialog.equals(dialogTag)) onEndClick(null);
    }

    @Override
    public void onNegative() {
        if (keyBackDialog.equals(dialogTag)) getActivity().finish();
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onTryAgainClick() {
        // Clearing the message makes loadScheme try again. If the same URL is already loaded, it
        // only rebuilds the view.
        schemeResultStr = "";
        loadScheme();
    }

    // Events --------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameMembersResponse response) {
        // Responses of other jobs are ignored. The game and hasLocalChanges change only when the
        // response carries data.
        if (getJobId(saveJobId) == response.getJobId()) {
            handleResponseWithProgress(response, saveJobId);
            if (response.hasResponseData()) {
                // The server's members are merged into the game, and the host gets a null key,
                // meaning nothing is left unsaved.
                GameUtils.mergeMembers(game, response.result.items);
                hasLocalChanges = false;
                if (listener != null) listener.onMembersChanged(game, null);
            }
        }
    }

    /**
     * A list member dropped on a position takes it. A member already there goes back to the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DropPlayerToGamePositionEvent event) {
        // A drag that started on a position leaves dragMember null, so only drags from the list
        // are handled here.
        if (dragMember == null) return;
        List<GameMember> changed = new ArrayList<>();

        // The member joins the selected team. For example, a drop on position 7 of group 3 that is
        // not through gives position 7 and group 3. A through position gets group 0 whatever page
        // it is on.
        dragMember.setTeam(teamNumber);
        dragMember.setGame_position_id(event.getGamePosition().getId());
        dragMember.setPlayers_group_id(event.getGamePosition().isThrough() ? 0 : event.getPlayersGroupId());
        changed.add(dragMember);

        // The previous occupant loses its position and group but keeps its team. Dropping a member
        // on the position it already holds displaces no one.
        if (event.getGameMember() != null && event.getGameMember().getId() != dragMember.getId()) {
            event.getGameMember().setGame_position_id(0);
            event.getGameMember().setPlayers_group_id(0);
            changed.add(event.getGameMember());
        }
        // Cleared before updateMembers, so a later drop with no new list drag is ignored.
        dragMember = null;
        updateMembers(changed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DragPlayerToNotFullyShownGamePositionEvent event) {
        // The event's value is used as a vertical scroll distance for the outer scroll view.
        svGameTeamsScheme.smoothScrollBy(0, event.getPosition());
    }

    // Private methods -----------------------------------------------------------------------------

    private void selectTeam(int team) {
        // Choosing the team already shown does nothing. Otherwise the adapter, the list and every
        // existing group page switch to the new team.
        if (teamNumber == team) return;
        teamNumber = team;
        freeMembersAdapter.setTeamType(teamNumber);
        updateTeamsView();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof UpdatableGameFragment) ((UpdatableGameFragment) fragment).selectPage2(teamNumber);
        }
    }

    private void updateTeamsView() {
        String teamName1 = GameUtils.getTeamName(getActivity(), game, teamOneIndex);
        String teamName2 = GameUtils.getTeamName(getActivity(), game, teamTwoIndex);
        tvGameTeamsSchemeTeamName1.setText(teamName1);
        tvGameTeamsSchemeTeamName2.setText(teamName2);
        tvGameTeamsSchemeTeamName1Drag.setText(teamName1);
        tvGameTeamsSchemeTeamName2Drag.setText(teamName2);
        // INVISIBLE rather than GONE keeps the underline's space, so the header does not shift
        // between teams.
        vwGameTeamsSchemeTeamLine1.setVisibility(teamNumber == teamOneIndex ? View.VISIBLE : View.INVISIBLE);
        vwGameTeamsSchemeTeamLine2.setVisibility(teamNumber == teamTwoIndex ? View.VISIBLE : View.INVISIBLE);
        updateFreeMembers();
    }

    /**
     * The list holds the selected team's players that stand on no position.
     */
    private void updateFreeMembers() {
        // A member with game position id 0 has no position and goes in the list. Placed members
        // show only on the scheme.
        freeMembers.clear();
        for (GameMember member : GameUtils.getPlayerMembersOfTeam(game, teamNumber)) {
            if (member.getGame_position_id() == 0) freeMembers.add(member);
        }
        Collections.sort(freeMembers, new GameUtils.CommandGameMemberComparator());
        // Guards calls made before onActivityCreated has set the adapter.
        if (freeMembersAdapter != null) freeMembersAdapter.notifyDataSetChanged();
        updateCounters();
    }

    private void updateCounters() {
        // The counts cover every player of each team, placed or not, so a move between list and
        // position leaves them unchanged.
        String count1 = String.valueOf(GameUtils.getPlayerMembersOfTeam(game, teamOneIndex).size());
        String count2 = String.valueOf(GameUtils.getPlayerMembersOfTeam(game, teamTwoIndex).size());
        tvGameTeamsSchemeTeamCount1.setText(count1);
        tvGameTeamsSchemeTeamCount2.setText(count2);
        tvGameTeamsSchemeTeamCount1Drag.setText(count1);
        tvGameTeamsSchemeTeamCount2Drag.setText(count2);
        // The list is hidden when the selected team has no unplaced players.
        rwGameTeamsSchemeMembers.setVisibility(freeMembers.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * hasLocalChanges is set before the lookup, so a member whose id is not in the game still
     * marks changes but is not recorded. Only the first member with a matching id is updated.
     */
    private void recordMemberChange(GameMember memberChanged) {
        hasLocalChanges = true;
        if (game.getMembers() == null) return;
        for (GameMember member : game.getMembers()) {
            if (member.getId() != memberChanged.getId()) continue;
            member.setTeam(memberChanged.getTeam());
            member.setGame_position_id(memberChanged.getGame_position_id());
            member.setPlayers_group_id(memberChanged.getPlayers_group_id());
            // The game's object is stored, not the caller's, so changedMembers and the game share
            // the same member instances.
            changedMembers.put(member.getId(), member);
            break;
        }
    }

    /**
     * The group pages read the game from the cache when created, so it is stored first.
     */
    private void updateGroupPages() {
        localCache.putModelObject(gameKey, game);
        // Pages that already exist take the game through updateGame; pages created later read it
        // from the cache.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof UpdatableGameFragment) ((UpdatableGameFragment) fragment).updateGame(game);
        }
    }

    /**
     * Same order as GamePositionFragment: no scheme, no positions, a stored message, then fetch
     * unless the same image is loaded already.
     */
    private void loadScheme() {
        if (!GameUtils.hasScheme(game)) {
            plGameTeamsScheme.showMessage(getString(R.string.game_no_scheme));
        } else if (!GameUtils.hasSchemePositions(game)) {
            plGameTeamsScheme.showMessage(getString(R.string.game_no_scheme_positions));
        } else if (!TextUtils.isEmpty(schemeResultStr)) {
            showErrorState(schemeResultStr, plGameTeamsScheme);
        } else {
            // The image URL is read from the pattern description. An empty one stores the
            // no-scheme message, so later loads show it without fetching.
            String url = GameUtils.getGamePatternDescription(game);
            if (TextUtils.isEmpty(url)) {
                schemeResultStr = getString(R.string.game_no_scheme);
                plGameTeamsScheme.showMessage(schemeResultStr);
            } else if (!url.equals(schemeImageUrl)) {
                plGameTeamsScheme.showProgress(true);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
                DataSource<CloseableReference<CloseableImage>> dataSource =
                        Fresco.getImagePipeline().fetchDecodedImage(request, App.getAppContext());
                // CallerThreadExecutor runs the callbacks on the pipeline's own thread, so each
                // view change is posted to the main thread.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(@Nullable Bitmap bitmap) {
                        if (bitmap != null) {
                            // The pipeline recycles its bitmap after this call, so a copy is kept.
                            Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
                            plGameTeamsScheme.post(() -> {
                                plGameTeamsScheme.showProgress(false);
                                // A success clears any stored message and remembers the URL, so a
                                // new view reuses this image.
                                schemeResultStr = "";
                                schemeBitmap = copy;
                                schemeImageUrl = url;
                                updateSchemeView();
                            });
                        } else {
                            plGameTeamsScheme.post(() -> {
                                if (!isAdded()) return;
                                // A missing bitmap counts as no scheme, and the message is stored
                                // like a failure.
                                schemeResultStr = getString(R.string.game_no_scheme);
                                plGameTeamsScheme.showMessage(schemeResultStr);
                            });
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        plGameTeamsScheme.post(() -> {
                            if (!isAdded()) return;
                            // The failure cause is mapped to a string resource, and the text is
                            // stored so that recreation shows the same error.
                            schemeResultStr = getString(ErrorUtils.getErrorMessage(dataSource.getFailureCause()));
                            showErrorState(schemeResultStr, plGameTeamsScheme);
                        });
                        // The data source is closed after a failure.
                        dataSource.close();
                    }
                }, CallerThreadExecutor.getInstance());
            } else {
                // A view made again for the kept fragment gets the image already loaded.
                updateSchemeView();
            }
        }
    }

    /**
     * Scales the scheme to the screen width and turns it when its orientation differs from the
     * screen's, then builds one page per players group.
     */
    private void updateSchemeView() {
        // It runs only when the fragment has an activity and an image has loaded.
        if (getActivity() == null || schemeBitmap == null) return;
        int inW;
        int inH;
        // The parts size, when the pattern has one, is used instead of the bitmap's pixel size, so
        // scaling is based on that size even if the image file is a different size.
        if (GameUtils.hasSchemeParts(game)) {
            inW = game.getGame_pattern().getScheme_file_data().getParts().getWidth();
            inH = game.getGame_pattern().getScheme_file_data().getParts().getHeight();
        } else {
            inW = schemeBitmap.getWidth();
            inH = schemeBitmap.getHeight();
        }

        Point size = new Point();
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getSize(size);

        rotate = false;
        Bitmap bitmap = schemeBitmap;
        // The image is turned 90 degrees when screen and scheme differ in orientation; a square
        // screen or a square scheme is never turned. For example, a 1080x1920 screen with a
        // 1600x1000 scheme rotates it, and inW becomes 1000 and inH 1600.
        if ((size.x > size.y && inW < inH) || (size.x < size.y && inW > inH)) {
            if (rotatedSchemeBitmap == null) rotatedSchemeBitmap = PictUtils.rotateBitmap(schemeBitmap, 90f);
            bitmap = rotatedSchemeBitmap;
            rotate = true;
            int t = inW;
            inW = inH;
            inH = t;
        }

        // The image takes the screen width minus a standard margin on each side, and the height
        // keeps the aspect ratio. For example, with inW 2000, inH 3200 and schemeWidth 1000,
        // resize is 2.0 and schemeHeight is 1600.
        schemeWidth = size.x - getResources().getDimensionPixelSize(R.dimen.std_margin) * 2;
        resize = (float) inW / schemeWidth;
        schemeHeight = Math.round(inH / resize);

        flGameTeamsSchemeImageContainer.getLayoutParams().width = schemeWidth;
        flGameTeamsSchemeImageContainer.getLayoutParams().height = schemeHeight;
        flGameTeamsSchemeImageContainer.requestLayout();
        ivGameTeamsSchemeScheme.setImageBitmap(bitmap);

        List<PlayerGroup> groups = GameUtils.hasPlayersGroups(game) ? game.getGame_pattern().getPlayers_groups() : null;
        // Tabs show only when there are at least two groups.
        flGameTeamsSchemeTabContainer.setVisibility(groups != null && groups.size() > 1 ? View.VISIBLE : View.GONE);
        // A new adapter on every call builds fresh pages with the current sizes and rotation.
        vpGameTeamsScheme.setAdapter(new SchemeGroupsPagerAdapter(getChildFragmentManager(), groups));
        pstsGameTeamsScheme.setViewPager(vpGameTeamsScheme);
    }

    /**
     * One page per players group, or a single page for group 0 when the pattern has none.
     */
    private class SchemeGroupsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * May be null when the pattern has no players groups.
         */
        private final List<PlayerGroup> groups;

        SchemeGroupsPagerAdapter(FragmentManager fm, @Nullable List<PlayerGroup> groups) {
            super(fm);
            this.groups = groups;
        }

        @Override
        public Fragment getItem(int position) {
            // With no group list the single page gets group id 0.
            int groupId = groups != null ? groups.get(position).getId() : 0;
            // The game is written before the page is made because the page reads it by gameKey.
            localCache.putModelObject(gameKey, game);
            // Each page gets teamNumber and the sizes as of its creation; later team changes reach
            // it through selectPage2.
            return GameTeamsSchemeGroupFragment.newInstance(gameKey, teamNumber, groupId, schemeWidth, schemeHeight, resize, rotate);
        }

        @Override
        public int getCount() {
            return groups != null && groups.size() > 0 ? groups.size() : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no title when there is no group list.
            return groups != null ? PlayerGroupUtils.getNameOrEmpty(groups.get(position)) : "";
        }
    }

    /**
     * Implemented by the host activity. game is null when nothing was changed; changedMembersKey
     * is set only when the changes go back to the team builder unsaved.
     */
    public interface GameMembersOnChangeListener {
        void onMembersChanged(Game game, String changedMembersKey);
    }
}
