/*
 * Shows one member's balance and debt in a group, plus a paged list of that member's billing
 * operations. The group and the list live in localCache under string keys, and the fragment writes
 * them back there when it saves state, so they survive recreation. Pages are requested as
 * GetGroupMemberBillingOperationsJob jobs, either on first load or when the scroll listener
 * reaches the end. The sticky EventBus handler merges each response into the shared list that the
 * adapter displays. Tapping an item opens the expense screen; if that screen returns OK, the
 * fragment reports RESULT_OK to its activity and reloads everything loaded so far.
 */
package ru.allazo.ui.group.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;
import com.joanzapata.iconify.IconDrawable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.BillingOperation;
import ru.allazo.model.Group;
import ru.allazo.model.response.GroupMemberBillingOperationsResponse;
import ru.allazo.network.jobs.GetGroupMemberBillingOperationsJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.activities.GroupExpenseInfoActivity;
import ru.allazo.ui.group.activities.GroupReportActivity;
import ru.allazo.ui.group.adapter.GroupMemberBillingOperationAdapter;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class GroupMemberFinanceFragment extends BaseLoadingListFragment
    implements GroupMemberBillingOperationAdapter.OnItemClickListener {

  private final String logTag = "GroupMemberFinanceFragment";
  @BindView(R.id.rvw_group_member_finance)
  RecyclerViewEmpty rvwGroupMemberFinance;
  @BindView(R.id.srl_group_member_finance)
  CustomSwipeToRefreshLayout srlGroupMemberFinance;
  @BindView(R.id.vw_group_member_finance_empty)
  ViewContentInfo vwGroupMemberFinanceEmpty;
  @BindView(R.id.tv_group_member_finance_balance)
  TextView tvGroupMemberFinanceBalance;
  @BindView(R.id.tv_group_member_finance_debt)
  TextView tvGroupMemberFinanceDebt;
  EndlessRecyclerOnScrollListener scrollListener;

  private Group group;
  private int userId;

  private String groupKey;

  private GroupMemberBillingOperationAdapter adapter;

  /**
   * This list is shared with the adapter and stored in localCache under billingOperationsKey, so
   * it survives recreation. A trailing null entry marks a page that is still loading.
   */
  private List<BillingOperation> billingOperations;
  private String billingOperationsKey;
  /**
   * Bundle key that holds the localCache key of the billing operations list.
   */
  private final String listKey = "LIST_BILLING_OPERATION_KEY";
  private final String changedKey = "CHANGED";

  /**
   * Becomes true once an opened expense returns RESULT_OK. It is saved with the instance state so
   * the activity result can be set again after recreation.
   */
  private boolean changed;

  private final int pageJobId = 1;
  private final int listJobId = 1;

  public static GroupMemberFinanceFragment newInstance(@NonNull String groupKey,
                                                       @NonNull Integer userId) {
    GroupMemberFinanceFragment fragment = new GroupMemberFinanceFragment();
    Bundle args = new Bundle();
    args.putString("EXTRA_GROUP_KEY", groupKey);
    args.putInt("EXTRA_USER_ID", userId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    groupKey = getArguments().getString("EXTRA_GROUP_KEY");
    // The group must already be in localCache under the given key. It is put back in
    // onSaveInstanceState so it is still there after recreation.
    group = (Group) localCache.loadModelObject(groupKey);
    userId = getArguments().getInt("EXTRA_USER_ID");
    if (savedInstanceState != null) {
      // After recreation the list comes back from localCache under the saved key, rather than from
      // the Bundle.
      billingOperationsKey = savedInstanceState.getString(listKey);
      billingOperations = localCache.loadList(billingOperationsKey);
      changed = savedInstanceState.getBoolean(changedKey);
    } else {
      billingOperations = new ArrayList<>();
      // A fresh empty list is registered in localCache now, so that onSaveInstanceState only has
      // to overwrite the entry under this key.
      billingOperationsKey = localCache.saveList(billingOperations);
      changed = false;
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.fragment_group_member_finance, null);
    ButterKnife.bind(this, result);

    return result;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    tvGroupMemberFinanceBalance.setText(GroupUtils.getCurrentMemberBalanceText(getActivity(), group));
    tvGroupMemberFinanceDebt.setText(GroupUtils.getGroupDebtAmountText(getActivity(), group));
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    rvwGroupMemberFinance.setLayoutManager(layoutManager);
    vwGroupMemberFinanceEmpty.setGravity(Gravity.CENTER);
    // The empty view is attached only after a successful first load, so "no operations" is not
    // shown while the first page is still loading.
    if (isFirstLoadSuccess()) {
      rvwGroupMemberFinance.setEmptyView(vwGroupMemberFinanceEmpty);
    }
    // The second argument comes from whether a page job is already valid. The listener can then
    // start in a loading state after recreation and will not request the same page twice.
    scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, isValidJobId(getJobId(pageJobId))) {
      @Override
      public void onLoadMore(int current_page) {
        int count = billingOperations.size();
        // Stops paging once every operation reported by the server is in the list. For example,
        // with a total of 45 and 45 items held, no request is sent.
        if (totalObjectCount == count) {
          return;
        }
        // A null entry is the loading row at the end of the list; the response handler removes it.
        // count was read before this line, so the offset does not include the placeholder. With 20
        // items held, the request is limit 20, offset 20.
        billingOperations.add(null);
        adapter.notifyDataSetChanged();
        loadBillingOperations(20, count);
      }
    };
    rvwGroupMemberFinance.addOnScrollListener(scrollListener);
    adapter = new GroupMemberBillingOperationAdapter(getActivity(), billingOperations, this);
    rvwGroupMemberFinance.setAdapter(adapter);
    rvwGroupMemberFinance.addItemDecoration(new DividerItemDecorator(getActivity()));
    rvwGroupMemberFinance.setItemAnimator(null);

    srlGroupMemberFinance.setOnRefreshListener(this);

    progressLayout.setTryAgainClickListener(Gravity.CENTER, this);
    updateActionBar();
    // Sets the result again after recreation, since a new activity instance would otherwise not
    // carry the earlier RESULT_OK.
    if (changed) {
      getActivity().setResult(Activity.RESULT_OK);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The refresh indicator is restored before registering, and registering delivers any sticky
    // response posted while the fragment was stopped.
    showRefreshingState(srlGroupMemberFinance, listJobId);
    eventBus.register(this);
    showLoading();
  }

  @Override
  public void onStop() {
    eventBus.unregister(this);
    super.onStop();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Writes the group and list back under their existing keys, so onCreate can reload them from
    // localCache after recreation.
    localCache.putModelObject(groupKey, group);
    localCache.putList(billingOperationsKey, billingOperations);
    outState.putString(listKey, billingOperationsKey);
    outState.putBoolean(changedKey, changed);
  }

  @Override
  protected void loadData() {
    // A first load asks for 20 items and passes a null offset.
    loadBillingOperations(20, null);
  }

  @Override
  public String getTitle() {
    return null;
  }

  /**
   * Both the first load and later pages run under listJobId, so one response handler covers both.
   */
  private void loadBillingOperations(Integer limit, Integer offset) {
    startJob(listJobId,
        new GetGroupMemberBillingOperationsJob(group.getId(), userId, limit, offset));
  }

  @Override
  protected int getMenuResId() {
    return 0;
  }

  private void updateActionBar() {
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(getString(R.string.title_actionbar_expenses));
      actionBar.setSubtitle(GroupUtils.getGroupName(group));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(GroupMemberBillingOperationsResponse event) {
    if (getJobId(listJobId) == event.getJobId()) {
      handleResponseRefresh(event, srlGroupMemberFinance, 1);
      // A trailing null is the loading row added by onLoadMore. It is removed whether or not the
      // response has data, so the spinner never stays after a failed page.
      if (!billingOperations.isEmpty() && billingOperations.get(billingOperations.size() - 1) == null) {
        billingOperations.remove(billingOperations.size() - 1);
        adapter.notifyDataSetChanged();
      }
      if (event.hasResponseData()) {
        runOnFirstLoadSuccess(() -> rvwGroupMemberFinance.setEmptyView(vwGroupMemberFinanceEmpty));
        // A response with offset 0 replaces the whole list; any other offset appends. For example,
        // after items 0–19 are held, a response with offset 20 and 20 items gives a list of 40.
        if (event.result.getOffset() == 0) {
          billingOperations.clear();
        }
        billingOperations.addAll(event.result.items);
        totalObjectCount = event.result.getTotalCount();
        adapter.notifyDataSetChanged();
      }
      // Releases the scroll listener so that the next scroll to the end can request another page.
      scrollListener.setLoading(false);
    }
  }

  @Override
  public void onItemClick(int position) {
    // Positions outside the list are ignored.
    if (position < 0 || position >= billingOperations.size()) {
      return;
    }
    // The group and the chosen expense are put in localCache, and only their keys go into the
    // Intent.
    String groupKey = localCache.saveModelObject(group);
    String expenseKey = localCache.saveModelObject(billingOperations.get(position).getExpense());
    Intent expenseIntent = new Intent(getActivity(), GroupExpenseInfoActivity.class);
    expenseIntent.putExtra("EXTRA_GROUP_KEY", groupKey);
    expenseIntent.putExtra("EXTRA_GROUP_EXPENSE_KEY", expenseKey);
    expenseIntent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Flags.ShowAllocations));
    startActivityForResult(expenseIntent, 4003);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 4003:
        if (resultCode == Activity.RESULT_OK) {
          changed = true;
          getActivity().setResult(Activity.RESULT_OK);
          // Reloads from the start enough items to cover what was already shown, plus one page.
          // With 40 items held, the request is limit 60 with a null offset.
          loadBillingOperations(20 + billingOperations.size(), null);
        }
        break;
      case 409:
        if (resultCode == Activity.RESULT_OK) {
          showInfoMessage(getString(R.string.message_request_for_report_was_successful));
        }
        break;
    }
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // The menu is cleared first, so repeated prepare calls do not add the report item again.
    menu.clear();
    if (getActivity() != null) {
      // Item id 1 is the id that onOptionsItemSelected handles to open the report screen.
      MenuItem mi_report = menu.add(Menu.NONE, 1, 0, R.string.item_menu_report);
      mi_report.setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_report)
          .colorRes(R.color.systemWhite)
          .sizeRes(R.dimen.icon_size));
      // The item just added is the last one in the menu, so this sets how the report item is
      // shown.
      menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case 1:
        Intent reportIntent = new Intent(getActivity(), GroupReportActivity.class);
        reportIntent.putExtra("EXTRA_GROUP_ID", group.getId());
        // Request code 409 is matched in onActivityResult, which shows a confirmation message when
        // the report screen returns OK.
        startActivityForResult(reportIntent, 409);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
