/*
 * Builds the app's shared objects and injects them into activities, fragments, dialogs, jobs,
 * services, receivers, the drawer adapter, repositories and App. Builder collects three modules,
 * and build() creates the component. initialize then wires one Provider per dependency, each
 * wrapped in DoubleCheck, so a value is made on its first get() and shared afterwards. Inputs flow
 * from the Application into the job Configuration and the HTTP parts, then through OkHttpClient
 * and Retrofit to the API. Each inject method sets only the fields of its target type, reading the
 * shared Providers.
 */
package ru.allazo;

import android.app.Application;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

import ru.allazo.analytics.AnalyticsTracker;
import ru.allazo.cache.LocalCache;
import ru.allazo.fcm.MyFcmListenerService;
import ru.allazo.fcm.MyFcmListenerService_MembersInjector;
import ru.allazo.fcm.MyInstanceIDListenerService;
import ru.allazo.fcm.MyInstanceIDListenerService_MembersInjector;
import ru.allazo.network.AllaZoApi;
import ru.allazo.network.AllaZoApiModule;
import ru.allazo.network.AllaZoApiModule_ProvideCrashlyticsEventInterceptorFactory;
import ru.allazo.network.AllaZoApiModule_ProvideGsonFactory;
import ru.allazo.network.AllaZoApiModule_ProvideHttpHeaderInterceptorFactory;
import ru.allazo.network.AllaZoApiModule_ProvideHttpLoggingInterceptorFactory;
import ru.allazo.network.AllaZoApiModule_ProvideOkHttpCacheFactory;
import ru.allazo.network.AllaZoApiModule_ProvideOkHttpClientFactory;
import ru.allazo.network.AllaZoApiModule_ProvideRetrofitFactory;
import ru.allazo.network.AllaZoApiModule_ProvidesAllaZoApiFactory;
import ru.allazo.network.interceptor.CrashlyticsEventInterceptor;
import ru.allazo.network.interceptor.HttpHeaderInterceptor;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.BaseJob_MembersInjector;
import ru.allazo.network.jobs.JobModule;
import ru.allazo.network.jobs.JobModule_ProvideConfigurationFactory;
import ru.allazo.network.jobs.JobModule_ProvideJobManagerFactory;
import ru.allazo.repository.BaseRepository;
import ru.allazo.repository.BaseRepository_MembersInjector;
import ru.allazo.ui.BaseActivity;
import ru.allazo.ui.BaseActivity_MembersInjector;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.BaseFragment_MembersInjector;
import ru.allazo.ui.dialogs.BaseDialogFragment;
import ru.allazo.ui.dialogs.BaseDialogFragment_MembersInjector;
import ru.allazo.ui.navigation_drawer.NavigationDrawerAdapter;
import ru.allazo.ui.navigation_drawer.NavigationDrawerAdapter_MembersInjector;
import ru.allazo.ui.navigation_drawer.NavigationDrawerSessionData;
import ru.allazo.ui.user.UserCurrentSessionData;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each Provider field is assigned once in initialize and then only read. All are
   * DoubleCheck-wrapped, so every object injected by one component receives the same EventBus,
   * JobManager, LocalCache and other values.
   */
  private Provider<EventBus> eventBusProvider;

  /**
   * No inject target here receives this Provider directly. It only feeds the job Configuration,
   * the OkHttp cache, the header interceptor and Retrofit.
   */
  private Provider<Application> applicationProvider;

  private Provider<Configuration> provideConfigurationProvider;

  private Provider<JobManager> provideJobManagerProvider;

  private Provider<UserCurrentSessionData> userSessionDataProvider;

  private Provider<LocalCache> localCacheProvider;

  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Cache> provideOkHttpCacheProvider;

  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  private Provider<HttpHeaderInterceptor> provideHttpHeaderInterceptorProvider;

  private Provider<CrashlyticsEventInterceptor> provideCrashlyticsEventInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<AllaZoApi> providesAllaZoApiProvider;

  private Provider<NavigationDrawerSessionData> providesNavigationDrawerSessionDataProvider;

  /**
   * Private, so components come only from Builder.build(), which has filled all three modules
   * before initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Every component built gets its own Providers, so two components would hold two separate
   * JobManagers and EventBuses.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignments must stay in dependency order. Each factory receives the current value of the
   * Provider fields it needs, so moving an assignment below one of its users passes null. For
   * example, creating the JobManager factory before provideConfigurationProvider is set would hand
   * it null.
   */
  private void initialize(final Builder builder) {
    // Nothing is constructed here. DoubleCheck defers each module call until the first get() and
    // returns the stored result on later calls, also across threads.
    this.eventBusProvider =
        DoubleCheck.provider(AppModule_ProvidesMyEventBusFactory.create(builder.appModule));
    this.applicationProvider =
        DoubleCheck.provider(AppModule_ProvidesApplicationFactory.create(builder.appModule));
    // The Configuration depends on the Application, and the JobManager depends on that
    // Configuration, so the first JobManager request builds both in that order.
    this.provideConfigurationProvider =
        DoubleCheck.provider(
            JobModule_ProvideConfigurationFactory.create(builder.jobModule, applicationProvider));
    this.provideJobManagerProvider =
        DoubleCheck.provider(
            JobModule_ProvideJobManagerFactory.create(builder.jobModule, provideConfigurationProvider));
    this.userSessionDataProvider =
        DoubleCheck.provider(AppModule_ProvidesUserCurrentSessionDataFactory.create(builder.appModule));
    this.localCacheProvider =
        DoubleCheck.provider(AppModule_ProvidesLocalCacheFactory.create(builder.appModule));
    this.analyticsTrackerProvider =
        DoubleCheck.provider(
            AppModule_ProvidesGoogleAnalyticsTrackerFactory.create(builder.appModule));
    this.provideGsonProvider =
        DoubleCheck.provider(AllaZoApiModule_ProvideGsonFactory.create(builder.apiModule));
    // Of the HTTP parts, the cache and the header interceptor need the Application; Gson and the
    // other two interceptors need only the module.
    this.provideOkHttpCacheProvider =
        DoubleCheck.provider(
            AllaZoApiModule_ProvideOkHttpCacheFactory.create(
                builder.apiModule, applicationProvider));
    this.provideHttpLoggingInterceptorProvider =
        DoubleCheck.provider(
            AllaZoApiModule_ProvideHttpLoggingInterceptorFactory.create(builder.apiModule));
    this.provideHttpHeaderInterceptorProvider =
        DoubleCheck.provider(
            AllaZoApiModule_ProvideHttpHeaderInterceptorFactory.create(
                builder.apiModule, applicationProvider));
    this.provideCrashlyticsEventInterceptorProvider =
        DoubleCheck.provider(
            AllaZoApiModule_ProvideCrashlyticsEventInterceptorFactory.create(builder.apiModule));
    // The client factory receives the cache and all three interceptors, so the first client
    // request constructs each of them once.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            AllaZoApiModule_ProvideOkHttpClientFactory.create(
                builder.apiModule,
                provideOkHttpCacheProvider,
                provideHttpLoggingInterceptorProvider,
                provideHttpHeaderInterceptorProvider,
                provideCrashlyticsEventInterceptorProvider));
    // Retrofit combines Gson, the client and the Application, and the API is made from Retrofit.
    // One get() on providesAllaZoApiProvider therefore builds the whole chain.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            AllaZoApiModule_ProvideRetrofitFactory.create(
                builder.apiModule,
                provideGsonProvider,
                provideOkHttpClientProvider,
                applicationProvider));
    this.providesAllaZoApiProvider =
        DoubleCheck.provider(
            AllaZoApiModule_ProvidesAllaZoApiFactory.create(
                builder.apiModule, provideRetrofitProvider));
    this.providesNavigationDrawerSessionDataProvider =
        DoubleCheck.provider(
            AppModule_ProvidesNavigationDrawerSessionDataFactory.create(builder.appModule));
  }

  /**
   * Each public inject overload forwards to a private helper. Java picks the overload from the
   * argument's static type, so an object passed as BaseActivity receives only the five values
   * injectActivity sets.
   */
  @Override
  public void inject(BaseActivity activity) {
    injectActivity(activity);
  }

  @Override
  public void inject(BaseFragment fragment) {
    injectFragment(fragment);
  }

  @Override
  public void inject(BaseJob job) {
    injectJob(job);
  }

  @Override
  public void inject(BaseDialogFragment fragment) {
    injectDialogFragment(fragment);
  }

  @Override
  public void inject(MyInstanceIDListenerService service) {
    injectMyInstanceIDListenerService(service);
  }

  @Override
  public void inject(BaseBroadcastReceiver receiver) {
    injectBaseBroadcastReceiver(receiver);
  }

  @Override
  public void inject(SocketBindingService service) {
    injectSocketBindingService(service);
  }

  @Override
  public void inject(App app) {
    injectApp(app);
  }

  @Override
  public void inject(MyFcmJobService service) {
    injectMyFcmJobService(service);
  }

  @Override
  public void inject(NavigationDrawerAdapter adapter) {
    injectNavigationDrawerAdapter(adapter);
  }

  @Override
  public void inject(MyFcmListenerService service) {
    injectMyFcmListenerService(service);
  }

  @Override
  public void inject(BaseRepository repository) {
    injectBaseRepository(repository);
  }

  /**
   * The first activity injected triggers construction of the JobManager, its Configuration and the
   * other shared values; later activities reuse the same instances.
   */
  private BaseActivity injectActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivity_MembersInjector.setJobManager(instance, provideJobManagerProvider.get());
    BaseActivity_MembersInjector.setUserCurrentSessionData(
        instance, userSessionDataProvider.get());
    BaseActivity_MembersInjector.setLocalCache(instance, localCacheProvider.get());
    BaseActivity_MembersInjector.setAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  /**
   * Receives the same five values as an activity, in a different order; the order only decides
   * which shared object gets constructed first.
   */
  private BaseFragment injectFragment(BaseFragment instance) {
    BaseFragment_MembersInjector.setJobManager(instance, provideJobManagerProvider.get());
    BaseFragment_MembersInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragment_MembersInjector.setUserCurrentSessionData(instance, userSessionDataProvider.get());
    BaseFragment_MembersInjector.setLocalCache(instance, localCacheProvider.get());
    BaseFragment_MembersInjector.setAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  /**
   * Only this helper reads providesAllaZoApiProvider, so the Retrofit and OkHttp stack is first
   * built when the first BaseJob is injected.
   */
  private BaseJob injectJob(BaseJob instance) {
    BaseJob_MembersInjector.setApi(instance, providesAllaZoApiProvider.get());
    BaseJob_MembersInjector.setEventBus(instance, eventBusProvider.get());
    BaseJob_MembersInjector.setJobManager(instance, provideJobManagerProvider.get());
    BaseJob_MembersInjector.setSessionData(instance, userSessionDataProvider.get());
    BaseJob_MembersInjector.setAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  /**
   * Dialog fragments get JobManager, EventBus and LocalCache, but no session data or analytics
   * tracker.
   */
  private BaseDialogFragment injectDialogFragment(BaseDialogFragment instance) {
    BaseDialogFragment_MembersInjector.setJobManager(instance, provideJobManagerProvider.get());
    BaseDialogFragment_MembersInjector.setEventBus(instance, eventBusProvider.get());
    BaseDialogFragment_MembersInjector.setLocalCache(instance, localCacheProvider.get());
    return instance;
  }

  private MyInstanceIDListenerService injectMyInstanceIDListenerService(
      MyInstanceIDListenerService instance) {
    MyInstanceIDListenerService_MembersInjector.injectJobManager(
        instance, provideJobManagerProvider.get());
    return instance;
  }

  /**
   * Sets the same three fields BaseBroadcastReceiver_MembersInjector handles, using this
   * component's shared Providers rather than that injector's own.
   */
  private BaseBroadcastReceiver injectBaseBroadcastReceiver(BaseBroadcastReceiver instance) {
    BaseBroadcastReceiver_MembersInjector.setJobManager(instance, provideJobManagerProvider.get());
    BaseBroadcastReceiver_MembersInjector.setEventBus(instance, eventBusProvider.get());
    BaseBroadcastReceiver_MembersInjector.setAnalyticsTracker(
        instance, analyticsTrackerProvider.get());
    return instance;
  }

  private SocketBindingService injectSocketBindingService(SocketBindingService instance) {
    SocketBindingService_MembersInjector.setEventBus(instance, eventBusProvider.get());
    SocketBindingService_MembersInjector.setJobManager(instance, provideJobManagerProvider.get());
    return instance;
  }

  /**
   * The JobManager set here is the same instance that receivers, jobs, services and activities get
   * from this component.
   */
  private App injectApp(App instance) {
    App_MembersInjector.setJobManager(instance, provideJobManagerProvider.get());
    App_MembersInjector.setLocalCache(instance, localCacheProvider.get());
    return instance;
  }

  private MyFcmJobService injectMyFcmJobService(MyFcmJobService instance) {
    MyFcmJobService_MembersInjector.setJobManager(instance, provideJobManagerProvider.get());
    return instance;
  }

  /**
   * Only this helper reads the drawer session data Provider, so that object is never created
   * unless a NavigationDrawerAdapter is injected.
   */
  private NavigationDrawerAdapter injectNavigationDrawerAdapter(
      NavigationDrawerAdapter instance) {
    NavigationDrawerAdapter_MembersInjector.injectSessionData(
        instance, providesNavigationDrawerSessionDataProvider.get());
    NavigationDrawerAdapter_MembersInjector.injectLocalCache(instance, localCacheProvider.get());
    return instance;
  }

  /**
   * Receives the same UserCurrentSessionData instance as activities, fragments and jobs.
   */
  private MyFcmListenerService injectMyFcmListenerService(MyFcmListenerService instance) {
    MyFcmListenerService_MembersInjector.injectUserCurrentSessionData(
        instance, userSessionDataProvider.get());
    return instance;
  }

  private BaseRepository injectBaseRepository(BaseRepository instance) {
    BaseRepository_MembersInjector.assignJobManager(instance, provideJobManagerProvider.get());
    return instance;
  }

  /**
   * Collects the three modules; only appModule has to be supplied.
   */
  public static final class Builder {
    private AppModule appModule;

    private JobModule jobModule;

    private AllaZoApiModule apiModule;

    private Builder() {}

    public AppComponent build() {
      // AppModule has no default. build() throws IllegalStateException naming the class when
      // appModule() was never called, while a missing job or API module is replaced with a new
      // no-argument instance.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (jobModule == null) {
        this.jobModule = new JobModule();
      }
      if (apiModule == null) {
        this.apiModule = new AllaZoApiModule();
      }
      // build() does not reset the Builder, so calling it again yields a second component from the
      // same module objects but with its own singletons.
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull throws on null, so a set module can't be cleared; a second call replaces the
      // earlier module.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder apiModule(AllaZoApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder jobModule(JobModule jobModule) {
      this.jobModule = Preconditions.checkNotNull(jobModule);
      return this;
    }
  }
}
