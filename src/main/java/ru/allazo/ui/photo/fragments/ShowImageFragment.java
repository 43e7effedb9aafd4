/*
 * Shows a grid of images for one destination, which is either a chat gallery or another storage
 * target. It pages the images in from the server as the user scrolls and opens a full-screen
 * viewer when one is tapped. loadImages starts a job under one job slot, and the matching sticky
 * EventBus response appends results to the shared images list, which both the adapter and the
 * viewer read. For chat galleries, the messages and members maps supply the viewer's title, its
 * subtitle and the source URL for saving and sharing. All three collections live in localCache
 * under keys kept in the saved state, and currentPosition lets a recreated fragment reopen the
 * viewer.
 */
package ru.allazo.ui.photo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.App;
import ru.allazo.PermissionUtils;
import ru.allazo.PictUtils;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.FileData;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.ChatMessagesResponse;
import ru.allazo.model.response.StoragesGetResponse;
import ru.allazo.network.jobs.GetChatMessagesJob;
import ru.allazo.network.jobs.GetStoragesJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.chat.ChatMessageUtils;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.activities.ChatsSearchActivity;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.ui.chat.fragments.ChatsSearchFragment;
import ru.allazo.ui.photo.ShowImageAdapter;
import ru.allazo.ui.place.PhotoOverlayView;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class ShowImageFragment extends BaseLoadingListFragment implements ShowImageAdapter.OnItemClickListener {

    /**
     * Shared by reference with the adapter, so changes here only need a notifyDataSetChanged; a
     * trailing null entry is the loading footer while a page request is in flight.
     */
    private List<FileData> images;
    private ShowImageAdapter adapter;
    private FileData.Destination destination;
    private int destinationId;
    /**
     * Chat messages keyed by message id, which is also the id given to each FileData built from
     * them; filled only for chat galleries.
     */
    private SparseArray<ChatMessage> messages;
    /**
     * Message senders keyed by user id and looked up through ChatMessage.getFrom for the viewer
     * title; a later page overwrites a duplicate id.
     */
    private SparseArray<UserShort> members;
    private EndlessRecyclerOnScrollListener scrollListener;
    PhotoOverlayView photoOverlay;
    /**
     * Keys under which localCache holds the three collections; they are written into the saved
     * state so onCreate can fetch the same data back.
     */
    private String imageListCacheKey, messageCacheKey, memberCacheKey;
    /**
     * Index into images of the picture the viewer shows, or -1 while no viewer is open; save,
     * share and forwarding all read it.
     */
    private int currentPosition;

    private final String imageListKey = "LIST_IMAGE_KEY";
    private final String messageListKey = "LIST_MESSAGE_KEY";
    private final String memberListKey = "LIST_MEMBER_KEY";
    private final String positionKey = "SHOW_PHOTO_POSITION";

    @BindView (R.id.rvw_show_image_list)
    RecyclerViewEmpty rvwShowImageList;
    @BindView (R.id.vw_show_image_list_empty)
    ViewContentInfo vwShowImageListEmpty;
    @BindView (R.id.srl_show_image)
    CustomSwipeToRefreshLayout srlShowImage;

    /**
     * Item ids for the viewer overflow menu, which is built only for chat galleries.
     */
    private final int menuSaveId = 1;
    private final int menuShareId = 2;
    private final int menuChatId = 3;
    /**
     * Job slot passed to startJob and getJobId; both response handlers accept only responses
     * carrying the job id stored in this slot.
     */
    private final int storageJobId = 4;

    private static final int REQUEST_MESSAGE_ACTIVITY = 1006;
    private final static int REQUEST_SAVE_IMAGE_PERMISSION = 12005;
    private final static int REQUEST_SHARE_IMAGE_PERMISSION = 12007;
    private static final int REQUEST_TAKE_PICTURE = 9004;

    /**
     * Name of the temporary file that a shared bitmap is written to; onActivityResult deletes it
     * when the share activity returns.
     */
    private final String sharingImageFileName = "sharingImage.jpg";

    @Override
    protected int getMenuResId() {
        return 0;
    }

    /**
     * destinationId is stored as a primitive int, and onCreate reads both values back from these
     * arguments.
     */
    public static ShowImageFragment newInstance(@Nullable FileData.Destination destination, @Nullable Integer destinationId) {
        ShowImageFragment fragment = new ShowImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_DESTINATION", destination);
        args.putInt("EXTRA_DESTINATION_ID", destinationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destination = (FileData.Destination) getArguments().getSerializable("EXTRA_DESTINATION");
        destinationId = getArguments().getInt("EXTRA_DESTINATION_ID");

        // On recreation the collections are reloaded through their saved keys; on a first start
        // empty collections are registered at once, so valid keys exist before the first
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            imageListCacheKey = savedInstanceState.getString(imageListKey);
            images = localCache.loadList(imageListCacheKey);
            messageCacheKey = savedInstanceState.getString(messageListKey);
            messages = localCache.loadSparseArray(messageCacheKey);
            memberCacheKey = savedInstanceState.getString(memberListKey);
            members = localCache.loadSparseArray(memberCacheKey);
            currentPosition = savedInstanceState.getInt(positionKey);
        } else {
            images = new ArrayList<>();
            imageListCacheKey = localCache.saveList(images);
            messages = new SparseArray<>();
            messageCacheKey = localCache.saveSparseArray(messages);
            members = new SparseArray<>();
            memberCacheKey = localCache.saveSparseArray(members);
            // No viewer is open on a first start.
            currentPosition = -1;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the live collections back under their existing keys, so the next onCreate gets
        // the current contents and not the ones from the last save.
        localCache.putList(imageListCacheKey, images);
        outState.putString(imageListKey, imageListCacheKey);
        localCache.putSparseArray(messageCacheKey, messages);
        outState.putString(messageListKey, messageCacheKey);
        localCache.putSparseArray(memberCacheKey, members);
        outState.putString(memberListKey, memberCacheKey);
        outState.putInt(positionKey, currentPosition);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_fragment_show_image, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Three columns in portrait and six in any other orientation; the footer span below uses
        // the same count.
        int spanCount = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 6;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the trailing null item is the loading footer and takes the whole row
                return images.get(images.size() - 1) == null && position == images.size() - 1 ? spanCount : 1;
            }
        });
        rvwShowImageList.setLayoutManager(gridLayoutManager);
        vwShowImageListEmpty.setGravity(Gravity.CENTER);
        // The empty view is attached only once a first load has succeeded, so the empty message
        // cannot show before data arrives; otherwise the response handlers attach it through
        // runOnFirstLoadSuccess.
        if (isFirstLoadSuccess())
            rvwShowImageList.setEmptyView(vwShowImageListEmpty);
        // The second argument is whether the storage job slot currently holds a valid job id.
        scrollListener = new EndlessRecyclerOnScrollListener(gridLayoutManager, isValidJobId(getJobId(storageJobId))) {
            @Override
            public void onLoadMore(int currentPage) {
                // The next page starts at the current item count, taken before the footer is
                // added. For example, with 120 loaded and a total of 300 it asks for 120 from
                // offset 120, and it stops once the count reaches the server total.
                int offset = images.size();
                if (totalObjectCount == offset) return;
                // Null footer item, shown full width by the span lookup and removed by whichever
                // response handler runs next.
                images.add(null);
                adapter.notifyDataSetChanged();
                loadImages(120, offset);
            }
        };
        rvwShowImageList.addOnScrollListener(scrollListener);
        adapter = new ShowImageAdapter(getActivity(), images, this);
        rvwShowImageList.setAdapter(adapter);
        rvwShowImageList.setItemAnimator(null);
        srlShowImage.setOnRefreshListener(this);
        progressLayout.setTryAgainClickListener(Gravity.CENTER, this);

        // The viewer was open before recreation, so it is reopened on the same image.
        if (currentPosition != -1) {
            openViewer(currentPosition);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showRefreshingState(srlShowImage, storageJobId);
        // Both subscribers are sticky, so a response posted while the fragment was stopped is
        // still delivered when it registers here.
        eventBus.register(this);
        showLoading();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // A chat was picked in chat search: this opens that chat and passes, through
            // localCache, the meta data of the message behind the image now in the viewer.
            case REQUEST_MESSAGE_ACTIVITY: {
                if (resultCode == Activity.RESULT_OK) {
                    FileData currentFileData = images.get(currentPosition);
                    ChatMessage message = messages.get(currentFileData.getId());
                    String chatKey = data.getStringExtra("EXTRA_CHAT_KEY");
                    Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                    intent.putExtra("EXTRA_CHAT_KEY", chatKey);
                    intent.putExtra("EXTRA_CHAT_MESSAGE_META_DATA_KEY", localCache.saveModelObject(message.getMeta_data()));
                    intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                    startActivityForResult(intent, 1001);
                }
                break;
            }
            // The share activity has returned, so the temporary image file is deleted whatever the
            // result code.
            case REQUEST_TAKE_PICTURE: {
                File file = PictUtils.getPictureFile(getActivity(), sharingImageFileName);
                file.delete();
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_SAVE_IMAGE_PERMISSION:
                // The pending action is retried only when the first permission was granted; an
                // empty result, as from a cancelled request, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    saveImageToGallery();
                break;
            // Last case, so the missing break has no effect.
            case (REQUEST_SHARE_IMAGE_PERMISSION):
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    shareImage();
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.show_image_fragment_text_4);
    }

    @Override
    protected void loadData() {
        // The first page is 120 items with no offset; a null offset is passed to the job as is.
        loadImages(120, null);
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the list, including a stale one after a refresh, are ignored.
        if (position >= 0 && position < images.size()) {
            openViewer(position);
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(StoragesGetResponse response) {
        // Drops responses whose job id doesn't match the current job in the slot, including stale
        // sticky ones.
        if (getJobId(storageJobId) != response.getJobId()) return;
        handleResponseRefresh(response, srlShowImage, storageJobId);
        // The null footer is removed before results are appended, so it never ends up between real
        // items.
        if (!images.isEmpty()) {
            FileData storageObject = images.get(images.size() - 1);
            if (storageObject == null) {
                images.remove(images.size() - 1);
                adapter.notifyDataSetChanged();
            }
        }
        if (response.hasResponseData()) {
            runOnFirstLoadSuccess(() -> rvwShowImageList.setEmptyView(vwShowImageListEmpty));
            // Offset 0 marks a fresh first page, from the initial load or a pull to refresh, so
            // the old items are replaced rather than extended.
            if (response.result.getOffset() == 0) {
                images.clear();
            }
            images.addAll(response.result.items);
            totalObjectCount = response.result.getTotalCount();
            adapter.notifyDataSetChanged();
        }
        // Paging is unblocked even when the response carried no data, so scrolling can ask again.
        scrollListener.setLoading(false);
    }

    @Subscribe (threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatMessagesResponse response) {
        // Chat gallery responses arrive through the same job slot as storage responses.
        if (getJobId(storageJobId) != response.getJobId()) return;
        handleResponseRefresh(response, srlShowImage, storageJobId);
        if (!images.isEmpty()) {
            FileData storageObject = images.get(images.size() - 1);
            if (storageObject == null) {
                images.remove(images.size() - 1);
                adapter.notifyDataSetChanged();
            }
        }
        if (response.hasResponseData()) {
            runOnFirstLoadSuccess(() -> rvwShowImageList.setEmptyView(vwShowImageListEmpty));
            if (response.result.getOffset() == 0) {
                images.clear();
                messages.clear();
                members.clear();
            }
            // Each image message becomes a FileData with the message id, the thumbnail URL as crop
            // and the full image URL as filename; parts is null when the meta data or its image is
            // missing. The message is stored under the same id so the viewer and the save and
            // share actions can find it.
            for (ChatMessage message : response.result.items) {
                FileData storageObject = new FileData();
                storageObject.setId(message.getId());
                storageObject.setCrop(ChatMessageUtils.metaImageThumbUrl(message));
                storageObject.setFilename(ChatMessageUtils.metaImageUrl(message));
                storageObject.setParts(message.getMeta_data() != null && message.getMeta_data().getImage() != null ?
                        message.getMeta_data().getImage().getParts() : null);
                images.add(storageObject);
                messages.put(message.getId(), message);
            }
            // members may be null in the response, in which case no senders are added.
            if (response.result.members != null){
                for (UserShort member : response.result.members) {
                    members.put(member.getId(), member);
                }
            }
            totalObjectCount = response.result.getTotalCount();
            adapter.notifyDataSetChanged();
        }
        scrollListener.setLoading(false);
    }

    private void loadImages(Integer count, Integer offset) {
        // Chat galleries use GetChatMessagesJob limited to image messages; every other
        // destination, including null, uses GetStoragesJob.
        if (destination != null && destination.equals(FileData.Destination.CHAT_GALLERY))
            startJob(storageJobId, new GetChatMessagesJob(destinationId, ChatMessage.Format.FORMAT_IMAGE.getValue(), true, count, offset));
        else
            startJob(storageJobId, new GetStoragesJob(destination, destinationId, count, offset));
    }

    private void openViewer(int position) {
        currentPosition = position;
        photoOverlay = new PhotoOverlayView(getActivity());
        // The viewer gets filenames only for non-null items; the footer is always last, so the
        // indices of real images match their positions in images.
        List<String> filenames = new ArrayList<>();
        for (FileData image : images) {
            if (image != null)
                filenames.add(image.getFilename());
        }
        ImageViewer.Builder builder = new ImageViewer.Builder<>(getActivity(), filenames)
                .setStartPosition(currentPosition)
                .hideStatusBar(false)
                .setOnDismissListener(createDismissListener())
                .setOverlayView(photoOverlay)
                .setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder.newInstance(getResources())
                        .setProgressBarImage(new ImageLoadProgressBar(getActivity())));
        // The menu and the per-image title are set up only for chat galleries, because they need
        // the messages and members maps.
        if (destination != null && destination.equals(FileData.Destination.CHAT_GALLERY)) {
            LinkedHashMap<Integer, String> menuItems = new LinkedHashMap<>();
            menuItems.put(menuSaveId, getString(R.string.show_image_fragment_text_2));
            menuItems.put(menuShareId, getString(R.string.game_info_fragment_text_10));
            menuItems.put(menuChatId, getString(R.string.show_image_fragment_text));
            // On Android M and later, save and share first check for WRITE_EXTERNAL_STORAGE at
            // runtime; without it they request it, and the action runs later from
            // onRequestPermissionsResult.
            photoOverlay.setMenuItems(menuItems, item -> {
                switch (item.getItemId()) {
                    case menuSaveId: {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                                ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                            PermissionUtils.requestWriteStoragePermission(this, REQUEST_SAVE_IMAGE_PERMISSION);
                        } else
                            saveImageToGallery();
                        break;
                    }
                    case menuShareId: {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                                ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                            PermissionUtils.requestStoragePermission(this, REQUEST_SHARE_IMAGE_PERMISSION);
                        } else
                            shareImage();
                        break;
                    }
                    case menuChatId: {
                        openChatSearch();
                        break;
                    }
                }
                return false;
            });
            builder.setImageChangeListener(createImageChangeListener());
        }
        ImageViewer imageViewer = builder.show();
        // The toolbar navigation button dismisses the viewer, which also runs the dismiss listener
        // that resets currentPosition.
        photoOverlay.setNavigationOnClickListener(imageViewer::onDismiss);
    }

    private ImageViewer.OnImageChangeListener createImageChangeListener() {
        return position -> {
            // Tracks the shown image so the menu actions act on it; the title falls back to a
            // blank when the sender is not in members, and nothing changes for images without a
            // message.
            if (position >= 0 && position < images.size()) {
                currentPosition = position;
                FileData currentFileData = images.get(currentPosition);
                ChatMessage message = messages.get(currentFileData.getId());
                if (message != null) {
                    UserShort user = members.get(message.getFrom());
                    photoOverlay.setTitle(user != null ? UserUtils.getFullName(user) : " ");
                    photoOverlay.setSubtitle(ChatMessageUtils.formatCreatedAt(message, "dd.MM.yyyy, HH:mm"));
                }
            }
        };
    }

    private ImageViewer.OnDismissListener createDismissListener() {
        // Resetting to -1 keeps onActivityCreated from reopening a viewer that was closed.
        return () -> currentPosition = -1;
    }

    private void openChatSearch() {
        Intent intent = new Intent(getActivity(), ChatsSearchActivity.class);
        intent.putExtra("EXTRA_PARAM_ACTION", ChatsSearchFragment.Param.FromChat);
        startActivityForResult(intent, REQUEST_MESSAGE_ACTIVITY);
    }

    private void saveImageToGallery() {
        // Reached only from the chat gallery menu or its permission result, so the item at
        // currentPosition was built from a message; the toast is shown as soon as the download has
        // been started.
        FileData currentFileData = images.get(currentPosition);
        ChatMessage message = messages.get(currentFileData.getId());
        PictUtils.downloadFile(getActivity(), ChatMessageUtils.metaImageUrl(message), Environment.DIRECTORY_PICTURES);
        MyToast.show(getActivity(), R.string.show_image_fragment_text_3);
    }

    private void shareImage() {
        FileData currentFileData = images.get(currentPosition);
        ChatMessage message = messages.get(currentFileData.getId());
        // Takes the URL from the meta data when present, otherwise the message's own image URI,
        // otherwise null.
        Uri uri = message.getMeta_data() != null ? Uri.parse(ChatMessageUtils.metaImageUrl(message)) :
                (message.getImage() != null ? ChatMessageUtils.imageUri(message) : null);
        DataSource<CloseableReference<CloseableImage>> dataSource = PictUtils.fetchImageSource(uri, getActivity());
        try {
            // Fresco owns the delivered bitmap only for the time of the callback, so a mutable
            // copy is what gets saved; CallerThreadExecutor runs the callback on whichever thread
            // delivers the result.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    Bitmap temp = bitmap.copy(bitmap.getConfig(), true);
                    PictUtils.saveBitmap(App.getAppContext(), temp, sharingImageFileName);
                    // The URI points at the file just saved, and the activity is started with
                    // REQUEST_TAKE_PICTURE so that onActivityResult deletes the file afterwards.
                    Uri image = Uri.fromFile(PictUtils.getPictureFile(getActivity(), sharingImageFileName));
                    Intent intent = Utils.shareImage(getActivity(), image);
                    startActivityForResult(intent, REQUEST_TAKE_PICTURE);
                    // The data source is closed only after a successful share; onFailureImpl does
                    // nothing with it.
                    if (dataSource != null)
                        dataSource.close();
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                }
            }, CallerThreadExecutor.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
