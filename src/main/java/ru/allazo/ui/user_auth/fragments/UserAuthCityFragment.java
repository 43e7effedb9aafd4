/*
 * Shows a searchable list of cities for the sign-up flow; picking one stores it in userSession and
 * pops the back stack. The cities list is created once and kept across recreation through
 * localCache. It is shared with the adapter and refilled in place when an InfoCityResponse for job
 * slot jobId arrives. Loading goes through loadData, which starts a GetInfoCityJob with the base
 * class's searchQuery. Responses are handled only between onStart and onStop, while the fragment
 * is registered on eventBus.
 */
package ru.allazo.ui.user_auth.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.R;
import com.joanzapata.iconify.IconDrawable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.noties.scrollable.ScrollableLayout;
import ru.allazo.model.City;
import ru.allazo.model.response.InfoCityResponse;
import ru.allazo.network.jobs.GetInfoCityJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.user_auth.adapter.UserAuthCityAdapter;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class UserAuthCityFragment extends BaseLoadingListFragment implements UserAuthCityAdapter.OnItemClickListener {

    @BindView(R.id.slUserAuthCity) ScrollableLayout slUserAuthCity;
    @BindView(R.id.svUserAuthCity) SearchView svUserAuthCity;
    @BindView(R.id.vwUserAuthCitySearchNormalLine) View vwUserAuthCitySearchNormalLine;
    @BindView(R.id.vwUserAuthCitySearchFocusLine) View vwUserAuthCitySearchFocusLine;
    @BindView(R.id.rwUserAuthCity) RecyclerViewEmpty rwUserAuthCity;
    @BindView(R.id.vwUserAuthCityListEmpty) ViewContentInfo vwUserAuthCityListEmpty;
    @BindView(R.id.srlUserAuthCity) CustomSwipeToRefreshLayout srlUserAuthCity;
    @BindView(R.id.flUserAuthSearchView) FrameLayout flUserAuthSearchView;

    /**
     * Bundle key under which the localCache handle for the city list is saved.
     */
    private final String listKey = "LIST_CITY_KEY";

    /**
     * Job slot shared by startJob, getJobId, the refresh state and the try-again button; a
     * response whose job id differs from getJobId(jobId) is ignored.
     */
    private final int jobId = 1;

    private List<City> cities;

    /**
     * String returned by localCache.saveList; it is written to the saved state and passed back to
     * loadList to get the list again after recreation.
     */
    private String cityListJson;

    private UserAuthCityAdapter adapter;

    public UserAuthCityFragment() {}

    public static UserAuthCityFragment newInstance() {
        UserAuthCityFragment fragment = new UserAuthCityFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the list is loaded from localCache. On first creation an empty list is
        // saved, so cityListJson is never null by the time onSaveInstanceState runs.
        if (savedInstanceState != null) {
            cityListJson = savedInstanceState.getString(listKey);
            cities = localCache.loadList(cityListJson);
        } else {
            cities = new ArrayList<>();
            cityListJson = localCache.saveList(cities);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current contents are stored under the existing handle first, because only the handle
        // itself goes into the Bundle.
        localCache.putList(cityListJson, cities);
        outState.putString(listKey, cityListJson);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_fragment_user_auth_city, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // MAX_VALUE lets the SearchView take the full width, and the two iconified calls keep it
        // open as a text field instead of collapsing it to an icon.
        svUserAuthCity.setMaxWidth(Integer.MAX_VALUE);
        svUserAuthCity.setIconifiedByDefault(false);
        svUserAuthCity.setIconified(false);
        svUserAuthCity.setQueryHint(getString(R.string.user_auth_city_fragment_text));

        ImageView svUserAuthCityIcon = (ImageView) svUserAuthCity.findViewById(R.id.search_mag_icon);
        svUserAuthCityIcon.setImageDrawable(new IconDrawable(getActivity(), AllaZoIcons.icon_loupe)
                .colorRes(R.color.chat_info_header_text_color)
                .sizeRes(R.dimen.toolbar_menu_icon_size));

        // Exactly one of the two underline views is visible at a time, chosen by whether the query
        // field has focus.
        svUserAuthCity.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            vwUserAuthCitySearchNormalLine.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            vwUserAuthCitySearchFocusLine.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        });

        svUserAuthCity.setOnQueryTextListener(createQueryListener());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rwUserAuthCity.setLayoutManager(linearLayoutManager);
        // The empty view is attached only after a first load has succeeded: here for a recreated
        // view, otherwise in onEventMainThread. This way the empty message does not show before
        // any data has arrived.
        if (isFirstLoadSuccess()) {
            rwUserAuthCity.setEmptyView(vwUserAuthCityListEmpty);
        }
        adapter = new UserAuthCityAdapter(cities, this);
        rwUserAuthCity.setAdapter(adapter);
        // With no item animator, replacing the whole list through notifyDataSetChanged runs
        // without item animations.
        rwUserAuthCity.setItemAnimator(null);

        srlUserAuthCity.setOnRefreshListener(this);

        progressLayout.setTryAgainClickListener(jobId, this);
        // ScrollableLayout asks the RecyclerView whether it can still scroll in a given direction,
        // so the outer layout and the list scroll together.
        slUserAuthCity.setCanScrollVerticallyDelegate(direction -> rwUserAuthCity.canScrollVertically(direction));
        flUserAuthSearchView.clearFocus();

        //Добавим отступ сверху на высоту статус-бара к View, содержащему поле поиска
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension does not exist, and then the margin is left
        // unchanged. The cast requires the parent of flUserAuthSearchView to be a LinearLayout.
        if (statusBarHeightId > 0) {
            int topPadding = getResources().getDimensionPixelSize(statusBarHeightId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flUserAuthSearchView.getLayoutParams();
            layoutParams.topMargin = topPadding;
            flUserAuthSearchView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        showRefreshingState(srlUserAuthCity, jobId);
        // The subscriber is sticky, so registering delivers at once an InfoCityResponse that was
        // posted while the fragment was stopped.
        eventBus.register(this);
        showLoading();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    protected void loadData() {
        loadCities();
    }

    @Override
    public void onItemClick(int position) {
        // The range check drops clicks on a position that no longer exists in cities, for example
        // after the list was refilled.
        if (position >= 0 && position < cities.size()) {
            City city = cities.get(position);
            userSession.setCity(city);
            getFragmentManager().popBackStack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(InfoCityResponse response) {
        // Example: if getJobId(jobId) returns 5 and the response carries job id 4, the response
        // belongs to another job and is skipped entirely.
        if (getJobId(jobId) == response.getJobId()) {
            handleResponseRefresh(response, srlUserAuthCity, jobId);

            // A response without data still updates the refresh state above but leaves the current
            // list as it was.
            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> rwUserAuthCity.setEmptyView(vwUserAuthCityListEmpty));
                // The list is refilled in place because the adapter and localCache both hold this
                // same object.
                cities.clear();
                cities.addAll(response.result.items);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void loadCities() {
        startJob(jobId, new GetInfoCityJob(searchQuery));
    }

}
