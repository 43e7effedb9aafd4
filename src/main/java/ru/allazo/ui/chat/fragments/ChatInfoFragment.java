/*
 * Runs a chat's info screen: a one-tab pager of chat members, an action-bar subtitle taken from
 * the source member's status, an edit menu item for owners, and flows to change, crop, view or
 * delete the chat photo, to delete the chat or to leave it. The current chat lives in the `chat`
 * field and in localCache under chatKey. Network work starts through startJob with a request id,
 * and each response arrives as an EventBus event that is matched to its request by job id.
 * onCreate loads the cached chat, onActivityCreated builds the pager, and onStart registers for
 * events and fetches the full chat when it is not yet full. Each local change goes through
 * saveAndRefresh, which caches the chat, sets RESULT_OK on the activity, redraws the screen and
 * fetches the chat again.
 */
package ru.allazo.ui.chat.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.joanzapata.iconify.IconDrawable;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.PermissionUtils;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.eventbus.ChatDeleteEvent;
import ru.allazo.eventbus.ChatExitEvent;
import ru.allazo.eventbus.ClickHeaderImageEvent;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.eventbus.UpdateEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.FileData;
import ru.allazo.model.Photo;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.ChatMembersResponse;
import ru.allazo.model.response.ChatResponse;
import ru.allazo.model.response.StorageResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.DeleteChatJob;
import ru.allazo.network.jobs.DeleteChatMemberJob;
import ru.allazo.network.jobs.GetChatJob;
import ru.allazo.network.jobs.PutChatJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.UpdatableCompleteFragment;
import ru.allazo.ui.chat.ChatUtils;
import ru.allazo.ui.chat.UpdatableChatActivity;
import ru.allazo.ui.chat.UpdatableChatFragment;
import ru.allazo.ui.chat.activities.ChatSharedCreateUpdateActivity;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.photo.ChoosePhotoUtils;
import ru.allazo.ui.photo.activities.CropPhotoActivity;
import ru.allazo.ui.photo.fragments.CropPhotoFragment;
import ru.allazo.ui.place.PhotoOverlayView;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.ViewContentInfo;

public class ChatInfoFragment extends BaseFragment
        implements UpdatableChatFragment, BaseActionAlertDialogFragment.OnActionAlertListener,
        ActionDialogFragment.onActionDialogListener, ProgressLayout.TryAgainClickListener {

    /**
     * Full means the chat passed through the cache already holds full data, so onStart loads
     * nothing; NotFull makes onStart start a GetChatJob. Only the initial value of hasFullChat
     * comes from this.
     */
    public enum Param {
        Full,
        NotFull
    }

    /**
     * Keys for the saved-instance-state bundle; each one matches a flag or field restored in
     * onCreate.
     */
    private final String hasFullChatKey = "HAS_FULL_CHAT";
    private final String chatChangedKey = "CHAT_CHANGED";
    private final String showPhotoKey = "SHOW_PHOTO";
    private final String photoCameraFileNameKey = "PHOTO_REQUEST_CAMERA_FILE_NAME";

    /**
     * Menu item id added in onPrepareOptionsMenu and matched in onOptionsItemSelected.
     */
    private final int menuEditAction = 1;
    private final String actionDialogKey = "ACTION_DIALOG";

    private final String deletePhotoDialogKey = "ALERT_DIALOG_DELETE_PHOTO";
    private final String deleteChatDialogKey = "ALERT_DIALOG_DELETE_CHAT";
    private final String exitChatDialogKey = "ALERT_DIALOG_EXIT_CHAT";

    /**
     * Ids of the photo action dialog entries, handled in onActionSelected; the dialog lists them
     * in the order they are put into the LinkedHashMap.
     */
    private final int actionPhotoGallery = 1;
    private final int actionPhotoCamera = 2;
    private final int actionPhotoView = 3;
    private final int actionPhotoDelete = 4;
    private final int actionPhotoCrop = 5;

    /**
     * Request ids passed to startJob and compared through getJobId against each response's job id
     * to route it. requestLoadChat also serves as the try-again id of the progress layout.
     */
    private final int requestLoadChat = 1;
    private final int requestReloadChat = 2;
    private final int requestRefreshChat = 3;
    private final int requestPhotoChat = 4;
    private final int requestUpdatePhoto = 5;
    private final int requestDeleteChat = 6;
    private final int requestExitChat = 7;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.vp_chat_info_pager)
    ViewPager vpChatInfoPager;
    @BindView(R.id.psts_chat_info_tabs)
    CustomPagerSlidingTabStrip pstsChatInfoTabs;
    @BindView(R.id.pl_chat_info)
    ProgressLayout plChatInfo;
    @BindView(R.id.vw_chat_info_content_warning)
    ViewContentInfo vwChatInfoContentWarning;

    /**
     * Cache key from the arguments; the chat is read from and written back under this key, and it
     * is the key returned to the caller in the result intent.
     */
    private String chatKey;
    private Chat chat;
    private ChatInfoPagerAdapter pagerAdapter;
    /**
     * The host activity, cast in onAttach; onUpdateCompleted is called on it for every
     * ChatResponse and in saveAndRefresh.
     */
    private UpdatableCompleteFragment completeFragment;
    PhotoOverlayView photoOverlay;
    /**
     * Name passed to the camera chooser; it is kept in saved state so the camera result (9001) can
     * still resolve the image URI after the fragment is recreated.
     */
    private String photoCameraFileName;

    /**
     * hasFullChat gates the edit menu, the header photo actions and the action-bar update;
     * chatChanged re-sets the activity result after recreation; showPhoto reopens the photo viewer
     * after recreation.
     */
    private boolean hasFullChat;
    private boolean chatChanged;
    private boolean showPhoto;

    public static ChatInfoFragment newInstance(@NonNull String chatKey, @NonNull Param param) {
        ChatInfoFragment fragment = new ChatInfoFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_CHAT_KEY", chatKey);
        args.putSerializable("EXTRA_PARAMS", param);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The chat itself is always read from the cache, never from the bundle. After a restore the
     * flags and the camera file name come from saved state; on a first start hasFullChat follows
     * Param and the other two flags start false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatKey = getArguments().getString("EXTRA_CHAT_KEY");
        chat = (Chat) localCache.loadModelObject(chatKey);
        if (savedInstanceState != null) {
            hasFullChat = savedInstanceState.getBoolean(hasFullChatKey);
            chatChanged = savedInstanceState.getBoolean(chatChangedKey);
            showPhoto = savedInstanceState.getBoolean(showPhotoKey);
            photoCameraFileName = savedInstanceState.getString(photoCameraFileNameKey);
        } else {
            hasFullChat = ((Param) getArguments().getSerializable("EXTRA_PARAMS"))
                    .equals(Param.Full);
            chatChanged = false;
            showPhoto = false;
        }
    }

    /**
     * Writes the current chat back under chatKey so that the loadModelObject call in onCreate gets
     * the latest version after recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        localCache.putModelObject(chatKey, chat);
        outState.putBoolean(hasFullChatKey, hasFullChat);
        outState.putBoolean(chatChangedKey, chatChanged);
        outState.putBoolean(showPhotoKey, showPhoto);
        outState.putString(photoCameraFileNameKey, photoCameraFileName);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, hence the suppressed lint warning; ButterKnife.bind then fills
        // the four @BindView fields.
        View view = inflater.inflate(R.layout.item_fragment_chat_info, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter starts with the chat as loaded in onCreate; later versions reach it through
        // setChat followed by notifyDataSetChanged.
        pagerAdapter = new ChatInfoPagerAdapter(getChildFragmentManager(), chat);
        vpChatInfoPager.setAdapter(pagerAdapter);
        vpChatInfoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip's look in step with the page the user lands on.
                pstsChatInfoTabs.setUpTabStrip(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pstsChatInfoTabs.setViewPager(vpChatInfoPager);

        plChatInfo.setTryAgainClickListener(requestLoadChat, this);

        refreshUi();

        // Restores the state saved before recreation: a viewer that was open is reopened, and if
        // the chat had been changed the activity again returns RESULT_OK with the chat key.
        if (showPhoto) {
            showPhotoOverlay();
        }
        if (chatChanged) {
            getActivity().setResult(
                    Activity.RESULT_OK,
                    new Intent().putExtra("EXTRA_CHAT_KEY", chatKey)
            );
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement UpdatableCompleteFragment; any other context fails at once with
        // a ClassCastException naming it.
        try {
            completeFragment = (UpdatableCompleteFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdatableCompleteFragment");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the progress layout to the state of an earlier load job, if one was started.
        showJobState(plChatInfo, requestLoadChat);

        // Registration comes before the load is started, so the response, posted as a sticky
        // event, reaches this fragment even if it arrives right away.
        eventBus.register(this);

        if (!hasFullChat) {
            // Only a chat that is not yet full is fetched, and only through runOnFirstLoad; the
            // response is handled in the requestLoadChat branch of the ChatResponse handler.
            runOnFirstLoad(() -> {
                startJob(requestLoadChat, new GetChatJob(chat.getId()));
                plChatInfo.showProgress(true);
            });
        }

    }

    @Override
    public void onStop() {
        // While unregistered no events are received; the three response handlers are sticky, so
        // their most recent event is delivered again on the next register.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on each call. The edit item appears only for the owner
        // of a full chat whose type is none of private, group, game or game repeat; the owner of a
        // group chat, for example, gets no edit item.
        menu.clear();

        if (hasFullChat
                && getActivity() != null
                && ChatUtils.isCurrentUserOwner(getActivity(), chat)
                && !chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue())
                && !chat.getType().equals(Chat.Type.TYPE_GROUP.getValue())
                && !chat.getType().equals(Chat.Type.TYPE_GAME.getValue())
                && !chat.getType().equals(Chat.Type.TYPE_GAME_REPEAT.getValue())
                ) {
            menu.addSubMenu(Menu.NONE, menuEditAction, Menu.NONE, R.string.action_item_edit)
                    .setIcon(
                            new IconDrawable(getActivity(), AllaZoIcons.icon_pencil)
                                    .colorRes(R.color.chat_info_header_text_color)
                                    .sizeRes(R.dimen.toolbar_menu_icon_size)
                    );
            // The last item is the sub-menu just added, so that is the one set to show in the bar.
            menu.getItem(menu.size() - 1)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case menuEditAction:
                // The chat is saved to the cache under a new key and that key is passed to the
                // edit screen; request code 1004 routes the result back below.
                String itemKey = localCache.saveModelObject(chat);
                Intent intent = new Intent(getActivity(), ChatSharedCreateUpdateActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", itemKey);
                startActivityForResult(intent, 1004);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1004 is the edit screen, 9001 the camera chooser, 9003 the gallery
        // chooser and 9002 the crop screen. Results other than RESULT_OK are ignored.
        switch (requestCode) {
            case 1004:
                if (resultCode == Activity.RESULT_OK) {
                    // The edit screen returns its own cache key, so the edited chat is read under
                    // that key and then stored under chatKey by saveAndRefresh.
                    chat = (Chat) localCache.loadModelObject(data.getStringExtra("EXTRA_CHAT_KEY"));
                    saveAndRefresh();
                }
                break;

            case 9001:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result is resolved using the file name chosen before the launch,
                    // then sent to cropping with Param.Photo.
                    Uri uri = ChoosePhotoUtils.resolveImageUri(data, getActivity(), photoCameraFileName);
                    Intent cropPhotoIntent = new Intent(getActivity(), CropPhotoActivity.class);
                    cropPhotoIntent.putExtra("EXTRA_PARAMS", CropPhotoFragment.Param.Photo);
                    cropPhotoIntent.setData(uri);
                    startActivityForResult(cropPhotoIntent, 9002);
                }
                break;

            case 9002:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped image is uploaded as a chat photo through a storage job; if no
                    // job is created nothing starts. The upload response arrives in the
                    // StorageResponse handler.
                    BaseJob createdJob = CropPhotoFragment.createPostStorageJob(
                            getActivity(), data, FileData.Destination.CHAT_PHOTO, chat.getId());
                    if (createdJob != null) {
                        startJobWithProgress(requestPhotoChat, createdJob);
                    }
                }
                break;

            case 9003:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery result carries its URI in the intent and goes to cropping with
                    // Param.Gallery; cropping returns through 9002 like the camera path.
                    Uri uri = ChoosePhotoUtils.getIntentUri(data);
                    Intent cropPhotoIntent = new Intent(getActivity(), CropPhotoActivity.class);
                    cropPhotoIntent.putExtra("EXTRA_PARAMS", CropPhotoFragment.Param.Gallery);
                    cropPhotoIntent.setData(uri);
                    startActivityForResult(cropPhotoIntent, 9002);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 12002 and 12006 are the request codes used in onActionSelected for the gallery and the
        // camera. Only the first grant result is checked, and a denial does nothing.
        switch (requestCode) {
            case 12002:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(
                            ChoosePhotoUtils.createChooserIntent(getActivity()),
                            9003
                    );
                }
                break;

            case 12006:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Each camera launch gets a fresh name from the current time in milliseconds,
                    // as in onActionSelected.
                    photoCameraFileName = "CHAT_INFO_" + System.currentTimeMillis();
                    startActivityForResult(
                            ChoosePhotoUtils.createChooserIntent(getActivity(), photoCameraFileName),
                            9001
                    );
                }
                break;
        }
    }

    @Override
    public void onTryAgainClick() {
        // Repeats the initial load under the same request id, so its response goes through the
        // load branch and the layout's handling.
        startJob(requestLoadChat, new GetChatJob(chat.getId()));
        plChatInfo.post(() -> plChatInfo.showProgress(true));
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void updateChat(Chat chat) {
        // Replaces the chat and runs the full save path: cache, activity result, UI, pager and a
        // background reload.
        this.chat = chat;
        saveAndRefresh();
    }

    @Override
    public void onPositive() {
        // dialogTag names the confirm dialog whose positive button was pressed; each key starts
        // the matching job with progress shown.
        switch (dialogTag) {
            case deletePhotoDialogKey:
                // The new Chat carries only the id and no photo, and PHOTO is passed as the field
                // to update; the reply is handled as requestUpdatePhoto.
                Chat itemPhoto = new Chat();
                itemPhoto.setId(chat.getId());
                startJobWithProgress(requestUpdatePhoto, new PutChatJob(itemPhoto, new Chat.Params[]{Chat.Params.PHOTO}));
                break;

            case deleteChatDialogKey:
                startJobWithProgress(requestDeleteChat, new DeleteChatJob(chat.getId()));
                break;

            case exitChatDialogKey:
                // Leaving the chat removes the current user, taken from Preferences, from the
                // chat's members.
                startJobWithProgress(requestExitChat,
                        new DeleteChatMemberJob(chat.getId(), Preferences.getUserId(getActivity())));
                break;
        }
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onActionSelected(int action) {
        // On API 23 and above the camera needs write and the gallery needs read access to storage;
        // without it, permission is requested and the flow resumes in onRequestPermissionsResult.
        // Below API 23 the chooser starts at once.
        switch (action) {
            case actionPhotoCamera:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestStoragePermission(this, 12006);

                } else {
                    photoCameraFileName = "CHAT_INFO_" + System.currentTimeMillis();
                    startActivityForResult(
                            ChoosePhotoUtils.createChooserIntent(getActivity(), photoCameraFileName),
                            9001
                    );
                }
                break;

            case actionPhotoGallery:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestStoragePermission(this, 12002);

                } else {
                    startActivityForResult(
                            ChoosePhotoUtils.createChooserIntent(getActivity()),
                            9003
                    );
                }
                break;

            case actionPhotoCrop:
                // Cropping an existing photo starts from its full-size URL and returns through the
                // same 9002 upload path as a new photo.
                Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
                intent.putExtra("EXTRA_PARAMS", CropPhotoFragment.Param.Crop);
                intent.setData(Uri.parse(ChatUtils.chatFullPhotoUrl(chat)));
                startActivityForResult(intent, 9002);
                break;

            case actionPhotoDelete:
                // Only asks for confirmation; the PutChatJob starts in onPositive.
                showConfirmDialog(
                        deletePhotoDialogKey,
                        getString(R.string.alert_photo_delete),
                        getString(R.string.base_activity_text_5),
                        getString(R.string.btn_text_dialog_cancel)
                );
                break;

            case actionPhotoView:
                showPhotoOverlay();
                break;
        }
    }

    /**
     * Handles only the upload started as requestPhotoChat. On success the uploaded file becomes
     * the chat photo and the change is saved and re-fetched.
     */
    @SuppressWarnings("WeakerAccess")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(StorageResponse response) {
        if (getJobId(requestPhotoChat) == response.getJobId()) {
            handleResponseWithProgress(response, requestPhotoChat);
            if (response.hasResponseData()) {
                chat.setChat_photo(new Photo(response.result.file));
                saveAndRefresh();
            }
        }
    }

    /**
     * Handles only the exit job; on success the activity closes and returns EXTRA_CHAT_DELETED so
     * the caller can drop the chat.
     */
    @SuppressWarnings("WeakerAccess")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatMembersResponse response) {
        if (getJobId(requestExitChat) == response.getJobId()) {
            handleResponseWithProgress(response, requestExitChat);
            if (response.hasResponseData()) {
                getActivity().setResult(
                        Activity.RESULT_OK, new Intent().putExtra("EXTRA_CHAT_DELETED", true));
                getActivity().finish();
            }
        }
    }

    /**
     * onUpdateCompleted runs for every ChatResponse, including those of other jobs. The branches
     * differ: load shows its result in the layout and marks the chat full; reload, started by
     * saveAndRefresh, shows no progress and leaves hasFullChat as it is; refresh, from
     * UpdateEvent, clears the load job's stored state and marks the chat full. Reload and refresh
     * only call refreshUi, not saveAndRefresh, so they start no further reload.
     */
    @SuppressWarnings("WeakerAccess")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatResponse response) {
        completeFragment.onUpdateCompleted();
        if (getJobId(requestLoadChat) == response.getJobId()) {
            handleResponseForLayout(response, plChatInfo, requestLoadChat);
            if (response.hasResponseData()) {
                hasFullChat = true;
                chat = response.result.chat;
                refreshUi();

                pagerAdapter.setChat(chat);
                // notifyDataSetChanged makes the adapter call getItemPosition for each page, which
                // passes the new chat to the members page.
                pagerAdapter.notifyDataSetChanged();
            }

        } else if (getJobId(requestReloadChat) == response.getJobId()) {
            handleResponse(response, requestReloadChat);
            if (response.hasResponseData()) {
                chat = response.result.chat;

                refreshUi();

                pagerAdapter.setChat(chat);
                pagerAdapter.notifyDataSetChanged();
            }

        } else if (getJobId(requestRefreshChat) == response.getJobId()) {
            handleResponseWithProgress(response, requestRefreshChat);
            if (response.hasResponseData()) {
                clearJobState(plChatInfo, requestLoadChat);
                hasFullChat = true;
                chat = response.result.chat;

                refreshUi();

                pagerAdapter.setChat(chat);
                pagerAdapter.notifyDataSetChanged();
            }

        } else if (getJobId(requestUpdatePhoto) == response.getJobId()) {
            handleResponseWithProgress(response, requestUpdatePhoto);
            if (response.hasResponseData()) {
                chat = response.result.chat;
                // Unlike the load branches this goes through saveAndRefresh, so the photo change
                // is cached, returned to the caller and re-fetched.
                saveAndRefresh();

            }

        } else if (getJobId(requestDeleteChat) == response.getJobId()) {
            handleResponseWithProgress(response, requestDeleteChat);
            if (response.hasResponseData()) {
                getActivity().setResult(
                        Activity.RESULT_OK, new Intent().putExtra("EXTRA_CHAT_DELETED", true));
                getActivity().finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatDeleteEvent event) {
        // Only asks for confirmation; the DeleteChatJob starts in onPositive.
        showConfirmDialog(
                deleteChatDialogKey,
                getString(R.string.alert_chat_delete),
                getString(R.string.base_activity_text_5),
                getString(R.string.btn_text_dialog_cancel)
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatExitEvent event) {
        // The exit prompt appears only when the current user is a member of the chat; otherwise
        // the event is ignored.
        if (ChatUtils.isCurrentUserInChat(getActivity(), chat)) {
            showConfirmDialog(
                    exitChatDialogKey,
                    getString(R.string.alert_chat_exit),
                    getString(R.string.base_activity_text_5),
                    getString(R.string.btn_text_dialog_cancel)
            );
        }
    }

    @SuppressWarnings("WeakerAccess")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent event) {
        plChatInfo.onNetworkConnected();
    }

    @SuppressWarnings("WeakerAccess")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickHeaderImageEvent event) {
        // Nothing happens until the full chat is known. The owner of a chat that is not private
        // gets the action dialog; anyone else gets the photo viewer, which shows nothing when
        // there is no photo.
        if (hasFullChat) {
            if (!chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue())
                    && ChatUtils.isCurrentUserOwner(getActivity(), chat)) {
                LinkedHashMap<Integer, String> items = new LinkedHashMap<>();

                // With a photo the dialog lists crop, gallery, camera, view and delete in that
                // order; without one it lists only gallery and camera.
                boolean hasChatPhoto = chat.getChat_photo() != null;
                if (hasChatPhoto) {
                    items.put(actionPhotoCrop, getString(R.string.action_photo_crop));
                }
                items.put(actionPhotoGallery, getString(R.string.action_photo_gallery));
                items.put(actionPhotoCamera, getString(R.string.action_photo_camera));
                if (hasChatPhoto) {
                    items.put(actionPhotoView, getString(R.string.action_photo_view));
                    items.put(actionPhotoDelete, getString(R.string.action_photo_delete));
                }

                showActionDialog(actionDialogKey,
                        "{icon-photo @dimen/xlarge_icon_size}",
                        getString(R.string.title_photo_actions),
                        items
                );

            } else {
                showPhotoOverlay();
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event) {
        // The response arrives in the requestRefreshChat branch, with no progress shown.
        startJob(requestRefreshChat, new GetChatJob(chat.getId()));
    }

    /*
    * Support
    * */

    private void updateActionBar() {
        // Runs only for a full chat. The subtitle is the status of the member matching the chat's
        // source id; it is empty when no member matches, the member is inactive or has no status.
        // The host activity, if it is an UpdatableChatActivity, also receives the chat.
        if (hasFullChat) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                String subtitle;
                UserShort source = ChatUtils.findMemberById(chat, chat.getSource_id());
                if (source == null
                        || source.isNot_active()
                        || !UserUtils.hasStatus(source)) {
                    subtitle = "";
                } else {
                    subtitle = UserUtils.getStatusOrEmpty(source);
                }
                actionBar.setSubtitle(subtitle);
            }

            if (getActivity() instanceof UpdatableChatActivity) {
                ((UpdatableChatActivity) getActivity()).updateChat2(chat);
            }
        }
    }

    private void showPhotoOverlay() {
        // Does nothing without a chat photo. showPhoto stays true while the viewer is open, so
        // onActivityCreated reopens it after recreation; the dismiss listener sets it back to
        // false.
        if (chat.getChat_photo() != null) {
            showPhoto = true;
            photoOverlay = new PhotoOverlayView(getActivity());
            photoOverlay.setTitle(ChatUtils.chatName(chat));
            ImageViewer imageViewer = new ImageViewer.Builder<>(getActivity(), ChatUtils.chatFullPhotoUrls(chat))
                    .hideStatusBar(false)
                    .setOnDismissListener(createDismissListener())
                    .setOverlayView(photoOverlay)
                    .setCustomDraweeHierarchyBuilder(
                            GenericDraweeHierarchyBuilder.newInstance(getResources())
                                    .setProgressBarImage(new ImageLoadProgressBar(getActivity()))
                    )
                    .show();
            // The overlay's navigation button closes the viewer, which also runs the dismiss
            // listener.
            photoOverlay.setNavigationOnClickListener(imageViewer::onDismiss);
        }
    }

    @SuppressWarnings("WeakerAccess")
    private void saveAndRefresh() {
        // The order matters: the chat is cached and the result set before the UI and pager read
        // it, and the reload is started last so its response replaces a chat that is already
        // shown.
        completeFragment.onUpdateCompleted();

        chatChanged = true;
        localCache.putModelObject(chatKey, chat);
        getActivity().setResult(
                Activity.RESULT_OK, new Intent().putExtra("EXTRA_CHAT_KEY", chatKey));

        refreshUi();

        pagerAdapter.setChat(chat);
        pagerAdapter.notifyDataSetChanged();

        startJob(requestReloadChat, new GetChatJob(chat.getId()));
    }

    private void refreshUi() {
        updateActionBar();
        // Invalidating the menu makes onPrepareOptionsMenu decide the edit item again against the
        // new chat and hasFullChat.
        getActivity().invalidateOptionsMenu();
    }

    private ImageViewer.OnDismissListener createDismissListener() {
        return () -> showPhoto = false;
    }

    /**
     * A one-page adapter showing the chat members; it keeps its own chat reference, which the
     * fragment updates with setChat before notifyDataSetChanged.
     */
    class ChatInfoPagerAdapter extends FragmentStatePagerAdapter {

        private Chat chat;

        public ChatInfoPagerAdapter(FragmentManager fm, Chat chat) {
            super(fm);
            this.chat = chat;
        }

        public void setChat(Chat chat) {
            this.chat = chat;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_chat_members);

                default:
                    return "";
            }
        }

        @Override
        public Fragment getItem(int position) {
            // The page is built from the cache key rather than the object, so the chat is written
            // under chatKey before the page is created.
            localCache.putModelObject(chatKey, chat);
            switch (position) {
                case 0:
                    return ChatInfoMembersFragment.isNoNetworkMessage(chatKey);

                default:
                    return null;
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Called for each page on notifyDataSetChanged; pages that are UpdatableChatFragment
            // get the new chat, and the inherited result keeps the existing page instead of
            // recreating it.
            if (object instanceof UpdatableChatFragment) {
                ((UpdatableChatFragment) object).updateChat(chat);
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
