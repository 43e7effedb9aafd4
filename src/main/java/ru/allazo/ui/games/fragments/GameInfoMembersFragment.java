/*
 * Shows a game's members in a RecyclerView, filtered by a role chosen in the list header, and lets
 * the user open a profile, accept, reject, invite, delete, change a role, call or write to a
 * member. Lists and selected objects are kept in localCache, and only their cache keys go into the
 * saved-state bundle; onCreate reloads them from those keys. Each server or database action runs
 * as a job under a slot number from 1 to 5. Its result comes back as a sticky EventBus event, and
 * the handler accepts it only when getJobId for that slot matches. Dialog answers such as
 * onPositive and onActionSelected depend on selectedMember, rejectMemberId, memberToDelete or
 * chatMemberId being set before the dialog was shown.
 */
package ru.allazo.ui.games.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetGameRolesFromDbEvent;
import ru.allazo.eventbus.db.GetPrivateChatFromDbEvent;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.InfoRole;
import ru.allazo.model.UserSportRole;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.model.item.recycler_view.game_info_member.GameInfoMemberGameMemberItem;
import ru.allazo.model.response.ChatResponse;
import ru.allazo.model.response.GameMemberResponse;
import ru.allazo.network.jobs.DeleteGameMemberJob;
import ru.allazo.network.jobs.PostChatsJob;
import ru.allazo.network.jobs.PutGameMemberJob;
import ru.allazo.network.jobs.db.GetInfoGameRolesFromDbJob;
import ru.allazo.network.jobs.db.GetPrivateChatFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.dialogs.game_role.ChooseSingleGameRoleDialogFragment;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.InfoRoleUtils;
import ru.allazo.ui.games.UpdatableGameFragment;
import ru.allazo.ui.games.activities.GameMemberRolesActivity;
import ru.allazo.ui.games.activities.GameMembersActivity;
import ru.allazo.ui.games.adapters.GameInfoMemberAdapter;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelScrollableViewFragment;

/**
 * Acts as the listener for the adapter rows, the action, confirm and role dialogs, and the sliding
 * panel, so every user action comes back to this class.
 */
public class GameInfoMembersFragment extends BaseFragment
        implements BaseActionAlertDialogFragment.OnActionAlertListener,
        ActionDialogFragment.onActionDialogListener,
        ChooseSingleGameRoleDialogFragment.OnSingleGameRoleChooseListener,
        UpdatableGameFragment, GameInfoMemberAdapter.GameInfoMemberListener, UpdatablePanelFragment, UpdatablePanelScrollableViewFragment {
    /**
     * Bundle keys for saved state. Each entry holds either a localCache key or a plain int user
     * id.
     */
    private final String listMemberItemKey = "LIST_GAME_INFO_MEMBER_ITEM_KEY";
    private final String memberActionKey = "GAME_MEMBER_ACTION_KEY";
    private final String memberRejectIdKey = "GAME_MEMBER_REJECT_ID";
    private final String memberDeleteKey = "GAME_MEMBER_DELETE_KEY";
    private final String memberWriteIdKey = "GAME_MEMBER_WRITE_ID";
    private final String roleListKey = "LIST_GAME_ROLE_KEY";
    private final String roleKey = "GAME_ROLE_KEY";


    /**
     * Tags of the yes/no dialogs. onPositive switches on the inherited dialogTag to tell which of
     * these dialogs was answered.
     */
    private final String rejectDialogTag = "ALERT_DIALOG_REJECT";
    private final String deleteDialogTag = "ALERT_DIALOG_DELETE";
    private final String callDialogTag = "ALERT_DIALOG_CALL";

    private final String memberDialogTag = "ACTION_DIALOG_MEMBER";

    /**
     * Tags of the choice dialogs shown instead of a plain invite or delete when
     * GameUtils.isRepeatOfMember is true for the member.
     */
    private final String inviteRepeatDialogTag = "ACTION_DIALOG_INVITE_IN_REPEAT";
    private final String deleteRepeatDialogTag = "ACTION_DIALOG_DELETE_MEMBER_IN_REPEAT";

    /**
     * Option codes are the keys of the options map given to showActionDialog, and they come back
     * in onActionSelected. Codes 1 to 8 are all distinct because that single switch serves all
     * three action dialogs.
     */
    private final int actionDeleteCode = 1;
    private final int actionCallCode = 2;
    private final int actionWriteCode = 3;
    private final int actionRoleCode = 4;

    private final int actionRepeatDeleteCode = 5;
    private final int actionRepeatRejectCode = 6;

    private final int actionInviteRepeatCode = 7;
    private final int actionInviteCode = 8;


    private final int optionCodeOne = 1;
    private final int optionCodeTwo = 2;
    private final int optionCodeThree = 3;
    private final int optionCodeFour = 4;
    private final int optionCodeFive = 5;

    /**
     * Role value of the "show all" filter entry. refreshMembers treats a selectedRole with this
     * role as no filter.
     */
    private final String emptyRoleName = "";

    @BindView(R.id.rv_fragment_game_info_members)
    RecyclerView rvwGameInfoMembers;

    /**
     * Cache key of the game. onSaveInstanceState rewrites the current game under the same key, so
     * a restored fragment sees the latest changes made through updateGame.
     */
    private String gameKey;
    private Game game;
    /**
     * Each object field has a companion key field. The key is created once in onCreate and reused,
     * so onSaveInstanceState overwrites the same cache entry instead of making a new one.
     */
    private InfoRole selectedRole;
    private String selectedRoleKey;
    /**
     * Filter entries shown in the header. The first entry is always the "show all" role added in
     * onCreate, and the roles event appends the entries that fit the game's activity group.
     */
    private List<InfoRole> roles;
    private String rolesKey;

    /**
     * Member whose dialog is open. onAction and onInvite set it, onActionSelected and inviteMember
     * read it, and onActionSelected clears it after every code.
     */
    private GameMember selectedMember;
    private String selectedMemberKey;
    /**
     * User id whose private chat should be opened. 0 means none is pending. It is cleared once the
     * chat lookup result arrives or the dialog is dismissed.
     */
    private int chatMemberId;
    /**
     * User id waiting for the reject confirmation. 0 means none is pending.
     */
    private int rejectMemberId;
    /**
     * Holds the member across the delete confirmation, because selectedMember is reset to null as
     * soon as onActionSelected returns.
     */
    private GameMember memberToDelete;
    private String memberToDeleteKey;
    /**
     * Rows shown by the adapter, rebuilt by refreshMembers. The positions passed to the row
     * callbacks index into this list, which is why every callback checks bounds first.
     */
    private List<BaseRecyclerViewItem> items;
    private String itemsKey;

    private GameInfoMemberAdapter adapter;
    /**
     * Sort order depends on the game, so updateGame must hand the new game to it before the list
     * is sorted again.
     */
    private GameUtils.GameMemberComparator memberComparator;
    /**
     * Host activity, cast in onAttach. Member changes are reported to it through updateGame.
     */
    private UpdatableGameFragment gameListener;

    /**
     * The game is passed as a localCache key rather than as an object; onCreate loads it from that
     * key.
     */
    public static GameInfoMembersFragment newInstance(@NonNull String gameKey) {
        GameInfoMembersFragment fragment = new GameInfoMembersFragment();
        Bundle args = new Bundle();

        args.putString("EXTRA_GAME_KEY", gameKey);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        game = (Game) localCache.loadModelObject(gameKey);

        // On restore, each key is read from the bundle and its object reloaded from the cache. The
        // two ids are plain ints.
        if (savedInstanceState != null) {
            itemsKey = savedInstanceState.getString(listMemberItemKey);
            items = localCache.loadList(itemsKey);

            rejectMemberId = savedInstanceState.getInt(memberRejectIdKey);

            memberToDeleteKey = savedInstanceState.getString(memberDeleteKey);
            memberToDelete = (GameMember) localCache.loadModelObject(memberToDeleteKey);

            chatMemberId = savedInstanceState.getInt(memberWriteIdKey);
            selectedMemberKey = savedInstanceState.getString(memberActionKey);
            selectedMember = (GameMember) localCache.loadModelObject(selectedMemberKey);

            rolesKey = savedInstanceState.getString(roleListKey);
            roles = localCache.loadList(rolesKey);

            selectedRoleKey = savedInstanceState.getString(roleKey);
            selectedRole = (InfoRole) localCache.loadModelObject(selectedRoleKey);
        } else {
            // On a fresh start, every object, even a null one, is saved once to get a cache key,
            // so onSaveInstanceState can later putModelObject or putList under that key.
            items = new ArrayList<>();
            itemsKey = localCache.saveList(items);

            rejectMemberId = 0;

            memberToDelete = null;
            memberToDeleteKey = localCache.saveModelObject(memberToDelete);

            chatMemberId = 0;
            selectedMember = null;
            selectedMemberKey = localCache.saveModelObject(selectedMember);

            // The default filter is the "show all" entry. It is also placed first in roles so it
            // appears among the choices.
            selectedRole = new InfoRole(emptyRoleName, getString(R.string.show_all_game_member_roles));
            selectedRoleKey = localCache.saveModelObject(selectedRole);

            roles = new ArrayList<>();
            roles.add(selectedRole);
            rolesKey = localCache.saveList(roles);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        localCache.putModelObject(gameKey, game);

        // Each collection or object is written back under its existing key, and only that key is
        // put into the bundle.
        localCache.putList(itemsKey, items);
        outState.putString(listMemberItemKey, itemsKey);

        outState.putInt(memberRejectIdKey, rejectMemberId);

        localCache.putModelObject(memberToDeleteKey, memberToDelete);
        outState.putString(memberDeleteKey, memberToDeleteKey);

        outState.putInt(memberWriteIdKey, chatMemberId);

        localCache.putModelObject(selectedMemberKey, selectedMember);
        outState.putString(memberActionKey, selectedMemberKey);

        localCache.putList(rolesKey, roles);
        outState.putString(roleListKey, rolesKey);

        localCache.putModelObject(selectedRoleKey, selectedRole);
        outState.putString(roleKey, selectedRoleKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_info_members, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The comparator is built here because it needs the activity and the game. It must exist
        // before refreshMembers, which sorts with it.
        memberComparator = new GameUtils.GameMemberComparator(getActivity(), game);

        RecyclerView.LayoutManager llm = new LinearLayoutManager(getActivity());
        rvwGameInfoMembers.setLayoutManager(llm);

        // items is handed to the adapter here; refreshMembers later clears it and rebuilds the
        // rows through the adapter's add methods.
        adapter = new GameInfoMemberAdapter(getActivity(), game, items, roles, selectedRole, this);
        rvwGameInfoMembers.setAdapter(adapter);

        // Removing the item animator turns off RecyclerView's change animations, so the full
        // redraw from notifyDataSetChanged is not animated.
        rvwGameInfoMembers.setItemAnimator(null);

        // The first draw uses the cached game and only the "show all" role. The role list grows
        // later when job 3 answers.
        refreshMembers();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement UpdatableGameFragment. Otherwise the ClassCastException is
        // rethrown with a message naming the context.
        try {
            gameListener = (UpdatableGameFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdatableGameFragment");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered only between onStart and onStop. The handlers are sticky, so a result posted
        // while the fragment was stopped is delivered when it registers again.
        eventBus.register(this);

        // Requests the game roles from the local database in slot 3. The answer arrives in the
        // GetGameRolesFromDbEvent handler.
        runOnFirstLoad(() -> startJob(3, new GetInfoGameRolesFromDbJob()));
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop so no event handler runs on a stopped fragment.
        eventBus.unregister(this);

        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2003 comes back from the member picker opened in onRoleChosen and 2012 from the role
        // editor opened for actionRoleCode. Both return the updated game as a cache key, which is
        // forwarded to the host; 2003 also shows a confirmation message.
        switch (requestCode) {
            case 2003:
                if (resultCode == Activity.RESULT_OK) {
                    showInfoMessage(getString(R.string.make_game_member));

                    Game game = (Game) localCache.loadModelObject(data.getStringExtra("EXTRA_GAME_KEY"));
                    gameListener.updateGame(game);
                }
                break;
            case 2012:
                if (resultCode == Activity.RESULT_OK) {
                    Game game = (Game) localCache.loadModelObject(data.getStringExtra("EXTRA_GAME_KEY"));
                    gameListener.updateGame(game);
                }
                break;
        }
    }

    @Override
    protected int getContainerId() {
        int containerId;

        // When the host is a sliding-panel activity whose panel is collapsed, the panel's own
        // container is returned instead of the base class container.
        if ((getActivity() instanceof UpdatablePanelActivity) && !((UpdatablePanelActivity) getActivity()).isPanelExpanded()) {
            containerId = R.id.fl_sliding_up_panel;
        } else {
            containerId = super.getContainerId();
        }

        return containerId;
    }

    /**
     * Passes the new game to the adapter and the comparator before refreshMembers, so the rebuild
     * sorts and draws with the same game.
     */
    @Override
    public void updateGame(Game game) {
        this.game = game;
        adapter.setGame(this.game);
        memberComparator.setGame(this.game);
        refreshMembers();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public View getScrollableView() {
        // The panel uses this RecyclerView as the view whose scrolling it tracks.
        return rvwGameInfoMembers;
    }

    /**
     * The bounds check drops stale positions. Only member rows react; other rows such as the
     * header, shadow and dividers are ignored. Opens the member's user profile, passed by cache
     * key.
     */
    @Override
    public void onItemClick5(int position) {
        if (position < 0 || position >= items.size())
            return;

        BaseRecyclerViewItem item = items.get(position);

        if (item instanceof GameInfoMemberGameMemberItem) {
            GameMember gameMember = ((GameInfoMemberGameMemberItem) item).getGameMember();

            if (gameMember == null)
                return;

            Intent i = new Intent(getActivity(), UserInfoActivity.class);
            i.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(gameMember.getMember()));
            startActivity(i);
        }
    }

    @Override
    public void onReject(int position) {
        if (position < 0 || position >= items.size())
            return;

        BaseRecyclerViewItem item = items.get(position);

        if (item instanceof GameInfoMemberGameMemberItem) {
            GameMember gameMember = ((GameInfoMemberGameMemberItem) item).getGameMember();

            if (gameMember == null)
                return;

            // Only the user id is stored here. The state change is sent from onPositive after the
            // user confirms.
            rejectMemberId = gameMember.getMember().getId();
            showConfirmDialog(rejectDialogTag,
                    getString(R.string.confirm_reject_user),
                    getString(R.string.yes),
                    getString(R.string.no));
        }
    }

    @Override
    public void onAccept(int position) {
        if (position < 0 || position >= items.size())
            return;

        BaseRecyclerViewItem item = items.get(position);

        if (item instanceof GameInfoMemberGameMemberItem) {
            GameMember gameMember = ((GameInfoMemberGameMemberItem) item).getGameMember();

            if (gameMember == null)
                return;

            // A new GameMember carrying only the state is sent, and the STATE param limits the
            // update to that field. The result is handled under slot 1 in the GameMemberResponse
            // handler.
            GameMember gameMemberState = new GameMember();
            gameMemberState.setState(GameMember.State.ACCEPTED.name());

            startJobWithProgress(1,
                    new PutGameMemberJob(game.getId(), gameMember.getMember().getId(),
                            gameMemberState, new GameMember.Params[]{GameMember.Params.STATE}, false));
        }
    }

    @Override
    public void onInvite(int position) {
        if (position < 0 || position >= items.size())
            return;

        BaseRecyclerViewItem item = items.get(position);

        if (item instanceof GameInfoMemberGameMemberItem) {
            GameMember gameMember = ((GameInfoMemberGameMemberItem) item).getGameMember();

            if (gameMember == null)
                return;

            // Records an analytics event for the invite click.
            analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
                    "\u0422\u0430\u0431 \u0423\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438 \u043a\u043b\u0438\u043a \u043d\u0430 \u041f\u0440\u0438\u0433\u043b\u0430\u0441\u0438\u0442\u044c");

            // Must be set before inviteMember runs or the choice dialog is shown, since both read
            // it.
            selectedMember = gameMember;

            // For a repeat member, the user chooses between the two invite codes, which
            // onActionSelected maps to inviteMember(true) or inviteMember(false). Otherwise the
            // member is invited at once without the repeat flag.
            if (GameUtils.isRepeatOfMember(game, gameMember)) {
                LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
                options.put(actionInviteRepeatCode, getString(R.string.action_invite_game_member_in_repeat));
                options.put(actionInviteCode, getString(R.string.action_invite_game_member));

                showActionDialog(inviteRepeatDialogTag,
                        "{icon-event @dimen/xlarge_icon_size}",
                        getString(R.string.choice_action),
                        options);
            } else {
                inviteMember(false);
            }
        }
    }

    @Override
    public void onAction(int position) {
        if (position < 0 || position >= items.size())
            return;

        BaseRecyclerViewItem item = items.get(position);

        if (item instanceof GameInfoMemberGameMemberItem) {
            GameMember gameMember = ((GameInfoMemberGameMemberItem) item).getGameMember();

            if (gameMember == null)
                return;

            // LinkedHashMap keeps the options in insertion order. destructiveCodes lists the codes
            // passed to the dialog as destructive.
            LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
            List<Integer> destructiveCodes = new ArrayList<>();
            selectedMember = gameMember;

            boolean isCurrentUserGameMember = GameUtils.isCurrentUser(getActivity(), selectedMember);

            // Options depend on the member. The current user, or any active member, gets the role
            // change unless their state is REJECTED or REFUSING. Another member additionally gets
            // write and call unless blocked, and always gets delete. An inactive member who is not
            // the current user gets delete only. Example: a blocked, active other member in an
            // accepted state gets role change and delete.
            if (isCurrentUserGameMember || !GameUtils.isMemberNotActive(selectedMember)) {

                if (!selectedMember.getState().equals(GameMember.State.REJECTED.name()) && !selectedMember.getState().equals(GameMember.State.REFUSING.name()))
                    options.put(actionRoleCode, getString(R.string.action_change_game_member_role));

                if (!isCurrentUserGameMember) {

                    if (!GameUtils.isMemberBlocked(selectedMember)) {
                        options.put(actionWriteCode, getString(R.string.action_write_game_member));
                        options.put(actionCallCode, getString(R.string.action_call_game_member));

                        // Call stays in the menu even without a contact, but is marked
                        // destructive. Choosing it then leads to the attention dialog in
                        // onActionSelected.
                        if (!GameUtils.hasContact(selectedMember))
                            destructiveCodes.add(actionCallCode);
                    }
                    options.put(actionDeleteCode, getString(R.string.action_delete_game_member));

                }

            } else {
                options.put(actionDeleteCode, getString(R.string.action_delete_game_member));
            }

            showActionDialog(memberDialogTag, "{icon-profile @dimen/xlarge_icon_size}",
                    GameUtils.getMemberInfo(selectedMember), options, destructiveCodes);
        }
    }

    /**
     * One handler serves the member menu and both repeat dialogs; the code alone tells them apart.
     */
    @Override
    public void onActionSelected(int code) {
        switch (code) {
            case actionDeleteCode:
                // Records an analytics event for the delete click.
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
                        "\u0422\u0430\u0431 \u0423\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438 \u043a\u043b\u0438\u043a \u043d\u0430 \u0423\u0434\u0430\u043b\u0438\u0442\u044c");
                // Copied because selectedMember is set to null at the end of this method, before
                // the confirm or repeat dialog is answered.
                memberToDelete = selectedMember;

                // A repeat member gets a choice of actionRepeatDeleteCode or
                // actionRepeatRejectCode, which call deleteMember with false or true. Any other
                // member gets a plain yes/no confirmation handled in onPositive.
                if (GameUtils.isRepeatOfMember(game, memberToDelete)) {
                    LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
                    options.put(actionRepeatDeleteCode, getString(R.string.dialog_delete_member_repeat_title));
                    options.put(actionRepeatRejectCode, getString(R.string.dialog_delete_member_repeat_body));

                    showActionDialog(deleteRepeatDialogTag,
                            "{icon-event @dimen/xlarge_icon_size}",
                            getString(R.string.delete_member),
                            options);
                } else {
                    showConfirmDialog(deleteDialogTag,
                            getString(R.string.confirm_delete_game_member),
                            getString(R.string.yes),
                            getString(R.string.no));
                }
                break;

            case actionCallCode:
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
                        "\u0422\u0430\u0431 \u0423\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438 \u043a\u043b\u0438\u043a \u043d\u0430 \u041f\u043e\u0437\u0432\u043e\u043d\u0438\u0442\u044c");

                // With a contact, the dialer is offered through a chooser, and a toast is shown
                // when no app can handle it. Without one, the user id is kept, and confirming the
                // attention dialog opens a private chat instead.
                if (GameUtils.hasContact(selectedMember)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + GameUtils.getContactPhoneLabel(selectedMember)));

                    try {
                        startActivity(Intent.createChooser(callIntent, getString(R.string.choice_intent_call)));
                    } catch (ActivityNotFoundException ex) {
                        MyToast.show(getActivity(), R.string.choice_intent_call_empty);
                    }
                } else {
                    chatMemberId = selectedMember.getMember().getId();
                    showAttentionDialog(callDialogTag,
                            getString(R.string.attention_user_without_phone),
                            getString(R.string.ok),
                            getString(R.string.cancel));
                }
                break;

            case actionWriteCode:
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
                        "\u0422\u0430\u0431 \u0423\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438 \u043a\u043b\u0438\u043a \u043a\u043b\u0438\u043a \u043d\u0430 \u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c");

                // Looks up an existing private chat in the local database in slot 5. The handler
                // opens it or creates a new one.
                chatMemberId = selectedMember.getMember().getId();
                startJob(5, new GetPrivateChatFromDbJob(chatMemberId));
                break;

            case actionRoleCode:
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
                        "\u0422\u0430\u0431 \u0423\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438 \u043a\u043b\u0438\u043a \u043d\u0430 \u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u0440\u043e\u043b\u044c");

                // The game and the member go to the role editor as cache keys. Its result returns
                // as request code 2012.
                String gameKey = localCache.saveModelObject(game);
                Intent intent = new Intent(getActivity(), GameMemberRolesActivity.class);
                intent.putExtra("EXTRA_GAME_KEY", gameKey);
                intent.putExtra("EXTRA_GAME_MEMBER_KEY", localCache.saveModelObject(selectedMember));
                startActivityForResult(intent, 2012);
                break;

            // Both repeat codes reach this method on a later call, after actionDeleteCode has
            // already set memberToDelete.
            case actionRepeatDeleteCode:
                deleteMember(false);
                break;

            case actionRepeatRejectCode:
                deleteMember(true);
                break;

            case actionInviteRepeatCode:
                inviteMember(true);
                break;

            case actionInviteCode:
                inviteMember(false);
                break;

            default:
                break;
        }

        // Cleared after every code. inviteMember has already used selectedMember synchronously
        // above, so nothing later may rely on it.
        selectedMember = null;
    }

    @Override
    public void onChooseCancelled() {

    }

    /**
     * Opens the member picker for the chosen role with an empty params set. The picked result
     * returns as request code 2003.
     */
    @Override
    public void onRoleChosen(InfoRole infoRole) {

        String name = localCache.saveModelObject(game);
        Intent intent = new Intent(getActivity(), GameMembersActivity.class);
        intent.putExtra("EXTRA_GAME_KEY", name);
        intent.putExtra("EXTRA_GAME_ROLE", infoRole.getRole());
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());
        startActivityForResult(intent, 2003);
    }

    @Override
    public void onRoleSelected(int position) {
        // Selecting the role that is already active does nothing. position is used directly as an
        // index into roles.
        if (!selectedRole.getRole().equals(roles.get(position).getRole())) {

            // The analytics event differs with the current user's status (organizer, member or
            // guest). Other statuses record nothing.
            switch (GameUtils.getCurrentUserStatus(getActivity(), game)) {
                case organizer:
                    analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0442\u043e\u0440\u0430",
                            "\u0422\u0430\u0431 \u0423\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438 \u043a\u043b\u0438\u043a \u043d\u0430 \u0424\u0438\u043b\u044c\u0442\u0440 \u0440\u043e\u043b\u0438 \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u043e\u0432");
                    break;
                case member:
                    analyticsTracker.trackEvent("\u041a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f \u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0430",
                            "\u0422\u0430\u0431 \u0423\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438 \u043a\u043b\u0438\u043a \u043d\u0430 \u0424\u0438\u043b\u044c\u0442\u0440 \u0440\u043e\u043b\u0438 \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u043e\u0432");
                    break;
                case guest:
                    analyticsTracker.trackEvent("\u041a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f \u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0434\u043b\u044f \u0413\u043e\u0441\u0442\u044f",
                            "\u0422\u0430\u0431 \u0423\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438 \u043a\u043b\u0438\u043a \u043d\u0430 \u0424\u0438\u043b\u044c\u0442\u0440 \u0440\u043e\u043b\u0438 \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u043e\u0432");
                    break;
                default:
                    break;
            }

            // The adapter gets the new role before the rebuild, so the header and the filtered
            // rows match.
            selectedRole = roles.get(position);
            adapter.setInfoRole(selectedRole);
            refreshMembers();
        }
    }

    @Override
    public void onJoin() {
        // The activity group name must be non-null, since equals is called on it.
        String activityGroupName = GameUtils.getActivityGroupName(game);

        // Team sports open a dialog to pick a role, which answers through onRoleChosen. Every
        // other group, including both non-team types, goes straight to onRoleChosen with the
        // PLAYER role.
        if (activityGroupName.equals(ActivityGroup.Type.SPORT_COMMAND.name())) {
            showDialog("GAME_ROLE_DIALOG_SET",
                    ChooseSingleGameRoleDialogFragment.newInstance(activityGroupName));
        } else if (activityGroupName.equals(ActivityGroup.Type.SPORT_NOT_COMMAND.name()) || activityGroupName.equals(ActivityGroup.Type.NOT_SPORT.name())) {
            onRoleChosen(new InfoRole(UserSportRole.GameRole.PLAYER.name(), getString(R.string.member_role)));
        } else {
            onRoleChosen(new InfoRole(UserSportRole.GameRole.PLAYER.name(), getString(R.string.member_role)));
        }
    }

    @Override
    public void selectPage2(int position) {

    }

    @Override
    public void onPositive() {
        // Each case uses the state stored before its dialog opened: rejectMemberId for reject,
        // memberToDelete for delete, chatMemberId for the call dialog.
        switch (dialogTag) {
            case rejectDialogTag:
                // Sends only the REJECTED state under slot 1, then clears the id so a later dialog
                // cannot reuse it.
                GameMember gameMember = new GameMember();
                gameMember.setState(GameMember.State.REJECTED.name());
                startJobWithProgress(1,
                        new PutGameMemberJob(game.getId(), rejectMemberId,
                                gameMember, new GameMember.Params[]{GameMember.Params.STATE}, false));
                rejectMemberId = 0;
                break;
            case deleteDialogTag:
                deleteMember(false);
                break;
            case callDialogTag:
                // The user has no phone, so confirming opens or creates a private chat with that
                // user.
                startJob(5, new GetPrivateChatFromDbJob(chatMemberId));
                break;
        }
    }

    @Override
    public void onNegative() {
        // Dismissing any confirm dialog clears all pending ids, so a later positive answer cannot
        // act on a stale member.
        rejectMemberId = 0;
        memberToDelete = null;
        chatMemberId = 0;
    }

    @Override
    public void onCancelled() {
        rejectMemberId = 0;
        memberToDelete = null;
        chatMemberId = 0;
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

    // region --------GetGameRolesResponse--------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetGameRolesFromDbEvent event) {
        // Accepts only the answer to the slot 3 request. Roles that fit the game's activity group
        // are appended after "show all", and the list is redrawn.
        if (getJobId(3) == event.getCode()) {
            handleDbEvent(event, 3);

            // добавляем имеющиеся роли
            roles.addAll(InfoRoleUtils.filterRolesForGroup(getActivity(), event.getRoles(), GameUtils.getActivityGroupName(game)));

            // перерисовываем список участников
            refreshMembers();
        }
    }

    // endregion

    // region --------GameMemberResponse--------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameMemberResponse response) {
        // Slot 1 carries the state updates from accept, reject and invite; slot 2 carries
        // deletions. On success, the cached game is patched and passed to the host, which is how
        // the list refreshes.
        if (getJobId(1) == response.getJobId()) {
            handleResponseWithProgress(response, 1);

            if (response.hasResponseData()) {
                GameUtils.updateMember(game, response.result.game_member);
                gameListener.updateGame(game);
            }
        } else if (getJobId(2) == response.getJobId()) {
            handleResponseWithProgress(response, 2);

            if (response.hasResponseData()) {
                GameUtils.removeMemberById(game, response.userId);
                gameListener.updateGame(game);
            }
        }
    }

    // endregion

    // region --------GetPrivateChatFromDbEvent--------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetPrivateChatFromDbEvent event) {
        // An existing chat is opened directly. Otherwise a new chat with chatMemberId is created
        // in slot 4 before the id is reset below; reversing that order would post a chat for user
        // 0.
        if (getJobId(5) == event.getCode()) {
            handleDbEvent(event, 5);

            if (event.getChat() != null) {
                String key = localCache.saveModelObject(event.getChat());

                Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", key);
                intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                startActivity(intent);
            } else {
                startJobWithProgress(4, new PostChatsJob(chatMemberId));
            }

            chatMemberId = 0;
        }
    }

    // endregion

    // region --------PostChatJob--------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatResponse response) {
        // A newly created chat is opened the same way as an existing one, passed by cache key with
        // the NotFullChat param.
        if (getJobId(4) == response.getJobId()) {
            handleResponseWithProgress(response, 4);

            if (response.hasResponseData()) {
                String key = localCache.saveModelObject(response.result.chat);

                Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", key);
                intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                startActivity(intent);
            }
        }
    }

    // endregion

    private void refreshMembers() {
        // Filters by selectedRole, sorts with memberComparator, and rebuilds every row. Example:
        // with filter role X, member A whose roles contain X and member B with no roles yield [A].
        List<GameMember> members = new ArrayList<>();

        if (GameUtils.hasMembers(game)) {
            if (selectedRole.getRole().equals(emptyRoleName)) {
                members.addAll(game.getMembers());
            } else {
                for (GameMember member : game.getMembers()) {
                    if (GameUtils.hasRoles(member) && member.getRoles().contains(selectedRole.getRole())) {
                        members.add(member);
                    }
                }
            }
        }

        Collections.sort(members, memberComparator);

        // Rows are rebuilt in a fixed order: header, shadow, then either the member rows or an
        // empty state.
        items.clear();
        adapter.addHeaderItem();
        adapter.addShadow();
        // The empty state depends on the game having no members at all, not on the filter result.
        // A filter that matches nobody shows only the header and shadow.
        if (!GameUtils.hasMembers(game)) {

            // Only an organizer of a game whose status is reception gets the empty state with a
            // join action, which calls onJoin.
            if (GameUtils.getCurrentUserStatus(getActivity(), game).equals(GameUtils.UserStatus.organizer)
                    && !TextUtils.isEmpty(game.getStatus()) && game.getStatus().equals(Game.Status.reception.name())) {
                adapter.showEmptyWithAction("{icon-empty-group @dimen/xXXlarge_icon_size}",
                        getString(R.string.empty_assigned_teams_capitan),
                        getString(R.string.action_join),
                        view -> onJoin());
            } else {
                adapter.showEmpty("{icon-empty-group @dimen/xXXlarge_icon_size}",
                        getString(R.string.empty_game_members));
            }
        } else {
            for (GameMember member : members) {
                adapter.addGameMember(member);
                // Adds a divider after every member except the last. Example: three members give
                // member, divider, member, divider, member.
                if (members.indexOf(member) != members.size() - 1)
                    adapter.addDividerAlt();
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Requires selectedMember to be non-null. It runs from onInvite or from onActionSelected
     * before that method clears the field.
     */
    private void inviteMember(boolean isRepeat) {
        GameMember gameMember = new GameMember();
        gameMember.setState(GameMember.State.INVITED.name());

        startJobWithProgress(1,
                new PutGameMemberJob(game.getId(), selectedMember.getMember().getId(),
                        gameMember, new GameMember.Params[]{GameMember.Params.STATE}, isRepeat));
    }

    /**
     * Sends the deletion in slot 2 for memberToDelete, then clears it. The GameMemberResponse
     * handler removes the member by user id on success.
     */
    private void deleteMember(boolean isRepeat) {
        startJobWithProgress(2,
                new DeleteGameMemberJob(game.getId(), memberToDelete.getMember().getId(), isRepeat));
        memberToDelete = null;
    }
}
