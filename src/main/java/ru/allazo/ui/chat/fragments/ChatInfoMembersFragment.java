/*
 * Shows the information screen for one chat: its title, a link to the object the chat belongs to,
 * a settings child fragment, a horizontal strip of chat photos with a full-screen viewer, and the
 * member list with per-member actions. The chat arrives as a localCache key in the arguments.
 * Members and photos are derived from it and kept in localCache under keys saved in the instance
 * state, so they survive recreation. Work is started with startJob under small numeric job ids,
 * and results come back through sticky EventBus subscriptions that check those ids; the
 * subscriptions are live only between onStart and onStop. Changes to the chat reach updateChat,
 * which refills both lists in place and forwards the chat to the child settings fragment.
 */
package ru.allazo.ui.chat.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Sets;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.App;
import ru.allazo.PermissionUtils;
import ru.allazo.PictUtils;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.eventbus.db.GetPrivateChatFromDbEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.FileData;
import ru.allazo.model.Game;
import ru.allazo.model.GameRepeat;
import ru.allazo.model.Group;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.ChatMembersResponse;
import ru.allazo.model.response.ChatMessagesResponse;
import ru.allazo.model.response.ChatResponse;
import ru.allazo.network.jobs.DeleteChatMemberJob;
import ru.allazo.network.jobs.GetChatMessagesJob;
import ru.allazo.network.jobs.PostChatsJob;
import ru.allazo.network.jobs.db.GetPrivateChatFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.chat.ChatInfoMemberAdapter;
import ru.allazo.ui.chat.ChatInfoPhotoAdapter;
import ru.allazo.ui.chat.ChatMessageUtils;
import ru.allazo.ui.chat.ChatUtils;
import ru.allazo.ui.chat.UpdatableChatFragment;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.activities.ChatSharedMembersActivity;
import ru.allazo.ui.chat.activities.ChatsSearchActivity;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.games.activities.GameRepeatInfoActivity;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.activities.GroupInfoActivity;
import ru.allazo.ui.photo.activities.ShowImageActivity;
import ru.allazo.ui.place.PhotoOverlayView;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

/**
 * Acts as the click listener for both adapters, the action menu dialog and the confirm dialog, so
 * every user action on this screen comes back through one of its overridden callbacks.
 */
public class ChatInfoMembersFragment extends BaseFragment implements ChatInfoMemberAdapter.OnItemClickListener,
        ChatInfoPhotoAdapter.OnItemClickListener, UpdatableChatFragment, BaseActionAlertDialogFragment.OnActionAlertListener,
        ActionDialogFragment.onActionDialogListener
{
    // Views
    @BindView(R.id.llChatInfoMembers)
    LinearLayout llChatInfoMembers;
    @BindView(R.id.llChatInfoMembersName)
    LinearLayout llChatInfoMembersName;
    @BindView(R.id.tvChatInfoMembersName)
    TextView tvChatInfoMembersName;
    @BindView(R.id.rvwChatInfoMembers)
    RecyclerView rvwChatInfoMembers;
    @BindView(R.id.llChatInfoMembersSourceRoot)
    LinearLayout llChatInfoMembersSourceRoot;
    @BindView(R.id.tvChatInfoMembersSource)
    TextView tvChatInfoMembersSource;
    @BindView(R.id.asvChatInfoMembers)
    ActionStripeView asvChatInfoMembers;
    @BindView(R.id.flChatInfoMembersNotDisturbed)
    FrameLayout flChatInfoMembersNotDisturbed;
    @BindView(R.id.llChatInfoMembersPhotos)
    LinearLayout llChatInfoMembersPhotos;
    @BindView(R.id.rwChatInfoMembersPhotos)
    RecyclerView rwChatInfoMembersPhotos;
    @BindView(R.id.tvChatInfoMembersPhotosCount)
    TextView tvChatInfoMembersPhotosCount;

    // Parent
    private UpdatableChatFragment updatableParent;
    // Members
    private List<UserShort> members;
    /**
     * Member whose action menu is open; set in onActionClick2 and cleared again at the end of
     * onActionSelected.
     */
    private UserShort selectedMember;
    // Photos
    private List<ChatMessage> photos;
    /**
     * Total number of image messages reported by the last photo page response; stays 0 until the
     * first page arrives.
     */
    private int photoTotalCount;
    /**
     * Index into photos of the image shown in the full-screen viewer, or -1 while the viewer is
     * closed.
     */
    private int photoPosition;
    /**
     * Created again on every openPhotoViewer call; the change listener writes the sender name and
     * date into it.
     */
    PhotoOverlayView photoOverlay;
    private EndlessRecyclerOnScrollListener scrollListener;
    // Job
    private int deleteMemberId;
    /**
     * Member id whose private chat is being looked up; read when the database lookup finds no
     * chat, then reset to 0.
     */
    private int privateMemberId;
    // Data
    private Chat chat;
    // Adapter
    private ChatInfoMemberAdapter memberAdapter;
    private ChatInfoPhotoAdapter photoAdapter;
    /**
     * Sorts members using the current chat, so it must be given each new chat before members are
     * re-sorted.
     */
    private ChatUtils.ChatMemberComparator memberComparator;

    // Keys
    private String chatKey;
    /**
     * localCache keys under which the members list, selected member and photos are stored; only
     * the keys go into the Bundle.
     */
    private String membersKey;
    private String selectedMemberKey;
    private String photosKey;

    /**
     * onCreate and onSaveInstanceState use string literals with the same values as several of
     * these names, so the literals and constants must stay equal.
     */
    private final String membersKeyName = "LIST_CHAT_MEMBER_KEY";
    private final String memberActionKey = "CHAT_MEMBER_ACTION_KEY";
    private final String memberDeleteIdKey = "CHAT_MEMBER_DELETE_ID";
    private final String memberPrivateIdKey = "CHAT_MEMBER_PRIVATE_ID";
    private final String photosKeyName = "PHOTOS_KEY";
    private final String photoTotalCountKey = "PHOTO_TOTAL_COUNT";
    private final String showPhotoPositionKey = "SHOW_PHOTO_POSITION";

    // Actions
    private final int deleteAction = 1;
    private final int privateChatAction = 2;
    private final int saveToGalleryAction = 3;
    private final int shareAction = 4;
    private final int searchAction = 5;

    // Tags
    private final String deleteDialogTag = "ALERT_DIALOG_DELETE";
    private final String actionDialogTag = "ACTION_DIALOG";

    // Job ids
    private final int deleteMemberJob = 1;
    private final int privateChatJob = 2;
    private final int createChatJob = 3;
    private final int photosLoadJob = 4;

    /**
     * File name of the temporary image written for sharing; the file is deleted when the share
     * activity returns with request code 9004.
     */
    private final String sharedImageName = "sharingImage.jpg";

    public ChatInfoMembersFragment()
    {
    }

    /**
     * Only stores the chat key, so the chat must already be saved in localCache under that key
     * before this fragment is created.
     */
    public static ChatInfoMembersFragment isNoNetworkMessage(@NonNull String chatKey)
    {
        ChatInfoMembersFragment fragment = new ChatInfoMembersFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_CHAT_KEY", chatKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments are read without a null check, so the fragment must be created through the
        // factory above.
        chatKey = getArguments().getString("EXTRA_CHAT_KEY");
        chat = (Chat) localCache.loadModelObject(chatKey);

        if(savedInstanceState != null)
        {
            // Restore path: the lists and the selected member are reloaded from localCache by the
            // keys saved in onSaveInstanceState, so this works only while the cache still holds
            // those entries.
            membersKey = savedInstanceState.getString("LIST_CHAT_MEMBER_KEY");
            members = localCache.loadList(membersKey);
            deleteMemberId = savedInstanceState.getInt("CHAT_MEMBER_DELETE_ID");
            privateMemberId = savedInstanceState.getInt(memberPrivateIdKey);
            selectedMemberKey = savedInstanceState.getString("CHAT_MEMBER_ACTION_KEY");
            selectedMember = (UserShort) localCache.loadModelObject(selectedMemberKey);
            photosKey = savedInstanceState.getString("PHOTOS_KEY");
            photos = localCache.loadList(photosKey);
            photoTotalCount = savedInstanceState.getInt("PHOTO_TOTAL_COUNT", 0);
            photoPosition = savedInstanceState.getInt(showPhotoPositionKey);
        }
        else
        {
            // First creation: members come from the chat, and even a null selectedMember is saved
            // so that it gets a key that onSaveInstanceState can write to later.
            members = ChatUtils.getChatUsers(chat);
            membersKey = localCache.saveList(members);
            deleteMemberId = 0;
            privateMemberId = 0;
            selectedMember = null;
            selectedMemberKey = localCache.saveModelObject(selectedMember);
            // Photos already attached to the chat fill the strip at once; when the chat has none,
            // an empty list is used so later code never sees null.
            if(chat.getPhotos() != null)
                photos = chat.getPhotos();
            else
                photos = new ArrayList<>();
            photosKey = localCache.saveList(photos);
            photoTotalCount = 0;
            // -1 keeps onActivityCreated from opening the viewer on first creation.
            photoPosition = -1;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Writes the current objects back under the keys made in onCreate before saving those
        // keys, so the restore path reads the latest lists rather than the ones from creation
        // time.
        localCache.putModelObject(chatKey, chat);
        localCache.putList(membersKey, members);
        outState.putString("LIST_CHAT_MEMBER_KEY", membersKey);
        outState.putInt("CHAT_MEMBER_DELETE_ID", deleteMemberId);
        outState.putInt(memberPrivateIdKey, privateMemberId);
        localCache.putModelObject(selectedMemberKey, selectedMember);
        outState.putString("CHAT_MEMBER_ACTION_KEY", selectedMemberKey);
        localCache.putList(photosKey, photos);
        outState.putString("PHOTOS_KEY", photosKey);
        outState.putInt("PHOTO_TOTAL_COUNT", photoTotalCount);
        outState.putInt(showPhotoPositionKey, photoPosition);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent; the SuppressLint annotation silences the lint warning that this
        // triggers.
        View view = inflater.inflate(R.layout.fragment_chat_info_members, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Photos
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rwChatInfoMembersPhotos.setLayoutManager(linearLayoutManager);
        rwChatInfoMembersPhotos.setNestedScrollingEnabled(false);
        // The second argument passes whether getJobId currently holds a valid id for the photo
        // page job.
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, isValidJobId(getJobId(photosLoadJob)))
        {
            @Override
            public void onLoadMore(int current_page)
            {
                // The offset is the count of loaded photos, taken before the placeholder is added.
                // For example, with 20 photos from the chat and photoTotalCount still 0, 20
                // differs from 0, so a page of up to 50 starting at offset 20 is requested; once
                // the total equals the loaded count, nothing is requested.
                int offset = photos.size();
                if(photoTotalCount == offset) return;

                // A trailing null acts as the loading item; the ChatMessagesResponse handler
                // removes it when the page arrives.
                photos.add(null);
                photoAdapter.notifyDataSetChanged();

                startJob(photosLoadJob, new GetChatMessagesJob(chat.getId(),
                        ChatMessage.Format.FORMAT_IMAGE.getValue(), false, 50, offset));
            }
        };
        rwChatInfoMembersPhotos.addOnScrollListener(scrollListener);
        photoAdapter = new ChatInfoPhotoAdapter(getActivity(), photos, this);
        rwChatInfoMembersPhotos.setAdapter(photoAdapter);
        // Members
        memberComparator = new ChatUtils.ChatMemberComparator(chat);
        Collections.sort(members, memberComparator);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvwChatInfoMembers.setLayoutManager(linearLayoutManager);
        memberAdapter = new ChatInfoMemberAdapter(getActivity(), chat, members, this);
        rvwChatInfoMembers.setAdapter(memberAdapter);
        rvwChatInfoMembers.addItemDecoration(new DividerItemDecorator(getActivity()));
        rvwChatInfoMembers.setItemAnimator(null);

        // OR-ing the flag keeps the existing paint flags and only adds the underline.
        tvChatInfoMembersSource.setPaintFlags(tvChatInfoMembersSource.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Settings
        if(savedInstanceState == null)
        {
            Fragment fragment = ChatInfoSettingsFragment.newInstance(chatKey, false);
            getFragmentManager().beginTransaction().replace(R.id.flChatInfoMembersNotDisturbed, fragment).commit();
        }

        // Runs after the views are bound and both adapters exist, because it reads chat and photos
        // to set visibility.
        refreshMemberInfo();

        // Reopens the viewer at the image that was on screen before recreation.
        if(photoPosition != -1)
            openPhotoViewer(photoPosition);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host activity must implement UpdatableChatFragment; otherwise attaching fails with a
        // message naming the host.
        try
        {
            updatableParent = (UpdatableChatFragment) context;
        }
        catch( ClassCastException e )
        {
            throw new ClassCastException(context.toString() + " must implement UpdatableChatFragment");
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The subscriptions are sticky, so a response posted while the fragment was stopped is
        // delivered when it registers here again.
        eventBus.register(this);
    }

    @Override
    public void onStop()
    {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 1002 comes from the shared-members screen, 1006 from the chat search
        // opened in the photo viewer, and 9004 from the share chooser.
        switch (requestCode)
        {
            case 1002:
                if(resultCode == Activity.RESULT_OK)
                {
                    showInfoMessage(getString(R.string.message_chat_modified_ok));
                    // The edited chat is read from the cache key returned by the activity and
                    // handed to the host, not applied here directly.
                    Chat modifiedChat = (Chat) localCache.loadModelObject(data.getStringExtra("EXTRA_CHAT_KEY"));
                    updatableParent.updateChat(modifiedChat);
                }
                break;
            case 1006:
                if(resultCode == Activity.RESULT_OK)
                {
                    // The photo currently selected in the viewer supplies the meta data passed
                    // with the chat that the search returned.
                    ChatMessage message = photos.get(photoPosition);

                    String chatKey = data.getStringExtra("EXTRA_CHAT_KEY");
                    Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                    intent.putExtra("EXTRA_CHAT_KEY", chatKey);
                    intent.putExtra("EXTRA_CHAT_MESSAGE_META_DATA_KEY", localCache.saveModelObject(message.getMeta_data()));
                    intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                    startActivityForResult(intent, 1001);
                }
                break;
            case 9004:
            {
                // Deletes the temporary share image whatever the result code, so a cancelled share
                // also removes it.
                File file = PictUtils.getPictureFile(getActivity(), sharedImageName);
                file.delete();
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // These request codes match the ones used in openPhotoViewer; the action runs only
            // when the first result is a grant, and a denial or an empty result does nothing.
            case 12005:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    savePhotoToGallery();
                }
                break;
            }
            case 12007:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    sharePhoto();
                }
                break;
            }
        }
    }

    @Override
    public String getTitle()
    {
        // Returns no title for this page.
        return null;
    }

    @Override
    public void updateChat(Chat chat)
    {
        // photos is cleared and refilled rather than reassigned, so the same list object given to
        // the adapter constructor stays in use.
        this.chat = chat;
        photos.clear();
        if(this.chat.getPhotos() != null)
            photos.addAll(this.chat.getPhotos());
        photoAdapter.notifyDataSetChanged();

        // Passes the chat on to the child settings fragment when one is present and implements the
        // same interface.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.flChatInfoMembersNotDisturbed);
        if(fragment != null && fragment instanceof UpdatableChatFragment)
            ((UpdatableChatFragment)fragment).updateChat(this.chat);

        // The adapter and the comparator get the new chat before sorting, because the sort order
        // depends on that chat; members is also refilled in place for the same reason as photos.
        memberAdapter.setChat(this.chat);
        memberComparator.setChat(this.chat);
        members.clear();
        members.addAll(ChatUtils.getChatUsers(this.chat));
        Collections.sort(members, memberComparator);
        memberAdapter.notifyDataSetChanged();
        refreshMemberInfo();
    }

    @Override
    public void onActionClick2(int position)
    {
        // Out-of-range positions are ignored. The LinkedHashMap keeps insertion order, so the
        // private chat item always comes before the delete item.
        if(position >= 0 && position < members.size())
        {
            LinkedHashMap<Integer, String> menuItems = new LinkedHashMap<>();
            selectedMember = members.get(position);
            // A private chat is offered only for a member who is neither blocked nor inactive.
            if(!ChatUtils.isUserBlocked(selectedMember) && !selectedMember.isNot_active())
                menuItems.put(privateChatAction, getString(R.string.label_action_open_private_chat));
            // Removal is offered only to the chat owner, and only when the chat type is known and
            // is not a group, game or game repeat chat.
            if(ChatUtils.isCurrentUserOwner(getActivity(), chat) && chat.getType() != null &&
                    !chat.getType().equals(Chat.Type.TYPE_GROUP.getValue()) &&
                    !chat.getType().equals(Chat.Type.TYPE_GAME.getValue()) &&
                    !chat.getType().equals(Chat.Type.TYPE_GAME_REPEAT.getValue()))
                menuItems.put(deleteAction, getString(R.string.action_chat_delete_member));

            showActionDialog(actionDialogTag, "{icon-profile @dimen/xlarge_icon_size}", UserUtils.getFullName(selectedMember), menuItems);
        }
    }

    @Override
    public void onMemberClick(int position)
    {
        if(position >= 0 && position < members.size())
        {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(members.get(position)));
            startActivity(intent);
        }
    }

    @Override
    public void onActionSelected(int action)
    {
        // Delete waits for the confirm dialog while keeping the id; private chat starts a local
        // database lookup at once. Both cases copy the id first because selectedMember is cleared
        // right after the switch.
        switch (action)
        {
            case deleteAction:
                deleteMemberId = selectedMember.getId();
                showConfirmDialog(deleteDialogTag, getString(R.string.message_delete_member),
                        getString(R.string.label_dialog_ok), getString(R.string.label_dialog_cancel));
                break;
            case privateChatAction:
                privateMemberId = selectedMember.getId();
                startJob(privateChatJob, new GetPrivateChatFromDbJob(privateMemberId));
                break;
        }
        selectedMember = null;
    }

    @Override
    public void onPositive()
    {
        // Only the delete confirmation is handled; it removes the member whose id was stored in
        // onActionSelected, with a progress indicator.
        switch (dialogTag)
        {
            case deleteDialogTag:
                startJobWithProgress(deleteMemberJob, new DeleteChatMemberJob(chat.getId(), deleteMemberId));
                break;
        }
    }

    @Override
    public void onNegative()
    {

    }

    @Override
    public void onPhotoClick(int position)
    {
        // Positions outside the photos list are ignored.
        if(position >= 0 && position < photos.size())
        {
            openPhotoViewer(position);
        }
    }

    @Override
    public void onCancelled()
    {

    }

    @OnClick(R.id.llChatInfoMembersPhotos)
    public void onChatInfoMembersPhotosClick(View view)
    {
        // Opens the full chat gallery by destination type and chat id instead of the locally
        // loaded photo list.
        Intent intent = new Intent(getActivity(), ShowImageActivity.class);
        intent.putExtra("EXTRA_DESTINATION", FileData.Destination.CHAT_GALLERY);
        intent.putExtra("EXTRA_DESTINATION_ID", chat.getId());
        startActivity(intent);
    }

    @OnClick(R.id.tvChatInfoMembersSource)
    public void onChatInfoMembersSourceClick(View view)
    {
        // Routes by chat type to the screen of the chat's source object. Each screen gets a new
        // model built only from the source id, stored in localCache.
        if(chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue()))
        {
            String userKey = localCache.saveModelObject(new UserShort(chat.getSource_id()));
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", userKey);
            startActivityForResult(intent, 6019);
        }
        else if(chat.getType().equals(Chat.Type.TYPE_GROUP.getValue()))
        {
            String groupKey = localCache.saveModelObject(new Group(chat.getSource_id()));
            Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
            intent.putExtra("EXTRA_GROUP_KEY", groupKey);
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.From.FromPush));
            startActivity(intent);
        }
        else if(chat.getType().equals(Chat.Type.TYPE_GAME.getValue()))
        {
            String gameKey = localCache.saveModelObject(new Game(chat.getSource_id()));
            Intent intent = new Intent(getActivity(), GameInfoActivity.class);
            intent.putExtra("EXTRA_GAME_KEY", gameKey);
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());
            startActivity(intent);
        }
        else if(chat.getType().equals(Chat.Type.TYPE_GAME_REPEAT.getValue()))
        {
            // For a game repeat chat, a games filter limited to that repeat id is stored alongside
            // the model.
            GameRepeat gameRepeat = new GameRepeat(chat.getSource_id());
            String gameRepeatKey = localCache.saveModelObject(gameRepeat);

            GamesFilter gamesFilter = new GamesFilter();
            gamesFilter.setGameRepeatId(gameRepeat.getId());
            String gamesFilterKey = localCache.saveLocalObject(gamesFilter);

            Intent intent = new Intent(getActivity(), GameRepeatInfoActivity.class);
            intent.putExtra("EXTRA_GAME_REPEAT_KEY", gameRepeatKey);
            intent.putExtra("EXTRA_GAMES_FILTER_KEY", gamesFilterKey);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatMessagesResponse response)
    {
        // Only responses to the current photo page job are handled. The trailing null placeholder
        // is removed first, so it also disappears when the request fails.
        if(getJobId(photosLoadJob) == response.getJobId())
        {
            if(!photos.isEmpty())
            {
                if(photos.get(photos.size() - 1) == null)
                {
                    photos.remove(photos.size() - 1);
                    photoAdapter.notifyDataSetChanged();
                }
            }
            handleResponseWithError(response, photosLoadJob);
            if(response.hasResponseData())
            {
                // A page at offset 0 replaces the list; any other page is appended. For example,
                // 20 photos plus a 50-item page at offset 20 gives 70 items, and the total from
                // the response then decides whether onLoadMore asks for more.
                if(response.result.getOffset() == 0)
                    photos.clear();
                photos.addAll(response.result.items);
                photoTotalCount = response.result.getTotalCount();
                photoAdapter.notifyDataSetChanged();
            }
            // Clears the loading flag whatever the outcome, so the next scroll to the end can
            // request another page.
            scrollListener.setLoading(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatMembersResponse response)
    {
        // After a member is removed, the returned user id list replaces the chat's, and the host
        // receives the changed chat.
        if(getJobId(deleteMemberJob) == response.getJobId())
        {
            handleResponseWithProgress(response, deleteMemberJob);
            if(response.hasResponseData())
            {
                chat.setUser_ids(response.result.user_ids);
                updatableParent.updateChat(chat);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetPrivateChatFromDbEvent event)
    {
        // If the lookup finds a private chat with this member, it opens that chat; otherwise one
        // is created on the server with the stored member id. The id is reset in both cases
        // because PostChatsJob has already received it.
        if(getJobId(privateChatJob) == event.getCode())
        {
            handleDbEvent(event, privateChatJob);
            if(event.getChat() != null)
            {
                String chatKey = localCache.saveModelObject(event.getChat());
                Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", chatKey);
                intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                startActivity(intent);
            }
            else
                startJobWithProgress(createChatJob, new PostChatsJob(privateMemberId));

            privateMemberId = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatResponse response)
    {
        // A chat created on the server opens with FullChat, while a chat found in the local
        // database opens with NotFullChat.
        if(getJobId(createChatJob) == response.getJobId())
        {
            handleResponseWithProgress(response, createChatJob);
            if(response.hasResponseData())
            {
                String chatKey = localCache.saveModelObject(response.result.chat);
                Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", chatKey);
                intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.FullChat);
                startActivity(intent);
            }
        }
    }

    private void refreshMemberInfo()
    {
        // A private chat is titled with the name of the member whose id is the chat's source id;
        // any other chat uses the chat name. The name row is hidden only for a private chat whose
        // member was not found.
        boolean isPrivateChat = chat.getType() != null && chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue());
        String title = "";
        if(isPrivateChat)
        {
            UserShort user = ChatUtils.findMemberById(chat, chat.getSource_id());
            if(user != null)
                title = UserUtils.getFullName(user);
        }
        else
            title = ChatUtils.chatName(chat);
        tvChatInfoMembersName.setText(title);
        llChatInfoMembersName.setVisibility(!isPrivateChat || !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);

        // The source row and the action stripe are hidden first and shown again below only for the
        // matching type, so a chat whose type changes does not keep a stale row.
        llChatInfoMembersSourceRoot.setVisibility(View.GONE);
        asvChatInfoMembers.setVisibility(View.GONE);
        if(chat.getType() != null)
        {
            if (chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue()))
            {
                llChatInfoMembersSourceRoot.setVisibility(View.VISIBLE);
                tvChatInfoMembersSource.setText(R.string.label_chat_info_members_go_private_chat);
            }
            else if (chat.getType().equals(Chat.Type.TYPE_GAME.getValue()))
            {
                llChatInfoMembersSourceRoot.setVisibility(View.VISIBLE);
                tvChatInfoMembersSource.setText(R.string.label_chat_info_members_go_game);
            }
            else if (chat.getType().equals(Chat.Type.TYPE_GAME_REPEAT.getValue()))
            {
                llChatInfoMembersSourceRoot.setVisibility(View.VISIBLE);
                tvChatInfoMembersSource.setText(R.string.label_chat_info_members_go_game_repeat);
            }
            else if (chat.getType().equals(Chat.Type.TYPE_GROUP.getValue()))
            {
                llChatInfoMembersSourceRoot.setVisibility(View.VISIBLE);
                tvChatInfoMembersSource.setText(R.string.label_chat_info_members_go_group);
            }
            else if(chat.getType().equals(Chat.Type.TYPE_SHARED.getValue()) && ChatUtils.isCurrentUserOwner(getActivity(), chat))
            {
                asvChatInfoMembers.addText(ActionStripeView.Gravity.Left, getString(R.string.caption_share_chat_members));
                asvChatInfoMembers.addIconWithText(ActionStripeView.Gravity.Right, "{icon-join @dimen/large_icon_size}", R.string.label_share_add_user,
                        v -> {
                            Intent intent = new Intent(getActivity(), ChatSharedMembersActivity.class);
                            intent.putExtra("EXTRA_CHAT_KEY", localCache.saveModelObject(chat));
                            startActivityForResult(intent, 1002);
                        });
                asvChatInfoMembers.setVisibility(View.VISIBLE);
            }
        }
        // The photo section depends on the loaded list being non-empty, while the count shown
        // comes from the chat's own photo count rather than the list size.
        llChatInfoMembersPhotos.setVisibility(photos.size() > 0 ? View.VISIBLE : View.GONE);
        tvChatInfoMembersPhotosCount.setText(String.valueOf(chat.getPhotosCount()));
        // For a private chat the member section is hidden and the member list with it.
        llChatInfoMembers.setVisibility(!isPrivateChat ? View.VISIBLE : View.GONE);
        rvwChatInfoMembers.setVisibility(isPrivateChat ? View.GONE : View.VISIBLE);
    }

    private void openPhotoViewer(int position)
    {
        // Stored first so the change listener, the menu actions and onSaveInstanceState all see
        // the image being opened.
        photoPosition = position;

        photoOverlay = new PhotoOverlayView(getActivity());

        // One full image URL per loaded message, in list order, so viewer positions match indexes
        // in photos.
        List<String> urls = new ArrayList<>();
        for(ChatMessage message: photos)
            urls.add(ChatMessageUtils.metaImageFullUrl(message));

        ImageViewer viewer = new ImageViewer.Builder<>(getActivity(), urls)
                .setStartPosition(photoPosition)
                .hideStatusBar(false)
                .setImageChangeListener(createPhotoChangeListener()).setOnDismissListener(createDismissListener()).setOverlayView(photoOverlay).setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder.newInstance(getResources())
                        .setProgressBarImage(new ImageLoadProgressBar(getActivity())))
                .show();

        LinkedHashMap<Integer, String> menuItems = new LinkedHashMap<>();

        menuItems.put(saveToGalleryAction, getString(R.string.label_viewer_menu_add_to_gallery));
        menuItems.put(shareAction, getString(R.string.label_viewer_menu_share));
        menuItems.put(searchAction, getString(R.string.label_viewer_menu_find_message));

        // Saving and sharing need write-storage permission on API 23 and later. When it is
        // missing, a request is made with code 12005 or 12007, and onRequestPermissionsResult
        // continues the action; otherwise the action runs at once.
        photoOverlay.setMenuItems(menuItems, item -> {
            switch (item.getItemId())
            {
                case saveToGalleryAction:
                    if(Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        PermissionUtils.requestWriteStoragePermission(this, 12005);
                    else
                        savePhotoToGallery();
                    break;
                case shareAction:
                    if(Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        PermissionUtils.requestStoragePermission(this, 12007);
                    else
                        sharePhoto();
                    break;
                case searchAction:
                    openChatSearch();
                    break;
            }

            return false;
        });
        // The overlay's navigation button closes the viewer, which also triggers the dismiss
        // listener.
        photoOverlay.setNavigationOnClickListener(viewer::onDismiss);
    }

    private ImageViewer.OnImageChangeListener createPhotoChangeListener()
    {
        // Looks up the sender of the current photo among the chat members by id; when no match is
        // found, the title is a single space.
        return position -> {
            if(position >= 0 && position <photos.size())
            {
                photoPosition = position;
                ChatMessage message = photos.get(photoPosition);
                UserShort member = null;
                if(ChatUtils.hasMembers(chat))
                {
                    for(UserShort user: chat.getMembers())
                    {
                        if(message.getFrom() == user.getId())
                        {
                            member = user;
                            break;
                        }
                    }
                }
                photoOverlay.setTitle(member != null ? UserUtils.getFullName(member) : " ");
                photoOverlay.setSubtitle(ChatMessageUtils.formatCreatedAt(message, "dd.MM.yyyy, HH:mm"));
            }
        };
    }

    private ImageViewer.OnDismissListener createDismissListener()
    {
        // Resetting to -1 stops onActivityCreated from reopening the viewer after recreation.
        return () -> photoPosition = -1;
    }

    private void openChatSearch()
    {
        Intent intent = new Intent(getActivity(), ChatsSearchActivity.class);
        intent.putExtra("EXTRA_PARAM_ACTION", ChatsSearchFragment.Param.FromChat);
        // Started for result 1006, whose handler opens the chat the search returned.
        startActivityForResult(intent, 1006);
    }

    private void savePhotoToGallery()
    {
        // Uses the photo currently shown in the viewer and downloads its full URL into the public
        // pictures directory.
        ChatMessage message = photos.get(photoPosition);
        PictUtils.downloadFile(getActivity(), ChatMessageUtils.metaImageFullUrl(message), Environment.DIRECTORY_PICTURES);
        MyToast.show(getActivity(), R.string.label_viewer_menu_add_to_gallery_ok);
    }

    private void sharePhoto()
    {
        // The image source is the full meta data URL when meta data exists, otherwise the
        // message's own image URI; with neither, imageUri stays null.
        ChatMessage message = photos.get(photoPosition);
        Uri imageUri = null;
        if(message.getMeta_data() != null)
            imageUri = Uri.parse(ChatMessageUtils.metaImageFullUrl(message));
        else if(message.getImage() != null)
            imageUri = ChatMessageUtils.imageUri(message);
        DataSource<CloseableReference<CloseableImage>> dataSource = PictUtils.fetchImageSource(imageUri, getActivity());
        try
        {
            dataSource.subscribe(new BaseBitmapDataSubscriber()
            {
                @Override
                protected void onNewResultImpl(Bitmap bitmap)
                {
                    if (bitmap == null)
                        return;

                    // A mutable copy of the bitmap is saved under the shared file name, and a
                    // share intent for that file is started with code 9004 so the file is deleted
                    // when the chooser returns.
                    Bitmap cpy = bitmap.copy(bitmap.getConfig(), true);
                    PictUtils.saveBitmap(App.getAppContext(), cpy, sharedImageName);
                    File image = PictUtils.getPictureFile(getActivity(), sharedImageName);
                    Uri imageUri = Uri.fromFile(image);
                    Intent intent = Utils.shareImage(getActivity(), imageUri);
                    startActivityForResult(intent, 9004);

                    // The data source is closed only after a successful bitmap result.
                    if(dataSource != null)
                        dataSource.close();
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource)
                {
                    // No cleanup required here.
                }
            }, CallerThreadExecutor.getInstance());
        }
        catch (Exception e)
        {
            // Any exception from subscribing is only printed, and no share screen opens.
            e.printStackTrace();
        }
    }
}
