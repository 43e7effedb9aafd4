/*
 * Lets the user pick people to add to a game under one role and posts them to the server. One
 * `users` list is shared by reference between this fragment, the horizontal RecyclerView adapter
 * and the two-page pager adapter. Event bus messages from the child pages add or remove entries
 * one at a time, and activity results replace the whole list. Across recreation the game and lists
 * stay in localCache and only their keys go into the Bundle. Phone contacts from a contact picker
 * are posted by a separate job, after which the game members are replaced, the activity result is
 * set and an SMS invite is offered.
 */
package ru.allazo.ui.games.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.PermissionUtils;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.eventbus.CheckMemberEvent;
import ru.allazo.eventbus.SelectGroupEvent;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.GameMembersResponse;
import ru.allazo.model.response.GameMembersUnregisteredResponse;
import ru.allazo.network.jobs.PostGameMembersJob;
import ru.allazo.network.jobs.PostGameMembersUnregisteredJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.contact_picker.Contact;
import ru.allazo.ui.contact_picker.ContactPickerActivity;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.UpdatableGameFragment;
import ru.allazo.ui.games.activities.GameMembersGroupsMembersActivity;
import ru.allazo.ui.group.adapter.SelectedMemberAdapter;
import ru.allazo.ui.group.fragments.GroupsMembersSelectFragment;
import ru.allazo.ui.group.fragments.UpdatableSelectedUsersFragment;
import ru.allazo.ui.user.activities.SelectedUsersActivity;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.ui.widget.FloatPoint;
import ru.allazo.uikit.MyAnimationUtils;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

/**
 * Serves as listener for both the alert dialog and the action dialog; for alerts, dialogTag tells
 * onPositive which dialog was confirmed.
 */
public class GameMembersFragment extends BaseFragment
        implements BaseActionAlertDialogFragment.OnActionAlertListener,
        ActionDialogFragment.onActionDialogListener {

    @BindView(R.id.vp_game_members)
    ViewPager vpGameMembers;
    @BindView(R.id.psts_game_members)
    CustomPagerSlidingTabStrip pstsGameMembers;
    @BindView(R.id.rw_game_members)
    RecyclerView rwGameMembers;
    @BindView(R.id.asv_game_members)
    ActionStripeView asvGameMembers;
    @BindView(R.id.btn_game_members_cancel)
    Button btnGameMembersCancel;
    /**
     * Start of the current touch on the member strip, or null when no tap is pending, so an
     * ACTION_UP without a recorded ACTION_DOWN is ignored.
     */
    FloatPoint touchDownPoint;

    private String gameRole;
    private String gameKey;
    private Game game;
    private List<UserShort> users;
    /**
     * Cache key for `users`, created once in onCreate and then reused, so the saved state and the
     * first pager page both refer to the same cache entry.
     */
    private String usersJson;
    private List<Contact> contactsToInvite;
    private String contactsJson;
    /**
     * Entry flags; when FromCreate is present, the cancel button reads as skip and both buttons
     * send analytics events.
     */
    private HashSet<Enum> fromParams;
    private SelectedMemberAdapter memberAdapter;
    private GameMembersPagerAdapter pagerAdapter;
    private GameMembersOnChangeListener changeListener;
    /**
     * Bundle keys under which onSaveInstanceState stores the cache keys and the changed flag.
     */
    private final String usersKeyName = "USERS_KEY";
    private final String contactsKeyName = "CONTACTS_TO_INVITE_KEY";
    private final String gameChangedKeyName = "GAME_CHANGED";

    // Мероприятие изменено, activity должна вернуть его ключ как результат
    private boolean gameChanged;

    // Номера job
    private final int membersJobId = 1;
    /**
     * Job slots given to startJobWithProgress and compared in the response handlers, so each
     * handler only acts on the job it started.
     */
    private final int unregisteredJobId = 2;

    // Номера Request код
    private final int membersRequestCode = 1;
    private final int unregisteredRequestCode = 2;

    /**
     * The game must already be in localCache under gameKey, because onCreate loads it from there
     * and dereferences it at once.
     */
    public static GameMembersFragment newInstance(@NonNull String gameKey, @NonNull String role,
                                                  @NonNull HashSet<Enum> fromParams) {
        GameMembersFragment fragment = new GameMembersFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", gameKey);
        args.putString("EXTRA_GAME_ROLE", role);
        args.putSerializable("EXTRA_PARAMS", fromParams);
        fragment.setArguments(args);

        return fragment;
    }

    public GameMembersFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are assumed to be set through newInstance; there is no null check.
        gameRole = getArguments().getString("EXTRA_GAME_ROLE");
        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        // The loaded object is cast and used immediately, so a missing cache entry fails on the
        // next line.
        game = (Game) localCache.loadModelObject(gameKey);

        // Members are normalised to an empty list so that code reading them never sees null.
        if (game.getMembers() == null) {
            game.setMembers(new ArrayList<GameMember>());
        }

        fromParams = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");

        // On recreation, both lists are reloaded by the keys kept in the Bundle, and the keys are
        // reused, so later saves overwrite the same entries.
        if (savedInstanceState != null) {
            usersJson = savedInstanceState.getString(usersKeyName);
            users = localCache.loadList(usersJson);

            contactsJson = savedInstanceState.getString(contactsKeyName);
            contactsToInvite = localCache.loadList(contactsJson);
            gameChanged = savedInstanceState.getBoolean(gameChangedKeyName);
        } else {
            // On a fresh start, saveList creates cache entries for the empty lists and returns the
            // keys that later putList calls update in place.
            users = new ArrayList<>();
            usersJson = localCache.saveList(users);

            contactsToInvite = new ArrayList<>();
            contactsJson = localCache.saveList(contactsToInvite);

            gameChanged = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The live objects are written back to the cache before their keys go into the Bundle,
        // because the Bundle carries only keys and the objects may have changed since they were
        // loaded.
        localCache.putModelObject(gameKey, game);

        localCache.putList(usersJson, users);
        outState.putString(usersKeyName, usersJson);

        localCache.putList(contactsJson, contactsToInvite);
        outState.putString(contactsKeyName, contactsJson);

        outState.putBoolean(gameChangedKeyName, gameChanged);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_game_members, null);
        // Binding fills the @BindView fields and attaches the click handlers through
        // GameMembersFragment_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (fromParams.contains(GameParams.From.FromCreate)) {
            btnGameMembersCancel.setText(R.string.btn_fragment_game_members_skip);
        } else {
            btnGameMembersCancel.setText(R.string.action_cancel);
        }

        // Настраиваем список участников
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        // A horizontal strip of chips, one per selected user.
        rwGameMembers.setLayoutManager(layoutManager);

        // The adapter holds the same `users` list, so changing the list in place and then calling
        // a notify method keeps them in step.
        memberAdapter = new SelectedMemberAdapter(users);

        rwGameMembers.setAdapter(memberAdapter);
        // The strip is hidden while nothing is selected; the CheckMemberEvent handler and
        // replaceUsers toggle it afterwards.
        rwGameMembers.setVisibility(users.size() <= 0 ? View.GONE : View.VISIBLE);
        // Turns a short tap on the strip into opening SelectedUsersActivity. For example, with a
        // tolerance of 10 px, a touch down at (50,20) and up at (56,25) moves 6 and 5 px, both
        // below 10, so it counts as a tap; an up at (70,20) moves 20 px and counts as a scroll.
        rwGameMembers.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownPoint = new FloatPoint(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_UP && touchDownPoint != null) {
                float absX = Math.abs(touchDownPoint.getX() - event.getX());
                float absY = Math.abs(touchDownPoint.getY() - event.getY());
                float touchTolerance = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.view_touch_tolerance);
                if (absX < touchTolerance && absY < touchTolerance) {
                    Intent usersIntent = new Intent(getActivity(), SelectedUsersActivity.class);
                    usersIntent.putExtra("EXTRA_SELECTED_USERS_KEY",
                            localCache.saveList(users));
                    // The result comes back under 6016 in onActivityResult and replaces `users`.
                    startActivityForResult(usersIntent, 6016);
                }
                touchDownPoint = null;
                // Сбрасываем точку касания при отпускании, отмене или выходе касания за границы списка
            } else if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL ||
                    (event.getAction() == MotionEvent.ACTION_MOVE &&
                            (Math.round(event.getX()) < 0 ||
                                    Math.round(event.getX()) >= rwGameMembers.getWidth() ||
                                    Math.round(event.getY()) < 0 ||
                                    Math.round(event.getY()) >= rwGameMembers.getHeight()))) {
                touchDownPoint = null;
            }
            // Returning false leaves the event to the RecyclerView, so scrolling still works; the
            // listener only watches.
            return false;
        });

        // The pager gets the same game and `users` objects, so its getItemPosition can push them
        // into live pages on notifyDataSetChanged.
        pagerAdapter = new GameMembersPagerAdapter(getChildFragmentManager(), game, users);
        vpGameMembers.setAdapter(pagerAdapter);
        vpGameMembers.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip's highlighted tab in step with swipes.
                pstsGameMembers.setUpTabStrip(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        pstsGameMembers.setViewPager(vpGameMembers);

        // Draws the selected count and the add-contact action for the initial state.
        updateActionStripe();

        // Подсвечиваем действие добавления из контактов
        // только при начальной загрузке!!!
        if (savedInstanceState == null) {
            if (Preferences.isFirstRun(getActivity(), "SHOW_ADD_FROM_CONTACTS_FOR_GAME")) {
                // Runs one second later; the getActivity() check skips the animation if the
                // fragment was detached in the meantime.
                asvGameMembers.postDelayed(() -> {
                    if (getActivity() != null) {
                        asvGameMembers.startActionAnimation(ActionStripeView.Gravity.Right, MyAnimationUtils.createSoftBlinkAnimation());
                    }
                }, 1000L);
            }
        }

        // Restores the activity result after recreation, so a game changed by an earlier contacts
        // invite is still reported with its key.
        if (gameChanged) {
            getActivity().setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("EXTRA_GAME_KEY", gameKey));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Set only when the host activity implements the interface; otherwise merged member
        // responses notify no one.
        if (getActivity() instanceof GameMembersOnChangeListener) {
            changeListener = (GameMembersOnChangeListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started; the response handlers are sticky, so a response posted
        // while stopped is delivered on the next registration.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result of the tap on the strip; a null list from the cache clears the selection
            // through replaceUsers.
            case 6016:
                if (resultCode == Activity.RESULT_OK) {
                    String usersJson = data.getStringExtra("EXTRA_SELECTED_USERS_KEY");
                    replaceUsers(localCache.loadList(usersJson));
                    updateActionStripe();
                }
                break;
            // Result of the group member picker opened from a SelectGroupEvent, handled the same
            // way as 6016.
            case 2011:
                if (resultCode == Activity.RESULT_OK) {
                    String usersJson = data.getStringExtra("EXTRA_SELECTED_USERS_KEY");
                    replaceUsers(localCache.loadList(usersJson));
                    updateActionStripe();
                }
                break;
            // Contact picker result (both launch paths use request code 1). The chosen contacts
            // replace contactsToInvite and are posted with a one-element list holding the current
            // role.
            case membersRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    String contactsJson = data.getStringExtra("RESULT_CONTACTS_KEY");
                    contactsToInvite = localCache.loadList(contactsJson);
                    List<String> gameRoles = new ArrayList<>();
                    gameRoles.add(gameRole);
                    startJobWithProgress(unregisteredJobId,
                            new PostGameMembersUnregisteredJob(game.getId(), contactsToInvite, gameRoles));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 12004:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The literal 1 equals membersRequestCode, so this launch lands in the same
                    // onActivityResult branch as a direct launch.
                    startActivityForResult(new Intent(getActivity(), ContactPickerActivity.class), 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.screen_title_game_members);
    }

    @Override
    public String getSubtitle() {
        String role = GameUtils.getRoleName(getActivity(), game, gameRole);
        // Returns null when the role name matches the generic participants title, so no separate
        // subtitle is given for that role.
        if (role.equals(getString(R.string.title_game_participants))) {
            return null;
        }
        return role;
    }

    @Override
    public void onPositive() {
        // dialogTag identifies which alert was confirmed; only the SMS prompt acts on a positive
        // answer.
        String tag = dialogTag;
        switch (tag) {
            case "ALERT_DIALOG_MESSAGE":
                List<String> phones = new ArrayList<>();
                // Takes the selected phone number of each invited contact and sends one SMS to all
                // of them with the game name filled into the pattern.
                for (Contact contact : contactsToInvite) {
                    phones.add(contact.getSelectedPhone().getNumber());
                }
                String message = getString(R.string.pattern_participant_invite_contact_sms, GameUtils.getGameName(game), "gamehub.example");
                Utils.sendSms(getActivity(), phones, message);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.btn_game_members_invite)
    public void onInviteClick(View view) {
        // With nothing selected, an info dialog is shown and no job starts.
        if (users.size() > 0) {
            if (fromParams.contains(GameParams.From.FromCreate)) {
                analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                        "\u0412\u044b\u0431\u043e\u0440 \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u043e\u0432 \u043a\u043b\u0438\u043a \u043d\u0430 \u043a\u043d\u043e\u043f\u043a\u0443 \u041f\u0440\u0438\u0433\u043b\u0430\u0441\u0438\u0442\u044c");
            }
            // For a repeating game, the user chooses between this occurrence (key 1) and all
            // repeats (key 2); the choice arrives in onActionSelected.
            if (GameUtils.isRepeatGame(game)) {
                LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
                actions.put(1, getString(R.string.game_members_invite_to_repeat_this));
                actions.put(2, getString(R.string.game_members_invite_to_repeat_all));
                showActionDialog("ACTION_DIALOG_INVITE_IN_REPEAT", "{icon-event @dimen/xlarge_icon_size}", getString(R.string.nav_game_members), actions);
            } else {
                postGameMembers(false);
            }
        } else {
            showInfoDialog("ALERT_DIALOG_INVITE",
                    getString(R.string.alert_participants_part_empty));
        }
    }

    @OnClick(R.id.btn_game_members_cancel)
    public void onCancelClick(View view) {
        if (fromParams.contains(GameParams.From.FromCreate)) {
            analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                    "\u0412\u044b\u0431\u043e\u0440 \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u043e\u0432 \u043a\u043b\u0438\u043a \u043d\u0430 \u043a\u043d\u043e\u043f\u043a\u0443 \u041f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c");
        }

        // Closes the screen without posting; any result set earlier by a contacts invite stays on
        // the activity.
        getActivity().finish();
    }

    @Override
    public void onActionSelected(int action) {
        // Keys match the map built in onInviteClick; any other value does nothing.
        switch (action) {
            // Добавить в это мероприятие
            case 1: {
                postGameMembers(false);
                break;
            }
            // Добавить во все повторения мероприятия
            case 2: {
                postGameMembers(true);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CheckMemberEvent event) {
        // Проверка на наличие пользователя в списке
        int memberIndex = -1;
        // Finds the first index of a user with the same id, or -1 if that user is absent.
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getId() == event.getUserShort().getId()) {
                memberIndex = i;
                break;
            }
        }

        // Команда на добавление: добавляем, если пользователя ещё нет в списке
        if (event.isMember()) {
            // An add for a user who is already present is ignored, so duplicates never enter the
            // list.
            if (memberIndex == -1) {
                int position = users.size();
                // Adding the first user reveals the hidden strip; visibility is switched on when
                // the appear animation starts so the animation can be seen.
                if (position == 0) {
                    // Анимация появления списка ячеек
                    Animation appear = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_center);
                    appear.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            rwGameMembers.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // Stops any animation still running on the strip before the new one starts.
                    rwGameMembers.clearAnimation();
                    rwGameMembers.startAnimation(appear);
                }

                // The insert index is the old size. For example, with 3 users the new chip goes in
                // at 3, and the strip scrolls to show it.
                users.add(event.getUserShort());
                memberAdapter.notifyItemInserted(position);

                rwGameMembers.scrollToPosition(position);
            }
        } else {
            // Команда на удаление: удаляем, если пользователь есть в списке
            if (memberIndex >= 0) {
                // The same index is used for removal and for the notify call, so the adapter
                // animates the right row.
                users.remove(memberIndex);
                memberAdapter.notifyItemRemoved(memberIndex);

                // When the last user is removed, the strip is hidden only when the disappear
                // animation ends, so it stays visible while it shrinks.
                if (users.size() == 0) {
                    // Анимация исчезновение списка ячеек
                    Animation disappear = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear_to_center);
                    disappear.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rwGameMembers.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    rwGameMembers.clearAnimation();
                    rwGameMembers.startAnimation(disappear);
                }
            }
        }

        // Runs after both branches, even when nothing changed, to refresh the count.
        updateActionStripe();
    }

    /**
     * Открывает выбор участников из выбранной группы
     *
     * @param event событие
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SelectGroupEvent event) {
        // Saves the game, the group and the current selection under new cache keys; this local
        // gameKey is not the field. The picker's result returns under 2011.
        String gameKey = localCache.saveModelObject(game);
        String groupKey = localCache.saveModelObject(event.getGroup());
        String usersKey = localCache.saveList(users);

        Intent intent = new Intent(getActivity(), GameMembersGroupsMembersActivity.class);
        intent.putExtra("EXTRA_PARAM_ACTION", GameMembersGroupsMembersFragment.Param.Select);
        intent.putExtra("EXTRA_GAME_KEY", gameKey);
        intent.putExtra("EXTRA_SELECTED_GROUP_KEY", groupKey);
        intent.putExtra("EXTRA_SELECTED_USERS_KEY", usersKey);

        startActivityForResult(intent, 2011);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameMembersResponse response) {
        // A response is processed only if its id matches the job started in the members slot.
        if (getJobId(membersJobId) == response.getJobId()) {
            handleResponseWithProgress(response, membersJobId);
            if (response.hasResponseData()) {
                // Returned members are merged into the game and the host is told. Unlike the
                // contacts path, this does not set gameChanged.
                GameUtils.mergeMembers(game, response.result.items);
                if (changeListener != null) {
                    changeListener.onGameChanged(game);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameMembersUnregisteredResponse response) {
        if (getJobId(unregisteredJobId) == response.getJobId()) {
            handleResponseWithProgress(response, unregisteredJobId);
            if (response.hasResponseData()) {
                // Members are replaced wholesale. The cache and the activity result are updated at
                // once, so the caller gets the key even if the screen is closed right after.
                game.setMembers(response.result.items);
                gameChanged = true;
                localCache.putModelObject(gameKey, game);
                getActivity().setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("EXTRA_GAME_KEY", gameKey));
                // Makes the pager call getItemPosition on live pages, which pushes the updated
                // game into them.
                pagerAdapter.notifyDataSetChanged();

                // Uses the singular text for exactly one contact and the plural text otherwise; a
                // positive answer reaches onPositive under this tag.
                showAttentionDialog("ALERT_DIALOG_MESSAGE", contactsToInvite.size() == 1
                                ? getString(R.string.alert_sms_for_game_1)
                                : getString(R.string.alert_sms_for_game_2),
                        getString(R.string.btn_sms), getString(R.string.btn_cancel));
            }
        }
    }

    /**
     * Refills the existing list instead of reassigning it, because both adapters hold this same
     * reference; a null list clears the selection.
     */
    private void replaceUsers(List<UserShort> newUsers) {
        users.clear();
        if (newUsers != null) {
            users.addAll(newUsers);
        }
        memberAdapter.notifyDataSetChanged();
        // Posted so visibility is adjusted after the adapter change; it only changes when
        // visibility and emptiness disagree.
        rwGameMembers.post(() -> {
            if (rwGameMembers.getVisibility() == View.VISIBLE && users.size() == 0) {
                rwGameMembers.setVisibility(View.GONE);
            } else if (rwGameMembers.getVisibility() == View.GONE && users.size() > 0) {
                rwGameMembers.setVisibility(View.VISIBLE);
            }
        });
        // Pushes the new selection into live pager pages through getItemPosition.
        pagerAdapter.notifyDataSetChanged();
    }

    private void updateActionStripe() {
        // Called after every change to `users`, so the count shown with the pattern follows the
        // selection size.
        asvGameMembers.addTextWithIndex(ActionStripeView.Gravity.Left, getString(R.string.fragment_game_members_selected_pattern), users.size());
        // Иконка добавления из контактов
        asvGameMembers.addIconWithText(ActionStripeView.Gravity.Right, "{icon-add-contact @dimen/large_icon_size}", R.string.action_new_contact,
                view -> {
                    // Runtime permission checks apply only from Android M; on older versions, the
                    // permission is granted at install and the picker opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            // The answer comes back in onRequestPermissionsResult under 12004.
                            PermissionUtils.requestContactsPermission(this, 12004);
                        } else {
                            startActivityForResult(new Intent(getActivity(), ContactPickerActivity.class), membersRequestCode);
                        }
                    } else {
                        startActivityForResult(new Intent(getActivity(), ContactPickerActivity.class), membersRequestCode);
                    }
                });
    }

    /**
     * Posts the whole current selection with the single current role; isRepeatAll is true only for
     * the all-repeats choice. The reply is handled by the GameMembersResponse subscriber under
     * membersJobId.
     */
    private void postGameMembers(boolean isRepeatAll) {
        List<String> gameRoles = new ArrayList<>();
        gameRoles.add(gameRole);
        startJobWithProgress(membersJobId,
                new PostGameMembersJob(game.getId(), users, gameRoles, isRepeatAll));
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancelled() {
    }

    /**
     * Implemented by a host activity that wants the game after server-returned members have been
     * merged.
     */
    public interface GameMembersOnChangeListener {
        void onGameChanged(Game game);
    }

    /**
     * Two fixed pages, users and groups, both sharing the fragment's game and `users` objects.
     */
    class GameMembersPagerAdapter extends FragmentStatePagerAdapter {

        private Game game;
        private List<UserShort> users;

        GameMembersPagerAdapter(FragmentManager fragmentManager, Game game, List<UserShort> users) {
            super(fragmentManager);
            this.game = game;
            this.users = users;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_game_members);
                case 1:
                    return getString(R.string.tab_members_groups);
            }
            // Positions other than 0 and 1 get an empty title.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            BaseLoadingListFragment fragment = null;

            // Writes the current game to the cache before each page is created, so the page reads
            // the latest state under gameKey.
            localCache.putModelObject(gameKey, game);

            switch (position) {
                case 0:
                    // The first page also gets the current selection written under usersJson
                    // before it reads it.
                    localCache.putList(usersJson, users);
                    fragment = GameMembersMembersFragment.newInstance(gameKey, usersJson);
                    break;
                case 1:
                    fragment = GroupsMembersSelectFragment.newInstance();
                    break;
            }

            // Positions outside 0..1 would return null; getCount keeps the pager within that
            // range.
            return fragment;

        }

        @Override
        public int getCount() {
            return 2;

        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Called for each live page on notifyDataSetChanged and pushes the current game and
            // selection into pages that implement the update interfaces. Returning the default
            // value keeps the existing page instances rather than recreating them.
            if (object instanceof UpdatableGameFragment) {
                ((UpdatableGameFragment) object).updateGame(game);
            }
            if (object instanceof UpdatableSelectedUsersFragment) {
                ((UpdatableSelectedUsersFragment) object).setSelectedUsers(users);
            }

            return super.getItemPosition(object);

        }
    }
}
