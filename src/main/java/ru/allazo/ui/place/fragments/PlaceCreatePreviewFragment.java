/*
 * Collects the details of a new place (address, name, format, activities, floorings, description
 * and up to three photos) and submits them through a background job. Each photo starts uploading
 * as soon as it is picked. The upload's job id is kept in parallelUploadJobIds under the photo
 * group, and the sticky StoragesResponse event later fills in the slot with the same request id.
 * updateSaveButton runs after every change and enables the create button only when address, name,
 * format and activities are set and no photo upload is pending. The place and the photo list live
 * in localCache under keys that survive recreation, and on a successful create the place's key is
 * returned to the host activity.
 */
package ru.allazo.ui.place.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;
import com.joanzapata.iconify.widget.IconTextView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.FragmentUtils;
import ru.allazo.PermissionUtils;
import ru.allazo.R;
import ru.allazo.UploadFileUtils;
import ru.allazo.Utils;
import ru.allazo.eventbus.StoragesResponse;
import ru.allazo.model.Activity;
import ru.allazo.model.AddressPoint;
import ru.allazo.model.Place;
import ru.allazo.model.PlaceFlooring;
import ru.allazo.model.PlaceFormat;
import ru.allazo.model.UploadFileData;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.PlaceResponse;
import ru.allazo.model.response.StorageResponse;
import ru.allazo.network.jobs.PostPlaceJob;
import ru.allazo.network.jobs.PostStoragesJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.UploadPhotoAdapter;
import ru.allazo.ui.decorators.HorizontalSpaceItemDecorator;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.dialogs.activity.ChooseActivitiesDialogFragment;
import ru.allazo.ui.dialogs.place_flooring.ChoosePlaceFlooringsDialogFragment;
import ru.allazo.ui.dialogs.place_flooring.PlaceFlooringUtils;
import ru.allazo.ui.dialogs.place_format.ChooseSinglePlaceFormatDialogFragment;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.photo.ChoosePhotoUtils;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.place.activities.PlaceSearchAddressMapActivity;
import ru.allazo.ui.widget.MultilineTextInputLayout;

/**
 * Acts as listener for the photo adapter, the confirm and action dialogs and the three chooser
 * dialogs. Each chooser callback writes into place and then refreshes only the views that value
 * affects.
 */
public class PlaceCreatePreviewFragment extends BaseFragment
        implements UploadPhotoAdapter.OnItemClickListener, BaseActionAlertDialogFragment.OnActionAlertListener, ActionDialogFragment.OnCancelActionDialogListener, ActionDialogFragment.onActionDialogListener, ChooseActivitiesDialogFragment.OnActivitiesChooseListener, ChoosePlaceFlooringsDialogFragment.OnPlaceFlooringsChooseListener, ChooseSinglePlaceFormatDialogFragment.OnSinglePlaceFormatChooseListener {

    /**
     * Key given to startJobWithProgress and later to getJobId, so the PlaceResponse handler reacts
     * only to the response of its own create job.
     */
    final int createPlaceRequestCode = 1;
    final int updatePlaceRequestCode = 2;

    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back. The place and photo
     * entries hold localCache keys, not the objects themselves.
     */
    private final String keyPlace = "PLACE_KEY";
    private final String keyPhotos = "PHOTOS_KEY";
    private final String keyLastAddPhotoPosition = "LAST_ADD_PHOTO_POSITION";
    private final String keyParallelUploadJobIds = "PARALLEL_UPLOAD_PHOTO_JOB_IDS";
    private final String keyPhotoCameraFileName = "PHOTO_REQUEST_CAMERA_FILE_NAME";

    /**
     * Cap on slots that carry a file URI. While fewer are filled, one empty slot stays at the end
     * of the list so the user can add another.
     */
    private final int maxPhotoCount = 3;
    /**
     * Outer key in parallelUploadJobIds under which photo upload job ids are recorded and looked
     * up.
     */
    private final int photoUploadGroup = 0;
    private final int placeUploadGroup = 1;

    @BindView(R.id.etPlaceCreateName)
    EditText etPlaceCreateName;
    @BindView(R.id.etPlaceCreateAddress)
    EditText etPlaceCreateAddress;
    @BindView(R.id.itvPlaceCreateAddress)
    IconTextView itvPlaceCreateAddress;
    @BindView(R.id.itvPlaceCreateAddressClear)
    IconTextView itvPlaceCreateAddressClear;
    @BindView(R.id.etPlaceCreateType)
    EditText etPlaceCreateType;
    @BindView(R.id.itvPlaceCreateType)
    IconTextView itvPlaceCreateType;
    @BindView(R.id.itvPlaceCreateTypeClear)
    IconTextView itvPlaceCreateTypeClear;
    @BindView(R.id.etPlaceCreateActivity)
    EditText etPlaceCreateActivity;
    @BindView(R.id.itvPlaceCreateActivity)
    IconTextView itvPlaceCreateActivity;
    @BindView(R.id.itvPlaceCreateActivityClear)
    IconTextView itvPlaceCreateActivityClear;
    @BindView(R.id.llPlaceCreateFloorings)
    LinearLayout llPlaceCreateFloorings;
    @BindView(R.id.etPlaceCreateFloorings)
    EditText etPlaceCreateFloorings;
    @BindView(R.id.itvPlaceCreateFloorings)
    IconTextView itvPlaceCreateFloorings;
    @BindView(R.id.itvPlaceCreateFlooringsClear)
    IconTextView itvPlaceCreateFlooringsClear;
    @BindView(R.id.tilPlaceCreateAbout)
    MultilineTextInputLayout tilPlaceCreateAbout;
    @BindView(R.id.etPlaceCreateAbout)
    EditText etPlaceCreateAbout;
    @BindView(R.id.rvwPlaceCreatePhotos)
    RecyclerView rvwPlaceCreatePhotos;
    @BindView(R.id.tvPlaceCreatePhotoLimit)
    TextView tvPlaceCreatePhotoLimit;
    @BindView(R.id.btnPlaceCreate)
    Button btnPlaceCreate;

    /**
     * Passed with PlaceParams.Create.CreatePlace to the address search screen.
     */
    private PlaceParams.Type type;
    /**
     * Preset activity from the arguments; may be null. When set, it is preselected and clearing
     * activities restores it instead of leaving the list empty.
     */
    private Activity activity;
    private Place place;
    /**
     * localCache key holding place. The same key is rewritten on save and on a successful create,
     * and is what the host activity receives.
     */
    private String placeJson;
    /**
     * Slot list shared with photoAdapter. Filled slots carry a file URI and upload state; the last
     * one is normally the empty add slot.
     */
    private List<UploadFileData> photos;
    private String photosJson;
    private UploadPhotoAdapter photoAdapter;
    /**
     * Index of the slot the user tapped to add a photo, or -1 when no pick is in progress.
     */
    private int lastAddPhotoPosition;
    /**
     * Maps a group to the ids of upload jobs still waiting for a response. A non-empty photo group
     * disables the create button.
     */
    private Map<Integer, Map<Integer, Integer>> parallelUploadJobIds;
    /**
     * File name handed to the camera chooser and needed again to resolve the captured image. It is
     * saved across recreation because the fragment may be rebuilt while the camera is open.
     */
    private String photoCameraFileName;

    /**
     * activityKey is a localCache key that onCreate loads into the preset activity; null means no
     * preset.
     */
    public static PlaceCreatePreviewFragment newInstance(@Nullable String activityKey, @NonNull PlaceParams.Type type) {
        PlaceCreatePreviewFragment fragment = new PlaceCreatePreviewFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_ACTIVITY_KEY", activityKey);
        args.putSerializable("EXTRA_PARAM_ACTION", type);
        fragment.setArguments(args);

        return fragment;
    }

    public PlaceCreatePreviewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = (PlaceParams.Type) getArguments().getSerializable("EXTRA_PARAM_ACTION");

        String activityJson = getArguments().getString("EXTRA_ACTIVITY_KEY");
        activity = (Activity) localCache.loadModelObject(activityJson);

        // Pending upload ids are restored from the Bundle, so responses arriving after recreation
        // still match their slots.
        parallelUploadJobIds = new HashMap<>();
        // On restore, place and photos come back from localCache under the saved keys rather than
        // from the Bundle itself.
        if (null != savedInstanceState) {
            placeJson = savedInstanceState.getString(keyPlace);
            place = (Place) localCache.loadModelObject(placeJson);

            photosJson = savedInstanceState.getString(keyPhotos);
            photos = localCache.loadList(photosJson);

            lastAddPhotoPosition = savedInstanceState.getInt(keyLastAddPhotoPosition);

            parallelUploadJobIds.putAll((Map<? extends Integer, ? extends Map<Integer, Integer>>) savedInstanceState.getSerializable(keyParallelUploadJobIds));

            photoCameraFileName = savedInstanceState.getString(keyPhotoCameraFileName);
        } else {
            // The fresh place is stored at once so placeJson exists for later saves and for the
            // result intent.
            place = new Place();
            placeJson = localCache.saveModelObject(place);

            if (activity != null) {
                List<Activity> activities = new ArrayList<>();
                activities.add(activity);
                place.setActivities(activities);
            }

            photos = new ArrayList<>();
            photosJson = localCache.saveList(photos);

            // Adds the first empty slot without scrolling, because the RecyclerView is not bound
            // yet and the delayed scroll would use it.
            addPhotoSlot(false);

            // -1 marks that no slot is waiting for a picked photo.
            lastAddPhotoPosition = -1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_create_preview, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a key listener these fields cannot be typed into. Their text comes only from the
        // picker that a tap opens, and the same listener is attached to the icon beside each
        // field.
        etPlaceCreateAddress.setKeyListener(null);
        View.OnClickListener addressListener = v -> {
            Intent intent = new Intent(getActivity(), PlaceSearchAddressMapActivity.class);
            HashSet<Enum<?>> params = Sets.newHashSet(type, PlaceParams.Create.CreatePlace);

            if (activity != null) {
                intent.putExtra("EXTRA_ACTIVITY_KEY", localCache.saveModelObject(activity));
            }

            intent.putExtra("EXTRA_PARAMS", params);
            // The result comes back to onActivityResult under the same request code, 5009.
            startActivityForResult(intent, 5009);
        };
        etPlaceCreateAddress.setOnClickListener(addressListener);
        itvPlaceCreateAddress.setOnClickListener(addressListener);

        etPlaceCreateName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The typed name is one of the required fields, so every edit rechecks the create
                // button.
                updateSaveButton();
            }
        });

        etPlaceCreateType.setKeyListener(null);
        View.OnClickListener typeListener = v -> {
            showDialog("PLACE_TYPE_DIALOG_SET", ChooseSinglePlaceFormatDialogFragment.newInstance());
        };
        etPlaceCreateType.setOnClickListener(typeListener);
        itvPlaceCreateType.setOnClickListener(typeListener);

        etPlaceCreateActivity.setKeyListener(null);
        View.OnClickListener activitiesListener = v -> {
            List<Activity> list = new ArrayList<>();
            if (activity != null) {
                list.add(activity);
            }

            // The current selection and the preset activity, if any, are passed to the dialog as
            // two separate localCache keys.
            String selectedJson = localCache.saveList(place.getActivities());
            String activitiesJson = localCache.saveList(list);
            showDialog("ACTIVITIES_DIALOG_SET", ChooseActivitiesDialogFragment.newInstanceWithNotSelectable(selectedJson, activitiesJson, false));
        };
        etPlaceCreateActivity.setOnClickListener(activitiesListener);
        itvPlaceCreateActivity.setOnClickListener(activitiesListener);

        etPlaceCreateFloorings.setKeyListener(null);
        View.OnClickListener flooringsListener = v -> {
            // Current floorings are passed as the dialog's preselection; the dialog answers
            // through onPlaceFlooringsChosen.
            String floringsJson = localCache.saveList(place.getFloorings());
            showDialog("PLACE_FLOORINGS_DIALOG_SET", ChoosePlaceFlooringsDialogFragment.newInstance(floringsJson, null));
        };
        etPlaceCreateFloorings.setOnClickListener(flooringsListener);
        itvPlaceCreateFloorings.setOnClickListener(flooringsListener);

        tilPlaceCreateAbout.setupMultiline();

        tvPlaceCreatePhotoLimit.setText(getString(R.string.place_create_photo_limit, String.valueOf(maxPhotoCount)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvwPlaceCreatePhotos.setLayoutManager(layoutManager);
        rvwPlaceCreatePhotos.setItemAnimator(null);
        rvwPlaceCreatePhotos.addItemDecoration(new HorizontalSpaceItemDecorator(getResources().getDimension(R.dimen.medium_padding), getResources()));
        // The adapter holds the same photos list, so every add, remove or slot update below is
        // followed by notifyDataSetChanged.
        photoAdapter = new UploadPhotoAdapter(getActivity(), photos, this);
        rvwPlaceCreatePhotos.setAdapter(photoAdapter);

        // Fills every field from place, which matters after recreation when place was restored
        // from localCache.
        updateAllViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 5009:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    String addressPointJson = data.getStringExtra("RESULT_ADDRESS_POINT_KEY");
                    AddressPoint addressPoint = (AddressPoint) localCache.loadModelObject(addressPointJson);
                    // Lat and lng are narrowed to float. All four values must be set and positive
                    // for updateSaveButton to count the address.
                    place.setAddress(addressPoint.getAddress());
                    place.setLat((float) addressPoint.getLat());
                    place.setLng((float) addressPoint.getLng());
                    place.setCity_id(addressPoint.getCity_id());
                    updateAddressView();
                    updateSaveButton();
                } else if (resultCode == 5011) {
                    String placeJson = data.getStringExtra("RESULT_PLACE_KEY");
                    getActivity().setResult(android.app.Activity.RESULT_OK, new Intent().putExtra("RESULT_PLACE_KEY", placeJson));
                    getActivity().finish();
                }
                break;
            case 9001:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // The camera result is resolved with photoCameraFileName. For example, after
                    // the second photo the filled count is 2, which is below 3, so a new empty
                    // slot is added; after the third, the count is 3 and no slot is added.
                    uploadPhoto(ChoosePhotoUtils.resolveImageUri(data, getActivity(), photoCameraFileName), lastAddPhotoPosition);
                    if (UploadFileUtils.countFileUris(photos) < maxPhotoCount) {
                        addPhotoSlot(true);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
                // Reset whether or not a photo was picked, so a later result cannot land in a
                // stale slot.
                lastAddPhotoPosition = -1;
                break;
            case 9003:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // Gallery picks carry the image URI directly in the result intent.
                    uploadPhoto(ChoosePhotoUtils.getIntentUri(data), lastAddPhotoPosition);
                    if (UploadFileUtils.countFileUris(photos) < maxPhotoCount) {
                        addPhotoSlot(true);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
                lastAddPhotoPosition = -1;
                break;
        }
    }

    /**
     * Ignores positions outside the list. When the URI yields no file path, the job is built with
     * a null file. The job id is mapped and stored on the slot before the job is queued, so the
     * StoragesResponse handler can match the result to this slot.
     */
    private void uploadPhoto(Uri imageUri, int lastAddPhotoPosition) {
        if (lastAddPhotoPosition >= 0 && lastAddPhotoPosition < photos.size()) {
            String path = Utils.getPathFromUri(getActivity(), imageUri);
            File photo = !TextUtils.isEmpty(path) ? new File(path) : null;
            PostStoragesJob postStoragesJob = new PostStoragesJob(photo);
            FragmentUtils.addMapping(parallelUploadJobIds, photoUploadGroup, postStoragesJob.getJobId());

            UploadFileData photoSlot = photos.get(lastAddPhotoPosition);
            photoSlot.setFile_uri(imageUri.toString());
            photoSlot.setRequestId(postStoragesJob.getJobId());
            jobManager.addJobInBackground(postStoragesJob);

            // The new pending id disables the create button until the upload answers.
            updateSaveButton();
        }
    }

    /**
     * Appends an empty UploadFileData slot. When delayed, it scrolls to the new last slot after
     * 200 ms, giving the adapter time to show it.
     */
    private void addPhotoSlot(boolean delayed) {
        UploadFileData photoSlot = new UploadFileData();
        photos.add(photoSlot);

        if (delayed) {
            rvwPlaceCreatePhotos.postDelayed(() -> rvwPlaceCreatePhotos.smoothScrollToPosition(photos.size() - 1), 200L);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky subscribers receive the last posted sticky event on registering, so responses
        // posted while the fragment was stopped are handled once it starts again.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public String getTitle() {
        return getString(R.string.place_create_fragment_title);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The current place and photos are written over the cached copies under the existing keys,
        // and only the keys go into the Bundle.
        localCache.putModelObject(placeJson, place);
        outState.putString(keyPlace, placeJson);

        localCache.putList(photosJson, photos);
        outState.putString(keyPhotos, photosJson);

        outState.putInt(keyLastAddPhotoPosition, lastAddPhotoPosition);

        outState.putSerializable(keyParallelUploadJobIds, (Serializable) parallelUploadJobIds);
        outState.putString(keyPhotoCameraFileName, photoCameraFileName);
    }

    @OnClick(R.id.itvPlaceCreateAddressClear)
    public void onClickPlaceCreateAddressClear(View v) {
        // Zero values fail the positive checks in updateSaveButton and onClickPlaceCancel, so the
        // address counts as unset.
        place.setAddress(null);
        place.setLat(0.0f);
        place.setLng(0.0f);
        place.setCity_id(0);
        updateAddressView();
        updateSaveButton();
    }

    @OnClick(R.id.itvPlaceCreateTypeClear)
    public void onClickPlaceCreateTypeClear(View v) {
        place.setPlace_format(null);
        updateTypeView();
        updateSaveButton();
    }

    @OnClick(R.id.itvPlaceCreateActivityClear)
    public void onClickPlaceCreateActivityClear(View v) {
        if (activity != null) {
            List<Activity> activities = new ArrayList<>();
            activities.add(activity);
            place.setActivities(activities);
        } else {
            place.setActivities(null);
        }
        updateActivityView();
        updateSaveButton();
    }

    /**
     * Floorings do not affect the create button, so only their view is refreshed.
     */
    @OnClick(R.id.itvPlaceCreateFlooringsClear)
    public void onPlaceFilterFlooringsClearClick(View v) {
        place.setFloorings(null);
        updateFlooringsView();
    }

    @OnClick(R.id.btnPlaceCancel)
    public void onClickPlaceCancel(View v) {
        String placeName = etPlaceCreateName.getText().toString().trim();
        String placeAbout = etPlaceCreateAbout.getText().toString().trim();

        // The same address rule as updateSaveButton, inverted.
        boolean emptyPlaceAddress = !(place.getAddress() != null && place.getLat() > 0 && place.getLng() > 0 && place.getCity_id() > 0);
        boolean emptyPlaceName = TextUtils.isEmpty(placeName);
        boolean emptyPlaceType = !PlaceUtils.hasPlaceFormat(place);
        boolean emptyPlaceActivities = !PlaceUtils.hasActivities(place);
        boolean emptyPlaceFloorings = !PlaceUtils.hasFloorings(place);
        boolean emptyPlaceAbout = TextUtils.isEmpty(placeAbout);
        boolean emptyPlacePhotos = UploadFileUtils.toPhotos(photos).size() <= 0;

        // Finishes at once only when nothing was entered. Otherwise the confirm dialog decides,
        // and onPositive finishes.
        if (emptyPlaceAddress &&
                emptyPlaceName &&
                emptyPlaceType &&
                emptyPlaceActivities &&
                emptyPlaceFloorings &&
                emptyPlaceAbout &&
                emptyPlacePhotos) {
            getActivity().finish();
        } else {
            showConfirmDialog("ALERT_DIALOG_CANCEL",
                    getString(R.string.place_create_alert_dialog_cancel_message),
                    getString(R.string.place_create_alert_dialog_approve_button_title),
                    getString(R.string.place_create_alert_dialog_cancel_button_title));
        }
    }

    @OnClick(R.id.btnPlaceCreate)
    public void onClickPlaceCreate(View v) {
        String placeName = etPlaceCreateName.getText().toString().trim();
        String placeAbout = etPlaceCreateAbout.getText().toString().trim();

        // Name and description are read from the fields only at submit time; all other values were
        // written into place as they were chosen.
        place.setName(placeName);
        place.setDescription(placeAbout);
        place.setPhotos(UploadFileUtils.toPhotos(photos));

        PostPlaceJob postPlaceJob = new PostPlaceJob(place, new Place.Params[]{Place.Params.CREATE});
        // The job runs with a progress indicator under createPlaceRequestCode; its answer comes
        // back as a PlaceResponse event.
        startJobWithProgress(createPlaceRequestCode, postPlaceJob);
    }

    @Override
    public void onActivitiesChosen(List<Activity> selected) {
        place.setActivities(selected);
        updateActivityView();
        updateSaveButton();
    }

    @Override
    public void onPlaceFlooringsChosen(List<PlaceFlooring> selected) {
        place.setFloorings(selected);
        updateFlooringsView();
    }

    @Override
    public void onPlaceFormatChosen(PlaceFormat selectedPlaceFormat) {
        place.setPlace_format(selectedPlaceFormat);
        updateTypeView();
        updateSaveButton();
    }

    @Override
    public void onPhotoAddClick(int position) {
        lastAddPhotoPosition = position;

        LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
        // Action ids 1 (gallery) and 2 (camera) are the cases handled in onActionSelected.
        // Insertion order keeps them in this order in the dialog.
        actions.put(1, getString(R.string.place_edit_photo_choose_gallery_action));
        actions.put(2, getString(R.string.place_edit_photo_choose_camera_action));
        showActionDialog("ACTION_DIALOG", "{icon-photo @dimen/xlarge_icon_size}", getString(R.string.dialog_action_cancel), actions);
    }

    @Override
    public void onPhotoRemoveClick(int position) {
        if (position >= 0 && position < photos.size()) {
            photos.remove(position);

            // Re-adds an empty slot only when removal drops the filled count from the cap. For
            // example, with three filled slots and none empty, removing one leaves 2, which equals
            // 3 minus 1, so a slot is added; with an empty slot already present the count is lower
            // and nothing is added.
            if (UploadFileUtils.countFileUris(photos) == maxPhotoCount - 1) {
                addPhotoSlot(false);
            }

            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPhotoRepeatClick(int position) {
        if (position >= 0 && position < photos.size()) {
            UploadFileData photoSlot = photos.get(position);
            // Clears the error flag and uploads the same URI again into the same slot under a new
            // job id.
            photoSlot.setHasError(false);

            uploadPhoto(Uri.parse(photoSlot.getFile_uri()), position);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActionSelected(int action) {
        switch (action) {
            case 1:
                // On API 23 and up, a missing permission triggers a request and stops here.
                // onRequestPermissionsResult then starts the same chooser under 9003, while
                // lastAddPhotoPosition keeps the tapped slot.
                if (Build.VERSION.SDK_INT >= 23) {
                    int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (writePermission != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtils.requestStoragePermission(this, 12002);
                        break;
                    }
                }
                startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity()), 9003);
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= 23) {
                    int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (writePermission != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtils.requestStoragePermission(this, 12006);
                        break;
                    }
                }
                // A time-based name is stored before launching, so the 9001 result can resolve the
                // captured file by it.
                photoCameraFileName = new StringBuilder()
                        .append("PLACE_CREATE_")
                        .append(System.currentTimeMillis())
                        .toString();
                startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity(), photoCameraFileName), 9001);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 12002:
                // Only a grant restarts the pick; a denial leaves lastAddPhotoPosition set until
                // the next pick or cancel.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity()), 9003);
                }
                break;
            case 12006:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoCameraFileName = new StringBuilder()
                            .append("PLACE_CREATE_")
                            .append(System.currentTimeMillis())
                            .toString();
                    startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity(), photoCameraFileName), 9001);
                }
                break;
        }
    }

    @Override
    public void onCancelAction() {
        // Dismissing the action dialog means no slot waits for a photo.
        lastAddPhotoPosition = -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(StoragesResponse event) {
        // Removing the sticky event stops it from being delivered again on the next register in
        // onStart.
        eventBus.removeStickyEvent(event);

        SparseArray<BaseResponse> responses = event.responses;
        for (int i = 0; i < responses.size(); i++) {
            StorageResponse jobResponse = (StorageResponse) responses.valueAt(i);
            // Responses whose job id is not pending in the photo group are skipped. The id is
            // removed before the slot is updated, so the following updateSaveButton sees one fewer
            // pending upload.
            if (FragmentUtils.contains(parallelUploadJobIds, photoUploadGroup, jobResponse.getJobId())) {
                FragmentUtils.removeMapping(parallelUploadJobIds, photoUploadGroup, jobResponse.getJobId());

                UploadFileData photoSlot = UploadFileUtils.findByRequestId(photos, jobResponse.getJobId());
                if (photoSlot != null) {
                    // No response at all, or an unsuccessful one, marks the slot as failed so it
                    // can be retried. Success stores the returned file data on the slot.
                    if (jobResponse.hasNoResponse()) {
                        photoSlot.setHasError(true);
                    } else {
                        if (jobResponse.success) {
                            photoSlot.setHasError(false);
                            photoSlot.setFile_data(jobResponse.result.file);
                        } else {
                            photoSlot.setHasError(true);
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                    updateSaveButton();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PlaceResponse event) {
        // Only the response whose job id matches the one started under createPlaceRequestCode is
        // handled.
        if (getJobId(createPlaceRequestCode) == event.getJobId()) {
            handleResponseWithProgress(event, createPlaceRequestCode);

            if (event.hasResponseData()) {
                // The place returned by the server replaces the local one and is cached under
                // placeJson, so the host activity reads it by that key.
                place = event.result.place;
                localCache.putModelObject(placeJson, place);
                getActivity().setResult(android.app.Activity.RESULT_OK, new Intent().putExtra("RESULT_PLACE_KEY", placeJson));
                getActivity().finish();
            }
        }
    }

    @Override
    public void onPositive() {
        // Confirms discarding the entered data from the cancel dialog.
        getActivity().finish();
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancelled() {

    }

    private void updateAllViews() {
        updateAddressView();
        updateTypeView();
        updateActivityView();
        updateFlooringsView();
        updateSaveButton();
    }

    private void updateAddressView() {
        etPlaceCreateAddress.setText(TextUtils.isEmpty(place.getAddress()) ? "" : place.getAddress());
        itvPlaceCreateAddressClear.setVisibility(TextUtils.isEmpty(place.getAddress()) ? View.GONE : View.VISIBLE);
    }

    private void updateTypeView() {
        etPlaceCreateType.setText(PlaceUtils.getPlaceFormatName(place));
        itvPlaceCreateTypeClear.setVisibility(PlaceUtils.hasPlaceFormat(place) ? View.VISIBLE : View.GONE);
    }

    private void updateActivityView() {
        etPlaceCreateActivity.setText(ActivityUtils.joinActivityNames(place.getActivities()));
        // Hides the clear icon when the only selected activity is the preset one, because clearing
        // would restore that same selection.
        if (activity != null
                && PlaceUtils.hasActivities(place)
                && place.getActivities().size() == 1
                && place.getActivities().get(0).getId() == activity.getId()) {
            itvPlaceCreateActivityClear.setVisibility(View.GONE);
        } else {
            itvPlaceCreateActivityClear.setVisibility(PlaceUtils.hasActivities(place) ? View.VISIBLE : View.GONE);
        }
    }

    private void updateFlooringsView() {
        String floorings = PlaceFlooringUtils.joinFlooringNames(place.getFloorings());
        etPlaceCreateFloorings.setText(floorings);
        itvPlaceCreateFlooringsClear.setVisibility(TextUtils.isEmpty(floorings) ? View.GONE : View.VISIBLE);
    }

    private void updateSaveButton() {
        String placeName = etPlaceCreateName.getText().toString().trim();

        // Floorings, description and photos are not required. Photos only matter while their
        // uploads are pending.
        boolean hasPlaceAddress = place.getAddress() != null && place.getLat() > 0 && place.getLng() > 0 && place.getCity_id() > 0;
        boolean hasPlaceName = !TextUtils.isEmpty(placeName);
        boolean hasPlaceType = PlaceUtils.hasPlaceFormat(place);
        boolean hasPlaceActivities = PlaceUtils.hasActivities(place);
        // An upload is pending when the photo group exists and still holds at least one job id.
        boolean hasParallelUpload = parallelUploadJobIds.containsKey(photoUploadGroup) && parallelUploadJobIds.get(photoUploadGroup).size() > 0;

        btnPlaceCreate.setEnabled(hasPlaceAddress
                && hasPlaceName
                && hasPlaceType
                && hasPlaceActivities
                && !hasParallelUpload);
    }
}
