/*
 * Shows one group's page. The group is read from a shared local cache under a key passed in the
 * arguments, fetched in full over the network when needed, and shown through three child pages in
 * a view pager. Background jobs start under numeric job slots, and their results come back as
 * sticky EventBus events on the main thread. Each handler acts only when the response's job id
 * equals the id recorded for its slot. Most successful changes go through saveAndRefresh, which
 * writes the group back to the cache, sets an OK result on the hosting activity and starts a
 * reload. The menu, photo actions, joining, leaving and chat entry depend on the current user's
 * role as GroupUtils reports it, and bus registration lasts from onStart to onStop.
 */
package ru.allazo.ui.group.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.joanzapata.iconify.IconDrawable;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.PermissionUtils;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.eventbus.AcceptGroupEvent;
import ru.allazo.eventbus.ClickHeaderImageEvent;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.eventbus.RefuseGroupEvent;
import ru.allazo.eventbus.RequestGroupEvent;
import ru.allazo.eventbus.UpdateEvent;
import ru.allazo.eventbus.db.GetChatFromDbEvent;
import ru.allazo.eventbus.db.GetPrivateChatFromDbEvent;
import ru.allazo.model.FileData;
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.model.Photo;
import ru.allazo.model.response.ChatResponse;
import ru.allazo.model.response.GroupMemberResponse;
import ru.allazo.model.response.GroupMembersResponse;
import ru.allazo.model.response.GroupResponse;
import ru.allazo.model.response.StorageResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.DeleteGroupMemberJob;
import ru.allazo.network.jobs.GetGroupJob;
import ru.allazo.network.jobs.PostChatsJob;
import ru.allazo.network.jobs.PostGroupAcceptJob;
import ru.allazo.network.jobs.PostGroupMembersJob;
import ru.allazo.network.jobs.PutGroupJob;
import ru.allazo.network.jobs.db.GetChatFromDbJob;
import ru.allazo.network.jobs.db.GetPrivateChatFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.UpdatableCompleteFragment;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.UpdatableViewPagerFragment;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.activities.GroupMembersActivity;
import ru.allazo.ui.group.activities.GroupMembersUsersActivity;
import ru.allazo.ui.group.activities.GroupReportActivity;
import ru.allazo.ui.group.activities.GroupsEditActivity;
import ru.allazo.ui.photo.ChoosePhotoUtils;
import ru.allazo.ui.photo.activities.CropPhotoActivity;
import ru.allazo.ui.photo.fragments.CropPhotoFragment;
import ru.allazo.ui.place.PhotoOverlayView;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

/**
 * The fragment is its own listener for confirmation dialogs (onPositive), photo action dialogs
 * (onActionSelected) and the progress layout's retry button. As an UpdatableGroupFragment, it can
 * also be handed a replacement group through updateGroup.
 */
public class GroupInfoFragment extends BaseFragment implements
        BaseActionAlertDialogFragment.OnActionAlertListener,
        ActionDialogFragment.onActionDialogListener,
        UpdatableGroupFragment,
        ProgressLayout.TryAgainClickListener {

    private final String tag = "GroupInfoFragment";

    /**
     * Bundle keys for the saved-state values. Each value written in onSaveInstanceState is read
     * back in onCreate under the same key.
     */
    private final String hasFullGroupKey = "HAS_FULL_GROUP";
    private final String groupMemberIdKey = "GROUP_MEMBER_ID";
    private final String groupChangedKey = "GROUP_CHANGED";
    private final String showPhotoKey = "SHOW_PHOTO";
    private final String photoCameraFileNameKey = "PHOTO_REQUEST_CAMERA_FILE_NAME";

    /**
     * Item ids returned by MenuItem.getItemId and dispatched in onOptionsItemSelected; menuWallId
     * is the id of the submenu that holds the other items.
     */
    private final int menuWallId = 1;
    private final int menuExitId = 2;
    private final int menuChatId = 3;
    private final int menuEditId = 10;
    private final int menuLeaveId = 11;
    private final int menuReportId = 12;
    private final int menuShareId = 13;
    private final int menuCopyId = 14;

    /**
     * Fragment tags for dialogs. onPositive switches on the inherited dialogTag to tell which
     * confirmation was accepted.
     */
    private final String actionDialogTag = "ACTION_DIALOG";
    private final String refuseExitDialogTag = "ALERT_DIALOG_REFUSE_EXIT";
    private final String deletePhotoDialogTag = "ALERT_DIALOG_DELETE_PHOTO";

    /**
     * Keys of the map given to showActionDialog; the chosen key comes back unchanged through
     * onActionSelected.
     */
    private final int actionChoosePhoto = 1;
    private final int actionTakePhoto = 2;
    private final int actionShowPhoto = 3;
    private final int actionDeletePhoto = 4;
    private final int actionCropPhoto = 5;

    /**
     * Job slots. A response is matched by comparing getJobId(slot) with the id it carries. This is
     * how a GroupResponse from the first load, a reload, an update or a photo deletion is told
     * apart, even though the first three all run GetGroupJob.
     */
    private final int groupJobId = 1;
    private final int groupReloadJobId = 2;
    private final int groupUpdateJobId = 3;
    private final int acceptJobId = 4;
    private final int deleteMemberJobId = 5;
    private final int chatFromDbJobId = 6;
    private final int uploadPhotoJobId = 7;
    private final int deletePhotoJobId = 8;
    private final int privateChatFromDbJobId = 9;
    private final int chatJobId = 10;
    private final int membersJobId = 11;

    /**
     * Cache key for the group. The child pages receive only this key and load the group from the
     * cache themselves, so the cache entry has to hold the current group before a page is built.
     */
    private String groupKey;

    /**
     * True once a complete group is known: from creation, or from a successful first-load or
     * update response. The menu, the header image actions, the pager hookup and the closed-group
     * block all wait on it.
     */
    private boolean hasFullGroup;
    /**
     * Set by saveAndRefresh and kept across recreation so onActivityCreated can set the activity
     * result again.
     */
    private boolean groupChanged;
    /**
     * True while the photo viewer is open. It is restored so the viewer reopens after recreation,
     * and the viewer's dismiss listener clears it.
     */
    private boolean showPhoto;

    /**
     * Id of the member picked for removal. It is kept between showing the confirmation and
     * onPositive.
     */
    private int groupMemberId;

    private Group group;
    private GroupInfoPagerAdapter pagerAdapter;
    /**
     * Launch flags from the arguments; GroupParams.From.FromCreate switches on the post-creation
     * flow.
     */
    private HashSet<Enum> params;

    /**
     * File name made before launching the camera and needed to resolve its result under request
     * 9001. It is saved in state because the fragment may be recreated while the camera is open.
     */
    private String photoCameraFileName;
    /**
     * The hosting activity, cast in onAttach. Its onUpdateCompleted is called on every
     * GroupResponse.
     */
    private UpdatableCompleteFragment parentListener;

    @BindView(R.id.plGroupInfo)
    ProgressLayout plGroupInfo;
    @BindView(R.id.vpGroupInfoPager)
    ViewPager vpGroupInfoPager;

    @BindView(R.id.llGroupInfoClose)
    LinearLayout llGroupInfoClose;
    @BindView(R.id.vwGroupInfoClose)
    ViewContentInfo vwGroupInfoClose;
    @BindView(R.id.asvGroupInfoMembers)
    ActionStripeView asvGroupInfoMembers;

    /**
     * Only the key and flags travel in the arguments, so the caller must already have stored the
     * group in localCache under groupKey.
     */
    public static GroupInfoFragment newInstance(@NonNull String groupKey, @NonNull HashSet<Enum> params) {
        GroupInfoFragment fragment = new GroupInfoFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_KEY", groupKey);
        args.putSerializable("EXTRA_PARAMS", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupKey = this.getArguments().getString("EXTRA_GROUP_KEY");
        // The group comes from the cache, not the bundle. After recreation this is the copy
        // onSaveInstanceState put there.
        group = (Group) localCache.loadModelObject(groupKey);
        params = (HashSet<Enum>) this.getArguments().getSerializable("EXTRA_PARAMS");
        if (savedInstanceState != null) {
            hasFullGroup = savedInstanceState.getBoolean(hasFullGroupKey);
            groupMemberId = savedInstanceState.getInt(groupMemberIdKey);
            groupChanged = savedInstanceState.getBoolean(groupChangedKey);
            showPhoto = savedInstanceState.getBoolean(showPhotoKey);
            photoCameraFileName = savedInstanceState.getString(photoCameraFileNameKey);
        } else {
            // A group arriving from creation counts as full, so onStart skips the network fetch
            // and only loads the chat.
            hasFullGroup = params.contains(GroupParams.From.FromCreate);
            // Runs only on first creation, so recreating the fragment does not reopen the member
            // picker.
            openMembersScreen();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The group itself goes back to the cache rather than into the bundle, because onCreate
        // always reads it from the cache.
        localCache.putModelObject(groupKey, group);
        outState.putBoolean(hasFullGroupKey, hasFullGroup);
        outState.putInt(groupMemberIdKey, groupMemberId);
        outState.putBoolean(groupChangedKey, groupChanged);
        outState.putBoolean(showPhotoKey, showPhoto);
        outState.putString(photoCameraFileNameKey, photoCameraFileName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds the views here, so the fields below are null until onCreateView has
        // run; onActivityCreated depends on that order.
        View view = inflater.inflate(R.layout.item_fragment_group_info, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager keeps the pages nested in this fragment. The adapter starts
        // with whatever group onCreate found.
        pagerAdapter = new GroupInfoPagerAdapter(getChildFragmentManager(), group);
        vpGroupInfoPager.setAdapter(pagerAdapter);
        // Hands the pager to the activity only once the group is full; otherwise the response
        // handlers do it later.
        updateViewPager();

        // The retry button is tied to the first-load slot, and onTryAgainClick restarts that same
        // job.
        plGroupInfo.setTryAgainClickListener(groupJobId, this);

        updateViews();
        // Reopens the viewer that was showing before the fragment was recreated.
        if (showPhoto) {
            showPhotoOverlay();
        }
        // An activity result does not carry over to a recreated activity instance, so it is set
        // again from the saved flag.
        if (groupChanged) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GROUP_KEY", groupKey));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement UpdatableCompleteFragment. If it does not, the
        // ClassCastException is rethrown with a message naming the context.
        try {
            parentListener = (UpdatableCompleteFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdatableCompleteFragment");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores the progress or error display for a job that may still be running. Registering
        // afterwards delivers the latest sticky event of each subscribed type, so a response that
        // arrived while stopped is handled now.
        showJobState(plGroupInfo, groupJobId);
        eventBus.register(this);

        if (!hasFullGroup) {
            // Without a full group the network fetch starts through runOnFirstLoad, with the
            // progress shown on the layout.
            runOnFirstLoad(() -> {
                startJob(groupJobId, new GetGroupJob(group));
                plGroupInfo.showProgress(true);
            });
        } else {
            // With a full group, only the chat is read from the local database; its unread count
            // chooses the menu badge.
            if (group.getChat() != null) {
                startJob(chatFromDbJobId, new GetChatFromDbJob(group.getChat().getId()));
            }
        }
    }

    @Override
    public void onStop() {
        // Unregisters before the superclass stops, so no event handler runs on a stopped fragment.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from nothing every time invalidateOptionsMenu runs, so it always
        // reflects the current group and role.
        menu.clear();
        if (hasFullGroup && getActivity() != null) {
            if (GroupUtils.isCurrentUserAccepted(getActivity(), group)) {
                if (group.getChat() != null) {
                    // The badge image depends on unread messages: a count of 3 picks
                    // game_info_fragment_image_2, and 0 picks game_info_fragment_image. It is
                    // scaled to a square game_info_fragment_size pixels on each side.
                    Bitmap badge = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), (group.getChat().getNew_messages_count() > 0) ? R.drawable.game_info_fragment_image_2 : R.drawable.game_info_fragment_image)).getBitmap();
                    BitmapDrawable resizedBadge = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(badge, getResources().getDimensionPixelOffset(R.dimen.game_info_fragment_size), getResources().getDimensionPixelOffset(R.dimen.game_info_fragment_size), true));
                    menu.addSubMenu(0, menuChatId, 0, R.string.game_info_fragment_text).setIcon(resizedBadge);
                    // The item just added is the last top-level item, so this marks the chat entry
                    // to show in the bar if there is room.
                    menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
                SubMenu wallSubMenu = menu.addSubMenu(0, menuWallId, 0, R.string.game_info_fragment_text_35).setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_menu_wall).colorRes(R.color.chat_info_header_text_color).sizeRes(R.dimen.toolbar_menu_icon_size));
                boolean isOwner = GroupUtils.isCurrentUserAdmin(getActivity(), group);
                boolean isAuthor = GroupUtils.isGroupAuthor(getActivity(), group);
                // An administrator who is also the author gets no leave item; other administrators
                // do; non-administrators get no edit item. The order argument fixes the position
                // inside the submenu.
                if (isOwner && isAuthor) {
                    wallSubMenu.add(0, menuReportId, 1, R.string.group_info_fragment_text_2);
                    wallSubMenu.add(0, menuEditId, 2, R.string.action_item_edit);
                    wallSubMenu.add(0, menuShareId, 3, R.string.game_info_fragment_text_10);
                    wallSubMenu.add(0, menuCopyId, 4, R.string.game_info_fragment_text_4);
                } else if (isOwner) {
                    wallSubMenu.add(0, menuReportId, 1, R.string.group_info_fragment_text_2);
                    wallSubMenu.add(0, menuEditId, 2, R.string.action_item_edit);
                    wallSubMenu.add(0, menuShareId, 3, R.string.game_info_fragment_text_10);
                    wallSubMenu.add(0, menuCopyId, 4, R.string.game_info_fragment_text_4);
                    wallSubMenu.add(0, menuLeaveId, 5, R.string.group_info_fragment_text);
                } else {
                    wallSubMenu.add(0, menuReportId, 1, R.string.group_info_fragment_text_2);
                    wallSubMenu.add(0, menuShareId, 2, R.string.game_info_fragment_text_10);
                    wallSubMenu.add(0, menuCopyId, 3, R.string.game_info_fragment_text_4);
                    wallSubMenu.add(0, menuLeaveId, 4, R.string.group_info_fragment_text);
                }
                // Items added to the submenu do not count in menu.size(), so the last top-level
                // item here is the wall submenu.
                menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } else {
                // Not permission
                SubMenu wallSubMenu = menu.addSubMenu(0, menuWallId, 0, R.string.game_info_fragment_text_35).setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_menu_wall).colorRes(R.color.chat_info_header_text_color).sizeRes(R.dimen.toolbar_menu_icon_size));
                wallSubMenu.add(0, menuShareId, 1, R.string.game_info_fragment_text_10);
                wallSubMenu.add(0, menuCopyId, 2, R.string.game_info_fragment_text_4);
                menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        // The superclass is called last, after this menu is complete.
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch except share records an analytics event before acting. Unknown ids go to
        // the superclass.
        switch (item.getItemId()) {
            case menuEditId: {
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u0442\u044c");
                // saveModelObject returns a new key for the edit screen. The edited group returns
                // under request 3002 with its own key.
                String key = localCache.saveModelObject(group);
                Intent intent = new Intent(getActivity(), GroupsEditActivity.class);
                intent.putExtra("EXTRA_GROUP_KEY", key);
                startActivityForResult(intent, 3002);
                return true;
            }

            case menuChatId: {
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0427\u0430\u0442");
                // Only the chat is cached for the chat screen. Coming back under 3009 reloads the
                // group.
                String key = localCache.saveModelObject(group.getChat());
                Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", key);
                intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                startActivityForResult(intent, 3009);
                return true;
            }

            case menuExitId:
            case menuLeaveId:
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0412\u044b\u0439\u0442\u0438");
                // If the current user has no member entry, nothing happens. Otherwise their member
                // id is kept for onPositive, which removes that member.
                GroupMember groupMember = GroupUtils.getCurrentUserMember(getActivity(), group);
                if (groupMember != null) {
                    groupMemberId = groupMember.getMember().getId();
                    showConfirmDialog(refuseExitDialogTag, getString(R.string.group_info_fragment_text_7), getString(R.string.base_activity_text_5), getString(R.string.btn_text_dialog_cancel));
                }
                return true;

            case menuShareId: {
                // GroupUtils builds the share text, and Utils.shareText wraps it in the Intent
                // that is launched.
                String share = GroupUtils.getShareText(getActivity(), group);
                startActivity(Utils.shareText(getActivity(), share));
                return true;
            }

            case menuCopyId: {
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0441\u0441\u044b\u043b\u043a\u0443");
                String strUrl = GroupUtils.getGroupUrl(group);
                MyTextUtils.copyToClipboard(getActivity(), strUrl);
                MyToast.show(getActivity(), R.string.group_info_fragment_text_5);
                return true;
            }

            case menuReportId: {
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0412\u044b\u043f\u0438\u0441\u043a\u0430");
                Intent intent = new Intent(getActivity(), GroupReportActivity.class);
                // The report screen gets only the group id, and an OK result under 409 shows a
                // confirmation message.
                intent.putExtra("EXTRA_GROUP_ID", group.getId());
                startActivityForResult(intent, 409);
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those passed to startActivityForResult in this class, and cancelled
        // results are ignored everywhere except 3009.
        switch (requestCode) {
            // Group edited
            case 3002:
                if (resultCode == Activity.RESULT_OK) {
                    // The edit screen returns its own cache key. The group is loaded from it, and
                    // saveAndRefresh then stores it under this fragment's groupKey.
                    String key = data.getStringExtra("EXTRA_GROUP_KEY");
                    group = (Group) localCache.loadModelObject(key);
                    saveAndRefresh();
                }
                break;

            // Members chosen after creation
            case 3003:
                if (resultCode == Activity.RESULT_OK) {
                    String key = data.getStringExtra("EXTRA_GROUP_KEY");
                    // Unlike an edit, this updates the views and pages but does not call
                    // saveAndRefresh, so the activity result and groupChanged are left alone.
                    group = (Group) localCache.loadModelObject(key);
                    updateViews();
                    pagerAdapter.setGroup(group);
                    pagerAdapter.notifyDataSetChanged();
                    showInfoMessage(getString(R.string.group_info_base_fragment_text_9));
                }
                break;

            // Invited users handled after creation
            case 3011: {
                if (resultCode == Activity.RESULT_OK) {
                    String key = data.getStringExtra("EXTRA_GROUP_KEY");
                    group = (Group) localCache.loadModelObject(key);
                    updateViews();
                    pagerAdapter.setGroup(group);
                    pagerAdapter.notifyDataSetChanged();
                    showInfoMessage(getString(R.string.group_info_base_fragment_text_9));
                }
                break;
            }

            // Back from chat
            case 3009:
                // Runs whatever the result code is, so the group and its chat data are refreshed
                // after any return from the chat.
                startJob(groupReloadJobId, new GetGroupJob(group));
                break;

            // Report created
            case 409: {
                if (resultCode == Activity.RESULT_OK) {
                    showInfoMessage(getString(R.string.group_info_fragment_text_11));
                }
                break;
            }

            case 4003:
                if (resultCode == Activity.RESULT_OK) {
                    // Only an OK result republishes the current group through saveAndRefresh.
                    saveAndRefresh();
                }
                break;

            // Photo taken with camera
            case 9001:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result is resolved using the file name made before launch. It
                    // then goes to cropping, which reports back under 9002 like the other photo
                    // sources.
                    Uri selectedImage = ChoosePhotoUtils.resolveImageUri(data, getActivity(), photoCameraFileName);
                    Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
                    intent.putExtra("EXTRA_PARAMS", CropPhotoFragment.Param.Photo);
                    intent.setData(selectedImage);
                    startActivityForResult(intent, 9002);
                }
                break;

            // Photo cropped
            case 9002:
                if (resultCode == Activity.RESULT_OK) {
                    // createPostStorageJob can return null, and then nothing is uploaded. A
                    // successful upload comes back as a StorageResponse under uploadPhotoJobId.
                    BaseJob job = CropPhotoFragment.createPostStorageJob(getActivity(), data, FileData.Destination.GROUP_PHOTO, group.getId());
                    if (job != null) {
                        startJobWithProgress(uploadPhotoJobId, job);
                    }
                }
                break;

            // Photo picked from gallery
            case 9003:
                if (resultCode == Activity.RESULT_OK) {
                    // A gallery pick takes the same route to cropping, but with the Gallery
                    // parameter.
                    Uri selectedImage = ChoosePhotoUtils.getIntentUri(data);
                    Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
                    intent.putExtra("EXTRA_PARAMS", CropPhotoFragment.Param.Gallery);
                    intent.setData(selectedImage);
                    startActivityForResult(intent, 9002);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and an empty array counts as refused. A grant
        // resumes the flow that asked for the permission.
        switch (requestCode) {
            // Gallery permission
            case 12002:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0444\u043e\u0442\u043e \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
                    startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity()), 9003);
                }
                break;
            // Camera permission
            case 12006:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0444\u043e\u0442\u043e \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
                    // A fresh time-based name is made before each camera launch, and it is kept in
                    // the field until the result arrives.
                    photoCameraFileName = "GROUP_INFO_" + System.currentTimeMillis();
                    startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity(), photoCameraFileName), 9001);
                }
                break;
        }
    }

    @Override
    public void onTryAgainClick() {
        // Restarts the first-load job. The progress display is posted so it runs on the view's
        // message queue and not inside the click callback.
        startJob(groupJobId, new GetGroupJob(group));
        plGroupInfo.post(() -> plGroupInfo.showProgress(true));
    }

    @Override
    public void onPositive() {
        // dialogTag holds the tag of the confirmation that was accepted.
        switch (dialogTag) {
            case refuseExitDialogTag:
                // Removes the member whose id was stored when the dialog was shown. The new member
                // list returns as a GroupMembersResponse.
                startJobWithProgress(deleteMemberJobId, new DeleteGroupMemberJob(group, groupMemberId));
                break;
            case deletePhotoDialogTag:
                // The PUT is built from the group id alone and lists only Group.Params.PHOTO. The
                // answer returns as a GroupResponse under deletePhotoJobId.
                startJobWithProgress(deletePhotoJobId, new PutGroupJob(new Group(group.getId()), new Group.Params[]{Group.Params.PHOTO}));
                break;
        }
    }

    /**
     * Declining changes nothing; groupMemberId keeps its value until the next leave or refuse
     * request overwrites it.
     */
    @Override
    public void onNegative() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onActionSelected(int actionId) {
        // Each photo source checks its storage permission at runtime only on API 23 and above.
        // Older versions launch straight away.
        switch (actionId) {
            case actionChoosePhoto:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // When the permission is missing, the request goes out under 12002 and the
                    // gallery opens from onRequestPermissionsResult if it is granted.
                    PermissionUtils.requestStoragePermission(this, 12002);
                } else {
                    analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0444\u043e\u0442\u043e \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
                    startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity()), 9003);
                }
                break;

            case actionTakePhoto:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The camera path needs write access and uses request 12006.
                    PermissionUtils.requestStoragePermission(this, 12006);
                } else {
                    analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0444\u043e\u0442\u043e \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
                    photoCameraFileName = "GROUP_INFO_" + System.currentTimeMillis();
                    startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity(), photoCameraFileName), 9001);
                }
                break;

            case actionDeletePhoto:
                showConfirmDialog(deletePhotoDialogTag, getString(R.string.alert_photo_delete), getString(R.string.base_activity_text_5), getString(R.string.btn_text_dialog_cancel));
                break;

            case actionCropPhoto:
                Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
                intent.putExtra("EXTRA_PARAMS", CropPhotoFragment.Param.Crop);
                // Cropping an existing photo feeds the full-size photo URL to the crop screen, and
                // the result returns under 9002.
                intent.setData(Uri.parse(GroupUtils.getFullPhotoUrl(group)));
                startActivityForResult(intent, 9002);
                break;

            case actionShowPhoto:
                showPhotoOverlay();
                break;
        }
    }

    @Override
    public void updateGroup(Group group) {
        this.group = group;
        saveAndRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupResponse response) {
        // Called for every GroupResponse, including ones that match none of the slots below.
        parentListener.onUpdateCompleted();

        // Initial group load
        if (getJobId(groupJobId) == response.getJobId()) {
            // handleResponseForLayout drives the progress and error display on plGroupInfo for the
            // first load.
            handleResponseForLayout(response, plGroupInfo, groupJobId);

            if (response.hasResponseData()) {
                hasFullGroup = true;
                group = response.result.group;

                updateViews();
                pagerAdapter.setGroup(group);
                pagerAdapter.notifyDataSetChanged();
                // The pager is handed to the activity only now that hasFullGroup is true.
                updateViewPager();
            }
            return;
        }

        // Reload group after update
        if (getJobId(groupReloadJobId) == response.getJobId()) {
            // A reload replaces the group but does not call saveAndRefresh, so the reload it
            // starts does not trigger another.
            handleResponse(response, groupReloadJobId);

            if (response.hasResponseData()) {
                group = response.result.group;

                updateViews();
                pagerAdapter.setGroup(group);
                pagerAdapter.notifyDataSetChanged();
            }
            return;
        }

        // The update started by UpdateEvent also marks the group as full.
        if (getJobId(groupUpdateJobId) == response.getJobId()) {
            handleResponseWithError(response, groupUpdateJobId);

            if (response.hasResponseData()) {
                // Clears any error left on the layout by the first-load slot, since the update has
                // now produced a full group.
                this.clearJobState(plGroupInfo, groupJobId);

                hasFullGroup = true;
                group = response.result.group;
                updateViews();
                pagerAdapter.setGroup(group);
                pagerAdapter.notifyDataSetChanged();
                updateViewPager();
            }
            return;
        }

        // After a photo deletion the server's group is published, and saveAndRefresh starts one
        // more reload.
        if (getJobId(deletePhotoJobId) == response.getJobId()) {
            handleResponseWithProgress(response, deletePhotoJobId);

            if (response.hasResponseData()) {
                group = response.result.group;
                saveAndRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupMemberResponse response) {
        if (getJobId(acceptJobId) == response.getJobId()) {
            handleResponseWithProgress(response, acceptJobId);

            if (response.hasResponseData()) {
                // The current user's entry is replaced in place. An index of -1 means the user is
                // not in the list, and then nothing changes.
                int positionMember = GroupUtils.getCurrentUserMemberIndex(getActivity(), group);
                if (positionMember != -1) {
                    group.getMembers().set(positionMember, response.result.group_member);
                    saveAndRefresh();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetChatFromDbEvent event) {
        // The chat read from the database replaces the group's chat, and the menu is rebuilt to
        // update the badge. A null chat leaves both unchanged.
        if (getJobId(chatFromDbJobId) == event.getCode()) {
            handleDbEvent(event, chatFromDbJobId);

            if (event.getChat() != null) {
                group.setChat(event.getChat());
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetPrivateChatFromDbEvent event) {
        // A locally stored private chat with the group author opens straight away with the invite
        // text prefilled. Otherwise a chat is created on the server with the author id.
        if (getJobId(privateChatFromDbJobId) == event.getCode()) {
            handleDbEvent(event, privateChatFromDbJobId);

            if (event.getChat() != null) {
                String key = localCache.saveModelObject(event.getChat());
                Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", key);
                intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                intent.putExtra("EXTRA_CHAT_MESSAGE_PATTERN", GroupUtils.getInviteText(getActivity(), group));
                startActivity(intent);
            } else {
                startJobWithProgress(chatJobId, new PostChatsJob(group.getAuthor_id()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatResponse response) {
        // The server's chat opens the same screen as the local path, with the same invite text.
        if (getJobId(chatJobId) == response.getJobId()) {
            handleResponseWithProgress(response, chatJobId);

            if (response.hasResponseData()) {
                String key = localCache.saveModelObject(response.result.chat);
                Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", key);
                intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                intent.putExtra("EXTRA_CHAT_MESSAGE_PATTERN", GroupUtils.getInviteText(getActivity(), group));
                startActivity(intent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupMembersResponse response) {
        // Request to join the group
        if (getJobId(membersJobId) == response.getJobId()) {
            // A join request returns the full member list, which replaces the group's list.
            handleResponseWithProgress(response, membersJobId);

            if (response.hasResponseData()) {
                group.setMembers((ArrayList<GroupMember>) response.result.items);
                saveAndRefresh();
            }

            return;
        }

        // Member removed
        if (getJobId(deleteMemberJobId) == response.getJobId()) {
            // A removal also returns the full member list, and it is published the same way.
            handleResponseWithProgress(response, deleteMemberJobId);

            if (response.hasResponseData()) {
                group.setMembers((ArrayList<GroupMember>) response.result.items);
                saveAndRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(StorageResponse response) {
        if (getJobId(uploadPhotoJobId) == response.getJobId()) {
            handleResponseWithProgress(response, uploadPhotoJobId);

            if (response.hasResponseData()) {
                // The uploaded file becomes the group photo locally before the reload confirms it.
                group.setGroup_photo(new Photo(response.result.file));
                saveAndRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event) {
        // Fetched without a progress display. The result goes through the groupUpdateJobId branch,
        // which sets hasFullGroup.
        startJob(groupUpdateJobId, new GetGroupJob(group));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AcceptGroupEvent event) {
        // Accepting is posted for the current group and shows progress. Its result is a
        // GroupMemberResponse under acceptJobId.
        startJobWithProgress(acceptJobId, new PostGroupAcceptJob(group.getId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefuseGroupEvent event) {
        // The member comes from the event and not from the current user, and it is confirmed
        // through the same dialog tag as leaving, with a different message.
        groupMemberId = event.getGroupMember().getMember().getId();
        showConfirmDialog(refuseExitDialogTag, getString(R.string.group_info_fragment_text_9), getString(R.string.base_activity_text_5), getString(R.string.btn_text_dialog_cancel));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickHeaderImageEvent event) {
        // Header taps are ignored until the group is full. The author gets the action list, and
        // anyone else gets the viewer, which opens only when a photo exists.
        if (hasFullGroup) {
            if (GroupUtils.isGroupAuthor(getActivity(), group)) {
                // A LinkedHashMap keeps insertion order in the dialog. With a photo the order is
                // crop, gallery, camera, view, delete; without one it is gallery, camera.
                LinkedHashMap<Integer, String> adminMap = new LinkedHashMap<>();

                boolean showOpen = group.getGroup_photo() != null;
                if (group.getGroup_photo() != null) {
                    adminMap.put(actionCropPhoto, getString(R.string.action_photo_crop));
                }

                adminMap.put(actionChoosePhoto, getString(R.string.action_photo_gallery));
                adminMap.put(actionTakePhoto, getString(R.string.action_photo_camera));

                if (showOpen) {
                    adminMap.put(actionShowPhoto, getString(R.string.action_photo_view));
                    adminMap.put(actionDeletePhoto, getString(R.string.action_photo_delete));
                }

                showActionDialog(actionDialogTag, "{icon-photo @dimen/xlarge_icon_size}", getString(R.string.title_photo_actions), adminMap);
            } else {
                showPhotoOverlay();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestGroupEvent event) {
        // Asks to add the current user, by the id stored in Preferences, to the group.
        startJobWithProgress(membersJobId, new PostGroupMembersJob(group.getId(), Preferences.getUserId(getActivity())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent event) {
        // Lets the progress layout react when the network returns.
        plGroupInfo.onNetworkConnected();
    }

    @Override
    public String getTitle() {
        // No title is supplied from this fragment.
        return null;
    }

    /**
     * Views
     */
    private void updateViews() {
        // Also rebuilds the options menu, since role and chat data may have changed along with the
        // group.
        updateGroupActivity();
        updateCloseBlock();
        getActivity().invalidateOptionsMenu();
    }

    private void updateViewPager() {
        // Only an activity implementing UpdatableViewPagerFragment receives the pager.
        if (hasFullGroup && getActivity() instanceof UpdatableViewPagerFragment) {
            ((UpdatableViewPagerFragment) getActivity()).setViewPager(vpGroupInfoPager);
        }
    }

    private void updateGroupActivity() {
        // The activity gets the group only when it implements UpdatableGroupActivity and the group
        // is full.
        if (hasFullGroup && getActivity() instanceof UpdatableGroupActivity) {
            ((UpdatableGroupActivity) getActivity()).setFullGroup(group);
        }
    }

    private void updateCloseBlock() {
        // The block is hidden first, then shown only for a closed group the current user is not
        // in. Before the group is full, its visibility is left as it was.
        if (hasFullGroup) {
            llGroupInfoClose.setVisibility(View.GONE);
            if (group.isClosed() && !GroupUtils.isCurrentUserInGroup(getActivity(), group)) {
                llGroupInfoClose.setVisibility(View.VISIBLE);
                // The member count is shown beside the label on the left of the stripe.
                asvGroupInfoMembers.addTextWithIndex(ActionStripeView.Gravity.Left, getString(R.string.group_info_base_fragment_text), group.getMembers_count());
                vwGroupInfoClose.setContentInfoIcon("{icon-enter @dimen/xXXlarge_icon_size}");
                vwGroupInfoClose.setContentInfoText(getString(R.string.group_info_fragment_text_4));
                vwGroupInfoClose.setContentInfoActionButton(getString(R.string.group_info_fragment_text_10));
                // The action button looks for a local private chat with the group author. The
                // result is handled by the GetPrivateChatFromDbEvent subscriber.
                vwGroupInfoClose.setOnClickListener((View.OnClickListener) view -> {
                    analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0430\u0434\u043c\u0438\u043d\u0443");
                    startJob(privateChatFromDbJobId, new GetPrivateChatFromDbJob(group.getAuthor_id()));
                });
            }
        }
    }

    /**
     * Utils
     */
    private void saveAndRefresh() {
        // The flag is saved in state so the OK result can be set again after recreation.
        groupChanged = true;
        // Writes the group back under the fragment's own key, where the host reads it through the
        // result extra and the pages read it on creation.
        localCache.putModelObject(groupKey, group);
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GROUP_KEY", groupKey));

        updateViews();
        pagerAdapter.setGroup(group);
        pagerAdapter.notifyDataSetChanged();
        // Always ends with a reload. Its response uses the reload branch, which does not call back
        // into this method.
        startJob(groupReloadJobId, new GetGroupJob(group));
    }

    private void showPhotoOverlay() {
        // Without a photo nothing opens and showPhoto stays false.
        if (group.getGroup_photo() != null) {
            // Set before the viewer opens, so a state save while it is showing restores it.
            showPhoto = true;
            PhotoOverlayView overlayView = new PhotoOverlayView(getActivity());
            overlayView.setTitle(GroupUtils.getGroupName(group));
            ImageViewer imageViewer = new ImageViewer.Builder<>(getActivity(), GroupUtils.getPhotoUrls(group))
                    .hideStatusBar(false)
                    .setOnDismissListener(createDismissListener())
                    .setOverlayView(overlayView)
                    .setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder.newInstance(getResources())
                            .setProgressBarImage(new ImageLoadProgressBar(getActivity())))
                    .show();
            // The overlay's navigation click calls the viewer's onDismiss, which ends with the
            // listener that clears showPhoto.
            overlayView.setNavigationOnClickListener(imageViewer::onDismiss);
        }
    }

    private ImageViewer.OnDismissListener createDismissListener() {
        // Clears the flag so a later recreation does not reopen the viewer.
        return () -> showPhoto = false;
    }

    private void openMembersScreen() {
        // Runs only right after creation. The group is cached under a new key for the member
        // screens.
        if (params.contains(GroupParams.From.FromCreate)) {
            String key = localCache.saveModelObject(group);
            Intent intent;
            // A non-empty invite list goes to the invited-users screen under 3011. A null or empty
            // list goes to the general member picker under 3003 with the FromCreate flag.
            if (group.getInviteUserIds() != null && group.getInviteUserIds().size() > 0) {
                intent = new Intent(getActivity(), GroupMembersUsersActivity.class);
                intent.putExtra("EXTRA_GROUP_KEY", key);
                startActivityForResult(intent, 3011);
            } else {
                intent = new Intent(getActivity(), GroupMembersActivity.class);
                intent.putExtra("EXTRA_GROUP_KEY", key);
                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.From.FromCreate));
                startActivityForResult(intent, 3003);
            }
        }
    }

    /**
     * Adapters
     */
    private class GroupInfoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The adapter keeps its own reference, so setGroup must run before notifyDataSetChanged
         * for the pages to receive the new group.
         */
        private Group group;

        GroupInfoPagerAdapter(FragmentManager fragmentManager, Group group) {
            super(fragmentManager);
            this.group = group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        @Override
        public int getCount() {
            // The count is fixed at three, so positions 0 to 2 are the only ones that get a page
            // and a title.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.group_info_fragment_text_3);
                case 1:
                    return getString(R.string.group_info_fragment_text_8);
                case 2:
                    return getString(R.string.group_info_fragment_text_6);
            }
            // Any position outside 0 to 2 gets an empty title.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            // Pages receive only the key, so the adapter's group is written to the cache first and
            // each new page loads that copy.
            localCache.putModelObject(groupKey, group);
            switch (position) {
                case 0:
                    return GroupInfoBaseFragment.newInstance(groupKey);
                case 1:
                    return GroupInfoGamesFragment.newInstance(groupKey);
                case 2:
                    return GroupInfoExpensesFragment.isNoNetworkMessage(groupKey);
                default:
                    return null;
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // notifyDataSetChanged calls this for each live page, which pushes the group to pages
            // implementing UpdatableGroupFragment. The default result, POSITION_UNCHANGED, keeps
            // those pages instead of rebuilding them.
            if (object instanceof UpdatableGroupFragment) {
                ((UpdatableGroupFragment) object).updateGroup(group);
            }
            return super.getItemPosition(object);
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only delegates to the superclass, which reuses a saved page state when one exists.
            return super.instantiateItem(container, position);
        }
    }

}
