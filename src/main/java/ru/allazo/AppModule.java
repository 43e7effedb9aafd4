/*
 * Dagger module that builds app-wide singletons from the Application passed to its constructor: an
 * event bus, the content resolver, session holders, the local cache and an analytics tracker.
 * Because each method is @Singleton, the component calls it at most once.
 */
package ru.allazo;

import android.app.Application;
import android.content.ContentResolver;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

import ru.allazo.analytics.AnalyticsTracker;
import ru.allazo.analytics.AnalyticsTrackerImpl;
import ru.allazo.cache.LocalCache;
import ru.allazo.cache.LocalCacheImpl;
import ru.allazo.ui.navigation_drawer.NavigationDrawerSessionData;
import ru.allazo.ui.user.UserCurrentSessionData;

@Module
public class AppModule {

    /**
     * Supplied by App.onCreate. Every provider that needs a Context uses it.
     */
    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Application providesApplication() {
        return application;
    }

    @Provides
    @Singleton
    EventBus providesMyEventBus(){
        // This is a new bus, distinct from EventBus.getDefault(). Posters and subscribers must use
        // the injected instance to reach each other.
        return new EventBus();
    }

    @Provides
    @Singleton
    ContentResolver providesContentResolver(){
        return application.getContentResolver();
    }

    @Provides
    @Singleton
    UserCurrentSessionData providesUserCurrentSessionData(){
        return new UserCurrentSessionData();
    }

    @Provides
    @Singleton
    NavigationDrawerSessionData providesNavigationDrawerSessionData(){
        return new NavigationDrawerSessionData(application);
    }

    @Provides
    @Singleton
    LocalCache providesLocalCache(){
        return new LocalCacheImpl(application);
    }

    @Provides
    @Singleton
    AnalyticsTracker providesGoogleAnalyticsTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
        // tracker configuration resource
        Tracker tracker = analytics.newTracker(R.xml.global_tracker);
        tracker.enableAdvertisingIdCollection(true);

        return new AnalyticsTrackerImpl(application, tracker);
    }
}
