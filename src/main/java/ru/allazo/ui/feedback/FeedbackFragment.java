/*
 * Builds and sends a feedback message made of a name, an email, a topic, a message text and up to
 * three photos. Each photo starts uploading in the background as soon as it is picked. Each
 * upload's job id is recorded in parallelUploadJobIds, and sticky StoragesResponse events mark the
 * matching UploadFileData slot as uploaded or failed. updateSendButton enables sending only when
 * every required field is filled and no upload is pending. Sending runs PostFeedbackJob, and its
 * FeedbackResponse stores the name and email for next time and switches the screen to the success
 * view. Topic, user and photo list survive re-creation through localCache, addressed by string
 * keys kept in the saved-state bundle.
 */
package ru.allazo.ui.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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
import ru.allazo.MyTextUtils;
import ru.allazo.PermissionUtils;
import ru.allazo.uikit.R;
import ru.allazo.UploadFileUtils;
import ru.allazo.Utils;
import ru.allazo.eventbus.StoragesResponse;
import ru.allazo.model.FeedbackTopic;
import ru.allazo.model.Photo;
import ru.allazo.model.UploadFileData;
import ru.allazo.model.User;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.FeedbackResponse;
import ru.allazo.model.response.StorageResponse;
import ru.allazo.network.jobs.PostFeedbackJob;
import ru.allazo.network.jobs.PostStoragesJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.UploadPhotoAdapter;
import ru.allazo.ui.decorators.HorizontalSpaceItemDecorator;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.dialogs.feedback_topic.ChooseSingleFeedbackTopicDialogFragment;
import ru.allazo.ui.main_screen.MainScreenActivity;
import ru.allazo.ui.photo.ChoosePhotoUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.widget.MultilineTextInputLayout;
import ru.allazo.ui.widget.ViewContentInfo;

/**
 * Создание обращения.
 */

public class FeedbackFragment extends BaseFragment
        implements UploadPhotoAdapter.OnItemClickListener, ActionDialogFragment.OnCancelActionDialogListener, ActionDialogFragment.onActionDialogListener, ChooseSingleFeedbackTopicDialogFragment.OnSingleFeedbackTopicChooseListener {

    /**
     * These keys are shared with FeedbackActivity and are used for both the intent extras and the
     * fragment arguments.
     */
    public static final String EXTRA_TYPE           = "EXTRA_TYPE";
    public static final String EXTRA_OBJECT_ID      = "EXTRA_OBJECT_ID";
    public static final String EXTRA_MESSAGE        = "EXTRA_MESSAGE";

    /**
     * Tag passed to showDialog when opening the topic chooser.
     */
    private static final String FEEDBACK_TOPIC_DIALOG_SET = "FEEDBACK_TOPIC_DIALOG_SET";
    /**
     * Bundle key for feedbackSent, so the success view survives re-creation.
     */
    private static final String IS_SEND_FEEDBACK_SUCCESS  = "IS_SEND_FEEDBACK_SUCCESS";

    /**
     * Keys of the saved-state bundle for photo, upload and camera state.
     */
    private final String photosKey                = "PHOTOS_KEY";
    private final String lastAddPhotoPositionKey  = "LAST_ADD_PHOTO_POSITION";
    private final String parallelUploadJobIdsKey  = "PARALLEL_UPLOAD_PHOTO_JOB_IDS";
    private final String cameraFileNameKey        = "PHOTO_REQUEST_CAMERA_FILE_NAME";

    /**
     * These are the action ids of the add-photo dialog, and onActionSelected uses them as case
     * labels. They must stay distinct constant values.
     */
    final int typeGallery        = 1;
    final int typeCamera         = 2;
    /**
     * Upper limit of photos with a URI. firstPhotoIndex is the single key under which every upload
     * job id is grouped in parallelUploadJobIds.
     */
    private final int maxPhotoCount    = 3;
    private final int firstPhotoIndex  = 0;
    private final int secondPhotoIndex = 1;

    /**
     * Debounce delay between the last email keystroke and the format check.
     */
    private final long emailCheckDelayMillis = 500;

    /**
     * Becomes true once the server returned data for the feedback job, and updateViewState then
     * shows the success view.
     */
    private boolean feedbackSent;

    private int objectId;

    /**
     * These strings are cache keys returned by localCache when the objects are first stored. The
     * keys, not the objects, go into the bundle, and onCreate loads the objects back with them.
     */
    private String userJson;
    private String topicJson;
    private String photosJson;
    /**
     * Camera output name chosen in onActionSelected. onActivityResult needs it to resolve the
     * captured image, so it is saved in the bundle in case the activity is re-created while the
     * camera is open.
     */
    private String cameraFileName;

    private User            user;
    private FeedbackTopic   topic;
    /**
     * Fixed topic type taken from the arguments; null means the user picks the topic in the
     * chooser dialog.
     */
    private FeedbackTopic.Type  topicType;

    /**
     * Created in onCreate on the main thread; it only debounces the email check.
     */
    private Handler handler4;
    /**
     * Runs once typing pauses and validates a non-empty email. The return value is ignored,
     * because only the error shown on tilFeedbackUserEmail matters here.
     */
    private Runnable emailCheckRunnable = new Runnable() {
        @Override
        public void run() {
            String email = etFeedbackUserEmail.getText().toString().trim();
            if (!TextUtils.isEmpty(email))
                isNoNetworkMessage(email);
        }
    };

    // Поля для загрузки фото
    private Map<Integer, Map<Integer, Integer>> parallelUploadJobIds;

    /**
     * Slot the user tapped to add a photo, where the picked image will land; -1 when no add is in
     * progress.
     */
    private int lastAddPhotoPosition;

    /**
     * Slot list shown by photoAdapter, which receives this same list instance, so every change
     * here must be followed by notifyDataSetChanged. While below the limit, the last entry is an
     * empty placeholder acting as the add tile.
     */
    private List<UploadFileData>   photos;
    private UploadPhotoAdapter     photoAdapter;

    /**
     * ButterKnife binds these views in onCreateView, so they are still null during onCreate.
     */
    @BindView(R.id.vcFeedbackSuccess)
    ViewContentInfo vcFeedbackSuccess;

    @BindView(R.id.itvFeedbackTopic)
    IconTextView itvFeedbackTopic;

    @BindView(R.id.itvFeedbackTopicClear)
    IconTextView itvFeedbackTopicClear;

    @BindView(R.id.tilFeedbackTopic)
    TextInputLayout tilFeedbackTopic;

    @BindView(R.id.tilFeedbackMessage)
    MultilineTextInputLayout tilFeedbackMessage;

    @BindView(R.id.llFeedbackUserEmail)
    LinearLayout llFeedbackUserEmail;

    @BindView(R.id.tilFeedbackUserEmail)
    TextInputLayout tilFeedbackUserEmail;

    @BindView(R.id.llFeedbackSend)
    LinearLayout llFeedbackSend;

    @BindView(R.id.btnFeedbackSend)
    Button btnFeedbackSend;

    @BindView(R.id.rvwFeedbackPhotos)
    RecyclerView rvwFeedbackPhotos;

    @BindView(R.id.tilFeedbackUserName)
    TextInputLayout tilFeedbackUserName;

    @BindView(R.id.etFeedbackUserName)
    EditText etFeedbackUserName;

    @BindView(R.id.etFeedbackUserEmail)
    EditText etFeedbackUserEmail;

    @BindView(R.id.etFeedbackTopic)
    EditText etFeedbackTopic;

    @BindView(R.id.etFeedbackMessage)
    EditText etFeedbackMessage;

    @BindView(R.id.tvFeedbackPhotoLimit)
    TextView tvFeedbackPhotoLimit;

    /**
     * Android re-creates fragments through this no-argument constructor. Callers should use
     * newInstance so the arguments are set.
     */
    public FeedbackFragment() {
        super();
    }

    @Override
    public String getTitle() {
        return getString(R.string.write_to_organizers);
    }

    // =================================================================================================================
    // Создание фрагмента.
    // =================================================================================================================

    /**
     * Создание нового фрагмента для создания обращений.
     * @param topicType - тип темы, если он указан, то пользователю нельзя выбрать тип темы.
     * @param message - шаблон сообщения, заполняется в поле сообщения.
     * @param objectId - id объекта, к которому относится обращение.
     * @return возвращает новый экземпляр фрагмента.
     */
    public static FeedbackFragment newInstance(@Nullable FeedbackTopic.Type topicType, @Nullable String message, int objectId) {
        // The values go into the arguments bundle so they are still available after the system
        // re-creates the fragment. topicType and message may be null.
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_TYPE, topicType);
        args.putString(EXTRA_MESSAGE, message);
        args.putInt(EXTRA_OBJECT_ID, objectId);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout_* attributes from XML are not applied.
        View view = inflater.inflate(R.layout.fragment_feedback, null);
        // Must run before onActivityCreated, which configures the bound views.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read again on every creation; objectId is 0 when it was not supplied.
        topicType = (FeedbackTopic.Type) getArguments().getSerializable(EXTRA_TYPE);
        objectId = getArguments().getInt(EXTRA_OBJECT_ID);

        handler4 = new Handler();
        // Created empty each time; on re-creation the saved job ids are copied in below.
        parallelUploadJobIds = new HashMap<>();

        // ---------------------------------------------------------
        //  Получение сохраненных значений
        // ---------------------------------------------------------
        if (savedInstanceState == null) {
            // First creation: each model object is stored in localCache, and the returned key is
            // remembered for onSaveInstanceState.
            feedbackSent = false;

            topic  = null;
            // The topic starts as null but still gets a cache key, so onSaveInstanceState always
            // has a key to write under.
            topicJson = localCache.saveModelObject(topic);

            // The session user is read only here; after re-creation the user comes from the cache
            // instead.
            user = userSession.getUser();
            userJson = localCache.saveModelObject(user);

            // A fixed type creates the topic up front. Only GAME and USER get a name and type; any
            // other value leaves a bare FeedbackTopic.
            if (topicType != null ) {
                topic = new FeedbackTopic();
                if (topicType.equals(FeedbackTopic.Type.TYPE_GAME)) {
                    topic.setName(getString(R.string.topic_about_event));
                    topic.setType(topicType.getValue());

                } else if (topicType.equals(FeedbackTopic.Type.TYPE_USER)) {
                    topic.setName(getString(R.string.topic_about_user));
                    topic.setType(topicType.getValue());
                }
            }

            // Starts with one placeholder slot, so the user first sees a single add tile.
            photos = new ArrayList<>();
            photosJson = localCache.saveList(photos);

            // false because the RecyclerView is not bound yet and there is nothing to scroll.
            addPhotoSlot(false);

            lastAddPhotoPosition = -1;
        } else {
            // Re-creation: objects are reloaded from localCache with the keys saved in the bundle.
            feedbackSent = savedInstanceState.getBoolean(IS_SEND_FEEDBACK_SUCCESS);

            topicJson = savedInstanceState.getString("FEEDBACK_TOPIC_KEY");
            topic = (FeedbackTopic) localCache.loadModelObject(topicJson);

            userJson = savedInstanceState.getString("USER_KEY");
            user = (User) localCache.loadModelObject(userJson);

            photosJson = savedInstanceState.getString(photosKey);
            photos = localCache.loadList(photosJson);

            lastAddPhotoPosition = savedInstanceState.getInt(lastAddPhotoPositionKey);

            // Job ids of uploads still running before re-creation are kept. Their sticky
            // StoragesResponse events still match after registration, and the send button stays
            // disabled until they arrive.
            parallelUploadJobIds.putAll((Map<Integer, Map<Integer, Integer>>)savedInstanceState.getSerializable(parallelUploadJobIdsKey));

            cameraFileName = savedInstanceState.getString(cameraFileNameKey);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            // The template is applied only on first creation; afterwards the EditText restores
            // whatever the user typed.
            String message = getArguments().getString(EXTRA_MESSAGE);
            if (!TextUtils.isEmpty(message))
                etFeedbackMessage.setText(message);
        }

        // The TextWatcher is attached on the first global layout. The layout listener removes
        // itself in its first call, so the watcher is added only once.
        etFeedbackUserName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                etFeedbackUserName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                etFeedbackUserName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Any name edit recomputes whether sending is allowed.
                        updateSendButton();
                    }
                });
            }
        });

        etFeedbackUserEmail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                etFeedbackUserEmail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                etFeedbackUserEmail.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Hides the previous format error as soon as the user edits the address.
                        tilFeedbackUserEmail.setErrorEnabled(false);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        handler4.removeCallbacks(emailCheckRunnable);
                        handler4.postDelayed(emailCheckRunnable, emailCheckDelayMillis);

                        updateSendButton();
                    }
                });
            }
        });

        // Для поля выбора типа темы запрещаем настоящий ввод, так как пользователь должен
        // выбрать элемент из списка.
        etFeedbackTopic.setKeyListener(null);

        // Если тип темы задан заранее, выбрать другую тему нельзя
        if (topicType != null) {
            // With a fixed type, the chooser icon is hidden and both click listeners are removed,
            // so the topic cannot be changed.
            itvFeedbackTopic.setVisibility(View.GONE);

            etFeedbackTopic.setOnClickListener(null);
            itvFeedbackTopic.setOnClickListener(null);
        } else {
            itvFeedbackTopic.setVisibility(View.VISIBLE);

            // Tapping either the field or the icon opens the single-topic chooser, and the choice
            // comes back through onTopicChosen.
            View.OnClickListener onClickListener = view -> showDialog(FEEDBACK_TOPIC_DIALOG_SET,
                    ChooseSingleFeedbackTopicDialogFragment.newInstance());

            etFeedbackTopic.setOnClickListener(onClickListener);
            itvFeedbackTopic.setOnClickListener(onClickListener);
        }

        etFeedbackMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                etFeedbackUserName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                etFeedbackMessage.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Any message edit recomputes whether sending is allowed.
                        updateSendButton();
                    }
                });
            }
        });

        tilFeedbackMessage.setupMultiline();

        // ------------------------------------------------------
        // Настройки список изображений
        // ------------------------------------------------------

        tvFeedbackPhotoLimit.setText(getString(R.string.feedback_photos_template, String.valueOf(maxPhotoCount)));

        // Horizontal strip of photo slots. With the item animator removed, the frequent
        // notifyDataSetChanged calls redraw without animation.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvwFeedbackPhotos.setLayoutManager(linearLayoutManager);
        rvwFeedbackPhotos.setItemAnimator(null);
        rvwFeedbackPhotos.addItemDecoration(new HorizontalSpaceItemDecorator(getResources().getDimension(R.dimen.margins_base), getResources()));

        // The fragment is the listener for the adapter's add, remove and repeat clicks.
        photoAdapter = new UploadPhotoAdapter(getActivity(), photos, this);
        rvwFeedbackPhotos.setAdapter(photoAdapter);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The bundle holds only primitives and cache keys. The topic, user and photos themselves
        // are written into localCache under their keys, so onCreate can load them back.
        outState.putBoolean(IS_SEND_FEEDBACK_SUCCESS, feedbackSent);

        // Сохраняем тему обращения
        localCache.putModelObject(topicJson, topic);
        outState.putString("FEEDBACK_TOPIC_KEY", topicJson);

        // Сохраняем данные для пользователя
        localCache.putModelObject(userJson, user);
        outState.putString("USER_KEY", userJson);

        // Сохраняем фотографии
        localCache.putList(photosJson, photos);
        outState.putString(photosKey, photosJson);

        outState.putInt(lastAddPhotoPositionKey, lastAddPhotoPosition);
        // The map is stored directly as a Serializable, so the pending upload ids come back in
        // onCreate.
        outState.putSerializable(parallelUploadJobIdsKey, (Serializable) parallelUploadJobIds);
        // Null when the camera has not been used.
        outState.putString(cameraFileNameKey, cameraFileName);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the success view, email row, topic text and button state match
        // the current fields.
        updateViewState();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here also delivers the latest sticky upload or feedback response posted
        // while the fragment was stopped.
        eventBus.register(this);

        // Prefills the form. Name is the user's first name, otherwise the name remembered after
        // the last successful send. Email is the contact email, otherwise the remembered one, but
        // only when the account has no email. In that last case the email row is hidden anyway.
        runOnFirstLoad(() -> {
            if (user != null && !TextUtils.isEmpty(user.getFirst_name()))
                etFeedbackUserName.setText(user.getFirst_name());
            else
                etFeedbackUserName.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("LAST_FEEDBACK_NAME", ""));

            if (UserUtils.hasContactEmail(user))
                etFeedbackUserEmail.setText(user.getContact_email());
            else if (!UserUtils.hasEmail(user))
                etFeedbackUserEmail.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("LAST_FEEDBACK_EMAIL", ""));
        });
    }

    @Override
    public void onStop() {
        // The pending email check is cancelled so it does not run against the form while stopped.
        // Unregistering mirrors the registration in onStart.
        handler4.removeCallbacks(emailCheckRunnable);

        eventBus.unregister(this);

        super.onStop();
    }

    // =================================================================================================================
    // API.
    // =================================================================================================================

    private void updateSendButton() {
        // Sending needs a non-blank name, an email, a topic, a non-blank message and no upload in
        // progress. An account email counts as entered, and the email format is checked only on
        // click. For example, name "Ann" with an empty email field and no account email keeps the
        // button disabled.
        boolean isInputName  = !etFeedbackUserName.getText().toString().trim().isEmpty();
        boolean isInputEmail = UserUtils.hasEmail(user) || !etFeedbackUserEmail.getText().toString().trim().isEmpty();
        boolean isInputTopic = topic != null;
        boolean isInputMsg   = !etFeedbackMessage.getText().toString().trim().isEmpty();
        // containsKey is tested first so that get never returns null here.
        boolean isParallel   = parallelUploadJobIds.containsKey(firstPhotoIndex) && parallelUploadJobIds.get(firstPhotoIndex).size() > 0;

        btnFeedbackSend.setEnabled(isInputName && isInputEmail && isInputTopic && isInputMsg && !isParallel);
    }

    private void updateTopicField() {
        // The clear icon is shown only when a topic is chosen and the type was not fixed in the
        // arguments.
        boolean hasTopic = topic != null;
        boolean noType   = topicType == null;

        // Если чистить нельзя, то и кнопку чистить скрывем
        itvFeedbackTopicClear.setVisibility(hasTopic && noType ? View.VISIBLE : View.GONE);
        etFeedbackTopic.setText(hasTopic ? topic.getName() : "");
    }

    /**
     * Returns true at once when the account already has an email, ignoring the typed value.
     * Otherwise it returns whether the typed address is valid and shows an error under the field
     * when it is not.
     */
    private boolean isNoNetworkMessage(String email) {
        if (UserUtils.hasEmail(user)) return true;

        // The old error is reset first, so a now-valid address loses its message.
        tilFeedbackUserEmail.setErrorEnabled(false);
        boolean isValidEmail = MyTextUtils.isValidEmail(email);

        if (!isValidEmail) {
            tilFeedbackUserEmail.setErrorEnabled(true);
            tilFeedbackUserEmail.setError(getString(R.string.event_feedback_valid_email));
        }
        return isValidEmail;
    }

    // =================================================================================================================
    // Обработчики событий кликов.
    // =================================================================================================================

    /**
     * Отправка обращения на сервер
     */
    @OnClick(R.id.btnFeedbackSend)
    public void onClickFeedbackSend(View view) {
        // The same trimmed name and email are saved to preferences after a successful send.
        String name  = etFeedbackUserName.getText().toString().trim();
        String email = etFeedbackUserEmail.getText().toString().trim();
        String message = etFeedbackMessage.getText().toString().trim();

        // An invalid email only shows the field error, and nothing is sent.
        if (isNoNetworkMessage(email)) {
            // Собираем список фотографий для отправки
            List<Photo> photosList = UploadFileUtils.toPhotos(photos);

            // The job is tracked under slot 1, which the FeedbackResponse handler matches by id. A
            // fixed type sends the topic type together with objectId; a chosen topic sends its id
            // without objectId. topic is non-null here because the button is enabled only when a
            // topic exists.
            startJobWithProgress(1,
                    topicType != null ? new PostFeedbackJob(name, email, topic.getType(), message, objectId, photosList) :
                            new PostFeedbackJob(name, email, topic.getId(), message, photosList));
        }
    }

    /**
     * Сбрасывание выбора выбора типа обращения.
     */
    @OnClick(R.id.itvFeedbackTopicClear)
    public void onClickFeedbackTopicClear(View view) {
        // Only the chosen topic is cleared. The clear icon exists only when topicType is null, so
        // a fixed topic is never cleared.
        topic = null;

        updateTopicField();
        updateSendButton();
    }

    // =================================================================================================================
    // Обработчики для настроек фотографий.
    // =================================================================================================================

    @Override
    public void onPhotoAddClick(int imagePosition) {
        // Remembers the target slot. onActivityResult consumes it, and onCancelAction resets it to
        // -1.
        lastAddPhotoPosition = imagePosition;

        // Представляем пользователю как добавить фото
        LinkedHashMap<Integer, String> items = new LinkedHashMap<>();
        // The LinkedHashMap keeps gallery first and camera second in the dialog. The keys come
        // back as the actionId in onActionSelected.
        items.put(typeGallery, getString(R.string.photos));
        items.put(typeCamera,  getString(R.string.camera));

        showActionDialog("ACTION_DIALOG", "{icon-photo" + " @dimen/xlarge_icon_size" + "}", getString(R.string.title_add_photo), items);
    }

    @Override
    public void onPhotoRemoveClick(int imagePosition) {
        if (imagePosition >= 0 && imagePosition < photos.size()) {
            // When the strip was full with three photos and no placeholder, removing one leaves a
            // count of 2, which equals maxPhotoCount - 1, so an empty slot is appended. With a
            // placeholder already present the count is lower and nothing is added.
            photos.remove(imagePosition);

            // Если фото стало на одно меньше лимита, добавляем пустой слот для нового фото
            if (UploadFileUtils.countFileUris(photos) == maxPhotoCount - 1)
                addPhotoSlot(false);

            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPhotoRepeatClick(int imagePosition) {
        if (imagePosition >= 0 && imagePosition < photos.size()) {
            // Clears the error and re-uploads the same URI into the same slot. The new job id
            // replaces the slot's old request id.
            UploadFileData photo = photos.get(imagePosition);
            photo.setHasError(false);

            uploadPhoto(Uri.parse(photo.getFile_uri()), imagePosition);

            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActionSelected(int actionId) {
        switch (actionId) {
            case typeGallery:
                // From Android M on, reading storage needs a runtime permission. Request code
                // 12002 is handled in onRequestPermissionsResult, which then opens the gallery
                // with result code 9003.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestStoragePermission(this, 12002);

                } else {
                    startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity()), 9003);
                }
                break;
            case typeCamera:
                // The timestamp makes each capture name distinct. The name is kept in the field
                // for onActivityResult under code 9001.
                cameraFileName = "PLACE_CREATE_" + System.currentTimeMillis();
                startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity(), cameraFileName), 9001);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request is handled, and the gallery opens only if the first result was
        // granted.
        if (requestCode == 12002) {
            // Received permission result for storage permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Запускаем галерею
                startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity()), 9003);
            }
        }
    }

    @Override
    public void onCancelAction() {
        // The add dialog was dismissed, so no slot is waiting for an image.
        lastAddPhotoPosition = -1;
    }

    /**
     * Обработчик после загрузки изображений.
     * @param storagesResponse - загрузка изображений.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(StoragesResponse storagesResponse) {
        // The sticky event is removed so it is not delivered again on the next registration.
        eventBus.removeStickyEvent(storagesResponse);

        SparseArray<BaseResponse> responses = storagesResponse.responses;

        // A batch may hold responses for jobs this fragment did not start; only ids present in the
        // map are handled.
        for (int i = 0; i < responses.size(); i++) {
            StorageResponse response = (StorageResponse) responses.valueAt(i);
            if (FragmentUtils.contains(parallelUploadJobIds, firstPhotoIndex, response.getJobId())) {
                // The id is removed before the result is examined, so the pending set shrinks on
                // success and failure alike. Once it is empty, updateSendButton can enable
                // sending.
                FragmentUtils.removeMapping(parallelUploadJobIds, firstPhotoIndex, response.getJobId());

                // The slot is looked up by its request id. If none is found, only the bookkeeping
                // and the button update run.
                UploadFileData photo = UploadFileUtils.findByRequestId(photos, response.getJobId());
                if (photo != null) {
                    // A missing response is treated like a failed upload, and the user can retry
                    // through onPhotoRepeatClick.
                    if (response.hasNoResponse()) {
                        photo.setHasError(true);

                    } else if (response.success) {
                        // Удачно загрузилось изображение.
                        photo.setHasError(false);
                        // The uploaded file data from the server is stored on the slot that
                        // requested it.
                        photo.setFile_data(response.result.file);

                    } else {
                        // Произошла ошибка при загрузке изображения.
                        photo.setHasError(true);
                    }

                    photoAdapter.notifyDataSetChanged();
                }
                updateSendButton();
            }
        }
    }

    @Override
    public void onTopicChosen(FeedbackTopic topic) {
        // A topic from the chooser dialog replaces the current one, then the field and button are
        // refreshed.
        this.topic = topic;

        updateTopicField();
        updateSendButton();
    }

    /**
     * Обработчик для отправки обращения
     * @param feedbackResponse - отправка обращения
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread (FeedbackResponse feedbackResponse) {
        // Sticky responses of other jobs are ignored by comparing with the id of tracked job 1.
        if (getJobId(1) == feedbackResponse.getJobId()) {
            handleResponseWithProgress(feedbackResponse, 1);

            // Only a response carrying data counts as success. The name is then always remembered
            // for the prefill in onStart, and the email only when the account has none.
            if (feedbackResponse.hasResponseData()) {
                String name  = etFeedbackUserName.getText().toString().trim();
                String email = etFeedbackUserEmail.getText().toString().trim();

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor preferencesEditor = preferences.edit();

                preferencesEditor.putString("LAST_FEEDBACK_NAME", name);
                if (!UserUtils.hasEmail(user)) preferencesEditor.putString("LAST_FEEDBACK_EMAIL", email);
                preferencesEditor.apply();

                // Switches to the success view; the flag is saved in the bundle so rotation keeps
                // it.
                feedbackSent = true;
                updateViewState();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9001 is the camera result and 9003 the gallery result; other request codes are ignored.
        switch (requestCode) {
            case 9001:
                if (resultCode == Activity.RESULT_OK) {
                    // The captured image, resolved with cameraFileName, is uploaded into the
                    // tapped slot. While the count stays below the limit, a new placeholder is
                    // appended and scrolled to. For example, after the second photo the count 2 <
                    // 3 adds a slot, and after the third it does not.
                    uploadPhoto(ChoosePhotoUtils.resolveImageUri(data, getActivity(), cameraFileName), lastAddPhotoPosition);

                    if (UploadFileUtils.countFileUris(photos) < maxPhotoCount)
                        addPhotoSlot(true);

                    photoAdapter.notifyDataSetChanged();
                }
                // Reset whatever the result code, so a cancelled pick leaves no target slot.
                lastAddPhotoPosition = -1;
                break;
            case 9003:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery URI fills the tapped slot, and the same below-limit rule as for
                    // the camera adds a placeholder.
                    uploadPhoto(ChoosePhotoUtils.getIntentUri(data), lastAddPhotoPosition);

                    if (UploadFileUtils.countFileUris(photos) < maxPhotoCount)
                        addPhotoSlot(true);

                    photoAdapter.notifyDataSetChanged();
                }

                // Reset whatever the result code, so a cancelled pick leaves no target slot.
                lastAddPhotoPosition = -1;
                break;
        }
    }

    // =================================================================================================================
    // Служебные методы.
    // =================================================================================================================

    private void uploadPhoto(final Uri pathUri, int position) {
        // A position outside the list, such as -1 after a reset, skips the upload entirely.
        if (position >= 0 && position < photos.size()) {
            String path = Utils.getPathFromUri(getActivity(), pathUri);
            // If no path can be resolved from the URI, the job receives a null file.
            File   file = TextUtils.isEmpty(path) ? null : new File(path);

            PostStoragesJob postStoragesJob = new PostStoragesJob(file);
            // The job id is registered before the job is queued, so its response event always
            // finds it in the map.
            FragmentUtils.addMapping(parallelUploadJobIds, firstPhotoIndex, postStoragesJob.getJobId());

            UploadFileData photo = photos.get(position);
            // The URI string is kept for retries, and the request id links the StoragesResponse
            // back to this slot.
            photo.setFile_uri(pathUri.toString());
            photo.setRequestId(postStoragesJob.getJobId());

            jobManager.addJobInBackground(postStoragesJob);

            // Disables sending while the new upload is pending.
            updateSendButton();
        }
    }

    private void addPhotoSlot(boolean isScrolling) {
        // An empty UploadFileData serves as the add tile.
        UploadFileData placeHolderPhoto = new UploadFileData();
        photos.add(placeHolderPhoto);
        if (isScrolling)
            rvwFeedbackPhotos.postDelayed(() -> {
                rvwFeedbackPhotos.smoothScrollToPosition(photos.size() - 1);
            }, 200);
    }

    private void updateViewState() {
        // On success the result view replaces the form.
        if (feedbackSent) {
            vcFeedbackSuccess.setGravity(Gravity.CENTER);
            vcFeedbackSuccess.setVisibility(View.VISIBLE);
            vcFeedbackSuccess.setContentInfoIcon("{icon-smile-success @dimen/xXXlarge_icon_size}");
            vcFeedbackSuccess.setContentInfoHtmlText(getString(R.string.feedback_send_message));

            // Feedback about a user ends with a close button that finishes the activity. Any other
            // feedback ends with a start button that clears the cache and restarts the main
            // screen.
            boolean exitOnMainActivity = topicType != null && topicType.equals(FeedbackTopic.Type.TYPE_USER);
            if (exitOnMainActivity)
                vcFeedbackSuccess.setContentInfoActionButton(getString(R.string.mor_w_slides_button_close));
            else
                vcFeedbackSuccess.setContentInfoActionButton(getString(R.string.onboarding_all_sports_ready_start));

            vcFeedbackSuccess.setOnClickListener((v) -> {
                if (exitOnMainActivity) {
                    getActivity().finish();
                } else {
                    localCache.clear(); // Очищаем кеш перед переходом на главный экран
                    Utils.restartWithExtra(new Intent(getActivity(), MainScreenActivity.class), getActivity(), "EXTRA_AFFINITY");
                }
            });
        } else {
            vcFeedbackSuccess.setVisibility(View.GONE);
        }

        // The send block disappears after success, and the email row is hidden whenever the
        // account already has an email.
        llFeedbackSend.setVisibility(feedbackSent ? View.GONE : View.VISIBLE);
        llFeedbackUserEmail.setVisibility(UserUtils.hasEmail(user) ? View.GONE : View.VISIBLE);

        // Topic text and button state are refreshed last, after the visibility changes above.
        updateTopicField();
        updateSendButton();
    }
}
