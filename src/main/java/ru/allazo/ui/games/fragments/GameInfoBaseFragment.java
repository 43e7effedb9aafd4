/*
 * Renders the general tab of a game page from a Game that localCache holds under the key passed in
 * the arguments, and turns taps into navigation, dialing, chat, routing and membership actions.
 * bindGameInfo fans out to one update method per block, and each block is chosen by the game's
 * status string and by the current user's status from GameUtils.getCurrentUserStatus. Network and
 * database work runs as numbered jobs (1 add member, 2 remove member, 3 create chat, 4 find
 * private chat), and EventBus handlers act only on results whose id matches that number. Changes
 * to the game are pushed to the hosting activity through gameListener.updateGame, and updateGame
 * here rebinds every block. Dialogs that are declined or cancelled rebind the organizer block so
 * the membership switch shows the member list again.
 */
package ru.allazo.ui.games.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;
import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.eventbus.ChangeGameEvent;
import ru.allazo.eventbus.db.GetPrivateChatFromDbEvent;
import ru.allazo.model.AddressPoint;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.InfoRole;
import ru.allazo.model.Place;
import ru.allazo.model.response.ChatResponse;
import ru.allazo.model.response.GameMemberResponse;
import ru.allazo.model.response.GameMembersResponse;
import ru.allazo.network.jobs.DeleteGameMemberJob;
import ru.allazo.network.jobs.PostChatsJob;
import ru.allazo.network.jobs.PostGameMembersJob;
import ru.allazo.network.jobs.db.GetPrivateChatFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.dialogs.game_role.ChooseSingleGameRoleDialogFragment;
import ru.allazo.ui.dialogs.single_choise.ChooseSingleElementDialogFragment;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.UpdatableGameFragment;
import ru.allazo.ui.games.activities.GameAdditionActivity;
import ru.allazo.ui.games.activities.GameRepeatInfoActivity;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.place.activities.PlaceInfoMapActivity;
import ru.allazo.ui.place.adapters.PlaceMetroAdapter;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelScrollableViewFragment;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;
import ru.allazo.uikit.read_more_text.ReadMoreTextView;

/**
 * Implements the action, confirm, role and single-element dialog listener interfaces so those
 * dialogs report back here, and the game and sliding-panel interfaces so a host can push game
 * updates and ask for the scroll view.
 */
public class GameInfoBaseFragment extends BaseFragment implements
        BaseActionAlertDialogFragment.OnActionAlertListener,
        ActionDialogFragment.OnCancelActionDialogListener,
        ActionDialogFragment.onActionDialogListener,
        ChooseSingleGameRoleDialogFragment.OnSingleGameRoleChooseListener,
        ChooseSingleElementDialogFragment.OnSingleElementChooseListener,
        UpdatableGameFragment,
        UpdatablePanelFragment,
        UpdatablePanelScrollableViewFragment {

    /**
     * Every view field below is injected by ButterKnife.bind in onCreateView, so none of them can
     * be used before onCreateView has run.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.tvw_game_info_base_name)
    TextView tvGameInfoBaseName;
    /**
     * Row holding the series link; updateGameRepeatLink shows it only for games that belong to a
     * repeat series.
     */
    @BindView(R.id.ll_game_info_base_game_repeat_link)
    LinearLayout llGameInfoBaseGameRepeatLink;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.tvw_game_info_base_game_repeat_link)
    TextView tvGameInfoBaseGameRepeatLink;
    /**
     * Shows the active member count through the qnty_participants format string.
     */
    @BindView(R.id.tvw_game_info_base_members_count)
    TextView tvGameInfoBaseMembersCount;
    //-----------------------------------------------
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.ll_game_info_base_action)
    LinearLayout llGameInfoBaseAction;
    /**
     * The icon is picked from the current status: the close-set icon while the game is in
     * reception, the open-set icon otherwise.
     */
    @BindView(R.id.itvw_game_info_base_action_icon)
    IconTextView itvGameInfoBaseActionIcon;
    @BindView(R.id.tvw_game_info_base_action_text)
    TextView tvGameInfoBaseActionText;
    //-----------------------------------------------
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.ll_game_info_base_role)
    LinearLayout llGameInfoBaseRole;
    /**
     * Holds the member's role icons; it is hidden when GameUtils returns no icon text, and cleared
     * for guests and unregistered users.
     */
    @BindView(R.id.itvw_game_info_base_role_icon)
    IconTextView itvGameInfoBaseRoleIcon;
    @BindView(R.id.tvw_game_info_base_role_text)
    TextView tvGameInfoBaseRoleText;
    //-----------------------------------------------
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.ll_game_info_base_result_root)
    LinearLayout llGameInfoBaseResultRoot;
    /**
     * Filled only for finished games that carry a result message.
     */
    @BindView(R.id.tvw_game_info_base_result_text)
    TextView tvGameInfoBaseResultText;
    //-----------------------------------------------
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.ll_game_info_base_organizer_contacts)
    LinearLayout llGameInfoBaseOrganizerContacts;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.vw_game_info_base_organizer_contacts_top_divider)
    View vwGameInfoBaseOrganizerContactsTopDivider;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.fl_game_info_base_organizer_contacts_phone)
    FrameLayout flGameInfoBaseOrganizerContactsPhone;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.vw_game_info_base_organizer_contacts_vertical_divider)
    View vwGameInfoBaseOrganizerContactsVerticalDivider;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.fl_game_info_base_organizer_contacts_write)
    FrameLayout flGameInfoBaseOrganizerContactsWrite;
    //-----------------------------------------------
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.pwv_game_info_base_organizer)
    PhotoWithIcon pwiGameInfoBaseOrganizer;
    /**
     * Visible only when GameUtils reports the organizer as online.
     */
    @BindView(R.id.fl_game_info_base_organizer_online)
    FrameLayout flGameInfoBaseOrganizerOnline;
    /**
     * Shown only to the organizer, in place of the contact row, and holds the switch for taking
     * part in their own game.
     */
    @BindView(R.id.ll_game_info_base_organizer_member)
    LinearLayout llGameInfoBaseOrganizerMember;
    @BindView(R.id.tvw_game_info_base_organizer_member)
    TextView tvGameInfoBaseOrganizerMember;
    @BindView(R.id.tvw_game_info_base_organizer_name)
    TextView tvGameInfoBaseOrganizerName;
    @BindView(R.id.tvw_game_info_base_organizer_nickname)
    TextView tvGameInfoBaseOrganizerNickname;
    /**
     * For the organizer, the checked state means the current user is in the member list; taps are
     * handled only while the game is in reception.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.sc_game_info_base_organizer)
    SwitchCompat scGameInfoBaseOrganizer;
    //-----------------------------------------------
    @BindView(R.id.ll_game_info_base_address)
    LinearLayout llGameInfoBaseAddress;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.sdv_game_info_place)
    SimpleDraweeView sdvGameInfoPlace;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.tvw_game_info_place_name)
    TextView tvGameInfoPlaceName;
    @BindView(R.id.tvw_game_info_place_address)
    TextView tvGameInfoPlaceAddress;
    /**
     * updatePlaceBlock hides this icon in every branch.
     */
    @BindView(R.id.itvw_game_info_place_has_paid_services)
    IconTextView itvGameInfoPlaceHasPaidServices;
    /**
     * Horizontal list of metro stations; its touch events are forwarded to the address row so a
     * tap on the list still acts as a tap on the address.
     */
    @BindView(R.id.rvw_game_info_place_metro)
    RecyclerView rvwGameInfoPlaceMetro;
    /**
     * Ellipsis marker shown when the metro list has more stations than fit fully on screen.
     */
    @BindView(R.id.fl_game_info_place_metro_ellipsize_end)
    FrameLayout flGameInfoPlaceMetroEllipsizeEnd;
    /**
     * Shows the place request status text for the fresh, work and disapproved states.
     */
    @BindView(R.id.tvw_game_info_place_user_request_status)
    TextView tvGameInfoPlaceUserRequestStatus;
    //-----------------------------------------------
    @BindView(R.id.itvw_game_info_base_addition_edit)
    IconTextView itvGameInfoBaseAdditionEdit;
    @BindView(R.id.ll_game_info_base_addition_edit)
    LinearLayout llGameInfoBaseAdditionEdit;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.rmtvw_game_info_base_addition_text)
    ReadMoreTextView rmtvGameInfoBaseAdditionText;
    //-----------------------------------------------
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.ll_game_info_base_cancel)
    LinearLayout llGameInfoBaseCancel;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.tvw_game_info_base_cancel_text)
    TextView tvGameInfoBaseCancelText;
    //-----------------------------------------------
    @BindView(R.id.nsv_game_info_base)
    NestedScrollView nsvGameInfoBase;
    //-----------------------------------------------
    private final String packageAppsListKey = "PACKAGE_APPS_LIST";
    /**
     * Tags of the action dialogs this fragment opens, used to tell apart the reception, leave-game
     * and route-app dialogs.
     */
    private final String receptionRepeatDialogKey = "ACTION_DIALOG_RECEPTION_IN_REPEAT";
    private final String exitRepeatDialogKey = "ACTION_DIALOG_EXIT_GAME_IN_REPEAT";
    private final String routeDialogKey = "ACTION_DIALOG_ROUTE";
    private final int cancelGameOption = 1;
    private final int cancelGameRepeatOption = 2;
    private final int receptionOpenOption = 3;
    private final int receptionCloseOption = 4;
    /**
     * Option ids that action dialogs hand back to onActionSelected. The reception choices use 1 to
     * 4 and the leave-game choices 5 and 6, so the two dialogs never share an id.
     */
    final int repeatOpenOption = 1;
    final int repeatCloseOption = 2;
    final int receptionRepeatOption = 3;
    final int receptionCloseRepeatOption = 4;
    final int exitRepeatOption = 5;
    final int exitRepeatCancelOption = 6;
    /**
     * Route app options use list index plus 100 as their id, which keeps them clear of the ids 1
     * to 6 and lets onActionSelected treat any other id as a route pick; for example the third
     * resolved app gets id 102 and maps back to index 2.
     */
    final int routeAppOffset = 100;
    /**
     * Activities that can handle the geo intent, filled in onRouteClick and read in
     * onActionSelected by id minus routeAppOffset. It is kept in the saved state so a route chosen
     * after the fragment is recreated still maps to its app, and it is cleared once a route is
     * chosen or the dialog is cancelled.
     */
    private List<ResolveInfo> packageResolveInfos;

    /**
     * Game shown by this fragment; it is replaced in updateGame and written back to localCache
     * under gameKey in onSaveInstanceState.
     */
    private Game game;
    /**
     * The host activity, cast in onAttach; every change made here reaches other screens through
     * its updateGame.
     */
    private UpdatableGameFragment gameListener;
    private String gameKey;

    /**
     * Creates the fragment with the cache key of the game to show; onCreate reads this key back
     * with the same EXTRA_GAME_KEY name.
     */
    public static GameInfoBaseFragment isNoNetworkMessage(@NonNull String gameKey) {
        GameInfoBaseFragment fragment = new GameInfoBaseFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", gameKey);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The game comes from the shared cache and not from the Bundle, so the key must already
        // point at a Game, or later binding calls will find no game.
        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        game = (Game) localCache.loadModelObject(gameKey);

        // The list of resolved route apps is restored only on recreation; on a first start it
        // stays null until onRouteClick fills it.
        if (savedInstanceState != null) {
            packageResolveInfos = savedInstanceState.getParcelableArrayList(packageAppsListKey);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the root of the layout file are not
        // applied against the container.
        View view = inflater.inflate(R.layout.game_info_base_fragment, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Binding waits until the activity exists, because the update methods use getActivity for
        // colors, strings and user status.
        super.onActivityCreated(savedInstanceState);
        bindGameInfo();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current game, which updateGame may have replaced, is stored again under the same key
        // so onCreate loads the latest copy after recreation.
        localCache.putModelObject(gameKey, game);
        // The cast to ArrayList is needed because the Bundle API takes an ArrayList and not a
        // List.
        outState.putParcelableArrayList(packageAppsListKey, (ArrayList<? extends Parcelable>) packageResolveInfos);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any host that does not implement UpdatableGameFragment fails fast here with a
            // message naming the context.
            gameListener = (UpdatableGameFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdatableGameFragment");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribing only between onStart and onStop means job results reach this fragment only
        // while it is visible; the handlers are sticky, so a result posted while stopped can still
        // be delivered when it subscribes again.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    /**
     * Returns the panel container id while the host is a sliding-panel activity with its panel
     * collapsed; in every other case the base class chooses.
     */
    @Override
    protected int getContainerId() {
        if (getActivity() instanceof UpdatablePanelActivity) {
            if (!((UpdatablePanelActivity) getActivity()).isPanelExpanded()) {
                return R.id.fl_updatable_panel_container;
            }
        }
        return super.getContainerId();
    }

    /**
     * Rebinds every block from the current game; updateGame and onActivityCreated both use it, so
     * each update method must fully reset the views it owns.
     */
    private void bindGameInfo() {
        tvGameInfoBaseName.setText(GameUtils.getGameName(game));
        updateGameRepeatLink();
        updateMembersAndRole();
        updateResultBlock();
        updateOrganizerBlock();
        updatePlaceBlock();
        updateAdditionBlock();
        updateCancelBlock();
    }

    private void updateGameRepeatLink() {
        boolean isGameRepeat = GameUtils.isRepeatGame(game);
        // Adds the underline flag with a bitwise OR, which keeps the paint flags already set;
        // running this again does not change them.
        tvGameInfoBaseGameRepeatLink.setPaintFlags(tvGameInfoBaseGameRepeatLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        llGameInfoBaseGameRepeatLink.setVisibility(isGameRepeat ? View.VISIBLE : View.GONE);
    }

    private void updateMembersAndRole() {
        tvGameInfoBaseMembersCount.setText(getString(R.string.qnty_participants, GameUtils.countActiveMembers(game)));
        // The action and role rows start hidden, and at most one user-status case below shows one
        // of them.
        llGameInfoBaseAction.setVisibility(View.GONE);
        llGameInfoBaseRole.setVisibility(View.GONE);

        // An open complaint wins over user status, so the unregistered label shows even for
        // members and the organizer.
        if (GameUtils.isComplaintOpen(game)) {
            showUnregisteredRole();
            return;
        }

        GameUtils.UserStatus status = GameUtils.getCurrentUserStatus(getActivity(), game);
        switch (status) {
            case guest:
                showGuestRole();
                break;
            case member:
                showMemberRole();
                break;
            case organizer:
                showOrganizerAction();
                break;
            default:
                break;
        }

    }

    private void showUnregisteredRole() {
        llGameInfoBaseRole.setVisibility(View.VISIBLE);
        itvGameInfoBaseRoleIcon.setVisibility(View.GONE);
        itvGameInfoBaseRoleIcon.setText("");
        tvGameInfoBaseRoleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Grey_600));
        tvGameInfoBaseRoleText.setText(getString(R.string.game_info_team_status_unregistered));
    }

    /**
     * The open or close reception action is offered only in the created, reception and
     * reception_complete states; an empty status or any other state leaves the row hidden.
     */
    private void showOrganizerAction() {
        if (TextUtils.isEmpty(game.getStatus()))
            return;

        if (game.getStatus().equals(Game.Status.reception.name())
                || game.getStatus().equals(Game.Status.reception_complete.name())
                || game.getStatus().equals(Game.Status.created.name()))
        {
            llGameInfoBaseAction.setVisibility(View.VISIBLE);
            // For a game in a series the organizer picks in a dialog whether to change only this
            // game or the whole series; a single game changes status right away. A game in
            // reception is closed, and any other allowed state is opened.
            llGameInfoBaseAction.setOnClickListener(v -> {
                analyticsTracker.trackEvent("Страница Мероприятия для организатора",
                        "Таб Общее клик на ссылку Открыть/Закрыть набор");
                if (GameUtils.isRepeatGame(game)) {
                    LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
                    if (game.getStatus().equals(Game.Status.reception.name())) {
                        actions.put(receptionRepeatOption, getString(R.string.game_info_reception_close_only));
                        actions.put(receptionCloseRepeatOption, getString(R.string.game_info_reception_close_repeat));
                    } else {
                        actions.put(repeatOpenOption, getString(R.string.game_info_reception_open_only));
                        actions.put(repeatCloseOption, getString(R.string.game_info_reception_open_repeat));
                    }

                    showActionDialog(receptionRepeatDialogKey, "{icon-event @dimen/xlarge_icon_size}", getString(R.string.title_open_game_reception), actions);
                } else {
                    if (game.getStatus().equals(Game.Status.reception.name()))
                        closeReception(false);
                    else
                        openReception(false);
                }

            });
            itvGameInfoBaseActionIcon.setText(game.getStatus().equals(Game.Status.reception.name())
                    ? "{icon-set-close @dimen/large_icon_size}" : "{icon-set-opened @dimen/large_icon_size}");
            tvGameInfoBaseActionText.setText(game.getStatus().equals(Game.Status.reception.name())
                    ? R.string.game_info_reception_close : R.string.game_info_reception_open);
        }
    }

    private void showMemberRole() {
        // The role row stays hidden when the user is counted as a member but GameUtils finds no
        // matching member entry.
        GameMember member = GameUtils.getCurrentMember(getActivity(), game);

        if (member != null) {
            llGameInfoBaseRole.setVisibility(View.VISIBLE);

            int color = GameUtils.getMemberStateColor(getActivity(), member);

            // Roles are joined with the localized "or" word padded with spaces and lowercased
            // before they go into the "in team as" template.
            tvGameInfoBaseRoleText.setText(getString(R.string.game_info_in_team_as, GameUtils.getRolesText(getActivity(), game, member, " " + getString(R.string.delim_or) + " ").toLowerCase()));
            tvGameInfoBaseRoleText.setTextColor(color);

            String iconsText = GameUtils.getRoleIconsText(member);
            if (!TextUtils.isEmpty(iconsText)) {
                itvGameInfoBaseRoleIcon.setVisibility(View.VISIBLE);
                itvGameInfoBaseRoleIcon.setText(iconsText);
                itvGameInfoBaseRoleIcon.setTextColor(color);
            } else {
                itvGameInfoBaseRoleIcon.setVisibility(View.GONE);
            }

        }
    }

    private void showGuestRole() {
        llGameInfoBaseRole.setVisibility(View.VISIBLE);
        itvGameInfoBaseRoleIcon.setVisibility(View.GONE);
        itvGameInfoBaseRoleIcon.setText("");
        tvGameInfoBaseRoleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Grey_600));
        tvGameInfoBaseRoleText.setText(getString(R.string.game_info_not_in_team));

    }

    private void updateResultBlock() {
        // TextUtils.isEmpty guards against a null status before equals is called; the same check
        // is used in the other status tests.
        if (!TextUtils.isEmpty(game.getStatus())
                && game.getStatus().equals(Game.Status.finish.name())
                && !TextUtils.isEmpty(game.getResult_message())) {
            llGameInfoBaseResultRoot.setVisibility(View.VISIBLE);
            tvGameInfoBaseResultText.setText(game.getResult_message());
        } else {
            llGameInfoBaseResultRoot.setVisibility(View.GONE);
            tvGameInfoBaseResultText.setText("");
        }
    }

    private void updateOrganizerBlock() {
        pwiGameInfoBaseOrganizer.setPhoto(GameUtils.getOrganizerName(game));
        pwiGameInfoBaseOrganizer.setIcon(GameUtils.getOrganizerDetails(game));
        tvGameInfoBaseOrganizerNickname.setText(GameUtils.getOrganizerLabel(game));
        flGameInfoBaseOrganizerOnline.setVisibility(GameUtils.isOrganizerOnline(game) ? View.VISIBLE : View.GONE);
        tvGameInfoBaseOrganizerName.setText(GameUtils.getOrganizerLabel(game));

        // Contacts start visible and are then switched per user status, so a rebind after a status
        // change leaves no stale visibility.
        llGameInfoBaseOrganizerContacts.setVisibility(View.VISIBLE);
        vwGameInfoBaseOrganizerContactsTopDivider.setVisibility(View.VISIBLE);

        GameUtils.UserStatus userStatus = GameUtils.getCurrentUserStatus(getActivity(), game);
        if (userStatus.equals(GameUtils.UserStatus.organizer)) {
            llGameInfoBaseOrganizerContacts.setVisibility(View.GONE);
            vwGameInfoBaseOrganizerContactsTopDivider.setVisibility(View.GONE);
            llGameInfoBaseOrganizerMember.setVisibility(View.VISIBLE);
            //чтобы лишний раз не отрабатывал switch, когда этот метод отработает повторно
            scGameInfoBaseOrganizer.setOnCheckedChangeListener(null);

            GameMember member = GameUtils.getCurrentMember(getActivity(), game);

            // The switch reflects whether the organizer is in the member list;
            // updateOrganizerBlock is called again after cancelled dialogs and failed jobs to
            // restore it.
            scGameInfoBaseOrganizer.setChecked(member != null);
            tvGameInfoBaseOrganizerMember.setTextColor(ContextCompat.getColor(getActivity(), member != null ? R.color.Grey_850 : R.color.Grey_500));

            if (!TextUtils.isEmpty(game.getStatus())
                    && game.getStatus().equals(Game.Status.reception.name())) {
                scGameInfoBaseOrganizer.setEnabled(true);
                // The listener is attached later through post, on a later pass of the main thread,
                // so the setChecked call above runs with no listener at all.
                scGameInfoBaseOrganizer.post(() -> scGameInfoBaseOrganizer.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    analyticsTracker.trackEvent("Страница Мероприятия для организатора",
                            "Таб Общее клик на свитч Участвую/Не участвую");
                    // Turning the switch on opens a role dialog, whose choice comes back to
                    // onRoleChosen. Turning it off offers a leave-only or leave-and-cancel-series
                    // choice when the member belongs to the series, and a yes/no confirm
                    // otherwise.
                    if (isChecked) {
                        //выбираем роль
                        showDialog("GAME_ROLE_DIALOG_SET",
                                ChooseSingleGameRoleDialogFragment.newInstance(GameUtils.getActivityGroupName(game)));
                    } else {
                        GameMember currentMember = GameUtils.getCurrentMember(getActivity(), game);
                        if (GameUtils.isRepeatOfMember(game, currentMember)) {
                            //выдать диалог
                            LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
                            actions.put(exitRepeatOption, getString(R.string.game_info_exit_from_game_only));
                            actions.put(exitRepeatCancelOption, getString(R.string.game_info_exit_from_game_and_cancel_repeat));
                            showActionDialog(exitRepeatDialogKey, "{icon-event @dimen/xlarge_icon_size}",
                                    getString(R.string.title_open_game_reception), actions);
                        } else {
                            showConfirmDialog("ALERT_DIALOG_PLAYER",
                                    getString(R.string.msg_exit_members_before_start),
                                    getString(R.string.btn_title_yes),
                                    getString(R.string.btn_title_no));
                        }

                    }
                }));
            } else {
                // Outside reception the switch is disabled and keeps no listener, so the organizer
                // cannot change membership.
                scGameInfoBaseOrganizer.setEnabled(false);
            }

        } else {
            //если можно позвонить
            boolean canCallOrganizer = GameUtils.hasOrganizerContactPhone(game)
                    && !GameUtils.isOrganizerProfileClosed(game)
                    && !GameUtils.isOrganizerBlocked(game);
            //если можно написать
            boolean canWriteOrganizer = !(GameUtils.isOrganizerBlocked(game));

            llGameInfoBaseOrganizerContacts.setVisibility(canCallOrganizer || canWriteOrganizer ? View.VISIBLE : View.GONE);
            vwGameInfoBaseOrganizerContactsTopDivider.setVisibility(canCallOrganizer || canWriteOrganizer ? View.VISIBLE : View.GONE);

            flGameInfoBaseOrganizerContactsPhone.setVisibility(canCallOrganizer ? View.VISIBLE : View.GONE);
            flGameInfoBaseOrganizerContactsWrite.setVisibility(canWriteOrganizer ? View.VISIBLE : View.GONE);
            // The divider between the two buttons shows only when both of them are visible.
            vwGameInfoBaseOrganizerContactsVerticalDivider.setVisibility(canCallOrganizer && canWriteOrganizer ? View.VISIBLE : View.GONE);

            llGameInfoBaseOrganizerMember.setVisibility(View.GONE);
        }
    }

    private void updatePlaceBlock() {

        // The address gets two lines by default, and only the metro branch below reduces it to
        // one.
        tvGameInfoPlaceAddress.setMaxLines(2);
        tvGameInfoPlaceAddress.setLines(2);

        // A free address point takes priority over a place and shows only the address text.
        if (game.getPoint() != null) {
            sdvGameInfoPlace.setVisibility(View.GONE);
            tvGameInfoPlaceName.setVisibility(View.GONE);
            tvGameInfoPlaceAddress.setText(PlaceUtils.getAddress(game.getPoint()));

            rvwGameInfoPlaceMetro.setVisibility(View.GONE);
            flGameInfoPlaceMetroEllipsizeEnd.setVisibility(View.GONE);
            itvGameInfoPlaceHasPaidServices.setVisibility(View.GONE);

            tvGameInfoPlaceUserRequestStatus.setVisibility(View.GONE);
        } else if (game.getPlace() != null) {
            tvGameInfoPlaceAddress.setText(PlaceUtils.getAddress(game.getPlace()));

            // A non-organizer whose request for this place was disapproved sees only the address,
            // with no photo, name or metro list.
            if (!GameUtils.getCurrentUserStatus(getActivity(), game).equals(GameUtils.UserStatus.organizer)
                    && PlaceUtils.hasUserRequestStatus(game.getPlace())
                    && game.getPlace().getUser_request_status().equals(Place.UserRequestStatus.DISAPPROVED.getValue())) {
                sdvGameInfoPlace.setVisibility(View.GONE);
                tvGameInfoPlaceName.setVisibility(View.GONE);
                rvwGameInfoPlaceMetro.setVisibility(View.GONE);
                flGameInfoPlaceMetroEllipsizeEnd.setVisibility(View.GONE);
                itvGameInfoPlaceHasPaidServices.setVisibility(View.GONE);

                tvGameInfoPlaceUserRequestStatus.setVisibility(View.GONE);
            } else {
                sdvGameInfoPlace.setVisibility(View.VISIBLE);
                sdvGameInfoPlace.setImageURI(PlaceUtils.getThumbUrl(game.getPlace()));

                tvGameInfoPlaceName.setVisibility(View.VISIBLE);
                tvGameInfoPlaceName.setText(PlaceUtils.getPlaceName(game.getPlace()));

                rvwGameInfoPlaceMetro.setHasFixedSize(true);
                rvwGameInfoPlaceMetro.setNestedScrollingEnabled(false);
                // Returning true consumes the touch, so the list does not scroll; the event is
                // passed to the address row, which opens the place on tap.
                rvwGameInfoPlaceMetro.setOnTouchListener((v, event) -> {
                    llGameInfoBaseAddress.onTouchEvent(event);
                    return true;
                });
                if (PlaceUtils.hasMetroStations(game.getPlace())) {
                    tvGameInfoPlaceAddress.setMaxLines(1);
                    tvGameInfoPlaceAddress.setLines(1);

                    PlaceMetroAdapter metroAdapter = new PlaceMetroAdapter(game.getPlace().getMetro_stations());
                    rvwGameInfoPlaceMetro.setAdapter(metroAdapter);

                    // After each layout the ellipsis shows when the last fully visible station is
                    // before the last one. For example 5 stations with index 2 as the last fully
                    // visible give 4 > 2, so it shows; with none fully visible it is hidden.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
                        @Override
                        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                            super.onLayoutChildren(recycler, state);
                            int lastItemPos = findLastCompletelyVisibleItemPosition();
                            if (lastItemPos == RecyclerView.NO_POSITION) {
                                flGameInfoPlaceMetroEllipsizeEnd.setVisibility(View.GONE);
                                return;
                            }
                            flGameInfoPlaceMetroEllipsizeEnd.setVisibility(metroAdapter.getItemCount() - 1 > lastItemPos ? View.VISIBLE : View.GONE);
                        }
                    };
                    rvwGameInfoPlaceMetro.setLayoutManager(layoutManager);

                    rvwGameInfoPlaceMetro.setVisibility(View.VISIBLE);
                } else {
                    rvwGameInfoPlaceMetro.setVisibility(View.GONE);
                    flGameInfoPlaceMetroEllipsizeEnd.setVisibility(View.GONE);
                }

                itvGameInfoPlaceHasPaidServices.setVisibility(View.GONE);

                tvGameInfoPlaceUserRequestStatus.setVisibility(View.GONE);

                // The request status text is shown for fresh, work and disapproved requests; an
                // organizer with a disapproved request reaches this branch and sees it.
                if (PlaceUtils.hasUserRequestStatus(game.getPlace())
                        && (game.getPlace().getUser_request_status().equals(Place.UserRequestStatus.FRESH.getValue())
                        || game.getPlace().getUser_request_status().equals(Place.UserRequestStatus.WORK.getValue())
                        || game.getPlace().getUser_request_status().equals(Place.UserRequestStatus.DISAPPROVED.getValue())) )
                {
                    tvGameInfoPlaceUserRequestStatus.setVisibility(View.VISIBLE);
                    tvGameInfoPlaceUserRequestStatus.setText(PlaceUtils.getRequestStatusText(getActivity(), game.getPlace()));
                }
            }
        }
    }

    private void updateAdditionBlock() {
        // Non-organizers get the missing-info text as the fallback, the organizer gets the
        // add-info prompt, and GameUtils.getInfoOrDefault picks between this and the game's own
        // info.
        String emptyString = getActivity().getString(R.string.missing_game_info_for_display);

        if (GameUtils.getCurrentUserStatus(getActivity(), game).equals(GameUtils.UserStatus.organizer)) {
            emptyString = getActivity().getString(R.string.add_a_game_info);
            itvGameInfoBaseAdditionEdit.setVisibility(View.VISIBLE);
            itvGameInfoBaseAdditionEdit.setClickable(true);
            llGameInfoBaseAdditionEdit.setClickable(true);
            View.OnClickListener editGameAdditionClick = v -> {
                analyticsTracker.trackEvent("Страница Мероприятия для организатора",
                        "Таб Общее клик на Дополнительная информация");
                Intent intent = new Intent(getActivity(), GameAdditionActivity.class);
                intent.putExtra("EXTRA_GAME_ID", game.getId());
                intent.putExtra("EXTRA_GAME_INFO", game.getInfo());
                // Request code 2002 comes back to onActivityResult, which stores the returned info
                // on the game and broadcasts it.
                startActivityForResult(intent, 2002);
            };
            itvGameInfoBaseAdditionEdit.setOnClickListener(editGameAdditionClick);
            llGameInfoBaseAdditionEdit.setOnClickListener(editGameAdditionClick);
        } else {
            itvGameInfoBaseAdditionEdit.setVisibility(View.GONE);
            itvGameInfoBaseAdditionEdit.setOnClickListener(null);
            llGameInfoBaseAdditionEdit.setOnClickListener(null);
            itvGameInfoBaseAdditionEdit.setClickable(false);
            llGameInfoBaseAdditionEdit.setClickable(false);
        }

        String gameAdditionNote = GameUtils.getInfoOrDefault(game, emptyString).trim();

        rmtvGameInfoBaseAdditionText.setText(gameAdditionNote);
        // The text view is hidden only when the trimmed text is empty, so info made only of spaces
        // with an empty fallback hides the block.
        rmtvGameInfoBaseAdditionText.setVisibility(gameAdditionNote.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void updateCancelBlock() {
        // Reset first so that a rebind after the game leaves the cancel state clears the old
        // comment.
        llGameInfoBaseCancel.setVisibility(View.GONE);
        tvGameInfoBaseCancelText.setText("");

        if (!TextUtils.isEmpty(game.getStatus())
                && game.getStatus().equals(Game.Status.cancel.name())
                && !TextUtils.isEmpty(game.getState_comment())) {
            llGameInfoBaseCancel.setVisibility(View.VISIBLE);
            tvGameInfoBaseCancelText.setText(game.getState_comment());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetPrivateChatFromDbEvent event) {
        // Job 4 looks up the private chat with the organizer in the database. A found chat opens
        // at once; otherwise job 3 creates the chat on the server and the ChatResponse handler
        // opens it.
        if (getJobId(4) == event.getCode()) {
            handleDbEvent(event, 4);
            if (event.getChat() != null) {
                //разворачиваем диалог в чате
                String key = localCache.saveModelObject(event.getChat());
                Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", key);
                intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                startActivity(intent);
            } else {
                //создаем чат
                startJobWithProgress(3, new PostChatsJob(game.getOrganizer().getId()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatResponse response) {
        // Opens the chat created by job 3; a response with no data only ends the progress
        // handling.
        if (getJobId(3) == response.getJobId()) {
            handleResponseWithProgress(response, 3);
            if (response.hasResponseData()) {
                //разворачиваем диалог в чате
                String key = localCache.saveModelObject(response.result.chat);
                Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", key);
                intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                startActivity(intent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameMembersResponse response) {
        // Job 1 adds the organizer as a member. On success the returned members are merged and the
        // game is broadcast, and on failure the organizer block is rebound so the switch turns off
        // again.
        if (getJobId(1) == response.getJobId()) {
            handleResponseWithProgress(response, 1);
            if (response.hasResponseData()) {
                GameUtils.mergeMembers(game, response.result.items);
                //бордкаст
                gameListener.updateGame(game);
            } else {
                updateOrganizerBlock();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameMemberResponse response) {
        // Job 2 removes a member. On success the member with the returned user id is dropped and
        // the game is broadcast, and on failure the switch returns to the checked state.
        if (getJobId(2) == response.getJobId()) {
            handleResponseWithProgress(response, 2);
            if (response.hasResponseData()) {
                GameUtils.removeMemberById(game, response.userId);
                //бордкаст
                gameListener.updateGame(game);
            } else {
                updateOrganizerBlock();
            }
        }
    }

    @OnClick(R.id.ll_game_info_base_address)
    public void onGameInfoBaseAddressClick(View view) {
        switch (GameUtils.getCurrentUserStatus(getActivity(), game)) { //аналитика
            case guest:
                analyticsTracker.trackEvent("Категория Страница Мероприятия для Гостя",
                        "Таб Общее клик на Адрес места проведения");
                break;
            case member:
                analyticsTracker.trackEvent("Категория Страница Мероприятия для участника",
                        "Таб Общее клик на Адрес места проведения");
                break;
            case organizer:
                analyticsTracker.trackEvent("Страница Мероприятия для организатора",
                        "Таб Общее клик на Адрес места проведения");
                break;
            default:
                break;
        }

        // A point opens the map screen directly. A place opens the place screen, except for a
        // non-organizer whose request was disapproved, who gets a map point built from the place's
        // address and coordinates.
        if (game.getPoint() != null) {
            String pointKey = localCache.saveModelObject(game.getPoint());
            Intent placeIntent = new Intent(getActivity(), PlaceInfoMapActivity.class);
            placeIntent.putExtra("EXTRA_POINT_KEY", pointKey);
            startActivity(placeIntent);
        } else if (game.getPlace() != null) {
            if (!GameUtils.getCurrentUserStatus(getActivity(), game).equals(GameUtils.UserStatus.organizer)
                    && PlaceUtils.hasUserRequestStatus(game.getPlace())
                    && game.getPlace().getUser_request_status().equals(Place.UserRequestStatus.DISAPPROVED.getValue())) {
                AddressPoint point = new AddressPoint(game.getPlace().getAddress(), game.getPlace().getLat(), game.getPlace().getLng(), game.getPlace().getCity_id());
                String pointKey = localCache.saveModelObject(point);

                Intent placeIntent = new Intent(getActivity(), PlaceInfoMapActivity.class);
                placeIntent.putExtra("EXTRA_POINT_KEY", pointKey);
                startActivity(placeIntent);
            } else {
                String placeKey = localCache.saveModelObject(game.getPlace());

                Intent placeIntent = new Intent(getActivity(), PlaceInfoActivity.class);
                placeIntent.putExtra("EXTRA_PLACE_KEY", placeKey);
                placeIntent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show, PlaceParams.From.FromGame));
                startActivity(placeIntent);
            }
        }
    }

    /**
     * Dials the organizer's contact phone through a chooser; a device without any dial handler
     * gets a toast in place of a crash.
     */
    @OnClick(R.id.fl_game_info_base_organizer_contacts_phone)
    public void onGameInfoBaseOrganizerContactsPhoneClick(View view) {
        if (game.getOrganizer() != null) { //аналитика
            // Only members and guests are tracked here, because the organizer never sees the
            // contact buttons.
            switch (GameUtils.getCurrentUserStatus(getActivity(), game)) {
                case member:
                    analyticsTracker.trackEvent("Категория Страница Мероприятия для участника",
                            "Таб Общее клик на Позвонить организатору");
                    break;
                case guest:
                    analyticsTracker.trackEvent("Категория Страница Мероприятия для Гостя",
                            "Таб Общее клик на Позвонить организатору");
                    break;
            }
            //набираем номер
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + UserUtils.getContactPhoneText(game.getOrganizer())));
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.title_call_phone_number)));
            } catch (ActivityNotFoundException ex) {
                MyToast.show(getActivity(), R.string.err_no_calling_app);
            }
        }

    }

    /**
     * Starts the database lookup for the private chat with the organizer; the job 4 handler opens
     * the chat or creates it.
     */
    @OnClick(R.id.fl_game_info_base_organizer_contacts_write)
    public void onGameInfoBaseOrganizerContactsWriteClick(View view) {
        if (game.getOrganizer() != null) { //аналитика
            switch (GameUtils.getCurrentUserStatus(getActivity(), game)) {
                case member:
                    analyticsTracker.trackEvent("Категория Страница Мероприятия для участника",
                            "Таб Общее клик на Написать организатору");
                    break;
                case guest:
                    analyticsTracker.trackEvent("Категория Страница Мероприятия для Гостя",
                            "Таб Общее клик на Написать организатору");
                    break;
            }
            //ищем личный чат в бд
            startJob(4, new GetPrivateChatFromDbJob(game.getOrganizer().getId()));
        }

    }

    @OnClick(R.id.ll_game_info_base_route)
    public void onRouteClick(View view) {
        switch (GameUtils.getCurrentUserStatus(getActivity(), game)) { //аналитика
            case guest:
                analyticsTracker.trackEvent("Категория Страница Мероприятия для Гостя",
                        "Таб Общее клик на Как добраться");
                break;
            case member:
                analyticsTracker.trackEvent("Категория Страница Мероприятия для участника",
                        "Таб Общее клик на Как добраться");
                break;
            case organizer:
                analyticsTracker.trackEvent("Страница Мероприятия для организатора",
                        "Таб Общее клик на Как добраться");
                break;
        }

        // Name and coordinates come from GameUtils, and they are read again in onActionSelected
        // when a route app is picked from the dialog.
        String pointName = GameUtils.getLocationName(game);

        double latitude = GameUtils.getLatitude(game);

        double longitude = GameUtils.getLongitude(game);

        //создаем список навигационных приложений
        LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
        Intent intent = Utils.buildGeoIntent(pointName, latitude, longitude);

        PackageManager packageManager = getActivity().getPackageManager();
        if (packageManager != null) {
            // The list is kept in the field so that onActionSelected can map a dialog id back to
            // its package after the dialog returns.
            packageResolveInfos = packageManager.queryIntentActivities(intent, 0);

            for (int i = 0; i < packageResolveInfos.size(); i++) {
                try {
                    String packageName = packageResolveInfos.get(i).activityInfo.packageName;
                    // One package name is left out of the offered apps; an entry whose application
                    // info cannot be read is skipped as well. Skipped entries leave gaps in the
                    // ids, so an id always maps back to its original list index.
                    if (!packageName.equals("ru.yandex.yandexnavi")) {
                        ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
                        actions.put(i + routeAppOffset, packageManager.getApplicationLabel(ai).toString());
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // No usable app shows an error, a single app is launched without a dialog, and two or more
        // go into the route dialog.
        if (actions.size() == 0) {
            showErrorMessage(getString(R.string.missing_routing_apps));
        } else if (actions.size() == 1) {
            for (Map.Entry<Integer, String> entry : actions.entrySet()) {
                Integer key = entry.getKey();
                startActivity(Utils.buildNavigationIntent(packageResolveInfos.get(key - routeAppOffset).activityInfo.packageName, pointName, latitude, longitude));
            }
        } else {
            showActionDialog(routeDialogKey, "{icon-show-on-map @dimen/xlarge_icon_size}", getString(R.string.dialog_title_choose_route_apps), actions);
        }
    }

    @OnClick(R.id.pwv_game_info_base_organizer)
    public void onGameInfoBaseOrganizerClick(View view) {
        if (game.getOrganizer() != null) {
            Intent organizerInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
            organizerInfoIntent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(game.getOrganizer()));
            startActivity(organizerInfoIntent);
        }
    }

    @OnClick(R.id.ll_game_info_base_game_repeat_link)
    public void onGameInfoBaseGameRepeatLinkClick(View view) {
        switch (GameUtils.getCurrentUserStatus(getActivity(), game)) { //аналитика
            case organizer:
                analyticsTracker.trackEvent("Страница Мероприятия для организатора",
                        "Таб Общее клик на Серию");
                break;
            case guest:
                analyticsTracker.trackEvent("Категория Страница Мероприятия для Гостя",
                        "Таб Общее клик на Серию");
                break;
            case member:
                analyticsTracker.trackEvent("Категория Страница Мероприятия для участника",
                        "Таб Общее клик на Серию");
                break;
        }


        // The series is cached for GameRepeatInfoActivity along with a GamesFilter limited to this
        // series id, and each is passed by its cache key.
        String gameKey = localCache.saveModelObject(game.getGame_repeat());
        GamesFilter filter = new GamesFilter();
        filter.setGameRepeatId(game.getGame_repeat().getId());
        String key = localCache.saveLocalObject(filter);
        Intent repeatIntent = new Intent(getActivity(), GameRepeatInfoActivity.class);
        repeatIntent.putExtra("EXTRA_GAME_REPEAT_KEY", gameKey);
        repeatIntent.putExtra("EXTRA_GAMES_FILTER_KEY", key);
        startActivity(repeatIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request codes 2001 and 2004 return a game under EXTRA_GAME_KEY; it receives the
            // members held here before it is broadcast, so the member list is not lost.
            case 2001:
            case 2004:
                if (resultCode == Activity.RESULT_OK) {
                    String key = data.getStringExtra("EXTRA_GAME_KEY");
                    Game merge = (Game) localCache.loadModelObject(key);

                    merge.setMembers(game.getMembers());

                    //бордкаст
                    gameListener.updateGame(merge);
                }
                break;
            case 2002:
                if (resultCode == Activity.RESULT_OK) {
                    // Result of the addition editor started with code 2002: only the info text
                    // changes, and the broadcast makes every listener rebind.
                    game.setInfo(data.getStringExtra("RESULT_GAME_INFO"));
                    gameListener.updateGame(game);
                }
                break;
        }
    }

    /**
     * Called by the host with the latest game; the new object replaces the field and every block
     * is rebound from it.
     */
    @Override
    public void updateGame(Game game) {
        this.game = game;
        bindGameInfo();
    }

    @Override
    public void onRoleChosen(InfoRole role) { //получаю роль в dialogFragment
        int userId = Preferences.getUserId(getActivity());
        if (userId > 0) {
            List<String> roles = new ArrayList<>();
            roles.add(role.getRole());
            //записываем участника
            startJobWithProgress(1,
                    new PostGameMembersJob(game.getId(), userId, roles));
        }
    }

    @Override
    public void onChooseCancelled() {
        updateOrganizerBlock();
    }

    @Override
    public void onPositive() {
        removeGameMember(false);
    }

    /**
     * Removes the current user through job 2; cancelRepeat also asks the server to cancel their
     * membership in the series.
     */
    private void removeGameMember(boolean cancelRepeat) {
        int userId = Preferences.getUserId(getActivity());
        if (userId > 0) {
            //удаляю участника
            startJobWithProgress(2,
                    new DeleteGameMemberJob(game.getId(), userId, cancelRepeat));
        }
    }

    @Override
    public void onNegative() {
        updateOrganizerBlock();
    }

    @Override
    public void onCancelled() {
        updateOrganizerBlock();
    }

    @Override
    public void onActionSelected(int action) {
        switch (action) {
            case repeatOpenOption:
                //открываю набор
                openReception(false);
                break;
            case repeatCloseOption:
                //открываю набор и серию
                openReception(true);
                break;
            case receptionRepeatOption:
                //закрываю набор
                closeReception(false);
                break;
            case receptionCloseRepeatOption:
                //закрываю набор и серию
                closeReception(true);
                break;
            case exitRepeatOption:
                //выхожу из игры
                removeGameMember(false);
                break;
            case exitRepeatCancelOption:
                //выхожу из игры, отменяю серию
                removeGameMember(true);
                break;
            default:
                //навигация
                String pointName = GameUtils.getLocationName(game);

                double latitude = GameUtils.getLatitude(game);

                double longitude = GameUtils.getLongitude(game);

                // Maps the id back to the resolved app, for example 101 to index 1, launches
                // navigation with that package and drops the list.
                startActivity(Utils.buildNavigationIntent(packageResolveInfos.get(action - routeAppOffset).activityInfo.packageName, pointName, latitude, longitude));

                packageResolveInfos = null;
                break;
        }

    }

    @Override
    public void onCancelAction() {
        updateOrganizerBlock();
        packageResolveInfos = null;
    }

    /**
     * Posts a status change to reception carrying only the game id and status, with STATUS as the
     * only changed field; isRepeat marks whether the whole series should change too.
     */
    private void openReception(boolean isRepeat) {
        Game game = new Game();
        game.setId(this.game.getId());
        game.setStatus(Game.Status.reception.name());
        eventBus.post(new ChangeGameEvent(game, new Game.Params[]{Game.Params.STATUS}, isRepeat));
    }

    /**
     * Same as openReception, but with the reception_complete status.
     */
    private void closeReception(boolean isRepeat) {
        Game game = new Game();
        game.setId(this.game.getId());
        game.setStatus(Game.Status.reception_complete.name());
        eventBus.post(new ChangeGameEvent(game, new Game.Params[]{Game.Params.STATUS}, isRepeat));
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onElementChosen(String chosenElement) {
    }

    @Override
    public void onPanelShown() {

    }

    @Override
    public void onPanelHidden() {

    }

    @Override
    public void onPanelRefresh() {

    }

    @Override
    public View getScrollableView() {
        return nsvGameInfoBase;
    }

    @Override
    public void selectPage2(int page2) {

    }
}
