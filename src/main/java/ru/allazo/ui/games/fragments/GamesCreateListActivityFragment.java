/*
 * Shows a searchable list of activities for a game being created and reports the tapped one to the
 * host activity. The game is loaded from localCache by the argument key, and its place's activity
 * ids restrict the database query. onStart registers on the event bus and runs a
 * GetInfoActivityFromDbJob. The matching GetActivityFromDbEvent replaces the list and sorts it.
 * When there is no filter or place restriction, it also moves top activities (from the game or
 * else the user's sports) to the front, followed by a null separator. The list and the selection
 * are kept in localCache across recreation, and only their cache keys go into the saved bundle.
 */
package ru.allazo.ui.games.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetActivityFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.Game;
import ru.allazo.model.UserSport;
import ru.allazo.network.jobs.db.GetInfoActivityFromDbJob;
import ru.allazo.ui.BaseSearchListFragment;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.games.adapters.ActivityAdapter;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class GamesCreateListActivityFragment extends BaseSearchListFragment implements ActivityAdapter.OnItemClickListener {
    /**
     * Bundle keys under which the localCache keys of the list and the selected activity are saved.
     */
    private final String listActivityKey = "LIST_ACTIVITY_KEY";
    private final String activityKey = "ACTIVITY_KEY";
    /**
     * Tags the started job so its result event can be recognised through getJobId.
     */
    private final int requestCode = 1;

    @BindView(R.id.rvwGamesCreateActivityList)
    RecyclerViewEmpty rvwGamesCreateActivityList;
    @BindView(R.id.vwActivityListEmpty)
    ViewContentInfo vwActivityListEmpty;

    /**
     * Passed to the adapter in onActivityCreated. The event handler changes it in place and then
     * calls notifyDataSetChanged. It may contain one null entry that acts as the separator after
     * the top activities.
     */
    private List<Activity> activities;
    private ActivityAdapter adapter;

    /**
     * localCache keys for activities and selectedActivity. They are created once on first start
     * and reused every time state is saved.
     */
    private String activitiesJson;
    private String selectedActivityJson;
    private Activity selectedActivity;
    private Game game;
    private ActivityOnSelectListener activityListener;
    /**
     * Activity ids allowed at the game's place, or null when the game has no place. They restrict
     * the job's query and switch off the top-activity grouping when non-empty.
     */
    private List<Integer> placeActivityIds;

    /**
     * Implemented by the host activity. onActivityCreated picks it up with an instanceof check, so
     * a host without it receives no selections.
     */
    public interface ActivityOnSelectListener {
        void onActivitySelected(Activity activity);
    }

    public static GamesCreateListActivityFragment newInstance(String gameKey) {
        GamesCreateListActivityFragment fragment = new GamesCreateListActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_GAME_KEY", gameKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gameKey = getArguments().getString("EXTRA_GAME_KEY");
        // A missing key gives an empty Game. A present key must resolve to a Game in localCache,
        // since game is dereferenced on the next line.
        game = gameKey == null ? new Game() : (Game) localCache.loadModelObject(gameKey);
        placeActivityIds = game.getPlace() != null?game.getPlace().getActivity_ids():null;


        // On recreation both objects are reloaded by the keys kept in the bundle. On first
        // creation an empty list and a null selection are stored just to obtain those keys.
        if (savedInstanceState != null) {
            activitiesJson = savedInstanceState.getString(listActivityKey);
            activities = localCache.loadList(activitiesJson);
            selectedActivityJson = savedInstanceState.getString(activityKey);
            selectedActivity = (Activity) localCache.loadModelObject(selectedActivityJson);
        } else {
            activities = new ArrayList<>();
            activitiesJson = localCache.saveList(activities);
            selectedActivity = null;
            selectedActivityJson = localCache.saveModelObject(selectedActivity);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current objects under the existing keys before the keys go into the bundle,
        // so onCreate after recreation loads the latest list and selection.
        localCache.putList(activitiesJson, activities);
        outState.putString(listActivityKey, activitiesJson);
        localCache.putModelObject(selectedActivityJson, selectedActivity);
        outState.putString(activityKey, selectedActivityJson);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_games_create_activity_list, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwGamesCreateActivityList.setLayoutManager(layoutManager);
        // The empty view stays unset until one load has succeeded, so the list does not show its
        // empty message before data arrives. The event handler sets it after the first success.
        if (isFirstLoadSuccess())
            rvwGamesCreateActivityList.setEmptyView(vwActivityListEmpty);
        adapter = new ActivityAdapter(getActivity(), activities, this);
        rvwGamesCreateActivityList.setAdapter(adapter);
        rvwGamesCreateActivityList.setItemAnimator(null);

        if (getActivity() instanceof ActivityOnSelectListener) {
            activityListener = (ActivityOnSelectListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is sticky, so registering here also delivers the last sticky
        // GetActivityFromDbEvent, if any. Registration is paired with the unregister in onStop.
        eventBus.register(this);
        runOnFirstLoad(() -> loadActivities());
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any menu items already present before the base class adds its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public String getTitle() {
        return getString(R.string.game_create_list_activity_title);
    }

    @Override
    protected void loadData() {
        // Reloads with the current searchQuery and place restriction, the same job the first load
        // runs.
        loadActivities();
    }

    @Override
    public void onItemClick4(int position) {
        // Out-of-range positions are ignored. A tap on the separator row selects null and passes
        // null to the listener.
        if (position >= 0 && position < activities.size()) {
            selectedActivity = activities.get(position);
            if (activityListener != null) {
                activityListener.onActivitySelected(selectedActivity);
            }
        }
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_search;
    }

    // Events --------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetActivityFromDbEvent event) {
        // Events from jobs started under another request code are ignored.
        if (getJobId(requestCode) == event.getCode()) {
            handleDbEvent(event, requestCode);

            // Turns on the empty view now that a load has succeeded (see onActivityCreated).
            runOnFirstLoadSuccess(() -> rvwGamesCreateActivityList.setEmptyView(vwActivityListEmpty));
            activities.clear();
            if (event.getActivities().size() > 0) {
                activities.addAll(event.getActivities());
                // Sorting by name first and then by priority relies on Collections.sort being
                // stable. Items end up ordered by priority, and by name within equal priority.
                Collections.sort(activities, ActivityUtils.nameComparator);
                Collections.sort(activities, ActivityUtils.priorityComparator);
                // Without a filter or place restriction, top activities go first, then a separator (null) and the rest
                if (TextUtils.isEmpty(event.getFilter()) && (placeActivityIds==null || placeActivityIds.size()==0)) {
                    List<Activity> topActivities = new ArrayList<>();
                    // The game's own top ids take precedence. Each id is matched against the
                    // loaded list, and ids not found there are skipped. The user's sports are used
                    // only when the game has none.
                    if (game.getTop_activity_ids() != null && game.getTop_activity_ids().size() > 0) {
                        for (int id : game.getTop_activity_ids()) {
                            for (Activity activity : activities) {
                                if (id== activity.getId()) {
                                    activity.setTopUserSport(true);
                                    topActivities.add(activity);
                                    break;
                                }
                            }
                        }
                    }
                    else if (userSession.getUser()!=null && UserUtils.hasSports(userSession.getUser())) {
                        // These activity objects come from the user's profile, not from the loaded
                        // list. They are flagged here and matched to list entries by id further
                        // down.
                        for (UserSport sport: userSession.getUser().getSports()) {
                            sport.getActivity().setTopUserSport(true);
                            topActivities.add(sport.getActivity());
                        }
                    }
                    if (topActivities.size()>0) {
                        Collections.sort(topActivities, ActivityUtils.nameComparator);
                        Collections.sort(topActivities, ActivityUtils.priorityComparator);
                        for (Activity topActivity: topActivities) {
                            // Removes at most one list entry per top activity, matched by id and
                            // searched from the end. An id that is not in the list removes
                            // nothing.
                            for (int a = activities.size() - 1; a >= 0; a--) {
                                if (topActivity.getId() == activities.get(a).getId()) {
                                    activities.remove(a);
                                    break;
                                }
                            }
                        }
                        // The separator is added only when non-top entries remain. With 3 top and
                        // 5 others the list becomes 3 top, null, then 5. With 3 top and 0 others
                        // there is no separator.
                        if (topActivities.size() > 0 && activities.size() > 0)
                            activities.add(0, null);
                        activities.addAll(0, topActivities);
                    }
                }
            }
            // Runs even for an empty result, so a cleared list is redrawn.
            adapter.notifyDataSetChanged();
        }
    }

    // Private methods -----------------------------------------------------------------------------

    private void loadActivities() {
        // Started under requestCode so onEventMainThread can match the result. The query carries
        // the current searchQuery and the place ids.
        startJob(requestCode, new GetInfoActivityFromDbJob(searchQuery,0, placeActivityIds, false));
    }
}
