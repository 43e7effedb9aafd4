/*
 * Screen for editing the sports a user plays and, for each sport, the preferred game roles with
 * their position, level and price, and for sending the edited sports to the server. On first start
 * it loads game roles, activity groups and sport levels through database jobs. The user's sports
 * come in through the arguments or are fetched by a network job, and every result arrives as an
 * event-bus event that is matched against the stored job id. Adapter and dialog callbacks change
 * the shared userSports list the adapter renders and record each touched sport in
 * changedUserSports, keyed by activity id. Lists live in localCache under string keys, and the
 * saved Bundle holds those keys plus the flags and the pending edit state. Save sends
 * changedUserSports, and the returned sports go to the host activity when it implements
 * UserSportOnChangeListener.
 */
package ru.allazo.ui.user.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.eventbus.db.GetActivityGroupsFromDbEvent;
import ru.allazo.eventbus.db.GetGamePositionsFromDbEvent;
import ru.allazo.eventbus.db.GetGameRolesFromDbEvent;
import ru.allazo.eventbus.db.GetSportLevelsFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Currency;
import ru.allazo.model.GamePattern;
import ru.allazo.model.GamePosition;
import ru.allazo.model.InfoRole;
import ru.allazo.model.SportLevel;
import ru.allazo.model.User;
import ru.allazo.model.UserSport;
import ru.allazo.model.UserSportRole;
import ru.allazo.model.response.UserResponse;
import ru.allazo.model.response.UserSportsResponse;
import ru.allazo.network.jobs.GetUserSportsJob;
import ru.allazo.network.jobs.PutUserSportsJob;
import ru.allazo.network.jobs.db.GetInfoActivityGroupsFromDbJob;
import ru.allazo.network.jobs.db.GetInfoGamePositionsFromDbJob;
import ru.allazo.network.jobs.db.GetInfoGameRolesFromDbJob;
import ru.allazo.network.jobs.db.GetInfoSportLevelFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.dialogs.activity.ChooseActivitiesDialogFragment;
import ru.allazo.ui.dialogs.game_position.ChooseSingleGamePositionDialogFragment;
import ru.allazo.ui.dialogs.sport_level.ChooseSingleSportLevelDialogFragment;
import ru.allazo.ui.user.UserSportEditAdapter;
import ru.allazo.ui.user.UserSportUtils;
import ru.allazo.ui.user.activities.UserSportRolePriceAddActivity;
import ru.allazo.ui.widget.ProgressLayout;

/**
 * Implements the dialog, adapter-row and retry listener interfaces, so every user action on this
 * screen reaches one of the callbacks below.
 */
public class UserSportEditFragment extends BaseFragment implements
        ChooseActivitiesDialogFragment.OnActivitiesChooseListener,
        ChooseSingleGamePositionDialogFragment.OnSingleGamePositionChooseListener,
        ChooseSingleSportLevelDialogFragment.OnSingleSportLevelChooseListener, UserSportEditAdapter.OnItemClickListener, ProgressLayout.TryAgainClickListener {

    @BindView(R.id.plUserSportEdit)
    ProgressLayout plUserSportEdit;

    @BindView(R.id.rvwUserSportEdit)
    RecyclerView rvwUserSportEdit;

    @BindView(R.id.btnUserSportEditSave)
    Button btnUserSportEditSave;

    /**
     * Tag under which the single game-position chooser is shown, both directly and after the
     * positions arrive from the database.
     */
    public String positionDialogTag = "POSITION_DIALOG_SET";
    /**
     * Tag under which the single sport-level chooser is shown from onLevelSelectClick.
     */
    public String levelDialogTag = "LEVEL_DIALOG_SET";

    /**
     * Bundle keys for the saved state; the list keys hold localCache keys, not the lists
     * themselves.
     */
    private final String HAS_FULL_SPORTS = "HAS_FULL_SPORTS";
    private final String LIST_GAME_ROLE_KEY = "LIST_GAME_ROLE_KEY";
    /**
     * Despite its name, this is the Bundle key for editingIndex; GAME_ROLE below stores
     * pendingGameRole.
     */
    private final String USER_SPORT = "USER_SPORT";
    private final String GAME_ROLE = "GAME_ROLE";
    private final String LIST_ACTIVITY_GROUP_KEY = "LIST_ACTIVITY_GROUP_KEY";
    private final String LIST_SPORT_LEVEL_KEY = "LIST_SPORT_LEVEL_KEY";

    // job ids
    private final int USER_SPORTS_JOB_ID = 1;
    /**
     * Each id is passed to startJob and later compared with getJobId(...) against the code of an
     * incoming event, so events from other jobs are ignored.
     */
    private final int SAVE_USER_SPORTS_JOB_ID = 2;
    private final int GAME_ROLES_JOB_ID = 3;
    /**
     * Unlike the other reference-data jobs, this one is started only on demand from
     * onPositionSelectClick.
     */
    private final int GAME_POSITIONS_JOB_ID = 4;
    private final int ACTIVITY_GROUPS_JOB_ID = 5;
    private final int SPORT_LEVELS_JOB_ID = 6;

    private User user;
    private String userKey;
    /**
     * The adapter is built around this same list instance, so the handlers that refresh the screen
     * change it in place with clear, addAll and remove.
     */
    private List<UserSport> userSports;
    private String userSportsKey;
    /**
     * True once the sports came from the arguments or from the fetch response; it decides whether
     * the fetch is started and whether a reference-data event may hide the progress view.
     */
    private boolean hasFullSports;
    private List<InfoRole> gameRoles;
    private String gameRolesKey;
    private List<ActivityGroup> activityGroups;
    private String activityGroupsKey;
    private List<SportLevel> sportLevels;
    private String sportLevelsKey;
    private UserSportEditAdapter adapter;
    /**
     * Save payload, keyed by String.valueOf(activity_id); putting a sport again replaces its
     * entry, and LinkedHashMap keeps the first-insertion order for the request.
     */
    private LinkedHashMap<String, UserSport> changedUserSports;
    private String changedUserSportsKey;
    /**
     * Row whose chooser dialog or price activity is waiting for a result; -1 means none.
     */
    private int editingIndex;
    /**
     * Role name whose price is being entered, read back in onActivityResult.
     */
    private String pendingGameRole;
    /**
     * Set only when the host activity implements the interface; otherwise save results are not
     * passed on.
     */
    private UserSportOnChangeListener changeListener;

    /**
     * A null userSportsKey leaves the extra out, and onCreate then treats the sports as not yet
     * loaded and fetches them.
     */
    public static UserSportEditFragment newInstance(@NonNull String userKey, String userSportsKey) {
        UserSportEditFragment fragment = new UserSportEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_USER_KEY", userKey);
        if (null != userSportsKey) {
            bundle.putString("EXTRA_LIST_USER_SPORT_KEY", userSportsKey);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userKey = getArguments().getString("EXTRA_USER_KEY");
        // The user object is shared through the cache by key, so the caller must have stored it
        // before creating the fragment.
        user = (User) localCache.loadModelObject(userKey);

        // On recreation every list and map is reloaded from localCache using the keys that
        // onSaveInstanceState wrote, which keeps editingIndex and pendingGameRole valid for a
        // dialog or activity result that arrives after the restart.
        if (savedInstanceState != null) {
            userSportsKey = savedInstanceState.getString("LIST_USER_SPORT_KEY");
            userSports = localCache.loadList(userSportsKey);

            hasFullSports = savedInstanceState.getBoolean(HAS_FULL_SPORTS);

            gameRolesKey = savedInstanceState.getString(LIST_GAME_ROLE_KEY);
            gameRoles = localCache.loadList(gameRolesKey);

            changedUserSportsKey = savedInstanceState.getString("CHANGED_USER_SPORT_KEY");
            changedUserSports = (LinkedHashMap) localCache.loadMap(changedUserSportsKey);

            editingIndex = savedInstanceState.getInt(USER_SPORT);
            pendingGameRole = savedInstanceState.getString(GAME_ROLE);

            activityGroupsKey = savedInstanceState.getString(LIST_ACTIVITY_GROUP_KEY);
            activityGroups = localCache.loadList(activityGroupsKey);

            sportLevelsKey = savedInstanceState.getString(LIST_SPORT_LEVEL_KEY);
            sportLevels = localCache.loadList(sportLevelsKey);

        } else {
            changedUserSports = new LinkedHashMap<>();
            // Preloaded sports are all put into changedUserSports, so a save with no edits still
            // sends every sport.
            if (getArguments().containsKey("EXTRA_LIST_USER_SPORT_KEY")) {
                hasFullSports = true;
                userSportsKey = getArguments().getString("EXTRA_LIST_USER_SPORT_KEY");
                userSports = localCache.loadList(userSportsKey);
                for (UserSport userSport : userSports) {
                    changedUserSports.put(String.valueOf(userSport.getActivity_id()), userSport);
                }
            } else {
                // Without preloaded sports an empty list is cached only to get a key; it is filled
                // by the fetch response.
                hasFullSports = false;
                userSports = new ArrayList<>();
                userSportsKey = localCache.saveList(userSports);
            }
            // Empty containers are cached at once so each has a key before the first
            // onSaveInstanceState.
            changedUserSportsKey = localCache.saveMap(changedUserSports);
            gameRoles = new ArrayList<>();
            gameRolesKey = localCache.saveList(gameRoles);

            editingIndex = -1;
            pendingGameRole = null;

            activityGroups = new ArrayList<>();
            activityGroupsKey = localCache.saveList(activityGroups);
            sportLevels = new ArrayList<>();
            sportLevelsKey = localCache.saveList(sportLevels);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_sport_edit, null);
        // Fills the @BindView fields and click handlers, so the views are usable only after this
        // call.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwUserSportEdit.setLayoutManager(layoutManager);
        // The adapter receives the same list instances this fragment mutates, so later updates
        // show after a notify call without rebuilding it.
        adapter = new UserSportEditAdapter(getActivity(), userSports, gameRoles, activityGroups, sportLevels, this);
        rvwUserSportEdit.setAdapter(adapter);
        rvwUserSportEdit.addItemDecoration(new DividerItemDecorator(getActivity()));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvwUserSportEdit.getItemAnimator();
        // Turns off change animations, so the frequent notifyItemChanged calls redraw a row in
        // place instead of cross-fading it.
        itemAnimator.setSupportsChangeAnimations(false);

        plUserSportEdit.setTryAgainClickListener(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, this);

        // The listener is optional; save results are delivered only to a host activity that
        // implements it.
        if (getActivity() instanceof UserSportOnChangeListener) {
            changeListener = (UserSportOnChangeListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the current objects back into the cache under their existing keys before putting
        // the keys into the Bundle, so that onCreate reloads the edited state and not the state
        // from when the keys were made.
        super.onSaveInstanceState(outState);
        localCache.putModelObject(userKey, user);

        localCache.putList(userSportsKey, userSports);
        outState.putString("LIST_USER_SPORT_KEY", userSportsKey);
        outState.putBoolean(HAS_FULL_SPORTS, hasFullSports);

        localCache.putList(gameRolesKey, gameRoles);
        outState.putString(LIST_GAME_ROLE_KEY, gameRolesKey);

        localCache.putMap(changedUserSportsKey, changedUserSports);
        outState.putString("CHANGED_USER_SPORT_KEY", changedUserSportsKey);
        outState.putInt(USER_SPORT, editingIndex);
        outState.putString(GAME_ROLE, pendingGameRole);

        localCache.putList(activityGroupsKey, activityGroups);
        outState.putString(LIST_ACTIVITY_GROUP_KEY, activityGroupsKey);

        localCache.putList(sportLevelsKey, sportLevels);
        outState.putString(LIST_SPORT_LEVEL_KEY, sportLevelsKey);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the progress state of the sports fetch in the layout.
        showJobState(plUserSportEdit, USER_SPORTS_JOB_ID);

        // Registering in onStart and unregistering in onStop means events are handled only while
        // visible; because the subscriptions are sticky, a response posted while stopped is
        // delivered on registration.
        eventBus.register(this);

        // Starts the three reference-data jobs, plus the sports fetch when the sports were not
        // preloaded, and shows the progress view.
        runOnFirstLoad(() -> {
            startJob(GAME_ROLES_JOB_ID, new GetInfoGameRolesFromDbJob());
            startJob(ACTIVITY_GROUPS_JOB_ID, new GetInfoActivityGroupsFromDbJob());
            startJob(SPORT_LEVELS_JOB_ID, new GetInfoSportLevelFromDbJob());

            if (!hasFullSports) {
                startJob(USER_SPORTS_JOB_ID, new GetUserSportsJob(user.getId()));
            }

            plUserSportEdit.showProgress(true);
        });
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop so no event handler runs on a stopped fragment.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public String getTitle() {
        return getString(R.string.activity_user_sport);
    }

    @OnClick(R.id.btnAddSport)
    public void onAddActivitiesClick(View view) {
        // Collects the activities already in the list and passes them, cached as a list, to the
        // multi-activity chooser.
        List<Activity> activities = new ArrayList<>();
        for (UserSport userSport : userSports) {
            activities.add(userSport.getActivity());
        }
        showDialog("ACTIVITIES_DIALOG_SET", ChooseActivitiesDialogFragment.newInstance(localCache.saveList(activities), false));
    }

    @Override
    public void onActivitiesChosen(List<Activity> activities) {
        // keep existing sports of re-chosen activities, create new ones, drop the rest
        List<UserSport> newUserSports = new ArrayList<>();
        for (Activity activity : activities) {
            boolean found = false;
            // A matched sport is moved out of userSports, so after the outer loop userSports holds
            // only the sports whose activities were not chosen again; for example [A, B] with
            // choice [B, C] keeps B, creates and records C, and leaves A behind.
            for (int i = userSports.size() - 1; i >= 0; i--) {
                UserSport userSport = userSports.get(i);
                if (activity.getId() == userSport.getActivity_id()) {
                    newUserSports.add(userSport);
                    userSports.remove(i);
                    found = true;
                    break;
                }
            }
            if (!found) {
                UserSport userSport = new UserSport();
                userSport.setActivity_id(activity.getId());
                userSport.setActivity(activity);
                changedUserSports.put(String.valueOf(userSport.getActivity_id()), userSport);
                newUserSports.add(userSport);
            }
        }
        // The unchosen leftovers are dropped from the save payload as well; in the example A is
        // removed, giving the list [B, C].
        for (int i = userSports.size() - 1; i >= 0; i--) {
            UserSport userSport = userSports.get(i);
            changedUserSports.remove(String.valueOf(userSport.getActivity_id()));
            userSports.remove(i);
        }
        userSports.clear();
        // Refills the shared list in place so the adapter keeps the same instance.
        userSports.addAll(newUserSports);
        adapter.notifyDataSetChanged();
        btnUserSportEditSave.setEnabled(true);
    }

    @Override
    public void onGamePositionChosen(GamePosition position) {

        // Bounds check on the remembered row; the position is written to the PLAYER role only, and
        // editingIndex is reset only when that role exists.
        if (editingIndex >= 0 && editingIndex < userSports.size()) {
            UserSport userSport = userSports.get(editingIndex);
            UserSportRole userSportRole = UserSportUtils.findPreferredRole(userSport, UserSportRole.GameRole.PLAYER.name());
            if (null != userSportRole) {
                userSportRole.setGame_position_id(position.getId());
                changedUserSports.put(String.valueOf(userSport.getActivity_id()), userSport);
                adapter.notifyItemChanged(editingIndex);
                editingIndex = -1;
                btnUserSportEditSave.setEnabled(true);
            }
        }

    }

    @Override
    public void onLevelChosen(SportLevel sportLevel) {


        // Same flow as onGamePositionChosen, but it writes the chosen level to the PLAYER role.
        if (editingIndex >= 0 && editingIndex < userSports.size()) {
            UserSport userSport = userSports.get(editingIndex);
            UserSportRole userSportRole = UserSportUtils.findPreferredRole(userSport, UserSportRole.GameRole.PLAYER.name());
            if (null != userSportRole) {
                userSportRole.setSport_level_id(sportLevel.getId());
                changedUserSports.put(String.valueOf(userSport.getActivity_id()), userSport);
                adapter.notifyItemChanged(editingIndex);
                editingIndex = -1;
                btnUserSportEditSave.setEnabled(true);
            }
        }
    }

    @OnClick(R.id.btnUserSportEditSave)
    public void onSaveClick(View view) {
        // Copies the map values into a new list, so the request holds only sports that were
        // loaded, added or edited; removed sports are not in it.
        startJobWithProgress(SAVE_USER_SPORTS_JOB_ID, new PutUserSportsJob(user.getId(), new ArrayList<>(changedUserSports.values())));
    }

    @OnClick(R.id.btnUserSportEditCancel)
    public void onCancelClick(View view) {
        // Closes the host activity without saving; edits not yet sent are lost.
        getActivity().finish();
    }

    @Override
    public void onTryAgainClick() {
        startJob(USER_SPORTS_JOB_ID, new GetUserSportsJob(user.getId()));
        // Posting queues the progress change on the view, so it runs after the current click
        // handling.
        plUserSportEdit.post(() -> {
            plUserSportEdit.showProgress(true);
        });
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserSportsResponse response) {
        // Handles only the response of the current fetch job; responses with another job id are
        // ignored.
        if (getJobId(USER_SPORTS_JOB_ID) == response.getJobId()) {
            handleResponseForLayout(response, plUserSportEdit, USER_SPORTS_JOB_ID);
            if (response.hasResponseData()) {
                // Marks the sports as loaded, refills the shared list in place and puts every
                // fetched sport into the save payload.
                hasFullSports = true;
                userSports.clear();
                userSports.addAll(response.result.items);
                for (UserSport userSport : userSports) {
                    changedUserSports.put(String.valueOf(userSport.getActivity_id()), userSport);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserResponse response) {
        // Handles only the response of the current save job.
        if (getJobId(SAVE_USER_SPORTS_JOB_ID) == response.getJobId()) {
            handleResponseWithProgress(response, SAVE_USER_SPORTS_JOB_ID);
            if (response.hasResponseData()) {
                // Takes the server's copy of the sports, caches it under userSportsKey and passes
                // that key to the host activity.
                userSports = response.result.user.getSports();
                if (null != changeListener) {
                    localCache.putList(userSportsKey, userSports);
                    changeListener.onUserSportsChanged(userSportsKey);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetGameRolesFromDbEvent event) {
        if (getJobId(GAME_ROLES_JOB_ID) == event.getCode()) {
            handleDbEvent(event, GAME_ROLES_JOB_ID);
            // Hides the progress view only when the sports are loaded and the other two
            // reference-data jobs no longer hold valid ids, so the last of the three events to
            // arrive clears it.
            if (hasFullSports && !isValidJobId(getJobId(ACTIVITY_GROUPS_JOB_ID)) && !isValidJobId(getJobId(SPORT_LEVELS_JOB_ID))) {
                plUserSportEdit.showProgress(false);
            }
            gameRoles.clear();
            gameRoles.addAll(event.getRoles());
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetSportLevelsFromDbEvent event) {
        if (getJobId(SPORT_LEVELS_JOB_ID) == event.getCode()) {
            handleDbEvent(event, SPORT_LEVELS_JOB_ID);
            // Same rule as for game roles, checked against the roles and activity-groups jobs.
            if (hasFullSports && !isValidJobId(getJobId(GAME_ROLES_JOB_ID)) && !isValidJobId(getJobId(ACTIVITY_GROUPS_JOB_ID))) {
                plUserSportEdit.showProgress(false);
            }
            sportLevels.clear();
            sportLevels.addAll(event.getSportLevels());
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetActivityGroupsFromDbEvent event) {
        if (getJobId(ACTIVITY_GROUPS_JOB_ID) == event.getCode()) {
            handleDbEvent(event, ACTIVITY_GROUPS_JOB_ID);
            // Same rule as for game roles, checked against the roles and sport-levels jobs.
            if (hasFullSports && !isValidJobId(getJobId(GAME_ROLES_JOB_ID)) && !isValidJobId(getJobId(SPORT_LEVELS_JOB_ID))) {
                plUserSportEdit.showProgress(false);
            }
            activityGroups.clear();
            activityGroups.addAll(event.getActivityGroups());
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetGamePositionsFromDbEvent event) {
        if (getJobId(GAME_POSITIONS_JOB_ID) == event.getCode()) {
            handleDbEvent(event, GAME_POSITIONS_JOB_ID);
            // Uses the row saved by onPositionSelectClick; the positions are stored on the sport
            // as a new game pattern with the activity's pattern id, so a later request for this
            // sport takes the branch that opens the dialog directly.
            if (event.getPositions().size() > 0) {
                UserSport userSport = userSports.get(editingIndex);
                GamePattern gamePattern = new GamePattern();
                gamePattern.setId(userSport.getActivity().getGame_pattern_id());
                gamePattern.setGame_positions(event.getPositions());
                userSport.setGame_pattern(gamePattern);
                String positionsJson = localCache.saveList(userSport.getGame_pattern().getGame_positions());
                showDialog(positionDialogTag, ChooseSingleGamePositionDialogFragment.newInstanceForPositions(positionsJson));
            } else {
                showErrorMessage(getString(R.string.error_game_position_empty));
            }

        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent event) {
        // Passes the reconnect to the progress layout.
        plUserSportEdit.onNetworkConnected();
    }

    @Override
    public void onSportClick(int position) {
        if (position >= 0 && position < userSports.size()) {
            UserSport userSport = userSports.get(position);
            // Toggles whether the row shows its preferred-roles section and redraws only that row.
            userSport.setShowPreferredRoles(!userSport.isShowPreferredRoles());
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onSportRemoveClick(int position) {
        // After the removal the following rows are rebound with their new positions; for example,
        // removing index 1 of 4 rows calls notifyItemRangeChanged(1, 2).
        if (position >= 0 && position < userSports.size()) {
            UserSport userSport = userSports.get(position);
            userSports.remove(position);
            changedUserSports.remove(String.valueOf(userSport.getActivity_id()));
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, userSports.size() - position);
            btnUserSportEditSave.setEnabled(true);
        }
    }

    @Override
    public void onRoleCheckedChange(int position, InfoRole infoRole, boolean isChecked) {
        if (position >= 0 && position < userSports.size()) {
            UserSport userSport = userSports.get(position);
            int index = UserSportUtils.indexOfPreferredRole(userSport, infoRole.getRole());
            // A role is added only when it is checked and missing, and removed only when it is
            // unchecked and present; the other combinations change nothing.
            if (isChecked && index == -1) {
                UserSportRole userSportRole = new UserSportRole();
                userSportRole.setGame_role(infoRole.getRole());
                userSportRole.setGame_role_name(infoRole.getRole_name());
                // The preferred-roles list may be null on a new sport, so it is created before the
                // first add.
                if (null == userSport.getPreferred_roles()) {
                    userSport.setPreferred_roles(new ArrayList<>());
                }
                userSport.getPreferred_roles().add(userSportRole);
                changedUserSports.put(String.valueOf(userSport.getActivity_id()), userSport);
                adapter.notifyItemChanged(position);
                btnUserSportEditSave.setEnabled(true);
            } else if (!isChecked && index >= 0) {
                userSport.getPreferred_roles().remove(index);
                changedUserSports.put(String.valueOf(userSport.getActivity_id()), userSport);
                adapter.notifyItemChanged(position);
                btnUserSportEditSave.setEnabled(true);
            }
        }
    }

    @Override
    public void onPositionSelectClick(int position, InfoRole infoRole) {
        if (position >= 0 && position < userSports.size()) {
            UserSport userSport = userSports.get(position);
            // If the sport already has positions, the dialog opens at once; otherwise a positive
            // pattern id starts the database job and the dialog opens from
            // GetGamePositionsFromDbEvent; with neither, nothing happens.
            if (UserSportUtils.hasGamePositions(userSport)) {
                editingIndex = position;
                String positionsJson = localCache.saveList(userSport.getGame_pattern().getGame_positions());
                showDialog(positionDialogTag, ChooseSingleGamePositionDialogFragment.newInstanceForPositions(positionsJson));
            } else if (userSport.getActivity().getGame_pattern_id() > 0) {
                editingIndex = position;
                startJob(GAME_POSITIONS_JOB_ID, new GetInfoGamePositionsFromDbJob(userSport.getActivity().getGame_pattern_id()));
            }
        }
    }

    @Override
    public void onPositionEditClick(int position, InfoRole infoRole) {
        if (position >= 0 && position < userSports.size()) {
            UserSport userSport = userSports.get(position);
            UserSportRole userSportRole = UserSportUtils.findPreferredRole(userSport, infoRole.getRole());
            if (null != userSportRole) {
                // Clears the role's position by writing 0 and marks the sport as changed.
                userSportRole.setGame_position_id(0);
                changedUserSports.put(String.valueOf(userSport.getActivity_id()), userSport);
                adapter.notifyItemChanged(position);
                btnUserSportEditSave.setEnabled(true);
            }
        }
    }

    @Override
    public void onLevelSelectClick(int position, InfoRole infoRole) {
        // Opens the level chooser only once sport levels have loaded, and remembers the row for
        // onLevelChosen.
        if (position >= 0 && position < userSports.size() && null != sportLevels && sportLevels.size() > 0) {
            editingIndex = position;
            String levelsJson = localCache.saveList(sportLevels);
            showDialog(levelDialogTag, ChooseSingleSportLevelDialogFragment.newInstance(levelsJson));
        }
    }

    @Override
    public void onLevelEditClick(int position, InfoRole infoRole) {
        if (position >= 0 && position < userSports.size()) {
            UserSport userSport = userSports.get(position);
            UserSportRole userSportRole = UserSportUtils.findPreferredRole(userSport, infoRole.getRole());
            if (null != userSportRole) {
                userSportRole.setSport_level_id(0);
                changedUserSports.put(String.valueOf(userSport.getActivity_id()), userSport);
                adapter.notifyItemChanged(position);
                btnUserSportEditSave.setEnabled(true);
            }
        }
    }

    @Override
    public void onPriceAddClick(int position, InfoRole infoRole) {
        if (position >= 0 && position < userSports.size()) {
            // The row and role are remembered here because the price activity returns only the
            // price and currency; request code 6014 is matched in onActivityResult.
            editingIndex = position;
            pendingGameRole = infoRole.getRole();
            startActivityForResult(new Intent(getActivity(), UserSportRolePriceAddActivity.class), 6014);
        }
    }

    @Override
    public void onPriceEditClick(int position, InfoRole role) {
        if (position >= 0 && position < userSports.size()) {
            UserSport userSport = userSports.get(position);
            UserSportRole userSportRole = UserSportUtils.findPreferredRole(userSport, role.getRole());
            if (null != userSportRole) {
                // Clears the price by setting both bounds to zero and clearing the currency id and
                // name.
                userSportRole.setPrice_from(BigDecimal.ZERO);
                userSportRole.setPrice_to(BigDecimal.ZERO);
                userSportRole.setCurrency_id(0);
                userSportRole.setCurrency_name(null);
                changedUserSports.put(String.valueOf(userSport.getActivity_id()), userSport);
                adapter.notifyItemChanged(position);
                btnUserSportEditSave.setEnabled(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the price activity's OK result is handled; the currency comes through the cache by
        // key, and the row and role come from editingIndex and pendingGameRole, which were kept in
        // the Bundle in case the fragment was recreated.
        if (requestCode == 6014 && resultCode == android.app.Activity.RESULT_OK) {
            BigDecimal priceFrom = (BigDecimal) data.getSerializableExtra("EXTRA_PRICE_FROM");
            BigDecimal priceTo = (BigDecimal) data.getSerializableExtra("EXTRA_PRICE_TO");

            String currencyKey = data.getStringExtra("EXTRA_CURRENCY_KEY");
            Currency currency = (Currency) localCache.loadModelObject(currencyKey);

            UserSport userSport = userSports.get(editingIndex);
            UserSportRole userSportRole = UserSportUtils.findPreferredRole(userSport, pendingGameRole);
            if (null != userSportRole) {
                userSportRole.setPrice_from(priceFrom);
                userSportRole.setPrice_to(priceTo);
                userSportRole.setCurrency_id(currency.getId());
                userSportRole.setCurrency_name(currency.getCode_name());
                changedUserSports.put(String.valueOf(userSport.getActivity_id()), userSport);
                adapter.notifyItemChanged(editingIndex);
                pendingGameRole = null;
                editingIndex = -1;
                btnUserSportEditSave.setEnabled(true);
            }
        }
    }

    /**
     * Host activity callback; it receives the cache key under which the saved sports list was
     * stored.
     */
    public interface UserSportOnChangeListener {
        void onUserSportsChanged(String userSportKey);
    }

}
