/*
 * Shows one game's screen: it loads the game from a local cache key, fills a custom toolbar, an
 * info panel for blocked or inaccessible games, a tabbed pager of child pages and a role-dependent
 * options menu. Network and database work runs as jobs in numbered slots through startJob, and the
 * results come back as EventBus responses that are matched with getJobId. Each successful response
 * replaces the shared game field, then calls refreshUi and pushes the new game into the pager
 * adapter. Menu items, dialogs and bus messages either start jobs that change members or status,
 * or open activities whose results return through onActivityResult by request code. Any accepted
 * change sets gameChanged, writes the game back under gameKey and sets RESULT_OK on the host
 * activity so the caller can reload it.
 */
package ru.allazo.ui.games.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;
import com.joanzapata.iconify.IconDrawable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.eventbus.AcceptGameEvent;
import ru.allazo.eventbus.ChangeGameEvent;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.eventbus.RefuseGameEvent;
import ru.allazo.eventbus.RequestGameEvent;
import ru.allazo.eventbus.UpdateEvent;
import ru.allazo.eventbus.db.FinishGameEvent;
import ru.allazo.eventbus.db.GetChatFromDbEvent;
import ru.allazo.eventbus.db.ReceptionGameEvent;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Chat;
import ru.allazo.model.ComplaintCause;
import ru.allazo.model.FeedbackTopic;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.Group;
import ru.allazo.model.InfoRole;
import ru.allazo.model.Notification;
import ru.allazo.model.PushMessage;
import ru.allazo.model.UserSetting;
import ru.allazo.model.UserSportRole;
import ru.allazo.model.response.GameMemberResponse;
import ru.allazo.model.response.GameMembersResponse;
import ru.allazo.model.response.GameNotificationResponse;
import ru.allazo.model.response.GameNotifyResponse;
import ru.allazo.model.response.GameResponse;
import ru.allazo.network.jobs.DeleteGameMemberJob;
import ru.allazo.network.jobs.GetGameJob;
import ru.allazo.network.jobs.GetGameNotificationJob;
import ru.allazo.network.jobs.PostGameMembersJob;
import ru.allazo.network.jobs.PostGameNotifyJob;
import ru.allazo.network.jobs.PostUserCurrentNotificationsReadJob;
import ru.allazo.network.jobs.PutGameJob;
import ru.allazo.network.jobs.PutGameMemberJob;
import ru.allazo.network.jobs.db.GetChatFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.UpdatableCompleteFragment;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.ui.complaint.activities.ComplaintActivity;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.dialogs.alert.CustomAlertDialogFragment;
import ru.allazo.ui.dialogs.game_role.ChooseSingleGameRoleDialogFragment;
import ru.allazo.ui.feedback.FeedbackActivity;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.UpdatableGameActivity;
import ru.allazo.ui.games.UpdatableGameFragment;
import ru.allazo.ui.games.UpdatableViewPagerFragment;
import ru.allazo.ui.games.activities.GameCancelActivity;
import ru.allazo.ui.games.activities.GameFinishActivity;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.games.activities.GameMembersActivity;
import ru.allazo.ui.games.activities.GameMembersGroupsMembersActivity;
import ru.allazo.ui.games.activities.GamePositionActivity;
import ru.allazo.ui.games.activities.GamesCreateUpdatePreviewActivity;
import ru.allazo.ui.group.activities.GroupsCreateActivity;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.place.activities.PlaceInfoMapActivity;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UserSettingsTypeActivity;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.ui.widget.PhotoTitleIconSubTitleToolbar;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelScrollableViewFragment;

/**
 * Implements the listener interfaces of the dialogs it opens, so dialog clicks come back into
 * onPositive, onNegative, onCancelled, onActionSelected and onRoleChosen. The panel and
 * game-update interfaces let the host activity and child pages call into it.
 */
public class GameInfoFragment extends BaseFragment implements BaseActionAlertDialogFragment.OnActionAlertListener,
    ActionDialogFragment.onActionDialogListener, ChooseSingleGameRoleDialogFragment.OnSingleGameRoleChooseListener,
    UpdatableGameFragment, ProgressLayout.TryAgainClickListener, UpdatablePanelFragment {

  /**
   * Not bound by ButterKnife: it is created in onActivityCreated, and updateActionBar checks it
   * for null before using it.
   */
  PhotoTitleIconSubTitleToolbar toolbar;
  @BindView(R.id.game_info_pl) ProgressLayout plGameInfo;
  @BindView(R.id.fragment_game_info_vp_pager) ViewPager vpGameInfoPager;
  @BindView(R.id.game_info_vw_content) ViewContentInfo vwGameInfoContent;

  /**
   * Cache key of the game. The same key is put into every RESULT_OK intent and into the pager
   * pages' arguments, so all of them read one shared cached object.
   */
  private String gameKey;
  /**
   * Current game model, replaced whole by most responses. The pager adapter holds its own
   * reference, so every replacement is followed by pagerAdapter.setGame.
   */
  private Game game;
  /**
   * Flags from the arguments that decide whether the member picker opens on creation, whether the
   * suggestion dialog shows and how notifications are loaded.
   */
  private HashSet<Enum> params;

  /**
   * Cache key under which selectedMember is stored across recreation, because members travel
   * through localCache rather than the Bundle.
   */
  private String alertMemberKey;
  /**
   * Member that a pending dialog will act on. It is set before a dialog is shown and cleared when
   * the dialog is answered or cancelled.
   */
  private GameMember selectedMember;

  // 0 adds the current user as a new member, a positive id updates that member, -1 does nothing
  private int roleMemberId;

  /**
   * Becomes true after the first accepted change. onActivityCreated checks it so that a recreated
   * host activity sets RESULT_OK again.
   */
  private boolean gameChanged;

  /**
   * Role chosen for a join request. After the member POST or PUT succeeds and the role is PLAYER,
   * the position picker opens. It is cleared after every slot 6 or 7 response.
   */
  private String currentMemberRole;

  /**
   * Saved and restored with instance state and reset to 0 on first creation, like the two request
   * fields below.
   */
  private int requestTeam;
  private int requestGamePositionId;
  private int requestPlayerGroupId;

  /**
   * True once a full game has been loaded, or from the start when opened after creation. Most UI,
   * menu and notification branches depend on it.
   */
  private boolean hasFullGame;

  private GameInfoPagerAdapter pagerAdapter;

  /**
   * The host activity when it implements UpdatableCompleteFragment. It is told about every
   * GameResponse and every onGameUpdated call.
   */
  @Nullable private UpdatableCompleteFragment completeListener;
  /**
   * The host when it is a sliding-panel activity. When this is set, the action bar and menu are
   * only touched while this fragment is the panel's current fragment.
   */
  @Nullable private UpdatablePanelActivity panelActivity;

  /**
   * Stores the key and the flags in the arguments so they survive recreation. onCreate casts the
   * params back to HashSet, so the set must be Serializable.
   */
  public static GameInfoFragment newInstance(@NonNull String gameKey,
      @NonNull HashSet<Enum> params) {
    GameInfoFragment fragment = new GameInfoFragment();
    Bundle args = new Bundle();
    args.putString("EXTRA_GAME_KEY", gameKey);
    args.putSerializable("EXTRA_PARAMS", params);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Bundle keys for the fields saved in onSaveInstanceState and read back in onCreate.
   */
  private final String hasFullGameKey = "HAS_FULL_GAME";

  private final String alertMemberKeyName = "ALERT_GAME_MEMBER_KEY";

  /**
   * Dialog tags for notification alerts. onPositive matches the place tag by its literal value and
   * opens the place screen.
   */
  private final String alertGameNotificationKey = "ALERT_DIALOG_GAME_NOTIFICATION";
  private final String alertGameNotificationPlaceKey = "ALERT_DIALOG_GAME_NOTIFICATION_PLACE";

  private final String roleGameMemberIdKey = "ROLE_GAME_MEMBER_ID";

  private final String gameChangedKey = "GAME_CHANGED";

  private final String currentGameMemberRoleKey = "CURRENT_GAME_MEMBER_ROLE";

  private final String requestTeamKey = "REQUEST_TEAM";
  private final String requestGamePositionIdKey = "REQUEST_GAME_POSITION_ID";
  private final String requestPlayerGroupIdKey = "REQUEST_PLAYER_GROUP_ID";

  /**
   * These ids serve both as menu item ids and as option keys in the action dialogs, and the same
   * number means different things in the two places. For example, 7 in the menu copies the link,
   * while 7 in an exit dialog deletes the member. They are final ints with constant initializers,
   * so the switch statements can use them as case labels.
   */
  private final int optionOne = 1;
  private final int optionTwo = 2;
  private final int optionThree = 3;
  private final int optionFour = 4;
  private final int optionFive = 5;
  private final int optionSix = 6;
  private final int optionSeven = 7;
  private final int optionEight = 8;
  private final int optionNine = 9;
  private final int optionTen = 10;
  private final int optionEleven = 11;
  private final int optionTwelve = 12;

  private final int stateOne = 1;
  private final int stateTwo = 2;
  private final int stateThree = 3;
  private final int stateFour = 4;
  private final int stateFive = 5;
  private final int stateSix = 6;
  private final int stateSeven = 7;
  private final int stateEight = 8;
  private final int stateNine = 9;
  private final int stateTen = 10;
  final int codeOne = 1;
  final int codeTwo = 2;
  final int codeThree = 3;
  final int codeFour = 4;
  final int codeFive = 5;
  final int codeSix = 6;
  final int codeSeven = 7;
  final int codeEight = 8;
  final int codeZero = 0;
  final int codeNone = -1;

  /**
   * Resolves the game from the cache. On a restore it reads the saved fields back; on first
   * creation it sets defaults and may open the member picker.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    gameKey = getArguments().getString("EXTRA_GAME_KEY");
    // The caller must have stored the game under this key before starting the fragment, because
    // the cast result is used without a null check later.
    game = (Game) localCache.loadModelObject(gameKey);
    params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");

    if (savedInstanceState != null) {
      hasFullGame = savedInstanceState.getBoolean(hasFullGameKey);
      alertMemberKey = savedInstanceState.getString(alertMemberKeyName);
      // The member object itself was written to the cache under alertMemberKey in
      // onSaveInstanceState; only the key is kept in the Bundle.
      selectedMember = (GameMember) localCache.loadModelObject(alertMemberKey);
      roleMemberId = savedInstanceState.getInt(roleGameMemberIdKey);
      gameChanged = savedInstanceState.getBoolean(gameChangedKey);
      currentMemberRole = savedInstanceState.getString(currentGameMemberRoleKey);
      requestTeam = savedInstanceState.getInt(requestTeamKey);
      requestPlayerGroupId = savedInstanceState.getInt(requestPlayerGroupIdKey);
      requestGamePositionId = savedInstanceState.getInt(requestGamePositionIdKey);
    } else {
      // A game that was just created is already complete locally, so onStart skips the GetGameJob
      // load.
      hasFullGame = params.contains(GameParams.From.FromCreate);
      selectedMember = null;
      // Saving null reserves a cache key, which onSaveInstanceState later overwrites with the
      // current selectedMember.
      alertMemberKey = localCache.saveModelObject(selectedMember);
      // -1 means no join request is pending, so postRole does nothing until a RequestGameEvent
      // sets 0 or a member id.
      roleMemberId = -1;
      gameChanged = false;
      currentMemberRole = null;
      requestTeam = 0;
      requestPlayerGroupId = 0;
      requestGamePositionId = 0;

      // Runs only on first creation, so the picker does not reopen after a rotation.
      launchMemberPicker();
    }
  }

  /**
   * Only after creation: it opens a picker so the organizer can add people. For a group game it
   * opens the group-members picker with an empty preselection; otherwise it opens the members
   * screen for the PLAYER role. Either result returns as request 2003.
   */
  private void launchMemberPicker() {
    if (params.contains(GameParams.From.FromCreate)) {
      String gameKey = localCache.saveModelObject(game);
      Intent intent = null;
      // A positive group id means the game belongs to a group, so members are picked from that
      // group.
      if (game.getGroup_id() > 0) {
        Group group = new Group(game.getGroup_id());
        String groupKey = localCache.saveModelObject(group);
        // An empty cached list makes the picker start with nobody selected.
        ArrayList<Object> players = new ArrayList<>();
        final String usersKey = localCache.saveList(players);
        intent = new Intent(getActivity(), GameMembersGroupsMembersActivity.class);
        intent.putExtra("EXTRA_PARAM_ACTION", GameMembersGroupsMembersFragment.Param.SelectAndSave);
        intent.putExtra("EXTRA_SELECTED_GROUP_KEY", groupKey);
        intent.putExtra("EXTRA_SELECTED_USERS_KEY", usersKey);
      } else {
        intent = new Intent(getActivity(), GameMembersActivity.class);
        intent.putExtra("EXTRA_GAME_ROLE", GameMember.Role.PLAYER.name());
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GameParams.From.FromCreate));
      }
      intent.putExtra("EXTRA_GAME_KEY", gameKey);
      startActivityForResult(intent, 2003);
    }
  }

  /**
   * Registers on the bus at each start, so sticky responses for jobs that finished while stopped
   * are delivered now. Without a full game it loads it once in slot 1 with progress; with a full
   * game it reads the game's chat from the local database in slot 8 for the unread marker in the
   * menu.
   */
  @Override
  public void onStart() {
    super.onStart();
    // Re-applies any state recorded for slot 1 to the progress layout, such as an error from an
    // earlier attempt.
    showJobState(plGameInfo, 1);
    eventBus.register(this);
    if (!hasFullGame) {
      // runOnFirstLoad keeps a restart from firing a second load while the first response is still
      // pending or already applied.
      runOnFirstLoad(() -> {
        startJob(1, new GetGameJob(game.getId()));
        plGameInfo.showProgress(true);
      });
    } else {
      final Chat chat = GameUtils.getChat2(game);
      if (chat != null) {
        startJob(8, new GetChatFromDbJob(chat.getId()));
      }
    }
  }

  /**
   * Retries the slot 1 load. Posting showProgress puts it on the view's message queue instead of
   * running it during the click dispatch.
   */
  @Override
  public void onTryAgainClick() {
    startJob(1, new GetGameJob(game.getId()));
    plGameInfo.post(() -> plGameInfo.showProgress(true));
  }

  /**
   * Unregisters before super, so no more responses arrive while stopped; sticky ones are delivered
   * again at the next onStart.
   */
  @Override
  public void onStop() {
    eventBus.unregister(this);
    super.onStop();
  }

  @Override @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // With a null parent, the inflater ignores the layout_ attributes of the root view in the XML.
    View layout = inflater.inflate(R.layout.item_fragment_game_info, null);
    ButterKnife.bind(this, layout);
    return layout;
  }

  /**
   * Builds the toolbar and pager once the host activity exists, then applies the current game to
   * all views.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    toolbar = new PhotoTitleIconSubTitleToolbar(getActivity());

    // The child fragment manager makes the pages belong to this fragment, so they follow its
    // lifecycle.
    pagerAdapter = new GameInfoPagerAdapter(getChildFragmentManager(), game);
    vpGameInfoPager.setAdapter(pagerAdapter);
    // When a finger lifts off the pager, the host panel is enabled again. Returning false leaves
    // the pager's own swipe handling untouched.
    vpGameInfoPager.setOnTouchListener((View v, MotionEvent event) -> {

      if (event.getAction() == MotionEvent.ACTION_UP){
        if(getActivity() instanceof UpdatablePanelActivity) {
          ((UpdatablePanelActivity)getActivity()).setPanelEnabled(true);
        }
      }
      return false;
    });

    // Hands the pager to the host only when hasFullGame is true; a later full load calls this
    // again.
    updateViewPager();

    plGameInfo.setTryAgainClickListener(1, this);

    refreshUi();

    // After recreation the host activity's result is set again, so the caller still sees the
    // earlier change.
    if (gameChanged) {
      getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", gameKey));
    }
  }

  /**
   * Writes the current game and selectedMember back into the cache under their existing keys; only
   * the keys and primitives go into the Bundle.
   */
  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    localCache.putModelObject(gameKey, game);
    outState.putBoolean(hasFullGameKey, hasFullGame);
    localCache.putModelObject(alertMemberKey, selectedMember);
    outState.putString(alertMemberKeyName, alertMemberKey);
    outState.putInt(roleGameMemberIdKey, roleMemberId);
    outState.putBoolean(gameChangedKey, gameChanged);
    outState.putString(currentGameMemberRoleKey, currentMemberRole);
    outState.putInt(requestTeamKey, requestTeam);
    outState.putInt(requestPlayerGroupIdKey, requestPlayerGroupId);
    outState.putInt(requestGamePositionIdKey, requestGamePositionId);
  }

  /**
   * The panel now shows this fragment, so the menu is rebuilt and the custom toolbar is
   * re-attached.
   */
  @Override
  public void onPanelShown() {
    getActivity().invalidateOptionsMenu();
    updateActionBar();
  }

  @Override
  public void onPanelHidden() {

  }

  @Override
  public void onPanelRefresh() {

  }
  /**
   * Switches the fragment to another game key. Clearing the job ids makes late responses for the
   * old game fail the getJobId checks. The new key is written into the arguments so that
   * recreation uses it. Progress is shown only while visible, because before then the views may
   * not be laid out.
   */
  public void isNoNetworkMessage(final String gameKey) {
    clearJobIds();
    this.gameKey = gameKey;
    getArguments().putString("EXTRA_GAME_KEY", gameKey);
    game = (Game) localCache.loadModelObject(gameKey);
    hasFullGame = false;
    startJob(1, new GetGameJob(game.getId()));
    if (isVisible()) {
      plGameInfo.post(() -> plGameInfo.showProgress(true));
    }
  }

  /**
   * While the host panel is collapsed, the activity's games container id is returned instead of
   * the base class's container.
   */
  @Override protected int getContainerId() {
    if (getActivity() instanceof UpdatablePanelActivity
        && !((UpdatablePanelActivity) getActivity()).isPanelExpanded()) {

      return R.id.games_activity_id;
    } else {
      return super.getContainerId();
    }
  }

  /**
   * Updates the toolbar, the host activity and the info panel. invalidateOptionsMenu then makes
   * the framework call onPrepareOptionsMenu again so the menu matches the new game.
   */
  private void refreshUi() {
    updateActionBar();

    updateGameActivity();

    updateContentInfo();

    getActivity().invalidateOptionsMenu();
  }

  /**
   * Skipped while another panel fragment is current, so this fragment does not overwrite that
   * fragment's action bar. A null toolbar, before onActivityCreated, also skips it.
   */
  private void updateActionBar() {
    if (panelActivity == null || panelActivity.isCurrentFragment(this)) {
      final AppCompatActivity activity = (AppCompatActivity) getActivity();
      final ActionBar actionBar = activity.getSupportActionBar();
      if (actionBar != null && toolbar != null) {
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layoutParams =
            new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(toolbar, layoutParams);
        final String title = GameUtils.getGameName(game);
        // An empty game name becomes a single space instead of an empty title.
        toolbar.setTitle(TextUtils.isEmpty(title) ? " " : title);
        // Closed games show the enter icon after the title; an empty string clears any icon set
        // earlier.
        toolbar.setLogo(game.isClosed() ? "{icon-enter @dimen/very_small_icon_size}" : "");
        // Finished games show the activity's name and logo in the toolbar. The subtitle is
        // hidden for every other status, including an empty one.
        if (!TextUtils.isEmpty(game.getStatus()) && game.getStatus().equals(Game.Status.finish.name())) {
          toolbar.setSubTitle(GameUtils.getActivityPlace(game));
          toolbar.setTitleTextSize(getActivity(), R.dimen.game_info_fragment_size_2);
          toolbar.setTitleSuffix(getActivity(), GameUtils.getActivityLogo(game), R.color.chat_info_header_text_color);
          toolbar.setSubTitleVisible(View.VISIBLE);
        } else {
          // Returns the title to the standard toolbar text size for games that are not finished.
          toolbar.setTitleTextSize(getActivity(), com.facebook.R.dimen.abc_text_size_title_material_toolbar);
          toolbar.setSubTitleVisible(View.GONE);
        }
      }
    }
  }

  /**
   * Passes the game to the host when the data is full, and also when access was denied, so the
   * host learns about it without a full game.
   */
  private void updateGameActivity() {
    if ((hasFullGame || game.isNotAccess())
        && getActivity() instanceof UpdatableGameActivity) {

      ((UpdatableGameActivity) getActivity())
          .updateGame(game, hasFullGame);
    }
  }

  /**
   * Starts hidden and is shown in four cases. For a full but inactive game, the author gets a
   * feedback button, a current member gets a leave button, and anyone else gets a message without
   * an action. For a game that is not fully loaded and not accessible, a no-access message is
   * shown.
   */
  private void updateContentInfo() {
    vwGameInfoContent.setVisibility(View.GONE);
    if (hasFullGame) {
      if (game.isNot_active()) {
        final boolean isCurrentUserAuthor = GameUtils.isCurrentUserAuthor(getActivity(), game);
        GameMember currentMember = GameUtils.getCurrentMember(getActivity(), game);
        if (isCurrentUserAuthor) {
          vwGameInfoContent.setVisibility(View.VISIBLE);
          vwGameInfoContent.setContentInfoIcon("{icon-event-blocked @dimen/xXXlarge_icon_size}");
          vwGameInfoContent.setContentInfoText(getString(R.string.game_info_fragment_text_27));
          vwGameInfoContent.setContentInfoActionButton(getString(R.string.game_info_fragment_text_11));
          // Opens feedback prefilled with the game's share text and id, so support receives the
          // blocked game.
          vwGameInfoContent.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            intent.putExtra("EXTRA_TYPE", FeedbackTopic.Type.TYPE_GAME);
            intent.putExtra("EXTRA_MESSAGE", GameUtils.getShareText(getActivity(), game));
            intent.putExtra("EXTRA_OBJECT_ID", game.getId());
            startActivity(intent);
          });
        } else if (currentMember != null) {
          vwGameInfoContent.setVisibility(View.VISIBLE);
          vwGameInfoContent.setContentInfoIcon("{icon-event-blocked @dimen/xXXlarge_icon_size}");
          vwGameInfoContent.setContentInfoText(getString(R.string.game_info_fragment_text_21));
          vwGameInfoContent.setContentInfoActionButton(getString(R.string.game_info_fragment_text_25));
          vwGameInfoContent.setOnClickListener(v -> {
            // Looks up the member again at click time, because game may have been replaced since
            // the listener was set.
            GameMember member = GameUtils.getCurrentMember(getActivity(), game);
            // For repeat membership, options 7 and 8 both lead to deleteMember in
            // onActionSelected, without and with the email flag. Otherwise the member is deleted
            // right away without email.
            if (GameUtils.isRepeatOfMember(game, member)) {
              selectedMember = member;
              final LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
              options.put(optionSeven, getString(R.string.game_info_fragment_text_6));
              options.put(optionEight, getString(R.string.game_info_fragment_text_7));
              showActionDialog("ACTION_DIALOG_EXIT_IN_REPEAT", "{icon-event @dimen/xlarge_icon_size}",
                  getString(R.string.confirm_alert_dialog_fragment_text),
                  options);
            } else {
              deleteMember(member, false);
            }
          });
        } else {
          vwGameInfoContent.setVisibility(View.VISIBLE);
          vwGameInfoContent.setContentInfoIcon("{icon-event-blocked @dimen/xXXlarge_icon_size}");
          vwGameInfoContent.setContentInfoText(getString(R.string.game_info_fragment_text_21));
          // An empty button text and a null listener clear what an earlier branch may have set on
          // the same view.
          vwGameInfoContent.setContentInfoActionButton("");
          vwGameInfoContent.setOnClickListener(null);
        }
      }
    } else {
      if (game.isNotAccess()) {
        vwGameInfoContent.setVisibility(View.VISIBLE);
        vwGameInfoContent.setContentInfoIcon("{icon-enter @dimen/xXXlarge_icon_size}");
        vwGameInfoContent.setContentInfoText(getString(R.string.game_info_fragment_text_22));
        vwGameInfoContent.setContentInfoActionButton("");
        vwGameInfoContent.setOnClickListener(null);
      }
    }
  }

  /**
   * Only a fully loaded game's pager is handed to a host that implements
   * UpdatableViewPagerFragment.
   */
  private void updateViewPager() {
    if (hasFullGame
        && getActivity() instanceof UpdatableViewPagerFragment) {

      ((UpdatableViewPagerFragment) getActivity()).setViewPager(vpGameInfoPager);
    }
  }

  /**
   * Sends a GameMember that carries only the new state, and the STATE param tells the job that
   * state is the field to update. A null member sends nothing. The response arrives as a
   * GameMemberResponse in slot 7.
   */
  private void putMemberState(final GameMember member, final GameMember.State state, boolean isSendEmail) {
    if (member != null) {
      GameMember gameMember = new GameMember();
      gameMember.setState(state.name());
      startJobWithProgress(7, new PutGameMemberJob(game.getId(), member.getMember().getId(), gameMember,
          new GameMember.Params[]{GameMember.Params.STATE}, isSendEmail));
    }
  }

  /**
   * The response comes back in slot 9, where the member is removed locally by the userId the
   * response returns. The member passed in must not be null.
   */
  private void deleteMember(final GameMember member, final boolean isSendEmail) {
    startJobWithProgress(9, new DeleteGameMemberJob(game.getId(), member.getMember().getId(), isSendEmail));
  }

  /**
   * Called by the role dialog opened from a RequestGameEvent. The role is remembered so that a
   * PLAYER choice opens the position picker once the request succeeds.
   */
  @Override public void onRoleChosen(InfoRole role) {
    currentMemberRole = role.getRole();
    postRole(GameMember.State.REQUEST.name(), role, 0, 0, 0);
  }

  @Override public void onChooseCancelled() {

  }

  /**
   * roleMemberId picks the request: 0 POSTs the current user as a new member, and a positive id
   * PUTs that member. For example, a RequestGameEvent for member 42 with team 1 and position 5
   * sends a PUT for 42 with STATE (if given), POSITION and ROLES. Resetting to -1 at the end means
   * a second call without a new event does nothing.
   */
  private void postRole(String state, final InfoRole role, int team, int playerGroupId, int positionId) {
    List<String> roles = new ArrayList<>();
    roles.add(role.getRole());
    if (roleMemberId == 0) {
      int userId = Preferences.getUserId(getActivity());
      // Team and position are sent only when both are positive. The player group id goes along as
      // given, even if 0.
      if (team > 0 && positionId > 0) {
        startJobWithProgress(6, new PostGameMembersJob(game.getId(), userId, roles, team, playerGroupId, positionId));
      } else {
        startJobWithProgress(6, new PostGameMembersJob(game.getId(), userId, roles));
      }
    } else if (roleMemberId > 0) {
      List<GameMember.Params> gameMemberParams = new ArrayList<>();
      GameMember gameMember = new GameMember();
      // An empty state leaves the member's state alone and sends only roles, plus position when
      // present.
      if (!TextUtils.isEmpty(state)) {
        gameMember.setState(state);
        gameMemberParams.add(GameMember.Params.STATE);
      }
      gameMember.setRoles(roles);
      if (team > 0 && positionId > 0) {
        gameMember.setTeam(team);
        gameMember.setGame_position_id(positionId);
        gameMember.setPlayers_group_id(playerGroupId);
        gameMemberParams.add(GameMember.Params.POSITION);
      }
      gameMemberParams.add(GameMember.Params.ROLES);
      startJobWithProgress(7, new PutGameMemberJob(game.getId(), roleMemberId, gameMember,
          gameMemberParams.toArray(new GameMember.Params[gameMemberParams.size()]), false));
    }
    roleMemberId = -1;
  }

  /**
   * Quiet refresh in slot 3 without a progress view. Its response also clears slot 1's state, so
   * an old load error disappears.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(UpdateEvent event) {
    startJob(3, new GetGameJob(game.getId()));
  }

  /**
   * Saves the game fields carried by the message. The response in slot 5 keeps the local member
   * list and sets the changed result.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ChangeGameEvent event) {
    startJobWithProgress(5, new PutGameJob(event.getGame(), event.getParams(), event.isNotifyMembers()));
  }

  /**
   * The member is kept for the dialog callbacks. A repeat membership offers options 3 and 4
   * (REFUSING without or with email); otherwise a confirm dialog's positive button sets REFUSING
   * through onPositive.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(RefuseGameEvent event) {
    selectedMember = event.getGameMember();

    if (GameUtils.isRepeatOfMember(game, selectedMember)) {
      LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
      options.put(optionThree, getString(R.string.game_info_fragment_text_30));
      options.put(optionFour, getString(R.string.game_info_fragment_text_31));
      showActionDialog("ACTION_DIALOG_REFUSE_IN_REPEAT", "{icon-event @dimen/xlarge_icon_size}",
          getString(R.string.game_info_fragment_text_28),
          options);
    } else {
      showConfirmDialog("ALERT_DIALOG_REFUSING",
          getString(R.string.game_info_fragment_text_29),
          getString(R.string.base_activity_text_5), getString(R.string.btn_text_dialog_cancel));
    }

  }

  /**
   * A team sport game opens the finish screen (request 2005) to enter results. Every other group
   * sends a new Game that holds only the id and the finish status, with the FINISH param, so no
   * other fields are sent.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(FinishGameEvent event) {
    final String activityGroupName = GameUtils.getActivityGroupName(game);

    if (activityGroupName.equals(ActivityGroup.Type.SPORT_COMMAND.name())) {
      String gameKey = localCache.saveModelObject(game);
      Intent intent = new Intent(getActivity(), GameFinishActivity.class);
      intent.putExtra("EXTRA_GAME_KEY", gameKey);
      startActivityForResult(intent, 2005);
    } else if (activityGroupName.equals(ActivityGroup.Type.SPORT_NOT_COMMAND.name())
        || activityGroupName.equals(ActivityGroup.Type.NOT_SPORT.name())) {

      Game game = new Game();
      game.setId(this.game.getId());
      game.setStatus(Game.Status.finish.name());
      startJobWithProgress(5, new PutGameJob(game, new Game.Params[]{Game.Params.FINISH}, false));
    } else {
      Game game = new Game();
      game.setId(this.game.getId());
      game.setStatus(Game.Status.finish.name());
      startJobWithProgress(5, new PutGameJob(game, new Game.Params[]{Game.Params.FINISH}, false));
    }
  }

  /**
   * For a repeat game, options 1 and 2 call setReceptionStatus with the email flag off or on;
   * otherwise it is set without email.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ReceptionGameEvent event) {
    if (GameUtils.isRepeatGame(game)) {
      LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
      options.put(optionOne, getString(R.string.game_info_fragment_text_8));
      options.put(optionTwo, getString(R.string.game_info_fragment_text_9));
      showActionDialog("ACTION_DIALOG_RESUME_IN_REPEAT", "{icon-event @dimen/xlarge_icon_size}",
          getString(R.string.confirm_alert_dialog_fragment_text),
          options);
    } else {
      setReceptionStatus(false);
    }
  }

  /**
   * Builds a Game with only id and status so the STATUS update changes nothing else. The response
   * arrives in slot 5.
   */
  private void setReceptionStatus(boolean isSendEmail) {
    Game game = new Game();
    game.setId(this.game.getId());
    game.setStatus(Game.Status.reception.name());
    startJobWithProgress(5, new PutGameJob(game, new Game.Params[]{Game.Params.STATUS}, isSendEmail));

  }

  /**
   * roleMemberId becomes the event member's id when there is one, or 0 for a new member. This
   * chooses PUT or POST in postRole, including the later call from onRoleChosen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(RequestGameEvent event) {
    GameMember member = event.getGameMember();
    roleMemberId = member != null && member.getMember() != null ? member.getMember().getId() : 0;

    final String activityGroupName = GameUtils.getActivityGroupName(game);
    if (activityGroupName.equals(ActivityGroup.Type.SPORT_COMMAND.name())) {
      // A team sport with a known team and position skips the role dialog and requests as PLAYER
      // directly. currentMemberRole is nulled, so the position picker does not open afterwards.
      if (event.getTeam() > 0 && event.getGamePositionId() > 0) {
        InfoRole role = new InfoRole(UserSportRole.GameRole.PLAYER.name(), getString(R.string.game_info_fragment_text_33));
        currentMemberRole = null;
        // State is REQUEST unless the member is already in REQUEST; then it is null, and only
        // POSITION and ROLES change. For example, a requesting member moving to another position
        // keeps their state.
        postRole(member == null || !member.getState().equals(GameMember.State.REQUEST.name()) ? GameMember.State.REQUEST.name() : null, role, event.getTeam(), event.getPlayersGroupId(), event.getGamePositionId());
      } else {
        // The chosen role comes back in onRoleChosen, which posts it with no team or position.
        showDialog("GAME_ROLE_DIALOG_SET", ChooseSingleGameRoleDialogFragment.newInstance(activityGroupName));
      }
    } else if (activityGroupName.equals(ActivityGroup.Type.SPORT_NOT_COMMAND.name())
        || activityGroupName.equals(ActivityGroup.Type.NOT_SPORT.name())) {
      InfoRole role = new InfoRole(UserSportRole.GameRole.PLAYER.name(), getString(R.string.game_info_fragment_text_33));
      currentMemberRole = null;
      postRole(GameMember.State.REQUEST.name(), role, 0, 0, 0);
    } else {
      InfoRole role = new InfoRole(UserSportRole.GameRole.PLAYER.name(), getString(R.string.game_info_fragment_text_33));
      currentMemberRole = null;
      postRole(GameMember.State.REQUEST.name(), role, 0, 0, 0);
    }
  }

  /**
   * For repeat membership, options 5 and 6 accept without or with email; otherwise the member is
   * accepted directly without email.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(AcceptGameEvent event) {
    if (GameUtils.isRepeatOfMember(game, event.getGameMember())) {
      selectedMember = event.getGameMember();
      LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
      options.put(optionFive, getString(R.string.game_info_fragment_text_14));
      options.put(optionSix, getString(R.string.game_info_fragment_text_16));
      showActionDialog("ACTION_DIALOG_ACCEPT_IN_REPEAT", "{icon-event @dimen/xlarge_icon_size}",
          getString(R.string.game_info_fragment_text_15),
          options);
    } else {
      putMemberState(event.getGameMember(), GameMember.State.ACCEPTED, false);
    }
  }

  /**
   * Sticky, so a result that arrived while stopped is still handled. The job id check drops
   * results from other requests. A found chat is attached to the game, and the menu is rebuilt so
   * the chat icon shows unread messages.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(GetChatFromDbEvent event) {
    if (getJobId(8) == event.getCode()) {
      handleDbEvent(event, 8);
      if (event.getChat() != null) {
        GameUtils.setChat2(game, event.getChat());
        getActivity().invalidateOptionsMenu();
      }
    }
  }

  /**
   * Routes game responses by slot. Slot 1 is the first full load, 5 a field update, 2 a quiet
   * reload after member changes, and 3 a refresh requested over the bus. Each successful branch
   * replaces game and then refreshes the UI and pager in that order.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(GameResponse response) {
    // Called for every GameResponse, including ones for other slots or other fragments.
    if (completeListener != null) {
      completeListener.onUpdateCompleted();
    }
    if (getJobId(1) == response.getJobId()) {
      handleResponseForLayout(response, plGameInfo, 1);
      if (response.hasResponseData()) {
        hasFullGame = true;
        game = response.result.game;

        refreshUi();

        pagerAdapter.setGame(game);
        pagerAdapter.notifyDataSetChanged();

        updateViewPager();

        loadNotifications();
        // The suggestion dialog shows only when the flag is set and the preference is still true.
        // Both of its buttons set the preference to false, so it appears at most once until the
        // preference is reset.
        if (params.contains(GameParams.Flag.ShowSuggestDialog)
            && PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("IS_SHOW_GAME_SUGGEST", true)) {

          showDialog("ALERT_DIALOG_SUGGEST",
              CustomAlertDialogFragment.newInstance(getString(R.string.info_alert_dialog_fragment_text),
                  "{icon-event-info @dimen/xlarge_icon_size}",
                  getString(R.string.game_info_fragment_text_32),
                  getString(R.string.base_fragment_text),
                  getString(R.string.game_info_fragment_text_12)));
        }
      } else if (response.getErrorNoResponse() != null && response.getErrorNoResponse().getHttpError() != null
          && response.getErrorNoResponse().getHttpError().getType() == 3) {
        // An HTTP error of type 3 is handled as no access. The stored error is removed so the
        // layout shows no retry state, the game is flagged, and refreshUi then shows the no-access
        // panel and tells the host.
        removeJobError(1);
        plGameInfo.showProgress(false);
        game.setNotAccess(true);
        refreshUi();
      }
    } else if (getJobId(5) == response.getJobId()) {
      handleResponseWithProgress(response, 5);
      if (response.hasResponseData()) {
        Game updatedGame = response.result.game;
        // The member list is carried over from the current game into the updated one, so members
        // known locally stay.
        updatedGame.setMembers(game.getMembers());
        game = updatedGame;

        refreshUi();

        pagerAdapter.setGame(game);
        pagerAdapter.notifyDataSetChanged();

        // Marks the change in the cache and in the activity result, as onGameUpdated does, but
        // without its slot 2 reload.
        gameChanged = true;
        localCache.putModelObject(gameKey, game);
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", gameKey));
      }
    } else if (getJobId(2) == response.getJobId()) {
      handleResponse(response, 2);
      if (response.hasResponseData()) {
        // A quiet reload: hasFullGame and the pager registration stay as they were.
        game = response.result.game;

        refreshUi();

        pagerAdapter.setGame(game);
        pagerAdapter.notifyDataSetChanged();

        loadNotifications();
      }
    } else if (getJobId(3) == response.getJobId()) {
      handleResponseWithError(response, 3);
      if (response.hasResponseData()) {
        // Clears slot 1's recorded state from the layout, so a failed first load is replaced by
        // this data.
        clearJobState(plGameInfo, 1);
        hasFullGame = true;
        game = response.result.game;

        refreshUi();

        pagerAdapter.setGame(game);
        pagerAdapter.notifyDataSetChanged();

        updateViewPager();

        loadNotifications();
      }
    }
  }

  /**
   * Caches the host as the completion listener and as the panel activity when it implements those
   * interfaces. Both fields stay null otherwise, and the code checks for that everywhere.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (getActivity() instanceof UpdatableCompleteFragment) {
      completeListener = (UpdatableCompleteFragment) getActivity();
    }

    if (getActivity() instanceof UpdatablePanelActivity) {
      panelActivity = (UpdatablePanelActivity) getActivity();
    }
  }

  /**
   * Result of the POST that adds the current user (slot 6). On success the new members are merged,
   * the change is saved, and a PLAYER role opens the position picker (request 2020). On error code
   * 107 the game is reloaded in slot 2 to get the server's member list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(GameMembersResponse response) {
    if (getJobId(6) == response.getJobId()) {
      handleResponseWithProgress(response, 6);
      if (response.hasResponseData()) {
        GameUtils.mergeMembers(game, response.result.items);
        onGameUpdated();
        if (currentMemberRole != null) {
          if (currentMemberRole.equals(GameMember.Role.PLAYER.name())) {
            String gameKey = localCache.saveModelObject(game);
            Intent intent = new Intent(getActivity(), GamePositionActivity.class);
            intent.putExtra("EXTRA_GAME_KEY", gameKey);
            startActivityForResult(intent, 2020);
          }
        }
      } else {
        if (response.error != null && response.error.error_code == 107) {
          startJob(2, new GetGameJob(game.getId()));
        }
      }
      // Cleared whatever the outcome, so a later response cannot open the picker for this old
      // request.
      currentMemberRole = null;
    }
  }

  /**
   * Slot 7 is a member PUT, handled like slot 6 but updating one member in place. Slot 9 is a
   * deletion that removes the member with the returned userId.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(GameMemberResponse response) {
    if (getJobId(7) == response.getJobId()) {
      handleResponseWithProgress(response, 7);
      if (response.hasResponseData()) {
        GameUtils.updateMember(game, response.result.game_member);
        onGameUpdated();
        if (currentMemberRole != null) {
          if (currentMemberRole.equals(GameMember.Role.PLAYER.name())) {
            String gameKey = localCache.saveModelObject(game);
            Intent intent = new Intent(getActivity(), GamePositionActivity.class);
            intent.putExtra("EXTRA_GAME_KEY", gameKey);
            startActivityForResult(intent, 2020);
          }
        }
      } else {
        if (response.error != null && response.error.error_code == 107) {
          startJob(2, new GetGameJob(game.getId()));
        }
      }
      currentMemberRole = null;
    } else if (getJobId(9) == response.getJobId()) {
      handleResponseWithProgress(response, 9);
      if (response.hasResponseData()) {
        GameUtils.removeMemberById(game, response.userId);
        onGameUpdated();
      }
    }
  }

  /**
   * A pending notification for an accepted member (slot 4). Place and game updates get a dialog
   * whose positive button opens the place; other types get a plain attention dialog. The
   * notifications are then marked read on the server.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(GameNotificationResponse response) {
    if (getJobId(4) == response.getJobId()) {
      handleResponse(response, 4);
      if (response.hasResponseData() && response.result.notification != null) {
        Notification notification = response.result.notification;
        if (notification.getType().equals(Notification.Type.GAME_UPDATE_PLACE.name())
            || notification.getType().equals(Notification.Type.GAME_UPDATE.name())) {

          showDialog(alertGameNotificationPlaceKey, CustomAlertDialogFragment.newInstance(getString(R.string.attention_alert_dialog_fragment_text),
              "{icon-my-playing-field @dimen/xlarge_icon_size}", notification.getMessage(),
              getString(R.string.game_info_fragment_text_13), getString(R.string.base_activity_text)));
        } else {
          showAttentionDialog(alertGameNotificationKey, notification.getMessage(), getString(R.string.base_fragment_text), "");
        }
       markNotificationsRead();
      }
    }
  }

  /**
   * Slot 10 result of the re-invite request started from the organizer menu; on success an info
   * message is shown.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(GameNotifyResponse response) {
    if (getJobId(10) == response.getJobId()) {
      handleResponseWithProgress(response, 10);
      if (response.hasResponseData()) {
        showInfoMessage(getString(R.string.game_info_fragment_text_26));
      }
    }
  }

  /**
   * Lets the progress layout react to a restored network connection, such as retrying after a
   * network error.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(NetworkConnectEvent event) {
    plGameInfo.onNetworkConnected();
  }

  /**
   * Entry point for pages and the host to push a changed game. It runs the same save-and-refresh
   * path as member changes.
   */
  @Override public void updateGame(Game game) {
    this.game = game;
    onGameUpdated();
  }

  /**
   * Notifies the listener, records the change in the cache and the activity result, refreshes the
   * UI and pager, then reloads in slot 2 so the local edit is replaced by the server's version.
   */
  private void onGameUpdated() {
    if (completeListener != null) {
      completeListener.onUpdateCompleted();
    }

    gameChanged = true;
    localCache.putModelObject(gameKey, game);
    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", gameKey));

    refreshUi();

    pagerAdapter.setGame(game);
    pagerAdapter.notifyDataSetChanged();

    startJob(2, new GetGameJob(game.getId()));
  }

  /**
   * Rebuilds the menu from scratch on each call, but only while this fragment is the current panel
   * fragment, and only for a full, active game. For an organizer of a game in reception status
   * that is not a finished sport game, the wall submenu holds items 10, 4, 5, 12, 11, 7 and 3 in
   * that order.
   */
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    if (panelActivity == null || panelActivity.isCurrentFragment(this)) {
      menu.clear();
      if (hasFullGame && !game.isNot_active() && getActivity() != null) {
        final Chat chat = GameUtils.getChat2(game);

        switch (GameUtils.getCurrentUserStatus(getActivity(), game)) {
          case organizer:
            if (chat != null) {
              // The chat icon depends on whether the chat has unread messages, and the bitmap is
              // scaled to a square of the menu icon dimension.
              Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(),
                  chat.getNew_messages_count() > 0 ? R.drawable.game_info_fragment_image_2 : R.drawable.game_info_fragment_image)).getBitmap();
              BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap,
                  getResources().getDimensionPixelOffset(R.dimen.game_info_fragment_size),
                  getResources().getDimensionPixelOffset(R.dimen.game_info_fragment_size), true));
              menu.addSubMenu(0, optionTwo, 0, R.string.game_info_fragment_text)
                  .setIcon(drawable);
              // menu.size()-1 is the item just added, so only that top-level item is set to show
              // in the bar.
              menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            SubMenu wallGroup = menu.addSubMenu(0, optionOne, 0, R.string.game_info_fragment_text_35)
                .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_menu_wall)
                    .colorRes(R.color.chat_info_header_text_color)
                    .sizeRes(R.dimen.toolbar_menu_icon_size));
            menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // Re-inviting is offered only while the game is in reception or reception_complete
            // status.
            if (!TextUtils.isEmpty(game.getStatus())
                && (game.getStatus().equals(Game.Status.reception.name()) || game.getStatus().equals(Game.Status.reception_complete.name()))) {
              wallGroup.add(0, optionTen, 0, R.string.game_info_fragment_text_19);
            }
            // Editing is hidden for empty, finish, progress and cancel statuses.
            if (!TextUtils.isEmpty(game.getStatus())
                && !game.getStatus().equals(Game.Status.finish.name())
                && !game.getStatus().equals(Game.Status.progress.name())
                && !game.getStatus().equals(Game.Status.cancel.name())) {
              wallGroup.add(0, optionFour, 0, R.string.action_item_edit);
            }
            // Offers changing the score of a finished sport game, which opens the finish screen.
            if (GameUtils.isFinishedSportGame(game)) {
              wallGroup.add(0, optionSix, 0, R.string.game_info_fragment_text_18);
            }
            wallGroup.add(0, optionFive, 0, R.string.game_info_fragment_text_3);
            wallGroup.add(0, optionTwelve, 0, R.string.game_info_fragment_text_5);
            wallGroup.add(0, optionEleven, 0, R.string.game_info_fragment_text_10);
            wallGroup.add(0, optionSeven, 0, R.string.game_info_fragment_text_4);
            // Cancelling is hidden once the game is finished or already cancelled.
            if (!TextUtils.isEmpty(game.getStatus())
                && !game.getStatus().equals(Game.Status.finish.name())
                && !game.getStatus().equals(Game.Status.cancel.name())) {
              wallGroup.add(0, optionThree, 0, R.string.game_info_fragment_text_17);
            }
            break;
          case member:
            // Members see the chat only after their request was accepted.
            GameMember currentMember = GameUtils.getCurrentMember(getActivity(), game);
            if (chat != null && currentMember != null && currentMember.getState().equals(GameMember.State.ACCEPTED.name())) {
              Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(),
                  chat.getNew_messages_count() > 0 ? R.drawable.game_info_fragment_image_2 : R.drawable.game_info_fragment_image)).getBitmap();
              BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap,
                  getResources().getDimensionPixelOffset(R.dimen.game_info_fragment_size),
                  getResources().getDimensionPixelOffset(R.dimen.game_info_fragment_size), true));
              menu.addSubMenu(0, optionTwo, 0, R.string.game_info_fragment_text)
                  .setIcon(drawable);
              menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            SubMenu shareGroup = menu.addSubMenu(0, optionOne, 0, R.string.game_info_fragment_text_35)
                .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_menu_wall)
                    .colorRes(R.color.chat_info_header_text_color)
                    .sizeRes(R.dimen.toolbar_menu_icon_size));
            menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareGroup.add(0, optionEleven, 0, R.string.game_info_fragment_text_10);
            shareGroup.add(0, optionSeven, 0, R.string.game_info_fragment_text_4);
            shareGroup.add(0, optionNine, 0, R.string.game_info_fragment_text_2);
            // Leaving is offered to an accepted member of a game that is neither cancelled nor
            // finished.
            if (currentMember != null
                && currentMember.getState().equals(GameMember.State.ACCEPTED.name())
                && !TextUtils.isEmpty(game.getStatus())
                && !game.getStatus().equals(Game.Status.cancel.name())
                && !game.getStatus().equals(Game.Status.finish.name())) {
              menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
              shareGroup.add(0, optionEight, 0, R.string.game_info_fragment_text_25);
            }
            break;
          // Guests get only share, copy link and complaint.
          case guest:
            SubMenu guestShareGroup = menu.addSubMenu(0, optionOne, 0, R.string.game_info_fragment_text_35)
                .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_menu_wall)
                    .colorRes(R.color.chat_info_header_text_color)
                    .sizeRes(R.dimen.toolbar_menu_icon_size));
            menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            guestShareGroup.add(0, optionEleven, 0, R.string.game_info_fragment_text_10);
            guestShareGroup.add(0, optionSeven, 0, R.string.game_info_fragment_text_4);
            guestShareGroup.add(0, optionNine, 0, R.string.game_info_fragment_text_2);
            break;
        }
      }
      super.onPrepareOptionsMenu(menu);
    }
  }

  /**
   * Handles the ids built in onPrepareOptionsMenu, only while this fragment is current. Most cases
   * send an analytics event for the user's status first and then start the action. Anything
   * unmatched falls through to super.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (panelActivity == null || panelActivity.isCurrentFragment(this)) {
      switch (item.getItemId()) {
        case optionTwo:
          switch (GameUtils.getCurrentUserStatus(getActivity(), game)) {
            case organizer:
              analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
                  "\u043a\u043b\u0438\u043a \u043d\u0430 \u0427\u0430\u0442");
              break;
            case member:
              analyticsTracker.trackEvent("\u041a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f \u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0430",
                  "\u043a\u043b\u0438\u043a \u043d\u0430 \u0427\u0430\u0442");
              break;
          }
          // Opens the game's chat. When that screen returns, request 2013 reloads the game in slot
          // 2 whatever the result.
          String chatKey = localCache.saveModelObject(GameUtils.getChat2(game));
          Intent chatIntent = new Intent(getActivity(), ChatMessagesActivity.class);
          chatIntent.putExtra("EXTRA_CHAT_KEY", chatKey);
          chatIntent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
          startActivityForResult(chatIntent, 2013);
          return true;
        case optionThree:
          analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
              "\u043a\u043b\u0438\u043a \u043d\u0430 \u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c");
          // The cancel screen returns an updated game as request 2004, handled together with 2005.
          String cancelKey = localCache.saveModelObject(game);
          Intent cancelIntent = new Intent(getActivity(), GameCancelActivity.class);
          cancelIntent.putExtra("EXTRA_GAME_KEY", cancelKey);
          startActivityForResult(cancelIntent, 2004);
          return true;
        case optionSeven:
          switch (GameUtils.getCurrentUserStatus(getActivity(), game)) {
            case organizer:
              analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
                  "\u043a\u043b\u0438\u043a \u043d\u0430 \u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0441\u0441\u044b\u043b\u043a\u0443");
              break;
            case member:
              analyticsTracker.trackEvent("\u041a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f \u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0430",
                  "\u043a\u043b\u0438\u043a \u043d\u0430 \u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0441\u0441\u044b\u043b\u043a\u0443");
              break;
            case guest:
              analyticsTracker.trackEvent("\u041a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f \u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u0413\u043e\u0441\u0442\u044f",
                  "\u043a\u043b\u0438\u043a \u043d\u0430 \u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0441\u0441\u044b\u043b\u043a\u0443");
              break;
          }
          // Copies the game's share URL to the clipboard and confirms with a toast.
          String gameLink = GameUtils.getShareUrl(game);
          MyTextUtils.copyToClipboard(getActivity(), gameLink);
          MyToast.show(getActivity(), R.string.game_info_fragment_text_23);
          return true;
        case optionFour:
          analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
              "\u043a\u043b\u0438\u043a \u043d\u0430 \u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u0442\u044c");
          // Edit mode; a saved edit returns as request 2007 and keeps the local member list.
          String changeKey = localCache.saveModelObject(game);
          Intent changeIntent = new Intent(getActivity(), GamesCreateUpdatePreviewActivity.class);
          changeIntent.putExtra("EXTRA_GAME_KEY", changeKey);
          changeIntent.putExtra("EXTRA_ACTION", GameParams.Action.Edit);
          startActivityForResult(changeIntent, 2007);
          return true;
        case optionFive:
          analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
              "\u043a\u043b\u0438\u043a \u043d\u0430 \u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c");
          // Builds a new game with id -1 that carries over place, info, team names, members, group
          // and closed flag. source_game_id links it to this game. When it is saved, request 2009
          // opens it on its own screen.
          Game copyGame = new Game(-1);
          copyGame.setActivity(game.getActivity());
          copyGame.setActivity_group(game.getActivity_group());
          copyGame.setName(game.getName());
          copyGame.setPlace(game.getPlace());
          copyGame.setPoint(game.getPoint());
          copyGame.setInfo(game.getInfo());
          copyGame.setTeam1_name(game.getTeam1_name());
          copyGame.setTeam2_name(game.getTeam2_name());
          copyGame.setMembers(game.getMembers());
          copyGame.setSource_game_id(game.getId());
          copyGame.setGroup_id(game.getGroup_id());
          copyGame.setClosed(game.isClosed());

          String copyKey = localCache.saveModelObject(copyGame);
          Intent copyIntent = new Intent(getActivity(), GamesCreateUpdatePreviewActivity.class);
          copyIntent.putExtra("EXTRA_GAME_KEY", copyKey);
          copyIntent.putExtra("EXTRA_ACTION", GameParams.Action.Copy);
          startActivityForResult(copyIntent, 2009);
          return true;
        case optionSix:
          analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
              "\u043a\u043b\u0438\u043a \u043d\u0430 \u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u0441\u0447\u0435\u0442");
          // The same finish screen as a team sport finish, here for changing the score; the result
          // returns as 2005.
          String finishKey = localCache.saveModelObject(game);
          Intent finishIntent = new Intent(getActivity(), GameFinishActivity.class);
          finishIntent.putExtra("EXTRA_GAME_KEY", finishKey);
          startActivityForResult(finishIntent, 2005);
          return true;
        case optionEight:
          analyticsTracker.trackEvent("\u041a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f \u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0430",
              "\u043a\u043b\u0438\u043a \u043d\u0430 \u0412\u044b\u0439\u0442\u0438");
          // Kept for the dialog callbacks: options 7 and 8 in onActionSelected, or onPositive for
          // ALERT_DIALOG_EXIT, delete this member.
          selectedMember = GameUtils.getCurrentMember(getActivity(), game);

          if (GameUtils.isRepeatOfMember(game, GameUtils.getCurrentMember(getActivity(), game))) {
            LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
            options.put(optionSeven, getString(R.string.game_info_fragment_text_6));
            options.put(optionEight, getString(R.string.game_info_fragment_text_7));
            showActionDialog("ACTION_DIALOG_EXIT_IN_REPEAT", "{icon-event @dimen/xlarge_icon_size}",
                getString(R.string.confirm_alert_dialog_fragment_text),
                options);
          } else {
            showConfirmDialog("ALERT_DIALOG_EXIT",
                getString(R.string.game_info_fragment_text_24),
                getString(R.string.base_activity_text_5), getString(R.string.btn_text_dialog_cancel));
          }
          return true;
        case optionNine:
          switch (GameUtils.getCurrentUserStatus(getActivity(), game)) {
            case member:
              analyticsTracker.trackEvent("\u041a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f \u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0430",
                  "\u043a\u043b\u0438\u043a \u043d\u0430 \u041f\u043e\u0436\u0430\u043b\u043e\u0432\u0430\u0442\u044c\u0441\u044f");
              break;
            case guest:
              analyticsTracker.trackEvent("\u041a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f \u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u0413\u043e\u0441\u0442\u044f",
                  "\u043a\u043b\u0438\u043a \u043d\u0430 \u041f\u043e\u0436\u0430\u043b\u043e\u0432\u0430\u0442\u044c\u0441\u044f");
              break;
          }
          // On RESULT_OK, request 2017 sets the result and finishes the host activity.
          Intent intent = new Intent(getActivity(), ComplaintActivity.class);
          intent.putExtra("EXTRA_TYPE", ComplaintCause.Type.game);
          intent.putExtra("EXTRA_OBJECT_ID", game.getId());
          startActivityForResult(intent, 2017);
          return true;
        case optionTen:
          switch (GameUtils.getCurrentUserStatus(getActivity(), game)) {
            case organizer:
              analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
                  "\u043a\u043b\u0438\u043a \u043d\u0430 \u041f\u0440\u0438\u0433\u043b\u0430\u0441\u0438\u0442\u044c \u043f\u043e\u0432\u0442\u043e\u0440\u043d\u043e");
              break;
            default:
              break;
          }
          // The result arrives in slot 10 and shows a confirmation message.
          startJobWithProgress(10, new PostGameNotifyJob(game.getId()));
          return true;
        case optionEleven:
          switch (GameUtils.getCurrentUserStatus(getActivity(), game)) {
            case organizer:
              analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
                  "\u043a\u043b\u0438\u043a \u043d\u0430 \u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f");
              break;
            case member:
              analyticsTracker.trackEvent("\u041a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f \u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0430",
                  "\u043a\u043b\u0438\u043a \u043d\u0430 \u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f");
              break;
            case guest:
              analyticsTracker.trackEvent("\u041a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f \u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u0413\u043e\u0441\u0442\u044f",
                  "\u043a\u043b\u0438\u043a \u043d\u0430 \u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f");
              break;
          }
          // Builds share text from the game and starts a share intent with it.
          final String shareMessageText = GameUtils.getShareMessage(getActivity(), game);
          startActivity(Utils.shareText(getActivity(), shareMessageText));
          return true;
        case optionTwelve:
          analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
              "\u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u0435");
          analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
              "\u043a\u043b\u0438\u043a \u043d\u0430 \u0421\u043e\u0437\u0434\u0430\u0442\u044c \u043a\u043e\u043c\u0430\u043d\u0434\u0443");
          // Prefills a new group with the ids of members who are ACCEPTED or INVITED; other states
          // are left out. An empty member list gives an empty invite list.
          Intent groupIntent = new Intent(getActivity(), GroupsCreateActivity.class);
          Group group = new Group(-1);
          List<Integer> userIds = new ArrayList<>();
          if (GameUtils.hasMembers(game)) {
            for (GameMember member : game.getMembers()) {
              if (member.getState().equals(GameMember.State.ACCEPTED.name())
                  || member.getState().equals(GameMember.State.INVITED.name())) {

                userIds.add(member.getMember().getId());
              }
            }
          }
          group.setInviteUserIds(userIds);
          String groupKey = localCache.saveModelObject(group);
          groupIntent.putExtra("EXTRA_GROUP_KEY", groupKey);
          startActivity(groupIntent);
          return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * dialogTag comes from the base class and names the dialog that was answered. selectedMember is
   * cleared after every tag, so a later dialog cannot act on an old member.
   */
  @Override public void onPositive() {
    final String dialogTag = this.dialogTag;
    switch (dialogTag) {
      case "ALERT_DIALOG_REFUSING":
        putMemberState(selectedMember, GameMember.State.REFUSING, false);
        break;
      case "ALERT_DIALOG_EXIT":
        deleteMember(selectedMember, false);
        break;
      case "ALERT_DIALOG_GAME_NOTIFICATION_PLACE":
        openPlaceInfo();
        break;
      case "ALERT_DIALOG_SUGGEST":
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
            .putBoolean("IS_SHOW_GAME_SUGGEST", false).apply();
        break;
      default:
        break;
    }
    selectedMember = null;
  }

  /**
   * Only the suggestion dialog acts here: it turns the suggestion off and opens the notification
   * settings scrolled to that key.
   */
  @Override public void onNegative() {
    final String dialogTag = this.dialogTag;
    if (dialogTag.equals("ALERT_DIALOG_SUGGEST")) {
      PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
          .putBoolean("IS_SHOW_GAME_SUGGEST", false).apply();
      Intent settings = new Intent(getActivity(), UserSettingsTypeActivity.class);
      settings.putExtra("EXTRA_TYPE", UserParams.SettingType.Notify);
      settings.putExtra("EXTRA_SCROLL_TO_KEY", UserSetting.Key.NOTIFY_PUSH_GAME_SUGGEST.name());
      startActivity(settings);
    }
    selectedMember = null;
  }

  @Override
  public void onCancelled() {
    selectedMember = null;
  }

  /**
   * Each request code matches one activity started here. Most successful results replace game,
   * refresh the UI and pager, and mark the change in the cache and the activity result.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // The finish and cancel screens return a game without the local member list, so the current
      // members are copied onto it first.
      case 2005:
      case 2004:
        if (resultCode == Activity.RESULT_OK) {
          Game resultGame = (Game) localCache.loadModelObject(data.getStringExtra("EXTRA_GAME_KEY"));
          resultGame.setMembers(game.getMembers());
          game = resultGame;

          refreshUi();

          pagerAdapter.setGame(game);
          pagerAdapter.notifyDataSetChanged();

          gameChanged = true;
          localCache.putModelObject(gameKey, game);
          getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", gameKey));
        }
        break;
      case 2020:
        if (resultCode == Activity.RESULT_OK) {
          // The position picker returns the whole game including members, so nothing is carried
          // over. The local gameKey shadows the field, which is why this.gameKey is used to save.
          String gameKey = data.getStringExtra("EXTRA_GAME_KEY");
          game = (Game) localCache.loadModelObject(gameKey);

          refreshUi();

          pagerAdapter.setGame(game);
          pagerAdapter.notifyDataSetChanged();

          gameChanged = true;
          localCache.putModelObject(this.gameKey, game);
          getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", this.gameKey));
        }
        break;
      case 2017:
        if (resultCode == Activity.RESULT_OK) {
          getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", gameKey));
          getActivity().finish();
        }
        break;
      // After the creation-time member picker the members tab (page 1) is selected. gameChanged is
      // not set in this case.
      case 2003:
        if (resultCode == Activity.RESULT_OK) {
          String gameKey = data.getStringExtra("EXTRA_GAME_KEY");
          game = (Game) localCache.loadModelObject(gameKey);

          refreshUi();

          pagerAdapter.setGame(game);
          pagerAdapter.notifyDataSetChanged();

          vpGameInfoPager.setCurrentItem(1);

          showInfoMessage(getString(R.string.game_info_fragment_text_26));
        }
        break;
      case 2007:
        if (resultCode == Activity.RESULT_OK) {
          String gameKey = data.getStringExtra("EXTRA_GAME_KEY");
          Game resultGame = (Game) localCache.loadModelObject(gameKey);
          resultGame.setMembers(game.getMembers());
          game = resultGame;

          refreshUi();

          pagerAdapter.setGame(game);
          pagerAdapter.notifyDataSetChanged();

          gameChanged = true;
          localCache.putModelObject(this.gameKey, game);
          getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", this.gameKey));
        }
        break;
      case 2009:
        // the copied game is opened on its own screen
        if (resultCode == Activity.RESULT_OK) {
          String resultGameKey = data.getStringExtra("EXTRA_GAME_KEY");
          Intent intent = new Intent(getActivity(), GameInfoActivity.class);
          intent.putExtra("EXTRA_GAME_KEY", resultGameKey);
          // Empty flags, so the new screen neither opens the member picker nor shows the
          // suggestion dialog.
          intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());

          startActivity(intent);
        }
        break;
      case 2013:
        // Runs on any result from the chat screen, which refreshes the game and its chat data.
        startJob(2, new GetGameJob(game.getId()));
        break;
      default:
        break;
    }
  }

  /**
   * Maps the action-dialog options: 1 and 2 set reception status, 3 and 4 refuse, 5 and 6 accept,
   * and 7 and 8 delete the member. The odd-numbered option sends no email and the even one sends
   * it. Every option except 1 and 2 acts on selectedMember and then clears it.
   */
  @Override public void onActionSelected(int id) {
    switch (id) {
      case optionOne:
        setReceptionStatus(false);
        break;
      case optionTwo:
        setReceptionStatus(true);
        break;
      case optionThree:
        putMemberState(selectedMember, GameMember.State.REFUSING, false);
        selectedMember = null;
        break;
      case optionFour:
        putMemberState(selectedMember, GameMember.State.REFUSING, true);
        selectedMember = null;
        break;
      case optionFive:
        putMemberState(selectedMember, GameMember.State.ACCEPTED, false);
        selectedMember = null;
        break;
      case optionSix:
        putMemberState(selectedMember, GameMember.State.ACCEPTED, true);
        selectedMember = null;
        break;
      case optionSeven:
        deleteMember(selectedMember, false);
        selectedMember = null;
        break;
      case optionEight:
        deleteMember(selectedMember, true);
        selectedMember = null;
        break;
    }
  }

  @Override
  public void selectPage2(int page) {

  }

  @Override
  public String getTitle() {
    return null;
  }

  /**
   * Needs a full game. Opened from a notification, it only marks the notifications read. Unless
   * suppressed by a flag, an accepted member fetches pending notifications in slot 4.
   */
  private void loadNotifications() {
    if (hasFullGame) {
      if (params.contains(GameParams.From.FromNotifications)) {
        markNotificationsRead();
      } else if (!params.contains(GameParams.Flag.IsNotGetNotifications)) {
        GameMember currentMember = GameUtils.getCurrentMember(getActivity(), game);
        if (currentMember != null
            && currentMember.getState().equals(GameMember.State.ACCEPTED.name())) {

          startJob(4, new GetGameNotificationJob(Integer.valueOf(game.getId())));
        }
      }
    }
  }

  /**
   * Prefers the map point over the place record, and does nothing without a full game or when both
   * are null.
   */
  private void openPlaceInfo() {
    if (hasFullGame) {
      if (game.getPoint() != null) {
        String pointKey = localCache.saveModelObject(game.getPoint());
        Intent intent = new Intent(getActivity(), PlaceInfoMapActivity.class);
        intent.putExtra("EXTRA_POINT_KEY", pointKey);
        startActivity(intent);
      } else if (game.getPlace() != null) {
        String placeKey = localCache.saveModelObject(game.getPlace());
        Intent intent = new Intent(getActivity(), PlaceInfoActivity.class);
        intent.putExtra("EXTRA_PLACE_KEY", placeKey);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));
        startActivity(intent);
      }
    }

  }

  /**
   * Added straight to the job manager without a slot, so no response for it is handled here.
   */
  private void markNotificationsRead() {
    if (hasFullGame) {
      jobManager.addJobInBackground(new PostUserCurrentNotificationsReadJob(game.getId(), PushMessage.Type.Game.name()));
    }
  }

  /**
   * Pages are built from the adapter's own game reference, which every game replacement updates
   * through setGame before calling notifyDataSetChanged.
   */
  class GameInfoPagerAdapter extends FragmentStatePagerAdapter {

    private Game game;

    GameInfoPagerAdapter(FragmentManager fm, Game game) {
      super(fm);
      this.game = game;
    }

    public void setGame(Game game) {
      this.game = game;
    }

    /**
     * A team sport gets three tabs, including teams; an individual sport or non-sport gets two;
     * any other group name gives no tabs.
     */
    @Override
    public int getCount() {
      final String activityGroupName = GameUtils.getActivityGroupName(game);
      if (activityGroupName.equals(ActivityGroup.Type.SPORT_COMMAND.name())) {
        return 3;
      } else if (activityGroupName.equals(ActivityGroup.Type.SPORT_NOT_COMMAND.name())
          || activityGroupName.equals(ActivityGroup.Type.NOT_SPORT.name())) {
        return 2;
      } else {
        return 0;
      }
    }

    @Override
    public CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:
          return getString(R.string.game_info_fragment_text_20);
        case 1:
          return getString(R.string.game_info_fragment_text_34);
        case 2:
          return getString(R.string.game_info_fragment_text_36);
        default:
          return "";
      }
    }

    @Override
    public Fragment getItem(int position) {
      // Writes the adapter's game under the shared key first, so the new page reads the newest
      // game when it loads from the cache.
      localCache.putModelObject(gameKey, game);
      BaseFragment fragment = null;
      switch (position) {
        case 0:
          fragment = GameInfoBaseFragment.isNoNetworkMessage(gameKey);
          break;
        case 1:
          fragment = GameInfoMembersFragment.newInstance(gameKey);
          break;
        case 2:
          fragment = GameInfoTeamsFragment.newInstance(gameKey);
          break;
      }
      return fragment;
    }

    /**
     * Called for each existing page on notifyDataSetChanged. It pushes the new game into pages
     * that can update and keeps the default position result, so those pages are not recreated.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
      if (object instanceof UpdatableGameFragment) {
        ((UpdatableGameFragment) object).updateGame(game);
      }
      return super.getItemPosition(object);
    }

    /**
     * Tells the sliding panel which view scrolls on the page now shown, so scrolling in that view
     * works with the panel's drag.
     */
    @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
      if (panelActivity != null && (object instanceof UpdatablePanelScrollableViewFragment)) {
        View scrollableView = ((UpdatablePanelScrollableViewFragment) object).getScrollableView();
        panelActivity.setPanelScrollableView(scrollableView);
      }
      super.setPrimaryItem(container, position, object);
    }
  }
}
