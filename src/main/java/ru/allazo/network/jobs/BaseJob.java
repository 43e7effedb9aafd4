/*
 * Base class for the app's queued jobs. Each job gets a process-wide sequential id, and its event
 * bus, API, session data, job manager and analytics tracker are injected in the constructor. The
 * id tags every response and database event a job posts, so subscribers can match results to the
 * job that produced them. Shared helpers turn HTTP and network failures into error responses,
 * react to session-expired and outdated-API errors, and apply token, data-version and
 * push-registration follow-ups after successful Retrofit calls. Other helpers keep the in-memory
 * session user, the local user store and the Google, Facebook and VK sign-in states consistent.
 */
package ru.allazo.network.jobs;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.vk.sdk.VKSdk;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import org.greenrobot.eventbus.EventBus;

import ru.allazo.App;
import ru.allazo.Preferences;
import ru.allazo.analytics.AnalyticsTracker;
import ru.allazo.eventbus.ChangeUserCurrentEvent;
import ru.allazo.eventbus.db.BaseDbEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.FileData;
import ru.allazo.model.Photo;
import ru.allazo.model.User;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.errors.ErrorNoResponse;
import ru.allazo.model.response.errors.HttpError;
import ru.allazo.model.response.errors.NetworkError;
import ru.allazo.model.socket.counter.Counter;
import ru.allazo.network.AllaZoApi;
import ru.allazo.ui.user.UserCurrentSessionData;
import ru.allazo.ui.user.UserUtils;

public abstract class BaseJob extends Job {

    protected Context context;
    protected int jobId;
    /**
     * Shared by all jobs in the process and not persisted. Ids start at 0 and rise by one per
     * constructed job.
     */
    private static AtomicInteger idCounter = new AtomicInteger();
    /**
     * Lies below every id the counter hands out while the counter counts up from 0.
     */
    public static int defaultJobId = -1;
    @Inject protected EventBus eventBus;
    @Inject protected AllaZoApi api;
    @Inject protected UserCurrentSessionData sessionData;
    @Inject protected JobManager jobManager;
    @Inject protected AnalyticsTracker analyticsTracker;

    protected BaseJob(Params params) {
        super(params);
        this.context = App.getAppContext();
        this.jobId = nextJobId();
        // Injection happens in the constructor, so the injected fields are set before onRun. This
        // needs the App component to exist when any job is created.
        App.getInstance().getComponent().inject(this);
    }

    @Override
    public void onAdded() {

    }

    void handleResponse(BaseResponse response, Response httpResponse) throws RemoteException, OperationApplicationException {
        // The error is attached to the response before the response is posted, so sticky
        // subscribers see it complete.
        handleHttpError(response, httpResponse);
        eventBus.postSticky(response);
    }

    protected HttpError handleHttpError(BaseResponse response, Response httpResponse) throws RemoteException, OperationApplicationException {
        response.setJobId(jobId);
        HttpError error = new HttpError(httpResponse);
        // type 2: the session is no longer valid, type 4: the API version is outdated
        if (error.getType() == 2) {
            // The session is cleared only when a user id is stored; otherwise the error is just
            // reported.
            if (Preferences.getUserId(context) > 0) {
                clearSession();
            }
        } else if (error.getType() == 4) {
            // Queues a job to fetch the current API version; the response still carries the error.
            jobManager.addJob(new GetLastApiVersionJob());
        }
        response.setErrorNoResponse(new ErrorNoResponse(error));
        return error;
    }

    void handleError(BaseResponse response, Throwable throwable) {
        handleNetworkError(response, throwable);
        eventBus.postSticky(response);
    }

    protected void handleNetworkError(BaseResponse response, Throwable throwable) {
        response.setJobId(jobId);
        response.setErrorNoResponse(new ErrorNoResponse(new NetworkError(throwable)));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Connection, DNS, timeout, stream-reset and socket failures are treated as expected
        // network conditions and are not sent to analytics; any other throwable is logged.
        if (!(throwable instanceof ConnectException) &&
                !(throwable instanceof UnknownHostException) &&
                !(throwable instanceof SocketTimeoutException) &&
                !(throwable instanceof TimeoutException) &&
                !(throwable instanceof StreamResetException) &&
                !(throwable instanceof SocketException)) {
            analyticsTracker.logException(context, throwable, getClass());
        }
        // The retry constraint is false, so a job that relies on this base implementation is never
        // rerun after a throwable.
        return new RetryConstraint(false);
    }

    public int getJobId() {
        return jobId;
    }

    private static int nextJobId() {
        // getAndIncrement is atomic, so jobs constructed concurrently on different threads still
        // get distinct ids.
        return idCounter.getAndIncrement();
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    void handleRetrofitResponse(retrofit2.Response<? extends BaseResponse> response) {
        // Expects a non-null body, since the body is dereferenced right away. It is posted before
        // handleApiResponse runs its follow-ups.
        response.body().setJobId(jobId);
        eventBus.postSticky(response.body());
        handleApiResponse(response);
    }

    protected void postStickyDbEvent(BaseDbEvent dbEvent) {
        dbEvent.setCode(jobId);
        eventBus.postSticky(dbEvent);
    }

    protected void postDbEvent(BaseDbEvent dbEvent) {
        dbEvent.setCode(jobId);
        eventBus.post(dbEvent);
    }

    protected void handleApiResponse(retrofit2.Response<? extends BaseResponse> response) {
        if (response.body().success) {
            // A newer data_version from the server schedules a refresh of the shared info data in
            // the background.
            if (Preferences.isInfoDataOutdated(context, response.body().data_version)) {
                jobManager.addJobInBackground(new GetInfoJointJob(response.body().data_version));
            }

            if (response.headers() != null && response.headers().size() > 0) {
                String token = response.headers().get("token");
                // A "token" header is saved only when present and non-empty, so responses without
                // it keep the stored token.
                if (!TextUtils.isEmpty(token)) {
                    Log.d("Token_test", "save token");
                    Preferences.saveToken(context, token);
                }
            }

            // Push registration is requested again whenever Preferences reports it is needed,
            // after any successful call.
            if (Preferences.isPushRegistrationNeeded(context)) {
                jobManager.addJobInBackground(new PostUserDeviceJob());
            }
        }
    }

    void updateUserSession(User userCurrent, String token) throws RemoteException, OperationApplicationException {
        // Sports are filled before saving, so the stored user includes them. The session user is
        // set before ChangeUserCurrentEvent, so listeners see the new user, and device
        // registration is queued for that login.
        JobUtils.fillUserSports(userCurrent);
        JobUtils.saveUser(userCurrent);
        JobUtils.onUserLogin(userCurrent, token);
        analyticsTracker.setUser(String.valueOf(userCurrent.getId()), UserUtils.getFullName(userCurrent));
        sessionData.setUser(userCurrent);
        jobManager.addJobInBackground(new PostUserDeviceJob());
        eventBus.post(new ChangeUserCurrentEvent());
    }

    void clearSession() throws RemoteException, OperationApplicationException {
        // Expects a session user, since its provider flags are read after the local logout. The
        // user is set to null only after those flags decide which Google, Facebook and VK sessions
        // to sign out.
        JobUtils.logout(context);
        analyticsTracker.setUser("", "");

        if (sessionData.getUser().isHas_google() && GoogleSignIn.getLastSignedInAccount(context) != null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .build();
            GoogleSignIn.getClient(context, gso).signOut();
        }
        if (sessionData.getUser().isHas_facebook() && AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        if (sessionData.getUser().isHas_vkontakte() && VKSdk.isLoggedIn()) {
            VKSdk.logout();
        }

        sessionData.setUser(null);
        eventBus.post(new ChangeUserCurrentEvent());
    }

    void updateCounters(List<Counter> list) {
        if (sessionData.getUser() != null) {
            // The counters object is created on demand. Notification and friend-request values are
            // cast to int, the balance is stored on the user itself, and unknown counter names are
            // ignored. The event is posted even when the list is empty.
            if (sessionData.getUser().counters == null) {
                sessionData.getUser().counters = new ru.allazo.model.Counter();
            }
            for (Counter counter : list) {
                if (counter.getName().equals(Counter.Type.UNREAD_NOTIFICATION.getValue())) {
                    sessionData.getUser().counters.setNotification_count((int) counter.getValue());
                } else if (counter.getName().equals(Counter.Type.BALANCE.getValue())) {
                    sessionData.getUser().setBalance(counter.getValue());
                } else if (counter.getName().equals(Counter.Type.FRIEND_REQUEST.getValue())) {
                    sessionData.getUser().counters.setFriend_request_count((int) counter.getValue());
                }
            }
            eventBus.post(new ChangeUserCurrentEvent());
        }
    }

    void updateUnreadChatCount() {
        if (sessionData.getUser() != null) {
            if (sessionData.getUser().counters == null) {
                sessionData.getUser().counters = new ru.allazo.model.Counter();
            }
            // The count comes from the local store, so it reflects whatever chat rows have already
            // been written.
            sessionData.getUser().counters.setUnread_chat_count(JobUtils.countChatsWithUnread());
            eventBus.post(new ChangeUserCurrentEvent());
        }
    }

    private void updatePhoto(Photo photo) {
        if (sessionData.getUser() != null) {
            // Sets the photo in memory first, then persists only the photo columns.
            sessionData.getUser().setUser_photo(photo);
            JobUtils.insertUser(sessionData.getUser().getContentValuesPhoto());
            eventBus.post(new ChangeUserCurrentEvent());
        }
    }

    void updateEmail(String email) {
        if (sessionData.getUser() != null) {
            sessionData.getUser().setEmail(email);
            JobUtils.insertUser(sessionData.getUser().getContentValuesEmail());
        }
    }

    void updatePhone(String phone) {
        if (sessionData.getUser() != null) {
            sessionData.getUser().setPhone(phone);
            JobUtils.insertUser(sessionData.getUser().getContentValuesPhone());
        }
    }

    void updateGoogleLink(boolean has_google) {
        if (sessionData.getUser() != null) {
            sessionData.getUser().setHas_google(has_google);
            JobUtils.insertUser(sessionData.getUser().getContentValuesGoogleId());
        }

        // Signs out of Google even when no session user is set, as long as a Google account is
        // signed in.
        if (!has_google && GoogleSignIn.getLastSignedInAccount(context) != null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .build();
            GoogleSignIn.getClient(context, gso).signOut();
        }
    }

    void updateVkLink(boolean has_vk) {
        if (sessionData.getUser() != null) {
            sessionData.getUser().setHas_vkontakte(has_vk);
            JobUtils.insertUser(sessionData.getUser().getContentValuesVkId());
        }

        if (!has_vk && VKSdk.isLoggedIn()) {
            VKSdk.logout();
        }
    }

    void updateFacebookLink(boolean has_facebook) {
        if (sessionData.getUser() != null) {
            sessionData.getUser().setHas_facebook(has_facebook);
            JobUtils.insertUser(sessionData.getUser().getContentValuesFacebookId());
        }

        if (!has_facebook && AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    void markHasPassword() {
        if (sessionData.getUser() != null) {
            sessionData.getUser().setHas_password(true);
            JobUtils.insertUser(sessionData.getUser().getContentValuesHasPassword());
        }
    }

    void updateUser(User userCurrent) throws RemoteException, OperationApplicationException {
        JobUtils.fillUserSports(userCurrent);
        JobUtils.saveUser(userCurrent);
        // Unlike updateUserSession, this uses updateCurrentUser and queues no device registration.
        // It also signs out of each provider the server no longer lists as linked.
        JobUtils.updateCurrentUser(userCurrent);
        analyticsTracker.setUser(String.valueOf(userCurrent.getId()), UserUtils.getFullName(userCurrent));

        if (!userCurrent.isHas_google() && GoogleSignIn.getLastSignedInAccount(context) != null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .build();
            GoogleSignIn.getClient(context, gso).signOut();
        }
        if (!userCurrent.isHas_facebook() && AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        if (!userCurrent.isHas_vkontakte() && VKSdk.isLoggedIn()) {
            VKSdk.logout();
        }

        sessionData.setUser(userCurrent);
        eventBus.post(new ChangeUserCurrentEvent());
    }

    void onFileUploaded(String destination, Integer code, FileData file) {
        if (!TextUtils.isEmpty(destination)) {
            // Destinations are compared with the enum constant names. For chat photos, code is
            // used as the chat id and must be positive; only the chat's photo columns are written.
            if (destination.equals(FileData.Destination.USER_PROFILE.name())) {
                updatePhoto(new Photo(file));
            } else if (destination.equals(FileData.Destination.CHAT_PHOTO.name()) && code > 0) {
                Chat chat = new Chat();
                chat.setId(code);
                chat.setChat_photo(new Photo(file));
                JobUtils.insertChat(chat.getContentValuesPhoto());
            }
        }
    }

    /**
     * The url on the scheme, host and port of the DEBUG_SERVER_URL setting; unchanged while the
     * setting is absent.
     */
    protected HttpUrl onServerHost(String url) {
        // Only the scheme, host and port are taken from the setting; the path and query of url are
        // kept.
        HttpUrl server = HttpUrl.get(PreferenceManager.getDefaultSharedPreferences(context).getString("DEBUG_SERVER_URL", url));
        return HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    protected void requestCityIfMissing(User user) {
        // A city is requested only for a non-null user that has none; the job runs in the
        // background.
        if (user != null && user.getCity() == null) {
            jobManager.addJobInBackground(new GetUserCityJob());
        }
    }

}
