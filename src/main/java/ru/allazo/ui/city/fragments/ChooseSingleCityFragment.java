/*
 * Lists cities the user can pick from, loaded by a background job, and hands the tapped city to
 * the host activity. onCreate restores or creates the cities list through localCache.
 * onActivityCreated wires that list into the adapter and sets the refresh and retry listeners.
 * onStart shows the refresh state, registers on the event bus and shows loading. A GetInfoCityJob
 * started from loadData is answered by an InfoCityResponse, which the main-thread subscriber
 * copies into the same list the adapter holds. Taps come back through onItemClick.
 */
package ru.allazo.ui.city.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.uikit.R;
import ru.allazo.model.City;
import ru.allazo.model.response.InfoCityResponse;
import ru.allazo.network.jobs.GetInfoCityJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.city.ChooseSingleCityAdapter;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class ChooseSingleCityFragment extends BaseLoadingListFragment implements ChooseSingleCityAdapter.OnItemClickListener {

  @BindView(R.id.rvw_choose_city_list)
  RecyclerViewEmpty rvwChooseCityList;

  @BindView(R.id.vw_choose_city_list_empty)
  ViewContentInfo vwChooseCityListEmpty;

  @BindView(R.id.srl_choose_city)
  CustomSwipeToRefreshLayout srlChooseCity;

  /**
   * Bundle key under which the localCache key of the list is saved.
   */
  private final String citiesKey = "LIST_CITY_KEY";

  /**
   * Passed to startJob, getJobId and the refresh helpers, linking responses to this screen's job.
   */
  private final int jobId = 1;
  private CityOnSelectListener listener;
  private List<City> cities;
  private String citiesJson;
  private ChooseSingleCityAdapter adapter;

  public static ChooseSingleCityFragment newInstance() {
    ChooseSingleCityFragment fragment = new ChooseSingleCityFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On recreation the list is reloaded from localCache under the saved key. On a fresh start an
    // empty list is stored to get a key. Either way citiesJson is set before onSaveInstanceState
    // uses it.
    if (savedInstanceState != null) {
      citiesJson = savedInstanceState.getString(citiesKey);
      cities = localCache.loadList(citiesJson);
    } else {
      cities = new ArrayList<>();
      citiesJson = localCache.saveList(cities);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The refresh state is shown before registering, since EventBus can deliver a sticky
    // InfoCityResponse as soon as register is called.
    showRefreshingState(srlChooseCity, jobId);
    eventBus.register(this);
    showLoading();
  }

  @Override
  public void onStop() {
    // While the fragment is stopped, responses are not delivered to it. Because the subscription
    // is sticky, the last response is delivered again on the next onStart.
    eventBus.unregister(this);
    super.onStop();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.item_fragment_choose_single_city, null);
    ButterKnife.bind(this, root);

    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    rvwChooseCityList.setLayoutManager(llm);
    // The empty view is attached only after a first successful load, so an empty list during the
    // initial load does not show it.
    if (isFirstLoadSuccess()) rvwChooseCityList.setEmptyView(vwChooseCityListEmpty);

    // The adapter shares the cities list, so the in-place updates in onEventMainThread reach it
    // after notifyDataSetChanged.
    adapter = new ChooseSingleCityAdapter(cities, this);
    rvwChooseCityList.setAdapter(adapter);
    rvwChooseCityList.setItemAnimator(null);

    srlChooseCity.setOnRefreshListener(this);

    progressLayout.setTryAgainClickListener(jobId, this);

    // If the host does not implement CityOnSelectListener, listener stays null and taps are
    // ignored.
    if (getActivity() instanceof CityOnSelectListener)
      listener = (CityOnSelectListener) getActivity();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // The current items are written back under the existing key before that key is saved, so
    // onCreate after recreation loads the latest list.
    localCache.putList(citiesJson, cities);
    outState.putString(citiesKey, citiesJson);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public String getTitle() {
    return getString(R.string.choose_single_city_fragment_text);
  }

  private void loadCities() {
    // Starts the job with the base class's searchQuery under this screen's job id.
    startJob(jobId, new GetInfoCityJob(searchQuery));
  }

  @Override
  protected void loadData() {
    loadCities();
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(final InfoCityResponse response) {
    // Responses whose job id differs from this screen's current job are ignored, including stale
    // sticky ones.
    if (getJobId(jobId) != response.getJobId()) return;

    handleResponseRefresh(response, srlChooseCity, jobId);
    // The refresh and error state is updated even when the response has no data; only the list
    // update is skipped.
    if (!response.hasResponseData()) return;

    // Attaches the empty view through runOnFirstLoadSuccess, matching the check in
    // onActivityCreated.
    runOnFirstLoadSuccess(() -> rvwChooseCityList.setEmptyView(vwChooseCityListEmpty));

    // The list is cleared and refilled rather than replaced because the adapter holds this same
    // object.
    cities.clear();
    cities.addAll(response.result.items);
    adapter.notifyDataSetChanged();
  }

  @Override
  protected int getMenuResId() {
    return R.menu.choose_single_city_fragment_menu;
  }

  @Override
  public void onItemClick(int position) {
    // The position comes from the holder's last bind, so it is checked against the current list. A
    // position outside the list or a null listener makes the tap do nothing.
    if (position < 0 || position >= cities.size() || listener == null) return;
    listener.onCitySelected(cities.get(position));
  }

  public interface CityOnSelectListener {
    void onCitySelected(City city);
  }
}
