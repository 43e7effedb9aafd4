/*
 * Application that runs process-wide setup in onCreate. It initializes Firebase, Facebook, VK,
 * Crashlytics, icon fonts and Fresco with a larger disk cache. It builds the Dagger component and
 * injects itself, schedules a recurring daily job, and queues startup jobs through the injected
 * JobManager. It also watches the process lifecycle to keep a foreground/background flag. Static
 * accessors expose the instance and the component once onCreate has run.
 */
package ru.allazo;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.birbit.android.jobqueue.JobManager;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.FirebaseApp;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.vk.sdk.VKSdk;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

import ru.allazo.cache.LocalCache;
import ru.allazo.network.AllaZoApiModule;
import ru.allazo.network.jobs.GetInfoJointJob;
import ru.allazo.network.jobs.GetLastApiVersionJob;
import ru.allazo.network.jobs.JobModule;
import ru.allazo.network.jobs.PostUserDeviceJob;
import ru.allazo.network.jobs.db.GetUserCurrentSessionFromDbJob;
import ru.allazo.ui.fonts.AllaZoIconsModule;

public class App extends MultiDexApplication implements LifecycleObserver {

    /**
     * Null until onCreate assigns it, so getAppContext throws NullPointerException if called
     * earlier.
     */
    private static App instance;
    private AppComponent component;

    @Inject public LocalCache localCache;
    @Inject public JobManager jobManager;

    /**
     * Written only by the process lifecycle callbacks below. It is false until the first ON_STOP.
     */
    private boolean inBackground;

    @Override public void onCreate() {
        super.onCreate();
        instance = this;

        // The ProcessLifecycleOwner reports the whole app's start and stop, not a single
        // activity's, and drives the two annotated methods.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        //Init Firebase before using any of the Firebase services.
        FirebaseApp.initializeApp(this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        VKSdk.initialize(this);

        // The component must exist before inject. localCache and jobManager stay null until that
        // call, and jobManager is used further down.
        component = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .apiModule(new AllaZoApiModule())
                .jobModule(new JobModule())
                .build();
        getComponent().inject(this);

        Fabric.with(this, new Crashlytics());

        Iconify.with(new FontAwesomeModule())
                .with(new AllaZoIconsModule());

        // 200 MB main disk cache
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(
                   DiskCacheConfig.newBuilder(this)
                      .setMaxCacheSize(209715200L)
                      .build()
                )
                .build();
        Fresco.initialize(this, config);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Installs a VM policy built with no detections or penalties set.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));

        Job myJob = dispatcher.newJobBuilder()
                .setService(MyFcmJobService.class)
                .setTag("PeriodicTask")
                .setRecurring(true)
                .setTrigger(Trigger.executionWindow(0, 86400))
                .setLifetime(2)
                .setConstraints(1, 4)
                .build();

        // Unlike schedule, mustSchedule throws when the driver reports a failure, which would
        // abort onCreate.
        dispatcher.mustSchedule(myJob);

        // The session and device jobs are queued only when a stored user id is positive.
        if (Preferences.getUserId(this) > 0) {
            jobManager.addJobInBackground(new GetUserCurrentSessionFromDbJob());
            jobManager.addJobInBackground(new PostUserDeviceJob());
        }

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String last_version = defaultSharedPreferences.getString("INFO_DATA_VERSION", "");

        // Runs only when no info version is stored yet, so the job always receives an empty string
        // here.
        if (TextUtils.isEmpty(last_version)) {
            jobManager.addJobInBackground(new GetInfoJointJob(last_version));
        }

        // Queued on every start, regardless of login state.
        jobManager.addJobInBackground(new GetLastApiVersionJob());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onAppBackgrounded() {
        inBackground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onAppForegrounded() {
        inBackground = false;
    }

    public AppComponent getComponent() {
        return component;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    public boolean isInBackground() {
        return inBackground;
    }
}
