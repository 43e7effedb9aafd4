/*
 * Edits one User profile loaded from localCache, keeps most edits in that object, and sends it to
 * the server only when Save runs a PutUserJob. Gender, city, birthday and photo choices change the
 * user as soon as they are made; names, contacts and about text are read from their fields only in
 * saveUser. The nickname and phone fields are checked half a second after typing stops: the phone
 * locally, the nickname by a PostCheckNicknameJob whose answer arrives over the event bus. A photo
 * passes from an action dialog through a permission request, a chooser, CropPhotoActivity and a
 * storage upload before it is set on the user. Jobs are tracked by slot ids in BaseFragment, so
 * each response handler acts only on the job this fragment started, and onStart restores the
 * nickname display from that tracked state.
 */
package ru.allazo.ui.user.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyDateUtils;
import ru.allazo.MyTextUtils;
import ru.allazo.PermissionUtils;
import ru.allazo.R;
import ru.allazo.model.City;
import ru.allazo.model.FileData;
import ru.allazo.model.Photo;
import ru.allazo.model.User;
import ru.allazo.model.response.CheckNicknameResponse;
import ru.allazo.model.response.StorageResponse;
import ru.allazo.model.response.UserResponse;
import ru.allazo.model.response.errors.BaseError;
import ru.allazo.model.response.errors.ErrorNoResponse;
import ru.allazo.model.response.errors.ErrorResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostCheckNicknameJob;
import ru.allazo.network.jobs.PutUserJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.dialogs.city.ChooseCityDialogFragment;
import ru.allazo.ui.dialogs.date.ChooseDateDialogFragment;
import ru.allazo.ui.photo.ChoosePhotoUtils;
import ru.allazo.ui.photo.activities.CropPhotoActivity;
import ru.allazo.ui.photo.fragments.CropPhotoFragment;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.activities.UserSettingsTypeActivity;
import ru.allazo.ui.widget.BaseLoadingEditText;
import ru.allazo.ui.widget.LoadingEditTextMedium;
import ru.allazo.ui.widget.MultilineTextInputLayout;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;
import ru.allazo.uikit.title_with_dynamic_edit_text.TitleWithDynamicEditText;

/**
 * Edits the User stored under userKey in localCache. Changes collect in that object until Save
 * sends a PutUserJob.
 */
public class UserProfileEditFragment extends BaseFragment implements ActionDialogFragment.onActionDialogListener,
        ChooseCityDialogFragment.OnCityChooseListener,
        ChooseDateDialogFragment.OnDateChooseListener,
        BaseLoadingEditText.OnTextChangedListener {

    /**
     * ButterKnife fills these view fields in onCreateView, so none of them may be used before that
     * bind.
     */
    @BindView(R.id.etUserProfileEditFirstName)
    EditText etUserProfileEditFirstName;
    @BindView(R.id.etUserProfileEditLastName)
    EditText etUserProfileEditLastName;
    @BindView(R.id.etUserProfileEditMiddleName)
    EditText etUserProfileEditMiddleName;
    @BindView(R.id.pwiUserProfileEditPhoto)
    PhotoWithIcon pwiUserProfileEditPhoto;
    @BindView(R.id.llUserProfileEditMan)
    LinearLayout llUserProfileEditMan;
    @BindView(R.id.ctvUserProfileEditMan)
    CheckedTextView ctvUserProfileEditMan;
    @BindView(R.id.itvUserProfileEditMan)
    IconTextView itvUserProfileEditMan;
    @BindView(R.id.llUserProfileEditWoman)
    LinearLayout llUserProfileEditWoman;
    @BindView(R.id.ctvUserProfileEditWoman)
    CheckedTextView ctvUserProfileEditWoman;
    @BindView(R.id.itvUserProfileEditWoman)
    IconTextView itvUserProfileEditWoman;
    @BindView(R.id.etUserProfileEditBirthday)
    EditText etUserProfileEditBirthday;
    @BindView(R.id.itvUserProfileEditBirthday)
    IconTextView itvUserProfileEditBirthday;
    @BindView(R.id.itvUserProfileEditBirthdayClear)
    IconTextView itvUserProfileEditBirthdayClear;
    @BindView(R.id.etUserProfileEditCity)
    EditText etUserProfileEditCity;
    @BindView(R.id.itvUserProfileEditCity)
    IconTextView itvUserProfileEditCity;
    @BindView(R.id.itvUserProfileEditCityClear)
    IconTextView itvUserProfileEditCityClear;
    @BindView(R.id.etUserProfileEditEmail)
    EditText etUserProfileEditEmail;
    @BindView(R.id.tilUserProfileEditEmail)
    TextInputLayout tilUserProfileEditEmail;
    @BindView(R.id.etUserProfileEditPhone)
    EditText etUserProfileEditPhone;
    @BindView(R.id.tilUserProfileEditPhone)
    TextInputLayout tilUserProfileEditPhone;
    @BindView(R.id.etUserProfileEditAbout)
    EditText etUserProfileEditAbout;
    @BindView(R.id.tilUserProfileEditAbout)
    MultilineTextInputLayout tilUserProfileEditAbout;
    @BindView(R.id.btnUserProfileEditSave)
    Button btnUserProfileEditSave;
    /**
     * Nickname input with its own loading, checkmark and warning states; its edits reach
     * onTextEdited once the listener is attached.
     */
    @BindView(R.id.letUserProfileEditNickname)
    LoadingEditTextMedium letUserProfileEditNickname;
    /**
     * Three editable lists whose items are copied into the user in onSaveInstanceState (all items)
     * and in saveUser (non-empty items only).
     */
    @BindView(R.id.twdetExperiences)
    TitleWithDynamicEditText twdetExperiences;
    @BindView(R.id.twdetEducations)
    TitleWithDynamicEditText twdetEducations;
    @BindView(R.id.itvUserProfileEditPrivacy)
    IconTextView itvUserProfileEditPrivacy;
    @BindView(R.id.twdetAchievements)
    TitleWithDynamicEditText twdetAchievements;

    /**
     * Bundle keys for the state kept in the saved-instance bundle across recreation.
     */
    private final String validNicknameKey = "IS_VALID_NICKNAME";
    private final String currentNicknameKey = "CURRENT_NICKNAME";
    private final String cameraFileNameKey = "PHOTO_REQUEST_CAMERA_FILE_NAME";
    /**
     * Tags passed to showDialog and showActionDialog for the three dialogs this screen opens.
     */
    private final String actionDialogTag = "ACTION_DIALOG";
    private final String cityDialogTag = "CITY_DIALOG_SET";
    private final String birthdayDialogTag = "BIRTHDAY_DIALOG_SET";
    /**
     * Job slot ids used with getJobId, startJob and the error helpers to match each response to
     * its job; they are a separate range from the action ids below.
     */
    private final int userJobId = 1;
    private final int nicknameJobId = 2;
    private final int photoJobId = 3;
    /**
     * Action ids are the keys of the photo action map and are matched in onActionSelected; the
     * order the map is filled, not these values, sets the order shown.
     */
    private final int cropActionId = 4;
    private final int galleryActionId = 1;
    private final int takePhotoActionId = 2;
    private final int deletePhotoActionId = 3;
    private final long debounceDelayMillis = 500;


    /**
     * True when the nickname field equals the loaded nickname or the server has accepted the typed
     * one; false while a check is pending. Together with a chosen city it enables Save.
     */
    private boolean validNickname;
    private User user;
    private String userKey;
    /**
     * Name generated just before the camera chooser starts; onActivityResult needs it to resolve
     * the taken picture, so it is kept in the bundle across recreation.
     */
    private String cameraFileName;
    /**
     * Nickname the profile had when editing began; typed text equal to it is accepted without a
     * server check.
     */
    private String currentNickname;
    /**
     * Latest scheduled nickname check; each edit cancels and replaces it, so only the final text
     * is checked.
     */
    private CheckNicknameRunnable nicknameCheckRunnable;
    /**
     * Host activity, set only when it implements UserProfileOnChangeListener; otherwise stays null
     * and save results are not forwarded.
     */
    private UserProfileOnChangeListener changeListener;
    /**
     * Shared by the nickname and phone debounce runnables; onStop removes both from it.
     */
    private Handler handler = new Handler();
    /**
     * True from a phone text change until the delayed check runs, which lets onStart post again a
     * check that onStop cancelled.
     */
    private boolean phoneCheckPending;
    /**
     * Trims the phone text and removes every '+', so " +79991234567 " is validated as
     * "79991234567", the same form saveUser stores.
     */
    private Runnable phoneCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before validating so a later onStart does not run a check that has already
            // run.
            phoneCheckPending = false;
            validatePhone(etUserProfileEditPhone.getText().toString().trim().replace("+", ""));
        }
    };

    /**
     * userKey names the stored User that onCreate loads through localCache.
     */
    public static UserProfileEditFragment newInstance(@NonNull String userKey) {
        Bundle args = new Bundle();
        // onCreate reads the key back from this argument.
        args.putString("EXTRA_USER_KEY", userKey);
        UserProfileEditFragment fragment = new UserProfileEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are expected to come from newInstance; user is dereferenced throughout, so
        // localCache must hold an object under this key.
        userKey = getArguments().getString("EXTRA_USER_KEY");
        user = (User) localCache.loadModelObject(userKey);

        // After recreation the nickname state comes from the bundle, so a nickname still unchecked
        // stays invalid; on a fresh start the stored nickname counts as valid.
        if (savedInstanceState != null) {
            currentNickname = savedInstanceState.getString(currentNicknameKey);
            validNickname = savedInstanceState.getBoolean(validNicknameKey, false);
            cameraFileName = savedInstanceState.getString(cameraFileNameKey);
        } else {
            currentNickname = UserUtils.getNicknameOrEmpty(user);
            validNickname = true;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the lists are copied in here, with their empty items; gender, city, birthday and
        // photo already live in user, and re-storing it lets onCreate reload these edits after
        // recreation.
        user.setExperiences(twdetExperiences.getItems());
        user.setEducations(twdetEducations.getItems());
        user.setAchievements(twdetAchievements.getItems());
        localCache.putModelObject(userKey, user);

        // Nickname state and the camera file name go to the bundle rather than the cache.
        outState.putBoolean(validNicknameKey, validNickname);
        outState.putString(currentNicknameKey, currentNickname);
        outState.putString(cameraFileNameKey, cameraFileName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated without a parent; ButterKnife binds the @BindView fields and click handlers to
        // this root.
        View rootView = inflater.inflate(R.layout.fragment_user_profile_edit, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Removing the key listener stops typing into the city field; a click on it or its icon
        // opens the city dialog, whose result comes back through onCityChosen.
        etUserProfileEditCity.setKeyListener(null);
        View.OnClickListener onClickListener = view -> {
            ChooseCityDialogFragment dialogFragment = new ChooseCityDialogFragment();
            showDialog(cityDialogTag, dialogFragment);
        };
        etUserProfileEditCity.setOnClickListener(onClickListener);
        itvUserProfileEditCity.setOnClickListener(onClickListener);

        // Birthday field is likewise not typeable and opens a date dialog answered by
        // onDateChosen.
        etUserProfileEditBirthday.setKeyListener(null);
        onClickListener = view -> {
            // Starting date is the user's birthday or, when unset, the current UTC date with only
            // its year replaced by R.integer.default_year_birthday.
            Long date = UserUtils.getBirthdayMillis(user);
            if (date == null) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.set(Calendar.YEAR, getResources().getInteger(R.integer.default_year_birthday));
                date = calendar.getTimeInMillis();
            }

            // Latest selectable date is today minus R.integer.min_age_user_birthday years; with a
            // value of 14, for example, the newest birthday offered lies 14 years before today.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.add(Calendar.YEAR, -getResources().getInteger(R.integer.min_age_user_birthday));
            Long maxDate = calendar.getTimeInMillis();

            ChooseDateDialogFragment dialogFragment
                    = ChooseDateDialogFragment.newInstance(getString(R.string.user_birthday_date_dialog_title), date, null, maxDate, ChooseDateDialogFragment.Param.DayMonthYear);
            showDialog(birthdayDialogTag, dialogFragment);
        };
        etUserProfileEditBirthday.setOnClickListener(onClickListener);
        itvUserProfileEditBirthday.setOnClickListener(onClickListener);

        // Each list is seeded from the user before populateViews refreshes it; adding an item
        // sends an analytics event.
        twdetExperiences.setItems(user.getExperiences());
        twdetExperiences.setOnItemAddListener(() -> {
            analyticsTracker.trackEvent("Профиль раздел Общее", "клик на Опыт работы");
        });

        twdetEducations.setItems(user.getEducations());
        twdetEducations.setOnItemAddListener(() -> {
            analyticsTracker.trackEvent("Профиль раздел Общее", "клик на Образование");
        });

        twdetAchievements.setItems(user.getAchievements());
        twdetAchievements.setOnItemAddListener(() -> {
            analyticsTracker.trackEvent("Профиль раздел Общее", "клик на Достижения");
        });


        // Nickname listener is attached only after populateViews writes the stored nickname, so
        // loading it neither starts a check nor clears validNickname.
        populateViews();
        letUserProfileEditNickname.setOnTextChangedListener(this);

        // Phone watcher is added at the first global layout, and the layout listener removes
        // itself so this runs once; text set before that layout, such as by populateViews, does
        // not reach the watcher.
        etUserProfileEditPhone.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                etUserProfileEditPhone.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                etUserProfileEditPhone.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Any edit hides the phone error at once; the delayed check may show it
                        // again.
                        tilUserProfileEditPhone.setErrorEnabled(false);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change cancels the pending check and posts a new one, so
                        // validatePhone runs only 500 ms after the last change.
                        handler.removeCallbacks(phoneCheckRunnable);
                        phoneCheckPending = true;
                        handler.postDelayed(phoneCheckRunnable, 500);
                    }
                });
            }
        });

        tilUserProfileEditAbout.setupMultiline();

        // Listener is set only when the host activity implements the interface.
        if (getActivity() instanceof UserProfileOnChangeListener) {
            changeListener = (UserProfileOnChangeListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Nickname display is rebuilt from job state: a running check shows the spinner, a stored
        // error is shown again, and with neither, text differing from currentNickname gets the
        // green checkmark.
        if (isValidJobId(getJobId(nicknameJobId))) {
            letUserProfileEditNickname.setLoading(true);
        } else {
            BaseError error = getJobError(nicknameJobId);
            if (error != null) {
                if (error instanceof ErrorNoResponse) {
                    letUserProfileEditNickname.showWarning();
                    letUserProfileEditNickname.showError(getErrorMessage((ErrorNoResponse) error));
                } else if (error instanceof ErrorResponse) {
                    letUserProfileEditNickname.showWarning();

                    ErrorResponse errorResponse = (ErrorResponse) error;
                    // Only error_code 100 carries field errors; the first message under "nickname"
                    // is shown, otherwise only the warning icon remains.
                    if (errorResponse.error_code == 100) {
                        String[] nicknameErrors = errorResponse.error_fields.get("nickname");
                        if (nicknameErrors != null && nicknameErrors.length > 0) {
                            letUserProfileEditNickname.showError(nicknameErrors[0]);
                        } else {
                            letUserProfileEditNickname.clearError();
                        }
                    } else {
                        letUserProfileEditNickname.clearError();
                    }
                }
            } else {
                if (!letUserProfileEditNickname.getEditTextString().equals(currentNickname)) {
                    letUserProfileEditNickname.showCheckmark(R.color.green);
                }
            }
        }

        // Handlers are sticky subscribers, so a sticky response posted while the fragment was
        // stopped is delivered when it registers here.
        eventBus.register(this);

        // Posts again the phone check that onStop removed before it could run.
        if (phoneCheckPending) {
            handler.postDelayed(phoneCheckRunnable, 500);
        }
    }

    @Override
    public void onStop() {
        // Stops a scheduled nickname check so it cannot start a job or touch the views while
        // stopped.
        handler.removeCallbacks(nicknameCheckRunnable);
        // A pending phone check is also cancelled, and onStart posts it again.
        handler.removeCallbacks(phoneCheckRunnable);

        // Unregistered before super.onStop so no response handler runs on a stopped fragment.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes form a chain: 9001 returns from the camera chooser and 9003 from the
        // gallery chooser, both forward the image to CropPhotoActivity under 9002, and 9002 turns
        // the cropped result into an upload. Results other than RESULT_OK are ignored.
        switch (requestCode) {
            case 9001:
                if (resultCode == Activity.RESULT_OK) {
                    // Resolved with the file name chosen before the camera chooser started.
                    Uri uri = ChoosePhotoUtils.resolveImageUri(data, getActivity(), cameraFileName);
                    Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
                    // Param tells the crop screen where the picture came from: Photo here, Gallery
                    // for 9003 and Crop for re-cropping.
                    intent.putExtra("EXTRA_PARAMS", CropPhotoFragment.Param.Photo);
                    intent.setData(uri);
                    startActivityForResult(intent, 9002);
                }
                break;
            case 9002:
                if (resultCode == Activity.RESULT_OK) {
                    // When createPostStorageJob returns null nothing is uploaded; otherwise the
                    // upload runs under photoJobId with progress and is answered by a
                    // StorageResponse.
                    BaseJob job = CropPhotoFragment.createPostStorageJob(getActivity(), data, FileData.Destination.USER_PROFILE, user.getId());
                    if (job != null) {
                        startJobWithProgress(photoJobId, job);
                    }
                }
                break;
            case 9003:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = ChoosePhotoUtils.getIntentUri(data);
                    Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
                    intent.putExtra("EXTRA_PARAMS", CropPhotoFragment.Param.Gallery);
                    intent.setData(uri);
                    startActivityForResult(intent, 9002);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 12002 comes from the gallery action and 12006 from the camera action; a grant starts the
        // same chooser onActionSelected would have, while denial or empty results do nothing.
        switch (requestCode) {
            case 12002:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity()), 9003);
                }
                break;
            case 12006:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A new timestamped name is chosen for each camera launch, and the 9001 result
                    // uses it.
                    cameraFileName = "USER_PROFILE_EDIT_" + System.currentTimeMillis();
                    startActivityForResult(
                            ChoosePhotoUtils.createChooserIntent(getActivity(), cameraFileName),
                            9001);
                }
                break;
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.user_profile_edit_title);
    }

    @Override
    public void onDateChosen(int day, int month, int year) {
        // Time fields keep their current UTC values; month goes straight into Calendar.MONTH, so
        // it must be zero-based. For day 5, month 2, year 1990 the stored string is "1990-03-05".
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        String stringBirthday = MyDateUtils.formatCalendar(calendar, "yyyy-MM-dd", "");
        // Birthday does not gate Save, so only its views are refreshed.
        user.setBirthday(stringBirthday);

        updateBirthdayViews();
    }

    @Override
    public void onCityChosen(City city) {
        // City gates Save, so the button is rechecked after the city changes.
        user.setCity(city);

        updateCityViews();
        updateSaveButton();
    }

    @Override
    public void onActionSelected(int position) {
        // The selected value is matched against the action ids used as keys in
        // onUserProfileEditPhotoClick.
        switch (position) {
            case galleryActionId:
                // Runtime permission is checked only on Android 6.0 and later; when it is missing
                // the request is made and the flow resumes in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtils.requestStoragePermission(this, 12002);
                        break;
                    }
                }
                startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity()),
                        9003);
                break;
            case takePhotoActionId:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtils.requestStoragePermission(this, 12006);
                        break;
                    }
                }
                // The name must be stored before the chooser starts because the 9001 result reads
                // it.
                cameraFileName = "USER_PROFILE_EDIT_" + System.currentTimeMillis();
                startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity(), cameraFileName),
                        9001);
                break;
            case deletePhotoActionId:
                // Photo removal is local; the server learns of it only when Save sends the user.
                // The avatar view is redrawn from the changed user.
                user.setUser_photo(null);
                pwiUserProfileEditPhoto.setPhoto(UserUtils.getUserAvatarUrl(user));
                pwiUserProfileEditPhoto.setIcon(UserUtils.getFriendIconTag(user));
                break;
            case cropActionId:
                // Re-crops the current photo from its URL; the result returns as 9002 and is
                // uploaded like a new picture.
                Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
                intent.putExtra("EXTRA_PARAMS", CropPhotoFragment.Param.Crop);
                intent.setData(Uri.parse(UserUtils.getPhotoUrl(user)));
                startActivityForResult(intent, 9002);
                break;
        }
    }

    @Override
    public void onTextEdited(View view, String text) {
        // Save is disabled as soon as the nickname changes and stays so until a check passes;
        // typing "abc" quickly cancels the checks for "a" and "ab" and runs only the one for
        // "abc".
        validNickname = false;
        updateSaveButton();

        handler.removeCallbacks(nicknameCheckRunnable);
        nicknameCheckRunnable = new CheckNicknameRunnable(text);
        handler.postDelayed(nicknameCheckRunnable, debounceDelayMillis);
    }

    @OnClick(R.id.btnUserProfileEditCancel)
    public void onCancelClick(View view) {
        // Closes the host activity without sending the user.
        getActivity().finish();
    }

    @OnClick(R.id.llUserProfileEditMan)
    public void onUserProfileEditManClick(View view) {
        // Sex is stored as the enum's string; updateGenderViews redraws both options from it.
        user.setSex(User.GENDER.MALE.toString());
        updateGenderViews();
    }

    @OnClick(R.id.llUserProfileEditWoman)
    public void onUserProfileEditWomanClick(View view) {
        user.setSex(User.GENDER.FEMALE.toString());
        updateGenderViews();
    }

    @OnClick(R.id.pwiUserProfileEditPhoto)
    public void onUserProfileEditPhotoClick() {
        // LinkedHashMap keeps insertion order, so the dialog lists crop, gallery, camera and
        // delete, with crop and delete only when the user has a photo.
        LinkedHashMap<Integer, String> linkedHashMap = new LinkedHashMap<>();
        boolean hasUserPhoto = user.getUser_photo() != null;
        if (hasUserPhoto) {
            linkedHashMap.put(cropActionId, getString(R.string.user_profile_edit_dialog_photo_crop));
        }
        linkedHashMap.put(galleryActionId, getString(R.string.user_profile_edit_dialog_photo_gallery));
        linkedHashMap.put(takePhotoActionId, getString(R.string.user_profile_edit_dialog_photo_take));
        if (hasUserPhoto) {
            linkedHashMap.put(deletePhotoActionId, getString(R.string.user_profile_edit_dialog_photo_clear));
        }
        showActionDialog(actionDialogTag,
                "{icon-photo @dimen/xlarge_icon_size}",
                getString(R.string.user_profile_edit_dialog_photo_title),
                linkedHashMap);
    }

    @OnClick(R.id.itvUserProfileEditPrivacy)
    public void onUserProfileEditPrivateClick(View view) {
        // Privacy icon is visible only while a birthday is set, as updateBirthdayViews decides.
        Intent intent = new Intent(getActivity(), UserSettingsTypeActivity.class);
        intent.putExtra("EXTRA_TYPE", UserParams.SettingType.Privacy);
        startActivity(intent);
    }

    @OnClick(R.id.btnUserProfileEditSave)
    public void onSaveClick(View view) {
        // The phone is validated here at once, without waiting for the debounce, while the
        // nickname relies on its flag; focus goes to the nickname first if both fail, with the
        // cursor at the end of the text.
        boolean validPhone = validatePhone(etUserProfileEditPhone.getText().toString().trim().replace("+", ""));
        if (validNickname && validPhone) {
            saveUser();
        } else {
            if (!validNickname) {
                letUserProfileEditNickname.requestFocus();
                letUserProfileEditNickname.setSelection(letUserProfileEditNickname.getEditTextString().length());
            } else {
                etUserProfileEditPhone.requestFocus();
                etUserProfileEditPhone.setSelection(etUserProfileEditPhone.getText().length());
            }
        }
    }

    @OnClick(R.id.itvUserProfileEditCityClear)
    public void onUserProfileEditCityClearClick(View view) {
        // Clearing the city disables Save.
        user.setCity(null);

        updateCityViews();
        updateSaveButton();
    }

    @OnClick(R.id.itvUserProfileEditBirthdayClear)
    public void onUserProfileEditBirthdayClick(View view) {
        // Clearing the birthday also hides the clear and privacy icons through
        // updateBirthdayViews.
        user.setBirthday(null);
        updateBirthdayViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserResponse response) {
        // Responses for other job ids are ignored. On success the user is replaced by the server's
        // copy and passed to the host listener.
        if (getJobId(userJobId) == response.getJobId()) {
            handleResponseWithProgress(response, userJobId);
            if (response.hasResponseData()) {
                user = response.result.user;
                if (changeListener != null) {
                    changeListener.onUserChanged(user);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(StorageResponse response) {
        // Uploaded file becomes the user's photo locally; it reaches the profile only when Save
        // sends the user.
        if (getJobId(photoJobId) == response.getJobId()) {
            handleResponseWithProgress(response, photoJobId);
            if (response.hasResponseData()) {
                user.setUser_photo(new Photo(response.result.file));
                pwiUserProfileEditPhoto.setPhoto(UserUtils.getUserAvatarUrl(user));
                pwiUserProfileEditPhoto.setIcon(UserUtils.getFriendIconTag(user));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(CheckNicknameResponse response) {
        if (getJobId(nicknameJobId) == response.getJobId()) {
            // Spinner stops first. Errors are stored with putJobError so onStart can show them
            // again; success removes the stored error, marks the nickname valid and rechecks Save.
            letUserProfileEditNickname.setLoading(false);

            handleResponse(response, nicknameJobId);
            if (response.hasNoResponse()) {
                // A missing response counts as a failed check: validNickname stays false and Save
                // stays disabled.
                putJobError(nicknameJobId, response.getErrorNoResponse());
                letUserProfileEditNickname.showWarning();
                letUserProfileEditNickname.showError(getErrorMessage(response.getErrorNoResponse()));
            } else {
                if (response.success) {
                    validNickname = true;
                    updateSaveButton();
                    removeJobError(nicknameJobId);
                    letUserProfileEditNickname.showCheckmark(R.color.green);
                    letUserProfileEditNickname.clearError();
                } else {
                    putJobError(nicknameJobId, response.error);
                    letUserProfileEditNickname.showWarning();
                    // Same error_code 100 handling as in onStart: the first "nickname" field
                    // message is shown, otherwise only the warning.
                    if (response.error.error_code == 100) {
                        String[] nicknameErrors = response.error.error_fields.get("nickname");
                        if (nicknameErrors != null && nicknameErrors.length > 0) {
                            letUserProfileEditNickname.showError(nicknameErrors[0]);
                        } else {
                            letUserProfileEditNickname.clearError();
                        }
                    } else {
                        letUserProfileEditNickname.clearError();
                    }
                }
            }
        }
    }

    private void populateViews() {
        // Fills every view from the user, refreshes the lists seeded in onActivityCreated and sets
        // the Save state last, once the city view is filled.
        letUserProfileEditNickname.setText(UserUtils.getNicknameOrEmpty(user));

        etUserProfileEditLastName.setText(UserUtils.getLastNameOrEmpty(user));
        etUserProfileEditFirstName.setText(UserUtils.getFirstNameOrEmpty(user));
        etUserProfileEditMiddleName.setText(UserUtils.getPatronymicOrEmpty(user));

        pwiUserProfileEditPhoto.setPhoto(UserUtils.getUserAvatarUrl(user));
        pwiUserProfileEditPhoto.setIcon(UserUtils.getFriendIconTag(user));

        updateGenderViews();
        updateBirthdayViews();
        updateCityViews();

        etUserProfileEditEmail.setText(UserUtils.getContactEmailOrEmpty(user));

        etUserProfileEditPhone.setText(UserUtils.getContactPhoneText(user));

        etUserProfileEditAbout.setText(UserUtils.getAboutOrEmpty(user));

        twdetExperiences.refresh();
        twdetEducations.refresh();
        twdetAchievements.refresh();

        updateSaveButton();
    }

    private boolean validatePhone(String phoneString) {
        // An empty phone counts as valid; other text must pass MyTextUtils.isValidPhone. The error
        // text and its visibility are set together and the result is returned for onSaveClick.
        boolean validPhone = (TextUtils.isEmpty(phoneString) || MyTextUtils.isValidPhone(getActivity(), phoneString));
        tilUserProfileEditPhone.setError(validPhone ? "" : getString(R.string.user_profile_edit_error_phone));
        tilUserProfileEditPhone.setErrorEnabled(!validPhone);
        return validPhone;
    }

    private void saveUser() {
        // Trimmed blank fields become null, so "  " is sent as no value; the nickname is sent as
        // typed, without trimming.
        String firstName = etUserProfileEditFirstName.getText().toString().trim();
        String lastName = etUserProfileEditLastName.getText().toString().trim();
        String middleName = etUserProfileEditMiddleName.getText().toString().trim();

        user.setFirst_name(firstName.isEmpty() ? null : firstName);
        user.setLast_name(lastName.isEmpty() ? null : lastName);
        user.setPatronymic_name(middleName.isEmpty() ? null : middleName);

        user.setNickname(letUserProfileEditNickname.getEditTextString());

        String contactEmail = etUserProfileEditEmail.getText().toString().trim();
        // Stores the phone without '+', the same form the validator checked.
        String contactPhone = etUserProfileEditPhone.getText().toString().trim().replace("+", "");

        user.setContact_email(contactEmail.isEmpty() ? null : contactEmail);
        user.setContact_phone(contactPhone.isEmpty() ? null : contactPhone);

        String about = etUserProfileEditAbout.getText().toString().trim();
        user.setAbout(about.isEmpty() ? null : about);

        // Only non-empty list items are sent, unlike onSaveInstanceState, which keeps empty ones.
        user.setExperiences(twdetExperiences.getNotEmptyItems());
        user.setEducations(twdetEducations.getNotEmptyItems());
        user.setAchievements(twdetAchievements.getNotEmptyItems());

        // Runs under userJobId with progress; the result arrives as a UserResponse.
        startJobWithProgress(userJobId, new PutUserJob(user, new User.Params[]{User.Params.EDIT}));
    }

    private void updateGenderViews() {
        // Each option is checked on its own from the user's sex, so an unset sex leaves both
        // unchecked with the selector colour.
        boolean checked = UserUtils.hasSex(user, User.GENDER.MALE.toString());
        ctvUserProfileEditMan.setChecked(checked);
        if (checked) {
            itvUserProfileEditMan.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            itvUserProfileEditMan.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_dim_gray_to_gray4));
        }

        checked = UserUtils.hasSex(user, User.GENDER.FEMALE.toString());
        ctvUserProfileEditWoman.setChecked(checked);
        if (checked) {
            itvUserProfileEditWoman.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            itvUserProfileEditWoman.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_dim_gray_to_gray4));
        }
    }

    private void updateCityViews() {
        // Clear icon shows only while a city name is present.
        String cityName = UserUtils.getCityName(user);
        etUserProfileEditCity.setText(cityName);
        itvUserProfileEditCityClear.setVisibility(TextUtils.isEmpty(cityName) ? View.GONE : View.VISIBLE);
    }

    private void updateBirthdayViews() {
        // Shown as "dd MMMM yyyy"; an empty result hides both the clear icon and the privacy icon.
        String birthdayDate = UserUtils.formatBirthday(user, "dd MMMM yyyy");
        etUserProfileEditBirthday.setText(birthdayDate);

        itvUserProfileEditBirthdayClear.setVisibility(TextUtils.isEmpty(birthdayDate) ? View.GONE : View.VISIBLE);
        itvUserProfileEditPrivacy.setVisibility(TextUtils.isEmpty(birthdayDate) ? View.GONE : View.VISIBLE);
    }

    private void updateSaveButton() {
        // Save needs a valid nickname and a chosen city; the phone is checked only when Save is
        // clicked.
        boolean validCity = user.getCity() != null;
        btnUserProfileEditSave.setEnabled(validNickname && validCity);
    }

    /**
     * Implemented by the host activity to receive the user returned by a successful save.
     */
    public interface UserProfileOnChangeListener {
        void onUserChanged(User user);
    }

    /**
     * Inner class that reads and writes the fragment's nickname state when the handler runs it; it
     * holds the text from the moment of the edit.
     */
    class CheckNicknameRunnable implements Runnable {

        private String nickname;

        CheckNicknameRunnable(String nickname) {
            this.nickname = nickname;
        }

        @Override
        public void run() {
            // Empty text is invalid and no request is made; Save is already disabled because
            // onTextEdited cleared the flag and rechecked the button.
            if (TextUtils.isEmpty(nickname)) {
                validNickname = false;
                letUserProfileEditNickname.hideIcon();
                letUserProfileEditNickname.clearError();
            } else {
                // Changed text is sent for a server check answered by CheckNicknameResponse; text
                // equal to the original is accepted at once, and removeJobId makes any earlier
                // check's late response fail the job id match.
                if (!nickname.equals(currentNickname)) {
                    validNickname = false;
                    startJob(nicknameJobId, new PostCheckNicknameJob(nickname));
                    letUserProfileEditNickname.setLoading(true);
                } else {
                    validNickname = true;
                    updateSaveButton();
                    removeJobId(nicknameJobId);
                    letUserProfileEditNickname.setLoading(false);
                    letUserProfileEditNickname.clearError();
                }
            }
        }
    }
}
