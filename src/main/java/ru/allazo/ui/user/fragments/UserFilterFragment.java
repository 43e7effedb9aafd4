/*
 * Edits a UserFilter loaded from localCache by the key in the fragment arguments. Each criterion
 * row is a read-only text field plus an icon that opens a choice dialog, and a clear icon that
 * nulls the criterion. The dialog callbacks write the choice into the filter and redraw only the
 * affected rows through the refresh methods. Dependent criteria are reset together: a new activity
 * or role list drops the game position, and a change of paid state drops the price range. Apply
 * parses the typed price bounds into the filter and hands it to the host activity, if it
 * implements UserFilterOnSetListener.
 */
package ru.allazo.ui.user.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.City;
import ru.allazo.model.GamePosition;
import ru.allazo.model.InfoRole;
import ru.allazo.model.SportLevel;
import ru.allazo.model.User;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.DecimalDigitsInputFilter;
import ru.allazo.ui.dialogs.activity.ChooseSingleActivityDialogFragment;
import ru.allazo.ui.dialogs.city.ChooseCityDialogFragment;
import ru.allazo.ui.dialogs.game_position.ChooseSingleGamePositionDialogFragment;
import ru.allazo.ui.dialogs.game_role.ChooseGameRolesDialogFragment;
import ru.allazo.ui.dialogs.gender.ChooseGenderDialogFragment;
import ru.allazo.ui.dialogs.price.ChoosePriceDialogFragment;
import ru.allazo.ui.dialogs.sport_level.ChooseSingleSportLevelDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.price.CurrencyUtils;
import ru.allazo.ui.user.UserFilter;
import ru.allazo.ui.user.UserFilterUtils;

public class UserFilterFragment
        extends BaseFragment
        implements ChooseSingleActivityDialogFragment.OnSingleActivityChooseListener
        , ChooseCityDialogFragment.OnCityChooseListener
        , ChooseSingleGamePositionDialogFragment.OnSingleGamePositionChooseListener
        , ChooseGameRolesDialogFragment.OnGameRolesChooseListener
        , ChooseGenderDialogFragment.OnGenderChooseListener
        , ChoosePriceDialogFragment.OnPriceChooseListener
        , ChooseSingleSportLevelDialogFragment.OnSingleSportLevelChooseListener {

    /**
     * The key must point at a UserFilter object in localCache; onCreate casts the loaded object to
     * that type.
     */
    public static UserFilterFragment newInstance(@NonNull String userFilterKey) {
        UserFilterFragment fragment = new UserFilterFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_USER_FILTER_KEY", userFilterKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the host activity to receive the filter when Apply is pressed. Without it,
     * Apply does nothing.
     */
    public interface UserFilterOnSetListener {

        void onUserFilterSet(UserFilter userFilter);
    }

    @BindView(R.id.etv_user_filter_city)
    EditText etUserFilterCity;
    @BindView(R.id.itv_user_filter_city)
    IconTextView itvUserFilterCity;
    @BindView(R.id.itv_user_filter_city_clear)
    IconTextView itvUserFilterCityClear;

    @BindView(R.id.etv_user_filter_sex)
    EditText etUserFilterSex;
    @BindView(R.id.itv_user_filter_sex)
    IconTextView itvUserFilterSex;
    @BindView(R.id.itv_user_filter_sex_clear)
    IconTextView itvUserFilterSexClear;

    @BindView(R.id.etv_user_filter_activity)
    EditText etUserFilterActivity;
    @BindView(R.id.itv_user_filter_activity)
    IconTextView itvUserFilterActivity;
    @BindView(R.id.itv_user_filter_activity_clear)
    IconTextView itvUserFilterActivityClear;

    @BindView(R.id.etv_user_filter_level)
    EditText etUserFilterLevel;
    @BindView(R.id.itv_user_filter_level)
    IconTextView itvUserFilterLevel;
    @BindView(R.id.itv_user_filter_level_clear)
    IconTextView itvUserFilterLevelClear;

    @BindView(R.id.etv_user_filter_game_roles)
    EditText etUserFilterGameRoles;
    @BindView(R.id.itv_user_filter_game_roles)
    IconTextView itvUserFilterGameRoles;
    @BindView(R.id.itv_user_filter_game_roles_clear)
    IconTextView itvUserFilterGameRolesClear;

    @BindView(R.id.ll_user_filter_game_position)
    LinearLayout llUserFilterGamePosition;
    @BindView(R.id.etv_user_filter_game_position)
    EditText etUserFilterGamePosition;
    @BindView(R.id.itv_user_filter_game_position)
    IconTextView itvUserFilterGamePosition;
    @BindView(R.id.itv_user_filter_game_position_clear)
    IconTextView itvUserFilterGamePositionClear;

    @BindView(R.id.etv_user_filter_price)
    EditText etUserFilterPrice;
    @BindView(R.id.itv_user_filter_price)
    IconTextView itvUserFilterPrice;
    @BindView(R.id.itv_user_filter_price_clear)
    IconTextView itvUserFilterPriceClear;

    @BindView(R.id.ll_user_filter_price_from_to)
    LinearLayout llUserFilterPriceFromTo;
    @BindView(R.id.etv_user_filter_price_from)
    EditText etUserFilterPriceFrom;
    @BindView(R.id.etv_user_filter_price_to)
    EditText etUserFilterPriceTo;
    @BindView(R.id.itv_user_filter_price_from_to_clear)
    IconTextView itvUserFilterPriceFromToClear;

    @BindView(R.id.etv_user_filter_currency)
    EditText etUserFilterCurrency;
    @BindView(R.id.ll_user_filter_currency)
    LinearLayout llUserFilterCurrency;

    /**
     * Set in onActivityCreated only when the host activity implements the interface; otherwise it
     * stays null.
     */
    private UserFilterOnSetListener onSetListener;

    private String filterKey;
    private UserFilter filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the filter is reloaded under the same key, where onSaveInstanceState
        // stored it. The default currency is set only on a fresh start, so a restored filter keeps
        // its currency.
        filterKey = getArguments().getString("EXTRA_USER_FILTER_KEY");
        filter = (UserFilter) localCache.loadLocalObject(filterKey);
        if (savedInstanceState == null) {
            filter.setCurrency(CurrencyUtils.getDefaultCurrency(getActivity()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_filter, null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removing the key listener blocks typing, so the field only reacts to clicks. The field
        // and its icon share one listener that opens the dialog under the given tag.
        etUserFilterCity.setKeyListener(null);
        View.OnClickListener onCityClick = v -> showDialog("CITY_DIALOG_SET", new ChooseCityDialogFragment());
        etUserFilterCity.setOnClickListener(onCityClick);
        itvUserFilterCity.setOnClickListener(onCityClick);

        etUserFilterSex.setKeyListener(null);
        View.OnClickListener onSexClick = v -> showDialog("SEX_DIALOG_SET", new ChooseGenderDialogFragment());
        etUserFilterSex.setOnClickListener(onSexClick);
        itvUserFilterSex.setOnClickListener(onSexClick);

        etUserFilterActivity.setKeyListener(null);
        View.OnClickListener onActivityClick = v -> showDialog("ACTIVITY_DIALOG_SET", ChooseSingleActivityDialogFragment.newInstance(-1, false));
        etUserFilterActivity.setOnClickListener(onActivityClick);
        itvUserFilterActivity.setOnClickListener(onActivityClick);

        etUserFilterLevel.setKeyListener(null);
        View.OnClickListener onLevelClick = v -> showDialog("LEVEL_DIALOG_SET", ChooseSingleSportLevelDialogFragment.createEmpty());
        etUserFilterLevel.setOnClickListener(onLevelClick);
        itvUserFilterLevel.setOnClickListener(onLevelClick);

        etUserFilterGameRoles.setKeyListener(null);
        // Each click stores the current roles in the cache and passes the new key to the dialog,
        // so it can show the present selection.
        View.OnClickListener onRolesClick = v -> showDialog("GAME_ROLES_DIALOG_SET", ChooseGameRolesDialogFragment.newInstanceForRoles(localCache.saveList(filter.getRoles())));
        etUserFilterGameRoles.setOnClickListener(onRolesClick);
        itvUserFilterGameRoles.setOnClickListener(onRolesClick);

        etUserFilterGamePosition.setKeyListener(null);
        // Reads the pattern id from the chosen activity. This row is shown only when
        // refreshGamePosition finds a player role with a pattern.
        View.OnClickListener onGamePositionClick = v -> showDialog("GAME_POSITION_DIALOG_SET", ChooseSingleGamePositionDialogFragment.newInstanceForPattern(filter.getActivity().getGame_pattern_id()));
        etUserFilterGamePosition.setOnClickListener(onGamePositionClick);
        itvUserFilterGamePosition.setOnClickListener(onGamePositionClick);

        etUserFilterPrice.setKeyListener(null);
        View.OnClickListener onPriceClick = v -> showDialog("PRICE_DIALOG_SET", new ChoosePriceDialogFragment());
        etUserFilterPrice.setOnClickListener(onPriceClick);
        itvUserFilterPrice.setOnClickListener(onPriceClick);

        // Both bounds use the same input filter; Apply also rounds whatever is entered to two
        // decimals.
        etUserFilterPriceFrom.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(18, 2)});
        etUserFilterPriceTo.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(18, 2)});

        // The currency field is display-only and has no click handler here; its text comes from
        // refreshCurrency.
        etUserFilterCurrency.setKeyListener(null);

        // Fills every row from the loaded filter before the listener is looked up.
        resetFilter();

        if (getActivity() instanceof UserFilterOnSetListener) {
            this.onSetListener = (UserFilterOnSetListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the possibly edited filter back under the original key, so onCreate reloads it
        // after recreation.
        localCache.putLocalObject(filterKey, filter);
    }

    @Override
    public String getTitle() {
        return getString(R.string.user_filter_title);
    }

    /**
     * Each refresh method follows the same pattern: it shows the label built from the filter and
     * hides the clear icon when that label is empty.
     */
    private void refreshCity() {
        String cityLabel = UserFilterUtils.getCityText(filter);
        etUserFilterCity.setText(cityLabel);
        itvUserFilterCityClear.setVisibility(TextUtils.isEmpty(cityLabel) ? View.GONE : View.VISIBLE);
    }

    private void refreshSex() {
        String sexLabel = UserFilterUtils.getGenderText(getActivity(), filter);
        etUserFilterSex.setText(sexLabel);
        itvUserFilterSexClear.setVisibility(TextUtils.isEmpty(sexLabel) ? View.GONE : View.VISIBLE);
    }

    private void refreshActivity() {
        String activityLabel = UserFilterUtils.getActivityText(filter);
        etUserFilterActivity.setText(activityLabel);
        itvUserFilterActivityClear.setVisibility(TextUtils.isEmpty(activityLabel) ? View.GONE : View.VISIBLE);
    }

    private void refreshLevel() {
        String levelLabel = UserFilterUtils.getSportLevelText(filter);
        etUserFilterLevel.setText(levelLabel);
        itvUserFilterLevelClear.setVisibility(TextUtils.isEmpty(levelLabel) ? View.GONE : View.VISIBLE);
    }

    private void refreshGameRoles() {
        String gameRolesLabel = UserFilterUtils.getRoleNames(filter);
        etUserFilterGameRoles.setText(gameRolesLabel);
        itvUserFilterGameRolesClear.setVisibility(TextUtils.isEmpty(gameRolesLabel) ? View.GONE : View.VISIBLE);
    }

    private void refreshGamePosition() {
        // The whole position row is visible only when the filter has a player role with a game
        // pattern, whatever position is stored.
        llUserFilterGamePosition.setVisibility(UserFilterUtils.hasPlayerRoleWithPattern(filter) ? View.VISIBLE : View.GONE);
        String gamePositionLabel = UserFilterUtils.getGamePositionText(filter);
        etUserFilterGamePosition.setText(gamePositionLabel);
        itvUserFilterGamePositionClear.setVisibility(TextUtils.isEmpty(gamePositionLabel) ? View.GONE : View.VISIBLE);
    }

    private void refreshPrice() {
        String priceLabel = UserFilterUtils.getActiveText(getActivity(), filter);
        etUserFilterPrice.setText(priceLabel);
        itvUserFilterPriceClear.setVisibility(TextUtils.isEmpty(priceLabel) ? View.GONE : View.VISIBLE);
    }

    private void refreshPriceFromTo() {
        // The from/to row shows only while the paid state is active. Its clear icon is visible if
        // either bound has text.
        llUserFilterPriceFromTo.setVisibility(UserFilterUtils.isActive(filter) ? View.VISIBLE : View.GONE);
        String priceFrom = UserFilterUtils.getMinPriceText(filter);
        String priceTo = UserFilterUtils.getMaxPriceText(filter);
        etUserFilterPriceFrom.setText(priceFrom);
        etUserFilterPriceTo.setText(priceTo);
        itvUserFilterPriceFromToClear.setVisibility(TextUtils.isEmpty(priceFrom) && TextUtils.isEmpty(priceTo) ? View.GONE : View.VISIBLE);
    }

    private void refreshCurrency() {
        // The currency row shares the visibility rule of the from/to row.
        llUserFilterCurrency.setVisibility(UserFilterUtils.isActive(filter) ? View.VISIBLE : View.GONE);
        String currencyLabel = UserFilterUtils.getCurrencyText(filter);
        etUserFilterCurrency.setText(currencyLabel);
    }

    @OnClick(R.id.btn_user_filter_apply)
    public void onUserFilterApplyClick(View view) {
        // Bounds are parsed only when a listener exists, so typed prices go into the filter only
        // at the moment of applying.
        if (onSetListener != null) {

            // The bounds are passed through trimTrailing with '.' before parsing. Empty text
            // becomes a null bound, meaning no limit.
            String priceFrom = MyTextUtils.trimTrailing(etUserFilterPriceFrom.getText().toString(), '.');
            String priceTo = MyTextUtils.trimTrailing(etUserFilterPriceTo.getText().toString(), '.');

            // Rounds to two decimal places half up, for example 15.5 becomes 15.50 and 15.555
            // becomes 15.56.
            filter.setMinPrice(TextUtils.isEmpty(priceFrom) ? null : new BigDecimal(priceFrom).setScale(2, RoundingMode.HALF_UP));
            filter.setMaxPrice(TextUtils.isEmpty(priceTo) ? null : new BigDecimal(priceTo).setScale(2, RoundingMode.HALF_UP));
            onSetListener.onUserFilterSet(filter);
        }
    }

    @OnClick(R.id.itv_user_filter_city_clear)
    public void onUserFilterCityClearClick(View view) {
        filter.setCity((City) null);
        refreshCity();
    }

    @OnClick(R.id.itv_user_filter_sex_clear)
    public void onUserFilterSexClearClick(View view) {
        filter.setGender((String) null);
        refreshSex();
    }

    @OnClick(R.id.itv_user_filter_activity_clear)
    public void onUserFilterActivitiesClearClick(View view) {
        // Clearing the activity also clears the game position, because the position dialog depends
        // on the activity's pattern.
        filter.setActivity((Activity) null);
        refreshActivity();
        filter.setGamePosition((GamePosition) null);
        refreshGamePosition();
    }

    @OnClick(R.id.itv_user_filter_level_clear)
    public void onUserFilterLevelClearClick(View view) {
        filter.setSportLevel((SportLevel) null);
        refreshLevel();
    }

    @OnClick(R.id.itv_user_filter_game_roles_clear)
    public void onUserFilterGameRolesClearClick(View view) {
        // Clearing the roles also drops the game position, since the position row depends on the
        // roles.
        filter.setRoles((List<InfoRole>) null);
        refreshGameRoles();
        filter.setGamePosition((GamePosition) null);
        refreshGamePosition();
    }

    @OnClick(R.id.itv_user_filter_game_position_clear)
    public void onUserFilterGamePositionClearClick(View view) {
        filter.setGamePosition((GamePosition) null);
        refreshGamePosition();
    }

    @OnClick(R.id.itv_user_filter_price_clear)
    public void onUserFilterPriceClearClick(View view) {
        // Clearing the paid state also drops both price bounds. The from/to and currency rows are
        // then redrawn, since their visibility depends on that state.
        filter.setActive((String) null);
        refreshPrice();
        filter.setMinPrice((BigDecimal) null);
        filter.setMaxPrice((BigDecimal) null);
        refreshPriceFromTo();
        refreshCurrency();
    }

    @OnClick(R.id.itv_user_filter_price_from_to_clear)
    public void onUserFilterPriceFromToClearClick(View view) {
        filter.setMinPrice((BigDecimal) null);
        filter.setMaxPrice((BigDecimal) null);
        refreshPriceFromTo();
    }

    @Override
    public void onCityChosen(City city) {
        filter.setCity(city);
        refreshCity();
    }

    @Override
    public void onGenderChosen(User.GENDER gender) {
        // The gender is stored as the enum's string form.
        filter.setGender(gender.toString());
        refreshSex();
    }

    @Override
    public void onActivityChosen(Activity activity) {
        // The game position is kept only when the same activity id is chosen again; a different or
        // first activity clears it.
        if (filter.getActivity() == null
                || filter.getActivity().getId() != activity.getId()) {
            filter.setGamePosition((GamePosition) null);
        }
        filter.setActivity(activity);
        refreshActivity();
        refreshGamePosition();
    }

    @Override
    public void onLevelChosen(SportLevel level) {
        filter.setSportLevel(level);
        refreshLevel();
    }

    @Override
    public void onGameRolesChosen(List<InfoRole> roles) {
        // The game position survives only if the new role list equals the current one; any other
        // list, or no current list, clears it.
        if (filter.getRoles() == null
                || !filter.getRoles().equals(roles)) {
            filter.setGamePosition((GamePosition) null);
        }
        filter.setRoles(roles);
        refreshGameRoles();
        refreshGamePosition();
    }

    @Override
    public void onGamePositionChosen(GamePosition position) {
        filter.setGamePosition(position);
        refreshGamePosition();
    }

    @Override
    public void onPriceChosen(Boolean isPaid) {
        // The paid state is stored as a string and parsed back for comparison. Example: stored
        // "true" and isPaid false differ, so both bounds are cleared. Choosing true again keeps
        // them.
        if (filter.getActive() == null
                || !Boolean.valueOf(filter.getActive()).equals(isPaid)) {
            filter.setMinPrice((BigDecimal) null);
            filter.setMaxPrice((BigDecimal) null);
        }
        filter.setActive(isPaid.toString());
        refreshPrice();
        refreshPriceFromTo();
        refreshCurrency();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        if (getActivity() != null) {
            menuInflater.inflate(R.menu.menu_user_filter, menu);
            // The menu is inflated only while the fragment is attached to an activity; the clear
            // action gets an icon font drawable.
            menu.findItem(R.id.action_user_filter_clear).setIcon(
                    new IconDrawable(getActivity(), AllaZoIcons.icon_filter_clear).colorRes(R.color.white).sizeRes(R.dimen.menu_icon_size));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The clear action resets the filter through UserFilterUtils, then redraws every row. The
        // event is still passed to super rather than consumed.
        if (item.getItemId() == R.id.action_user_filter_clear) {
            UserFilterUtils.resetFilter(filter);
            resetFilter();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws every row from the filter, with the price rows after the paid state they depend on.
     * It is used both at setup and after the clear action.
     */
    private void resetFilter() {
        refreshCity();
        refreshSex();
        refreshActivity();
        refreshLevel();
        refreshGameRoles();
        refreshGamePosition();
        refreshPrice();
        refreshPriceFromTo();
        refreshCurrency();
    }
}
