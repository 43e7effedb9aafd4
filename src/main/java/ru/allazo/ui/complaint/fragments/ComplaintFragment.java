/*
 * Builds a complaint form about one object: the user picks a cause from a dialog, types a message
 * (required only for places), attaches up to three photos and sends. Causes are loaded by a
 * database job, and each photo uploads through its own storage job. Those results and the send
 * result arrive as sticky EventBus events, matched against job ids this fragment started. The send
 * button stays disabled until a cause is set, a place message is given and no upload recorded in
 * parallelUploadJobIds is pending. State survives recreation through the bundle; the cause, causes
 * and photos are kept in localCache under keys stored in the bundle.
 */
package ru.allazo.ui.complaint.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.FragmentUtils;
import ru.allazo.PermissionUtils;
import ru.allazo.UploadFileUtils;
import ru.allazo.Utils;
import ru.allazo.eventbus.StoragesResponse;
import ru.allazo.eventbus.db.GetComplaintCausesFromDbEvent;
import ru.allazo.model.ComplaintCause;
import ru.allazo.model.Photo;
import ru.allazo.model.UploadFileData;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ComplaintResponse;
import ru.allazo.model.response.StorageResponse;
import ru.allazo.network.jobs.PostComplaintJob;
import ru.allazo.network.jobs.PostStoragesJob;
import ru.allazo.network.jobs.db.GetInfoComplaintCauseFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.UploadPhotoAdapter;
import ru.allazo.ui.complaint.ComplaintCauseUtils;
import ru.allazo.ui.decorators.HorizontalSpaceItemDecorator;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.photo.ChoosePhotoUtils;
import ru.allazo.ui.widget.MultilineTextInputLayout;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.R;

/**
 * Serves as listener for the photo adapter and for the action dialog; one dialog callback serves
 * two dialogs, told apart by dialogTag.
 */
public class ComplaintFragment extends BaseFragment implements UploadPhotoAdapter.OnItemClickListener, ActionDialogFragment.OnCancelActionDialogListener, ActionDialogFragment.onActionDialogListener {

    @BindView(R.id.rvwComplaintPhotos)
    RecyclerView rvwComplaintPhotos;
    @BindView(R.id.tvComplaintPhotoLimit)
    TextView tvComplaintPhotoLimit;
    @BindView(R.id.tilComplaintCause)
    TextInputLayout tilComplaintCause;
    @BindView(R.id.etComplaintCause)
    EditText etComplaintCause;
    @BindView(R.id.itvComplaintCause)
    IconTextView itvComplaintCause;
    @BindView(R.id.itvComplaintCauseClear)
    IconTextView itvComplaintCauseClear;
    @BindView(R.id.tilComplaintMessage)
    MultilineTextInputLayout tilComplaintMessage;
    @BindView(R.id.etComplaintMessage)
    EditText etComplaintMessage;
    @BindView(R.id.tvComplaintMessage)
    TextView tvComplaintMessage;
    @BindView(R.id.llComplaintSend)
    LinearLayout llComplaintSend;
    @BindView(R.id.btnComplaintSend)
    Button btnComplaintSend;
    @BindView(R.id.vcComplaintSuccess)
    ViewContentInfo vcComplaintSuccess;

    /**
     * Read from the arguments on every onCreate; type must be non-null because several methods
     * call type.equals on it.
     */
    private ComplaintCause.Type type;
    private int objectId;
    private ComplaintCause.From from;

    /**
     * Currently selected cause, or null; it is set only from the cause dialog and cleared by the
     * clear icon, and its presence is the first condition in updateSendButton.
     */
    private ComplaintCause cause;
    /**
     * Causes offered in the cause dialog; empty until the database event arrives, and the dialog
     * does not open while it is empty.
     */
    private List<ComplaintCause> causes;
    /**
     * Set once the complaint response carries data; while true, refreshViews shows the success
     * panel.
     */
    private boolean sendSuccess;
    /**
     * Mirrors the message field for place complaints only, through the text watcher; it gates the
     * send button, but the text actually sent is read from the field itself.
     */
    private String message;

    private UploadPhotoAdapter photoAdapter;
    /**
     * Photo slots shown by the adapter, which holds this same list, so every change needs
     * notifyDataSetChanged; the list normally ends with one empty add slot until three photos are
     * counted.
     */
    private List<UploadFileData> photos;
    /**
     * Slot the user tapped to add a photo, held while the picker or camera is open; -1 means none,
     * and attachPhoto ignores -1 because it is out of range.
     */
    private int lastAddPhotoPosition;
    /**
     * Pending upload job ids grouped under an outer key, of which this fragment uses only
     * noneIndex; a non-empty inner map disables sending.
     */
    private Map<Integer, Map<Integer, Integer>> parallelUploadJobIds;
    /**
     * Name passed to the camera chooser and later to resolveImageUri; kept in the bundle so the
     * result can still be resolved if the fragment was recreated while the camera was open.
     */
    private String cameraFileName;

    /**
     * Keys into localCache. The bundle stores only these keys; the objects themselves stay in the
     * cache.
     */
    private String causeJson;
    private String causesJson;
    private String photosJson;

    /**
     * Local slot numbers for startJob and getJobId; events are compared with getJobId of the slot,
     * not with these constants.
     */
    private final int complaintJobId = 1;
    private final int causesJobId = 2;

    /**
     * Bundle keys; the cause, causes and photos entries hold localCache keys, not the objects.
     */
    private final String listCauseKey = "LIST_COMPLAINT_CAUSE_KEY";
    private final String causeKey = "COMPLAINT_CAUSE_KEY";
    private final String photosKey = "PHOTOS_KEY";
    private final String lastAddPhotoPositionKey = "LAST_ADD_PHOTO_POSITION";
    private final String parallelUploadJobIdsKey = "PARALLEL_UPLOAD_PHOTO_JOB_IDS";
    private final String cameraFileNameKey = "PHOTO_REQUEST_CAMERA_FILE_NAME";

    //region :::::::::: Action Dialog Const

    private final int noneIndex = 0;
    /**
     * Option keys for the photo source dialog: firstIndex picks the gallery and secondIndex the
     * camera, while noneIndex is reused as the only outer key of parallelUploadJobIds.
     */
    private final int firstIndex = 1;
    private final int secondIndex = 2;
    private final int thirdIndex = 3;

    //endregion

    public static ComplaintFragment newInstance(@NonNull ComplaintCause.Type type, int objectId, @Nullable ComplaintCause.From from) {

        // The arguments carry the complaint target; a null from is stored as is and read back as
        // null in onCreate.
        ComplaintFragment fragment = new ComplaintFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_TYPE", type);
        bundle.putInt("EXTRA_OBJECT_ID", objectId);
        bundle.putSerializable("EXTRA_FROM", from);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container; ButterKnife then binds every @BindView field to this view.
        View view = inflater.inflate(R.layout.fragment_complaint, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are reread on every creation, including after recreation, since the framework
        // keeps them.
        type = (ComplaintCause.Type) getArguments().getSerializable("EXTRA_TYPE");
        objectId = getArguments().getInt("EXTRA_OBJECT_ID");
        from = (ComplaintCause.From) getArguments().getSerializable("EXTRA_FROM");

        // Assigned before any restore, so the field always holds a HashMap; this is what makes the
        // Serializable cast in onSaveInstanceState hold.
        parallelUploadJobIds = new HashMap<>();

        // On recreation each field comes back from the bundle, and cause, causes and photos come
        // back from localCache through the keys stored there.
        if (savedInstanceState != null) {

            causeJson = savedInstanceState.getString(causeKey);
            // Restores objects from localCache using the keys written in onSaveInstanceState.
            cause = (ComplaintCause) localCache.loadModelObject(causeJson);

            causesJson = savedInstanceState.getString(listCauseKey);
            causes = localCache.loadList(causesJson);

            sendSuccess = savedInstanceState.getBoolean("IS_SEND_COMPLAINT_SUCCESS");
            message = savedInstanceState.getString("MESSAGE");

            photosJson = savedInstanceState.getString(photosKey);
            photos = localCache.loadList(photosJson);
            lastAddPhotoPosition = savedInstanceState.getInt(lastAddPhotoPositionKey);
            // Restoring the pending ids lets upload responses for jobs started before recreation
            // still find their slot and clear the pending state.
            parallelUploadJobIds.putAll((Map<? extends Integer, ? extends Map<Integer, Integer>>) savedInstanceState.getSerializable(parallelUploadJobIdsKey));
            cameraFileName = savedInstanceState.getString(cameraFileNameKey);

        } else {

            // First creation registers the empty values in localCache to obtain the keys that
            // onSaveInstanceState later writes under; the null cause is stored too, so causeJson
            // always exists.
            cause = null;
            causeJson = localCache.saveModelObject(cause);

            causes = new ArrayList<>();
            causesJson = localCache.saveList(causes);

            sendSuccess = false;
            message = null;

            photos = new ArrayList<>();
            photosJson = localCache.saveList(photos);

            // Starts with a single empty slot so the adapter shows one add button; no scroll is
            // requested because the RecyclerView is not bound before onCreateView.
            addPhotoSlot(false);
            lastAddPhotoPosition = -1;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no key listener the cause field takes no typed text; a cause can be set only
        // through the dialog opened by the click listener below.
        etComplaintCause.setKeyListener(null);

        View.OnClickListener listener = view -> {

            // With no causes loaded the click does nothing. The dialog's action keys are cause
            // ids, which onActionSelected matches back against causes; the LinkedHashMap keeps
            // list order, and causes sharing an id collapse into one entry.
            if (causes.size() > 0) {
                LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
                for (ComplaintCause complaintCause : causes) {
                    actions.put(complaintCause.getId(), ComplaintCauseUtils.getCauseNameOrEmpty(complaintCause));
                }
                showActionDialog(
                        "COMPLAINT_CAUSE_DIALOG_SET",
                        "{icon-warning @dimen/xlarge_icon_size}",
                        getCauseHint(),
                        actions
                );
            }
        };
        etComplaintCause.setOnClickListener(listener);
        itvComplaintCause.setOnClickListener(listener);

        tilComplaintMessage.setupMultiline();

        // Only place complaints track the message; for other types message stays as restored or
        // null, which updateSendButton ignores for them.
        if (type.equals(ComplaintCause.Type.place)) {
            etComplaintMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    // Runs once: the listener removes itself and only then attaches the text
                    // watcher, so text set into the field before the first layout pass does not go
                    // through the watcher.
                    etComplaintMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    etComplaintMessage.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Each edit copies the whole text into message, which is saved in the
                            // bundle and checked by updateSendButton.
                            message = s.toString();
                        }

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            updateSendButton();
                        }
                    });
                }
            });
        }

        // 3 is the same photo limit used by the slot logic in onActivityResult and
        // onPhotoRemoveClick.
        tvComplaintPhotoLimit.setText(getString(R.string.s_complaint_photo_limit, String.valueOf(3)));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvwComplaintPhotos.setLayoutManager(layoutManager);
        rvwComplaintPhotos.setItemAnimator(null);
        rvwComplaintPhotos.addItemDecoration(new HorizontalSpaceItemDecorator(getResources().getDimension(R.dimen.margin_xSmall), getResources()));

        // The adapter shares the photos list, so every later change to it is followed by
        // notifyDataSetChanged.
        photoAdapter = new UploadPhotoAdapter(getActivity(), photos, this);
        rvwComplaintPhotos.setAdapter(photoAdapter);

        // Applies the restored or initial state to all views, including the send button.
        refreshViews();

        // The result is set again here because the success flag may have been restored after
        // recreation.
        if (sendSuccess) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Cached objects are replaced under their existing keys before the keys go into the
        // bundle, so onCreate reloads the latest values.
        localCache.putModelObject(causeJson, cause);
        outState.putString(causeKey, causeJson);

        localCache.putList(causesJson, causes);
        outState.putString(listCauseKey, causesJson);

        outState.putBoolean("IS_SEND_COMPLAINT_SUCCESS", sendSuccess);
        outState.putString("MESSAGE", message);

        localCache.putList(photosJson, photos);
        outState.putString(photosKey, photosJson);

        outState.putInt(lastAddPhotoPositionKey, lastAddPhotoPosition);
        // Written as a Serializable; the cast holds because onCreate always assigns a HashMap.
        outState.putSerializable(parallelUploadJobIdsKey, (Serializable) parallelUploadJobIds);
        outState.putString(cameraFileNameKey, cameraFileName);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering also delivers sticky events posted while the fragment was stopped, so
        // responses that arrived in the background are handled on return; onStop unregisters.
        eventBus.register(this);

        runOnFirstLoad(() -> {

            // After recreation the causes list is restored from localCache in onCreate.
            startJob(causesJobId, new GetInfoComplaintCauseFromDbJob(type));
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        eventBus.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // camera
            case 9001:
                // On success the stored slot gets the file and starts uploading, with
                // cameraFileName letting resolveImageUri locate the camera output. Example: with
                // two photos attached and a third just added, if countFileUris then reports 3, no
                // new add slot is appended.
                if (resultCode == Activity.RESULT_OK) {

                    attachPhoto(ChoosePhotoUtils.resolveImageUri(data, getActivity(), cameraFileName), lastAddPhotoPosition);

                    int uploadPhotosCount = UploadFileUtils.countFileUris(photos);
                    if (uploadPhotosCount < 3) {
                        addPhotoSlot(true);
                    }

                    photoAdapter.notifyDataSetChanged();
                }
                // Cleared whatever the result, including cancel, so a later result cannot reuse an
                // old position.
                lastAddPhotoPosition = -1;
                break;

            // gallery
            case 9003:
                if (resultCode == Activity.RESULT_OK) {

                    // Same flow as the camera case, with the URI taken from the returned intent.
                    attachPhoto(ChoosePhotoUtils.getIntentUri(data), lastAddPhotoPosition);

                    int uploadPhotosCount = UploadFileUtils.countFileUris(photos);
                    if (uploadPhotosCount < 3) {
                        addPhotoSlot(true);
                    }

                    photoAdapter.notifyDataSetChanged();
                }
                lastAddPhotoPosition = -1;
                break;
        }
    }

    @Override
    public String getTitle() {

        if (type.equals(ComplaintCause.Type.place)) {
            return getString(R.string.s_complaint_place_title);
        }

        return getString(R.string.s_complaint_accessibility_title);
    }

    //region :::::::::: UploadPhotoAdapter.OnItemClickListener

    @Override
    public void onPhotoAddClick(int position) {

        // Remembered until the picker returns, because onActivityResult receives no slot position.
        lastAddPhotoPosition = position;

        LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
        actions.put(firstIndex, getString(R.string.s_gallery));
        actions.put(secondIndex, getString(R.string.s_camera));

        showActionDialog(
                "ACTION_DIALOG",
                "{icon-photo @dimen/xlarge_icon_size}",
                getString(R.string.s_upload_place_photo_title),
                actions
        );
    }

    @Override
    public void onPhotoRemoveClick(int position) {

        // Out-of-range positions are ignored.
        if (position >= 0 && position < photos.size()) {

            photos.remove(position);

            int uploadPhotosCount = UploadFileUtils.countFileUris(photos);
            // Example: three photos and no add slot; removing one leaves a count of 2, so an add
            // slot is appended. With one photo and an add slot, removing the photo leaves 0, and
            // the existing add slot remains.
            if (uploadPhotosCount == 2) {
                addPhotoSlot(false);
            }

            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPhotoRepeatClick(int position) {

        // Retries the upload of the slot's own URI: the error flag is cleared, and attachPhoto
        // starts a new job whose id goes into the slot and into parallelUploadJobIds, disabling
        // sending until it completes.
        if (position >= 0 && position < photos.size()) {

            UploadFileData fileData = photos.get(position);
            fileData.setHasError(false);

            attachPhoto(Uri.parse(fileData.getFile_uri()), position);

            photoAdapter.notifyDataSetChanged();
        }
    }

    //endregion

    //region :::::::::: UI

    private String getCauseHint() {

        if (type.equals(ComplaintCause.Type.place)) {
            return getString(R.string.s_complaint_place_hint);
        }

        return getString(R.string.s_complaint_accessibility_hint);
    }

    /**
     * All three conditions must hold. Example: a place complaint with a cause but an empty message
     * gives hasMessage false, so the button is disabled; for other types no message is required.
     */
    private void updateSendButton() {

        boolean enabled = true;

        boolean hasCause = cause != null;
        boolean isPlace = type.equals(ComplaintCause.Type.place);
        boolean hasMessage = !TextUtils.isEmpty(message);
        // containsKey is checked first so that get cannot return null here.
        boolean sendingPhotos = parallelUploadJobIds.containsKey(noneIndex) && parallelUploadJobIds.get(noneIndex).size() > 0;

        enabled &= hasCause;
        enabled &= !isPlace || hasMessage;
        enabled &= !sendingPhotos;

        btnComplaintSend.setEnabled(enabled);
    }

    private void updateCauseView() {

        boolean hasCause = cause != null;

        itvComplaintCauseClear.setVisibility(hasCause ? View.VISIBLE : View.GONE);
        etComplaintCause.setText(hasCause ? ComplaintCauseUtils.getCauseNameOrEmpty(cause) : "");
    }

    @OnClick(R.id.btnComplaintSend)
    public void onClickComplaintSend(View view) {

        // cause is non-null here, because the button is enabled only while a cause is set.
        int complaintCauseId = cause.getId();
        // Read from the field rather than from message, so for non-place types any typed text is
        // still sent, trimmed.
        String reasonMessage = etComplaintMessage.getText().toString().trim();
        String fromType = from != null ? from.name() : null;
        // UploadFileUtils.toPhotos turns the slots into the photos attached to the request.
        List<Photo> uploadPhotos = UploadFileUtils.toPhotos(photos);

        startJobWithProgress(
                complaintJobId,
                new PostComplaintJob(
                        complaintCauseId,
                        reasonMessage,
                        objectId,
                        fromType,
                        uploadPhotos
                )
        );
    }

    @OnClick(R.id.itvComplaintCauseClear)
    public void onClickComplaintCauseClear(View view) {

        // Clearing empties the field and disables sending until another cause is chosen.
        cause = null;

        updateCauseView();
        updateSendButton();
    }

    //endregion

    //region :::::::::: EventBus Events

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetComplaintCausesFromDbEvent event) {

        // Sticky events for other jobs are ignored by comparing against the id recorded for
        // causesJobId.
        if (getJobId(causesJobId) == event.getCode()) {

            handleDbEvent(event, causesJobId);

            // The new list is used the next time the cause field is clicked; a cause already
            // chosen is kept.
            causes = event.getComplaintCauses();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ComplaintResponse response) {

        if (getJobId(complaintJobId) == response.getJobId()) {

            handleResponseWithProgress(response, complaintJobId);

            // Only a response with data counts as success; otherwise only the shared handling runs
            // and the form stays open.
            if (response.hasResponseData()) {

                sendSuccess = true;

                // RESULT_OK is reported to whichever screen started this activity for a result.
                getActivity().setResult(Activity.RESULT_OK);

                refreshViews();
            }
        }
    }

    //endregion

    //region :::::::::: ActionDialogFragment.onActionDialogListener

    @Override
    public void onActionSelected(int action) {

        // dialogTag tells apart the photo source dialog and the cause dialog, which share this
        // callback.
        switch (dialogTag) {

            case "ACTION_DIALOG":
                switch (action) {
                    case firstIndex:
                        // On Android 6.0 and later the gallery needs the read permission at
                        // runtime; if it is missing it is requested, and
                        // onRequestPermissionsResult opens the gallery under request 12002.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            PermissionUtils.requestStoragePermission(this, 12002);
                        } else {
                            startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity()), 9003);
                        }
                        break;
                    case secondIndex:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            PermissionUtils.requestWriteStoragePermission(this, 12006);
                        } else {
                            // The timestamp makes each camera file name distinct; the name is kept
                            // for resolving the result in onActivityResult.
                            final String dateNow = String.valueOf(System.currentTimeMillis());
                            cameraFileName = "PLACE_CREATE_" + dateNow;
                            startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity(), cameraFileName), 9001);
                        }
                        break;
                }
                break;

            case "COMPLAINT_CAUSE_DIALOG_SET":
                // action is a cause id here; if no cause matches, the selection is ignored.
                for (ComplaintCause complaintCause : causes) {
                    if (complaintCause.getId() == action) {

                        cause = complaintCause;

                        updateCauseView();
                        updateSendButton();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelAction() {

        switch (dialogTag) {

            case "ACTION_DIALOG":
                // Cancelling the photo dialog ends the add, so the slot position is dropped;
                // cancelling the cause dialog changes nothing.
                lastAddPhotoPosition = -1;
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 12002:
                // Empty grantResults or a denial stops the flow, and nothing is opened.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity()), 9003);
                }
                break;

            case 12006:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final String dateNow = String.valueOf(System.currentTimeMillis());
                    cameraFileName = "PLACE_CREATE_" + dateNow;
                    startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity(), cameraFileName), 9001);
                }
                break;
        }
    }

    //endregion

    //region :::::::::: EventBus Events

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(StoragesResponse response) {

        // Removed at once so the same sticky batch is not delivered again when the fragment
        // re-registers in onStart.
        eventBus.removeStickyEvent(response);

        SparseArray<BaseResponse> responses = response.responses;

        // Every response in the batch is checked, but job ids not recorded in parallelUploadJobIds
        // are skipped.
        for (int i = 0; i < responses.size(); i++) {

            // Each entry is cast to StorageResponse, so the batch must hold only that type.
            StorageResponse storageResponse = (StorageResponse) responses.valueAt(i);

            if (FragmentUtils.contains(parallelUploadJobIds, noneIndex, storageResponse.getJobId())) {

                // The id is removed first, which ends the pending state even if no slot is found,
                // for example after that slot was removed.
                FragmentUtils.removeMapping(parallelUploadJobIds, noneIndex, storageResponse.getJobId());

                UploadFileData fileData = UploadFileUtils.findByRequestId(photos, storageResponse.getJobId());
                if (fileData != null) {

                    // No response and a failed response both flag the slot with an error, so it
                    // can be retried through onPhotoRepeatClick; a success stores the uploaded
                    // file data in the slot.
                    if (storageResponse.hasNoResponse()) {

                        fileData.setHasError(true);

                    } else if (storageResponse.success) {

                        fileData.setHasError(false);
                        fileData.setFile_data(storageResponse.result.file);

                    } else {

                        fileData.setHasError(true);
                    }

                    photoAdapter.notifyDataSetChanged();
                    // Re-evaluated because this upload may have been the last pending one.
                    updateSendButton();
                }
            }
        }
    }

    //endregion

    //region :::::::::: Helpers

    private void refreshViews() {

        // успешной отправке жалобы
        if (sendSuccess) {

            // The success panel is shown over the form, and a click on it finishes the activity.
            vcComplaintSuccess.setVisibility(View.VISIBLE);
            vcComplaintSuccess.setGravity(Gravity.CENTER);
            vcComplaintSuccess.setContentInfoIcon("{icon-smile-success @dimen/xXXlarge_icon_size}");

            if (type.equals(ComplaintCause.Type.place)) {
                vcComplaintSuccess.setContentInfoHtmlText(getString(R.string.s_complaint_place_success_text));
            } else {
                vcComplaintSuccess.setContentInfoHtmlText(getString(R.string.s_complaint_accessibility_success_text));
            }

            vcComplaintSuccess.setContentInfoActionButton(getString(R.string.s_ok));
            vcComplaintSuccess.setOnClickListener(v -> {
                getActivity().finish();
            });

        } else {

            vcComplaintSuccess.setVisibility(View.GONE);
        }

        // текущее состояние поля тип жалобы/причина
        tilComplaintCause.setHint(getCauseHint());

        // текущее состояние поля сообщения
        if (type.equals(ComplaintCause.Type.place)) {
            tilComplaintMessage.setHint(getString(R.string.s_complaint_place_message_hint));
            tvComplaintMessage.setVisibility(View.VISIBLE);
        } else {
            tilComplaintMessage.setHint(getString(R.string.s_complaint_accessibility_message_hint));
            // INVISIBLE rather than GONE keeps the hidden text's space, so the layout does not
            // shift.
            tvComplaintMessage.setVisibility(View.INVISIBLE);
        }

        // значения полей
        updateCauseView();
        updateSendButton();
    }

    private void attachPhoto(Uri uri, int position) {

        // Invalid positions, including -1 after a cancelled or reset add, skip the upload
        // entirely.
        if (position >= 0 && position < photos.size()) {

            String path = Utils.getPathFromUri(getActivity(), uri);
            File file = null;

            // When no path can be resolved, the job is built with a null file.
            if (!TextUtils.isEmpty(path)) {
                file = new File(path);
            }

            PostStoragesJob attachPhotoJob = new PostStoragesJob(file);

            // The id is recorded before the job is queued, so its response can always be matched,
            // and the updateSendButton call below disables sending while it is pending.
            FragmentUtils.addMapping(parallelUploadJobIds, noneIndex, attachPhotoJob.getJobId());

            UploadFileData fileData = photos.get(position);
            // The slot keeps the URI string, used again by onPhotoRepeatClick, and the request id
            // that findByRequestId uses to route the response.
            fileData.setFile_uri(uri.toString());
            fileData.setRequestId(attachPhotoJob.getJobId());

            jobManager.addJobInBackground(attachPhotoJob);
            updateSendButton();
        }
    }

    private void addPhotoSlot(boolean needScrollToEnd) {
        photos.add(new UploadFileData());

        if (needScrollToEnd) {
            // The scroll is delayed 200 ms and targets the last position, the slot just added.
            rvwComplaintPhotos.postDelayed(() -> {
                rvwComplaintPhotos.smoothScrollToPosition(photos.size() - 1);
            }, 200);
        }
    }

    //endregion
}
