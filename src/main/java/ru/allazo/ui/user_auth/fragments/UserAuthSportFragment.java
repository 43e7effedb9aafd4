/*
 * Lets a newly registered user pick sports from a searchable list that is grouped by first letter,
 * then saves the picks to the server. onCreate reloads the user from localCache using the key in
 * the arguments. It either restores the item list and the checked set from cache keys kept in
 * saved state, or creates empty ones, and onSaveInstanceState writes them back under the same
 * keys. A database job fills the list through a sticky event. Ticking rows edits a SparseArray
 * keyed by activity id. Continue either uploads that set and finishes with RESULT_OK on a
 * successful UserResponse, or, with nothing ticked, finishes with RESULT_OK straight away.
 */
package ru.allazo.ui.user_auth.fragments;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.noties.scrollable.ScrollableLayout;
import ru.allazo.R;
import ru.allazo.eventbus.db.GetActivityFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.User;
import ru.allazo.model.UserSport;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.model.item.recycler_view.user_auth_sport.UserAuthSportItem;
import ru.allazo.model.response.UserResponse;
import ru.allazo.network.jobs.PutUserSportsJob;
import ru.allazo.network.jobs.db.GetInfoActivityFromDbJob;
import ru.allazo.ui.BaseSearchListFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.user_auth.adapter.UserAuthSportAdapter;
import ru.allazo.ui.widget.LoadingButton;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

/**
 * Sports
 */


public class UserAuthSportFragment extends BaseSearchListFragment implements UserAuthSportAdapter.OnItemCheckListener {

    // ===========================================================
    // UI
    // ===========================================================
    @BindView(R.id.slUserAuthSport)
    ScrollableLayout slUserAuthSport;
    @BindView(R.id.svUserAuthSport)
    SearchView svUserAuthSport;
    /**
     * Two underline views that swap visibility when the search field gains or loses focus.
     */
    @BindView(R.id.vwUserAuthSportSearchNormalLine) View vwUserAuthSportSearchNormalLine;
    @BindView(R.id.vwUserAuthSportSearchFocusLine) View vwUserAuthSportSearchFocusLine;
    @BindView(R.id.rwUserAuthSport)
    RecyclerView rwUserAuthSport;
    @BindView(R.id.lbUserAuthSportContinue)
    LoadingButton lbUserAuthSportContinue;
    @BindView(R.id.flUserAuthSearchView)
    FrameLayout flUserAuthSearchView;

    // ===========================================================
    // BUNDLE
    // ===========================================================
    private static final String EXTRA_USER_KEY = "EXTRA_USER_KEY";

    // ===========================================================
    // SAVED
    // ===========================================================
    private String userKey;

    /**
     * Cache key returned by localCache.saveList. Only this key goes into the Bundle, so the item
     * list itself survives recreation through the cache.
     */
    private String activityListKey;
    /**
     * Bundle entry name under which activityListKey is stored. checkedPositionKeyName plays the
     * same role for the checked set.
     */
    private final String activityListKeyName = "LIST_ACTIVITY_KEY";
    private String checkedPositionKey;
    private final String checkedPositionKeyName = "LIST_CHECKED_POSITION_KEY";

    // ===========================================================
    // FIELDS
    // ===========================================================
    private User user;
    /**
     * Ticked activities keyed by activity id, so ticking the same activity twice overwrites its
     * entry instead of adding a duplicate. The same object is passed to the adapter's constructor.
     */
    private SparseArray<Activity> checkedActivities;
    private UserAuthSportAdapter adapter;
    /**
     * Rows shown in the list, made of letter headers and sport rows. populateActivities clears it
     * before adding new rows through the adapter.
     */
    private List<BaseRecyclerViewItem> items;

    // ===========================================================
    // CONST
    // ===========================================================
    private final int dbActivityJobId = 1;
    private final int putSportsJobId = 2;

    // ===========================================================
    // FRAGMENT
    // ===========================================================

    public static UserAuthSportFragment newInstance(@NonNull String userKey) {

        // The user is passed only as a cache key in the arguments. onCreate reloads the User
        // object from localCache with it, also after recreation.
        UserAuthSportFragment fragment = new UserAuthSportFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_USER_KEY, userKey);

        fragment.setArguments(args);

        return fragment;

    }

    // ===========================================================
    // LIFECYCLE
    // ===========================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // The arguments are present only when the fragment was built through newInstance.
        userKey = getArguments().getString(EXTRA_USER_KEY);
        user = (User) localCache.loadModelObject(userKey);

        // On recreation the earlier cache keys are reused, so the list and ticks from before
        // rotation come back.
        if (savedInstanceState != null) {

            activityListKey = savedInstanceState.getString(activityListKeyName);
            items = localCache.loadList(activityListKey);

            checkedPositionKey = savedInstanceState.getString(checkedPositionKeyName);
            checkedActivities = localCache.loadSparseArray(checkedPositionKey);

        } else {

            items = new ArrayList<>();
            // Saving the empty list right away gives a key, and onSaveInstanceState later
            // overwrites that cache entry through putList.
            activityListKey = localCache.saveList(items);

            checkedActivities = new SparseArray<>();
            checkedPositionKey = localCache.saveSparseArray(checkedActivities);

        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        // Writes the current user, the list and the ticks back under their existing keys. Only the
        // keys are stored in outState.
        localCache.putModelObject(userKey, user);

        localCache.putList(activityListKey, items);
        outState.putString(activityListKeyName, activityListKey);

        localCache.putSparseArray(checkedPositionKey, checkedActivities);
        outState.putString(checkedPositionKeyName, checkedPositionKey);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, then Butter Knife fills the @BindView fields and binds the
        // continue click.
        View view = inflater.inflate(R.layout.fragment_user_auth_sport, null);
        ButterKnife.bind(this, view);

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The widest allowed width plus staying non-iconified keeps the search field expanded
        // across the whole row instead of collapsing to an icon.
        svUserAuthSport.setMaxWidth(Integer.MAX_VALUE);
        svUserAuthSport.setIconifiedByDefault(false);
        svUserAuthSport.setIconified(false);
        svUserAuthSport.setQueryHint(getString(R.string.fragment_sports_search_title));
        // Replaces the appcompat magnifier image inside the SearchView with an Iconify drawable.
        ImageView iv = (ImageView) svUserAuthSport.findViewById(android.support.v7.appcompat.R.id.search_mag_icon);
        Drawable icon = new IconDrawable(getActivity(), AllaZoIcons.icon_loupe)
            .colorRes(R.color.chat_info_header_text_color)
            .sizeRes(R.dimen.fragment_user_auth_sport_search_icon_size);
        iv.setImageDrawable(icon);
        svUserAuthSport.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            vwUserAuthSportSearchNormalLine.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            vwUserAuthSportSearchFocusLine.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        });
        svUserAuthSport.setOnQueryTextListener(createQueryListener());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rwUserAuthSport.setLayoutManager(layoutManager);

        // The adapter receives the same items list and checked set, and this fragment as the
        // listener for check changes.
        adapter = new UserAuthSportAdapter(getActivity(), items, checkedActivities, this);
        rwUserAuthSport.setAdapter(adapter);

        // The outer scrollable layout asks the RecyclerView whether it can still scroll in the
        // given direction before handling the gesture itself.
        slUserAuthSport.setCanScrollVerticallyDelegate(direction -> rwUserAuthSport.canScrollVertically(direction));

        ColorStateList csl = ContextCompat.getColorStateList(getActivity(), R.color.fragment_user_auth_sport_button_text_color);
        lbUserAuthSportContinue.setTextColorStateList(csl);

        flUserAuthSearchView.clearFocus();
        // Push the search view below the status bar
        int statusBarResourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarResourceId > 0) {
            int statusBarHeight = getResources().getDimensionPixelSize(statusBarResourceId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)flUserAuthSearchView.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            flUserAuthSearchView.setLayoutParams(layoutParams);
        }

        // Sets the initial label from the restored ticks: with none ticked it shows skip_sport,
        // otherwise choose.
        updateContinueText();

    }

    @Override
    public void onStart() {

        super.onStart();

        // If the upload job is still running, for example after a rotation, the button comes back
        // in its loading state.
        lbUserAuthSportContinue.setLoading(isValidJobId(getJobId(putSportsJobId)));

        // Registering delivers sticky events that were posted while the fragment was stopped. The
        // events are matched by job id in the handlers below.
        eventBus.register(this);

        runOnFirstLoad(this::loadActivitiesFromDb);

    }

    @Override
    public void onStop() {

        eventBus.unregister(this);

        super.onStop();

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void loadData() {
        // Starts the database job again with the current searchQuery.
        loadActivitiesFromDb();
    }

    // ===========================================================
    // ADAPTER CALLBACKS
    // ===========================================================


    @Override
    public void onItemCheckChanged(int position, boolean checked) {

        // Ignores positions outside the list, for example a callback for a row that has since been
        // cleared.
        if (position < 0 || position >= items.size()) {
            return;
        }

        BaseRecyclerViewItem item = items.get(position);

        // Letter headers are not UserAuthSportItem, so checks on them change nothing.
        if (item instanceof UserAuthSportItem) {

            Activity activity = ((UserAuthSportItem) item).getActivity();

            if (checked) {
                checkedActivities.put(activity.getId(), activity);
            } else {
                checkedActivities.remove(activity.getId());
            }

            updateContinueText();
            // Hides the keyboard after a tick so that the list is not covered while the search
            // field has focus.
            KeyboardUtil.hideKeyboard(this);
        }

    }

    @OnClick(R.id.lbUserAuthSportContinue)
    public void onClickContinue(View v) {

        // With at least one tick the selection is uploaded. With none, this works as a skip.
        if (checkedActivities.size() > 0) {

            analyticsTracker.trackEvent("Регистрация", "клик на Выбрать вид спорта");

            List<UserSport> sports = new ArrayList<>();

            // Iterates by index with valueAt. SparseArray keeps its keys sorted, so the sports go
            // out in ascending activity-id order.
            for (int i = 0; i < checkedActivities.size(); i++) {
                Activity activity = checkedActivities.valueAt(i);
                UserSport sport = new UserSport();
                sport.setActivity_id(activity.getId());
                sport.setActivity(activity);
                sports.add(sport);
            }

            // The button stays in its loading state until the matching UserResponse arrives.
            startJob(putSportsJobId, new PutUserSportsJob(user.getId(), sports));
            lbUserAuthSportContinue.setLoading(true);

        } else {

            analyticsTracker.trackEvent("Регистрация", "клик на Пропустить вид спорта");

            MyToast.show(getActivity(), R.string.add_following_sports_in_profile);
            // Skipping reports RESULT_OK, as does the success path in the UserResponse handler.
            getActivity().setResult(FragmentActivity.RESULT_OK);
            // Ends the hosting activity, after the RESULT_OK set on the line above.
            getActivity().finish();

        }

    }

    // ===========================================================
    // EVENTS BUS
    // ===========================================================

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetActivityFromDbEvent event) {

        int jobId = getJobId(dbActivityJobId);

        // Only the event whose code equals the id of the job started in the database slot is
        // handled. Stale or unrelated events are skipped.
        if (jobId == event.getCode()) {

            handleDbEvent(event, dbActivityJobId);

            // The whole list is rebuilt, so the adapter is told that all of its data changed.
            populateActivities(event.getActivities());
            adapter.notifyDataSetChanged();

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserResponse response) {

        int jobId = getJobId(putSportsJobId);

        if (jobId == response.getJobId()) {

            // Loading is turned off before error handling, so the button resets on failure as
            // well.
            lbUserAuthSportContinue.setLoading(false);

            handleResponseWithError(response, putSportsJobId);

            // The activity finishes only when the response carries data. On an error the user
            // stays and can press continue again.
            if (response.hasResponseData()) {

                MyToast.show(getActivity(), R.string.add_following_sports_in_profile);

                getActivity().setResult(FragmentActivity.RESULT_OK);
                getActivity().finish();

            }

        }

    }

    // ===========================================================
    // METHODS
    // ===========================================================

    private void updateContinueText() {
        // For example, 0 ticks shows skip_sport, and 2 ticks shows choose.
        lbUserAuthSportContinue.setText(getString(checkedActivities.size() == 0 ? R.string.skip_sport : R.string.choose));
    }

    private void populateActivities(List<Activity> activities) {

        // Sorts the caller's list in place with the name comparator, so that equal first letters
        // sit next to each other.
        Collections.sort(activities, ActivityUtils.nameComparator);

        items.clear();

        // Insert an alphabet header whenever the first letter changes
        String prefix = null;
        for (Activity activity : activities) {

            String name = ActivityUtils.getActivityName(activity);
            // Uses the first character of the name, and an empty or null name uses the "" prefix.
            // For example, Rowing, Running, Tennis gives header R, Rowing, Running, header T,
            // Tennis. The comparison with equals is exact, so "a" and "A" get separate headers.
            String setPrefix = !TextUtils.isEmpty(name) ? name.substring(0, 1) : "";

            if (!setPrefix.equals(prefix)) {
                prefix = setPrefix;
                adapter.addAlphabetItem(prefix);
            }

            adapter.addSportItem(activity);

        }

    }

    private void loadActivitiesFromDb() {

        // Query text comes from searchQuery, so the database job filters the list by the current
        // search.
        startJob(dbActivityJobId, new GetInfoActivityFromDbJob(searchQuery, false));

    }

}
