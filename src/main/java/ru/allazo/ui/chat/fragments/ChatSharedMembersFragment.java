/*
 * Builds the member selection for a shared chat and either adds those members to an existing chat
 * or goes on to create a new one. One `users` list instance is shared by the horizontal
 * selected-members strip, the pager adapter and, through the local cache, the child members page.
 * `CheckMemberEvent` adds or removes users in that list. The selected-users screen (request 6016)
 * can replace its contents. The Add button posts members to a chat whose id is above 0, matching
 * the reply by job id. For a chat with id 0 it opens the create screen (request 1003), whose
 * result either updates the chat or closes this screen. Every change refreshes the action strip's
 * count and its show-list icon.
 */
package ru.allazo.ui.chat.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.CheckMemberEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.ChatMembersResponse;
import ru.allazo.network.jobs.PostChatMembersJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.chat.ChatUtils;
import ru.allazo.ui.chat.UpdatableChatFragment;
import ru.allazo.ui.chat.activities.ChatSharedCreateUpdateActivity;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.group.adapter.SelectedMemberAdapter;
import ru.allazo.ui.group.fragments.UpdatableSelectedUsersFragment;
import ru.allazo.ui.user.activities.SelectedUsersActivity;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.ui.widget.FloatPoint;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class ChatSharedMembersFragment extends BaseFragment implements BaseActionAlertDialogFragment.OnActionAlertListener {

    @BindView(R.id.vpChatSharedMembers)
    ViewPager vpChatSharedMembers;
    @BindView(R.id.pstsChatSharedMembers)
    CustomPagerSlidingTabStrip pstsChatSharedMembers;
    @BindView(R.id.rwChatSharedMembers)
    RecyclerView rwChatSharedMembers;
    @BindView(R.id.btnChatSharedMembersAdd)
    Button btnChatSharedMembersAdd;
    @BindView(R.id.asvChatSharedMembers)
    ActionStripeView asvChatSharedMembers;

    /**
     * The same cache key is reused to write the chat back, so child pages and a restored instance
     * read the latest chat.
     */
    private String chatKey;
    private Chat chat;
    /**
     * A stable cache key for the users list across recreation. It is saved in the instance state
     * under `usersKeyTag`.
     */
    private String usersKey;
    private List<UserShort> users;
    private SelectedMemberAdapter memberAdapter;

    private ChatMembersPagerAdapter pagerAdapter;
    private ChatMembersOnChangeListener changeListener;

    /**
     * Set on ACTION_DOWN and cleared on up, cancel, or a move outside the strip. A non-null value
     * at ACTION_UP means the gesture started inside the strip.
     */
    private FloatPoint touchDownPoint;

    private final String usersKeyTag = "USERS_KEY";
    private final String addAlertTag = "ALERT_DIALOG_ADD";

    private final int requestCode = 1;

    // region Instance

    public ChatSharedMembersFragment() {

    }

    /**
     * Builds the fragment from only a chat key. The selection always starts as an empty list.
     */
    public static ChatSharedMembersFragment isNoNetworkMessage(@NonNull String key) {
        ChatSharedMembersFragment fragment = new ChatSharedMembersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_CHAT_KEY", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    // endregion

    // region Activity Override Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chatKey = getArguments().getString("EXTRA_CHAT_KEY");
        chat = (Chat) localCache.loadModelObject(chatKey);

        // On a restore, the list is reloaded from the cache under the saved key. On first
        // creation, an empty list is saved to get a key that the list keeps for its lifetime.
        if (savedInstanceState != null) {
            usersKey = savedInstanceState.getString(usersKeyTag);
            users = localCache.loadList(usersKey);
        } else {
            users = new ArrayList<>();

            usersKey = localCache.saveList(users);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the current chat and list back under their keys before the state is saved, so
        // onCreate reloads current data.
        localCache.putModelObject(chatKey, chat);
        localCache.putList(usersKey, users);

        outState.putString(usersKeyTag, usersKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_chat_shared_members, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rwChatSharedMembers.setLayoutManager(layoutManager);
        // The adapter receives this same list instance. In-place changes to users show up after
        // the notify calls that follow them.
        memberAdapter = new SelectedMemberAdapter(users);
        rwChatSharedMembers.setAdapter(memberAdapter);
        // The strip is shown only when at least one user is selected.
        rwChatSharedMembers.setVisibility(users.size() > 0 ? View.VISIBLE : View.GONE);
        // The listener always returns false, so the RecyclerView still gets every event and
        // scrolls normally.
        rwChatSharedMembers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownPoint = new FloatPoint(event.getX(), event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP && touchDownPoint != null) {
                    // Compares movement to a slop taken from the view_pager_margin dimension.
                    // Example: slop 16, down at (10,10), up at (20,12) gives dx 10 and dy 2, which
                    // counts as a tap. An up at (40,10) gives dx 30, which counts as a scroll.
                    float dx = Math.abs(touchDownPoint.getX() - event.getX());
                    float dy = Math.abs(touchDownPoint.getY() - event.getY());
                    float slop = getActivity().getResources().getDimensionPixelSize(R.dimen.view_pager_margin);

                    // a tap (not a scroll) on the selected members opens the full list
                    if (dx < slop && dy < slop) {
                        Intent intent = new Intent(getActivity(), SelectedUsersActivity.class);
                        // The list is saved under a fresh key for the other screen. Its result
                        // comes back in onActivityResult under request 6016.
                        intent.putExtra("EXTRA_SELECTED_USERS_KEY", localCache.saveList(users));
                        startActivityForResult(intent, 6016);
                    }
                    touchDownPoint = null;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_MOVE &&
                        (Math.round(event.getX()) <= 0 || Math.round(event.getX()) >= rwChatSharedMembers.getWidth()
                                || Math.round(event.getY()) <= 0 || Math.round(event.getY()) >= rwChatSharedMembers.getHeight())
                        ) {
                    // Because && binds tighter than ||, the bounds test applies only to
                    // ACTION_MOVE. Clearing here means a later up event cannot count as a tap.
                    touchDownPoint = null;
                }
                return false;
            }
        });

        // The pager receives the same chat and list references, so notifyDataSetChanged can push
        // updates into live pages.
        pagerAdapter = new ChatMembersPagerAdapter(getChildFragmentManager(), chat, users);
        vpChatSharedMembers.setAdapter(pagerAdapter);
        vpChatSharedMembers.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip's highlighted tab matching the selected page.
                pstsChatSharedMembers.setUpTabStrip(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pstsChatSharedMembers.setViewPager(vpChatSharedMembers);
        // The tab strip stays hidden because the pager has a single page.
        pstsChatSharedMembers.setVisibility(View.GONE);

        btnChatSharedMembersAdd.setText(chat.getId() > 0 ? R.string.btn_text_chat_members_add : R.string.btn_text_chat_create);

        // Shows the initial count, 0 on first creation.
        refreshActionStrip();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Set only when the host activity implements the interface. Otherwise member changes are
        // not reported.
        if (getActivity() instanceof ChatMembersOnChangeListener) {
            changeListener = (ChatMembersOnChangeListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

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
            // Result of the create screen. OK loads the created chat from the cache and replaces
            // both this chat and the pager adapter's reference. Any other result closes this
            // screen as well.
            case 1003:
                if (resultCode == Activity.RESULT_OK) {
                    chat = (Chat) localCache.loadModelObject(data.getStringExtra("EXTRA_CHAT_KEY"));
                    pagerAdapter.chat = chat;

                    if (changeListener != null) {
                        changeListener.onChatMembersChanged(chat);
                    }
                } else {
                    getActivity().finish();
                }
                break;
            // OK replaces the selection with the list the user edited. Any other result leaves the
            // selection unchanged.
            case 6016:
                if (resultCode == Activity.RESULT_OK) {
                    String usersKey = data.getStringExtra("EXTRA_SELECTED_USERS_KEY");
                    List<UserShort> tmpList = localCache.loadList(usersKey);
                    updateUsers(tmpList);
                    refreshActionStrip();
                }
                break;
        }
    }

    // endregion

    // region BaseFragment Override Methods

    @Override
    public String getTitle() {
        return getString(R.string.screen_title_chat_members);
    }

    // endregion

    // region View Event Methods

    @OnClick(R.id.btnChatSharedMembersAdd)
    public void onAddClick(View view) {
        // With nothing selected, only an info dialog appears.
        if (users.size() > 0) {
            // An existing chat gets its members posted directly. A new chat goes to the create
            // screen with the chat and the selection saved under new cache keys.
            if (chat.getId() > 0) {
                startJobWithProgress(requestCode, new PostChatMembersJob(chat.getId(), users));
            } else {
                String key = localCache.saveModelObject(chat);
                Intent intent = new Intent(getActivity(), ChatSharedCreateUpdateActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", key);
                intent.putExtra("EXTRA_USERS_KEY", localCache.saveList(users));
                startActivityForResult(intent, 1003);
            }
        } else {
            showInfoDialog(addAlertTag, getString(R.string.alert_chat_members_add_empty));
        }
    }

    @OnClick(R.id.btnChatSharedMembersCancel)
    public void onCancelClick(View view) {
        getActivity().finish();
    }

    // endregion

    // region Event Methods

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckMemberEvent event) {
        // Linear search by user id. An index of -1 means the user is not selected.
        int index = -1;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getId() == event.getUserShort().getId()) {
                index = i;
                break;
            }
        }

        // A checked user is appended only when absent, so duplicate events add nothing.
        if (event.isMember()) {
            if (index == -1) {
                int position = users.size();
                // For the first user, the slide-in animation makes the hidden strip visible when
                // it starts.
                if (position == 0) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            rwChatSharedMembers.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    rwChatSharedMembers.clearAnimation();
                    rwChatSharedMembers.startAnimation(animation);
                }

                users.add(event.getUserShort());
                // The old size is the index the new user takes, so the insert notification and the
                // scroll both target the new last item.
                memberAdapter.notifyItemInserted(position);
                rwChatSharedMembers.scrollToPosition(position);
            }
        } else {
            // An unchecked user is removed only when present. Removing the last user slides the
            // strip out and hides it when the animation ends.
            if (index >= 0) {
                users.remove(index);
                memberAdapter.notifyItemRemoved(index);

                if (users.size() == 0) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right_200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rwChatSharedMembers.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    rwChatSharedMembers.clearAnimation();
                    rwChatSharedMembers.startAnimation(animation);
                }
            }
        }

        // Runs after every event, even when nothing changed, to keep the count and the icon in
        // step with the list.
        refreshActionStrip();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatMembersResponse response) {
        // Sticky delivery plus the job id check mean a reply posted while the fragment was stopped
        // is still applied once it starts again.
        if (getJobId(requestCode) == response.getJobId()) {
            handleResponseWithProgress(response, requestCode);

            if (response.hasResponseData()) {
                // The chat takes the server's id list as it is returned.
                chat.setUser_ids(response.result.user_ids);

                // Adds current members that are missing from the response map. For an id present
                // in both, the response's entry wins. Example: members {1,2} and response {2,3}
                // give {1,2,3}, with user 2 taken from the response.
                if (ChatUtils.hasMembers(chat)) {
                    for (UserShort userShort : chat.getMembers()) {
                        if (!response.result.members.containsKey(userShort.getId())) {
                            response.result.members.put(userShort.getId(), userShort);
                        }
                    }
                }

                chat.setMembers(new ArrayList<UserShort>(response.result.members.values()));

                if (changeListener != null) {
                    changeListener.onChatMembersChanged(chat);
                }
            }
        }
    }

    // endregion

    // region OnActionAlertListener Methods

    @Override
    public void onPositive() {

    }

    @Override
    public void onNegative() {

    }

    @Override
    public void onCancelled() {

    }

    // endregion

    // region Helper Methods

    private void updateUsers(List<UserShort> tmpList) {
        // The list is refilled in place rather than replaced, because the adapters hold this
        // instance. A null result leaves it empty.
        users.clear();
        if (tmpList != null) {
            users.addAll(tmpList);
        }

        memberAdapter.notifyDataSetChanged();

        // Posted to the view's queue. It changes visibility only when the current visibility does
        // not match whether the list is empty.
        rwChatSharedMembers.post(new Runnable() {
            @Override
            public void run() {
                if (rwChatSharedMembers.getVisibility() == View.VISIBLE && users.size() == 0) {
                    rwChatSharedMembers.setVisibility(View.GONE);
                } else if (rwChatSharedMembers.getVisibility() == View.GONE && users.size() > 0) {
                    rwChatSharedMembers.setVisibility(View.VISIBLE);
                }
            }
        });

        // Makes the pager call getItemPosition on live pages, which pushes the current chat and
        // users into them.
        pagerAdapter.notifyDataSetChanged();
    }

    private void refreshActionStrip() {
        asvChatSharedMembers.addTextWithIndex(ActionStripeView.Gravity.Left, getString(R.string.text_chat_selected_members), users.size());

        // The icon is shown only when the list is non-empty. Its click opens the same
        // selected-users screen as a tap on the strip.
        asvChatSharedMembers.addIconWithTextAnimated(ActionStripeView.Gravity.Right, "{icon-show-on-list @dimen/large_icon_size}", R.string.text_selected_members_show, users.size() > 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectedUsersActivity.class);
                intent.putExtra("EXTRA_SELECTED_USERS_KEY", localCache.saveList(users));
                startActivityForResult(intent, 6016);
            }
        });
    }

    // endregion

    // region Inner Classes

    public interface ChatMembersOnChangeListener {
        void onChatMembersChanged(Chat chat);
    }

    /**
     * Holds its own chat reference, which onActivityResult overwrites directly when a chat is
     * created.
     */
    class ChatMembersPagerAdapter extends FragmentStatePagerAdapter {
        private Chat chat;
        private List<UserShort> users;

        ChatMembersPagerAdapter(FragmentManager fm, Chat chat, List<UserShort> users) {
            super(fm);

            this.chat = chat;
            this.users = users;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.title_users);
            }

            return "";
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;

            // Writes the chat, and for page 0 the list, under the fragment's keys before building
            // the page, so the child reads current data from the cache.
            localCache.putModelObject(chatKey, chat);

            switch (position) {
                case 0:
                    localCache.putList(usersKey, users);
                    result = ChatMembersMembersFragment.newInstance(chatKey, usersKey);
                    break;
            }

            return result;
        }

        /**
         * Updates pages that implement the update interfaces in place. The parent result leaves
         * the page position unchanged, so pages are not recreated.
         */
        @Override
        public int getItemPosition(@NonNull Object item) {
            if (item instanceof UpdatableChatFragment) {
                ((UpdatableChatFragment) item).updateChat(chat);
            }
            if (item instanceof UpdatableSelectedUsersFragment) {
                ((UpdatableSelectedUsersFragment) item).setSelectedUsers(users);
            }
            return super.getItemPosition(item);
        }

        @Override
        public int getCount() {
            // A single page, so getItem only ever sees position 0.
            return 1;
        }
    }

    // endregion
}
