/*
 * Collects an email, a month and a year, then starts a job that requests the group's billing
 * statement for that month, sent to that email. Month and year are picked through
 * ChooseDateDialogFragment, with param recording which field the open dialog is for. The email is
 * checked once typing has paused for 500 ms. updateViews and updateSendButton redraw the form from
 * the month, year and user fields, and send stays disabled until all three are present. A
 * successful reply, received through the event bus while the fragment is started, stores the email
 * for next time and closes the activity with RESULT_OK.
 */
package ru.allazo.ui.group.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyDateUtils;
import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.User;
import ru.allazo.model.response.GroupBillingStatementResponse;
import ru.allazo.network.jobs.PostGroupBillingStatementJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.date.ChooseDateDialogFragment;
import ru.allazo.ui.user.UserUtils;

/**
 * Form for requesting a group billing statement for a chosen month and year, sent to an email
 * address. A month of -1 or a year of 0 means "not chosen".
 */
public class GroupReportFragment extends BaseFragment implements ChooseDateDialogFragment.OnDateChooseListener {
    private final int requestId = 1;
    /**
     * Time the email text must stay unchanged before emailCheckRunnable validates it.
     */
    private final long debounceDelay = 500L;      // .5s
    @BindView(R.id.llReportUserEmail)
    LinearLayout llReportUserEmail;
    @BindView(R.id.llReportSend)
    LinearLayout llReportSend;
    @BindView(R.id.etReportUserEmail)
    EditText etReportUserEmail;
    @BindView(R.id.etReportMonth)
    EditText etReportMonth;
    @BindView(R.id.itvReportMonth)
    IconTextView itvReportMonth;
    @BindView(R.id.itvReportMonthClear)
    IconTextView itvReportMonthClear;
    @BindView(R.id.etReportYear)
    EditText etReportYear;
    @BindView(R.id.itvReportYear)
    IconTextView itvReportYear;
    @BindView(R.id.itvReportYearClear)
    IconTextView itvReportYearClear;
    @BindView(R.id.btnReportSend)
    Button btnReportSend;
    @BindView(R.id.tilReportUserEmail)
    TextInputLayout tilReportUserEmail;
    @BindView(R.id.tilReportMonth)
    TextInputLayout tilReportMonth;
    @BindView(R.id.tilReportYear)
    TextInputLayout tilReportYear;

    private int groupId;
    private int month;
    private int year;
    private User user;
    private ChooseDateDialogFragment.Param param;
    private String userKey;
    /**
     * Created in onCreate and used only to post and cancel emailCheckRunnable.
     */
    private Handler handler;
    /**
     * Runs after the debounce delay; an empty field is not checked, so clearing the email shows no
     * error.
     */
    private Runnable emailCheckRunnable = new Runnable() {
        @Override
        public void run() {
            String email = etReportUserEmail.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                validateEmail(email);
            }
        }
    };

    public static GroupReportFragment newInstance(int groupId) {
        GroupReportFragment fragment = new GroupReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_GROUP_ID", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_report, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupId = getArguments().getInt("EXTRA_GROUP_ID");

        handler = new Handler();

        // A fresh form defaults to the current month and year, so send can be enabled at once;
        // Calendar.MONTH is zero-based, so March gives 2.
        if (savedInstanceState == null) {
            user = userSession.getUser();
            userKey = localCache.saveModelObject(user);

            Calendar calendar = Calendar.getInstance();
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            param = null;

        } else {
            // After recreation user comes back from localCache by its saved key, and month, year
            // and param restore what was chosen, including the -1 or 0 set by the clear icons.
            userKey = savedInstanceState.getString("USER_KEY");
            user = (User) localCache.loadModelObject(userKey);

            month = savedInstanceState.getInt("MONTH");
            year = savedInstanceState.getInt("YEAR");
            param = (ChooseDateDialogFragment.Param) savedInstanceState.getSerializable("PARAM");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The watcher is attached from a one-shot layout callback that removes itself first, so it
        // is added only once per view.
        etReportUserEmail.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        etReportUserEmail.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        etReportUserEmail.addTextChangedListener(
                                new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                                  int after) {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before,
                                                              int count) {
                                        // Any shown error is hidden on every change; the debounced
                                        // check may show it again.
                                        tilReportUserEmail.setErrorEnabled(false);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        // Cancelling the pending check before posting a new one
                                        // validates only the last change, e.g. three characters
                                        // typed 100 ms apart lead to one check 500 ms after the
                                        // third.
                                        handler.removeCallbacks(emailCheckRunnable);

                                        handler.postDelayed(emailCheckRunnable, debounceDelay);

                                        updateSendButton();
                                    }
                                });
                    }
                });

        // With no key listener the field cannot be typed into; its value only comes from the
        // dialog.
        etReportMonth.setKeyListener(null);
        itvReportMonth.setVisibility(View.VISIBLE);

        // The month dialog spans the current month and the 11 before it: if today falls in month
        // 4, the minimum is month 5 of the previous year.
        View.OnClickListener onClickReportMonth = view -> {
            // param is set before the dialog opens so onDateChosen knows which field the chosen
            // date belongs to.
            param = ChooseDateDialogFragment.Param.Month;
            Calendar calendar = Calendar.getInstance();
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.add(Calendar.MONTH, -11);
            Calendar maxCalendar = Calendar.getInstance();
            showDialog("DATE_DIALOG_SET", ChooseDateDialogFragment.newInstance(getString(R.string.group_report_month), calendar.getTimeInMillis(),
                    minCalendar.getTimeInMillis(), maxCalendar.getTimeInMillis(), param));
        };

        etReportMonth.setOnClickListener(onClickReportMonth);
        itvReportMonth.setOnClickListener(onClickReportMonth);

        etReportYear.setKeyListener(null);
        itvReportYear.setVisibility(View.VISIBLE);
        View.OnClickListener onClickReportYear = view -> {
            param = ChooseDateDialogFragment.Param.Year;
            Calendar calendar = Calendar.getInstance();
            Calendar minCalendar = Calendar.getInstance();
            // The minimum keeps the current day and month but sets the year to 2017; the maximum
            // is now.
            minCalendar.set(Calendar.YEAR, 2017);
            Calendar maxCalendar = Calendar.getInstance();
            showDialog("DATE_DIALOG_SET", ChooseDateDialogFragment.newInstance(getString(R.string.group_report_year), calendar.getTimeInMillis(),
                    minCalendar.getTimeInMillis(), maxCalendar.getTimeInMillis(), param));
        };

        etReportYear.setOnClickListener(onClickReportYear);
        itvReportYear.setOnClickListener(onClickReportYear);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        localCache.putModelObject(userKey, user);
        outState.putString("USER_KEY", userKey);

        outState.putInt("MONTH", month);
        outState.putInt("YEAR", year);
        // param is saved too, so a dialog still open across recreation updates the right field.
        outState.putSerializable("PARAM", param);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the fields from month, year and user every time the fragment resumes.
        updateViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        eventBus.register(this);

        // The email is prefilled only on first load: the profile's contact email if there is one,
        // else the last email stored after a successful send, else empty.
        runOnFirstLoad(() -> {
            if (UserUtils.hasContactEmail(user)) {
                etReportUserEmail.setText(user.getContact_email());
            } else {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                etReportUserEmail.setText(pref.getString("LAST_FEEDBACK_EMAIL", ""));
            }
        });
    }

    @Override
    public void onStop() {
        // Cancels a pending email check so it does not run on the views after the fragment stops.
        handler.removeCallbacks(emailCheckRunnable);

        eventBus.unregister(this);

        super.onStop();
    }

    @Override
    public String getTitle() {
        return getString(R.string.group_report_passport);
    }

    private void updateViews() {
        updateMonthView();
        updateYearView();
        updateSendButton();
    }

    private void updateSendButton() {
        // Send is enabled only when there is an email (from the profile or typed in), the month
        // is 0 or more and the year is greater than 0.
        if ((UserUtils.hasContactEmail(user) || !TextUtils.isEmpty(etReportUserEmail.getText().toString().trim())) && month >= 0 && year > 0)
            btnReportSend.setEnabled(true);
        else btnReportSend.setEnabled(false);
    }

    private void updateMonthView() {
        boolean hasMonth = month >= 0;
        itvReportMonthClear.setVisibility(hasMonth ? View.VISIBLE : View.GONE);
        if (hasMonth) {
            Calendar calendar = Calendar.getInstance();
            // Day 1 is set before the month so a date such as the 31st cannot roll month 1
            // (February) over into March; "LLLL" gives the stand-alone full month name.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month);
            etReportMonth.setText(MyDateUtils.formatCalendar(calendar, "LLLL", String.valueOf(month)));
        } else etReportMonth.setText("");
    }

    private void updateYearView() {
        boolean hasYear = year > 0;
        itvReportYearClear.setVisibility(hasYear ? View.VISIBLE : View.GONE);
        etReportYear.setText(hasYear ? String.valueOf(year) : "");
    }

    private boolean validateEmail(String email) {
        // With a contact email in the profile the typed text is not checked and the result is
        // always true; otherwise any earlier error is cleared before the new check.
        if (UserUtils.hasContactEmail(user)) return true;
        tilReportUserEmail.setErrorEnabled(false);
        boolean isValid = MyTextUtils.isValidEmail(email);
        if (!isValid) {
            tilReportUserEmail.setErrorEnabled(true);
            tilReportUserEmail.setError(getString(R.string.edit_profile_error_invalid_email));
        }
        return isValid;
    }

    @OnClick(R.id.btnReportSend)
    public void onClickFeedbackSend(View view) {
        // The same trimmed text is both validated and sent as the address for the statement.
        String etFeedbackUserEmail = etReportUserEmail.getText().toString().trim();
        if (validateEmail(etFeedbackUserEmail)) {
            // The day is set to 1 and month and year are replaced. The result is
            // formatted as "MM.yyyy"; with zero-based months, month 2 becomes "03".
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            String date = MyDateUtils.formatCalendar(calendar, "MM.yyyy",
                    "");
            startJobWithProgress(requestId, new PostGroupBillingStatementJob(groupId, date, etFeedbackUserEmail));
        }
    }

    @OnClick(R.id.itvReportMonthClear)
    public void onClickReportMonthClear(View view) {
        // Setting -1 marks the month as unset, which hides the clear icon and disables send.
        month = -1;
        updateMonthView();
        updateSendButton();
    }

    @OnClick(R.id.itvReportYearClear)
    public void onClickReportYearClear(View view) {
        // 0 marks the year as unset, which hides the clear icon and disables send.
        year = 0;
        updateYearView();
        updateSendButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupBillingStatementResponse response) {
        if (getJobId(requestId) == response.getJobId()) {
            handleResponseWithProgress(response, requestId);
            if (response.hasResponseData()) {
                // The email is read from the field again, so the value stored is whatever the
                // field holds when the reply arrives.
                String etFeedbackUserEmail = etReportUserEmail.getText().toString().trim();

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Stored under the key read in onStart, so the next report form opens with this
                // email.
                pref.edit().putString("LAST_FEEDBACK_EMAIL", etFeedbackUserEmail).apply();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDateChosen(int dialogId, int month, int year) {
        // The dialog returns both a month and a year; only the one matching param is kept, and
        // send is re-checked in either case.
        if (param.equals(ChooseDateDialogFragment.Param.Month)) {
            this.month = month;
            updateMonthView();
        } else if (param.equals(ChooseDateDialogFragment.Param.Year)) {
            this.year = year;
            updateYearView();
        }
        updateSendButton();
    }
}
