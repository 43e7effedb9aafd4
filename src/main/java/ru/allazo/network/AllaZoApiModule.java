/*
 * Dagger module that wires the REST client: a disk cache and interceptors feed an OkHttpClient,
 * which together with Gson feeds Retrofit, which then builds the AllaZoApi implementation. Every
 * provider here is @Singleton, so within its component each object is built once and shared by all
 * dependents. The Application supplies the cache directory, the header interceptor's context and
 * the preferences that hold the base URL.
 */
package ru.allazo.network;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.allazo.model.AnnotationExclusionStrategy;
import ru.allazo.network.interceptor.CrashlyticsEventInterceptor;
import ru.allazo.network.interceptor.HttpHeaderInterceptor;

@Module
public class AllaZoApiModule {

    @Provides
    @Singleton
    Cache provideOkHttpCache(Application application) {
        // 10 * 1024 * 1024 = 10,485,760 bytes, the upper size for HTTP responses cached in the app
        // cache directory.
        return new Cache(application.getCacheDir(), 10 * 1024 * 1024);
    }

    @Provides
    @Singleton
    Gson provideGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Java field names become snake_case on the wire, e.g. lastUpdatedAt maps to
        // last_updated_at, while fields already written in snake_case stay unchanged.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gsonBuilder.setExclusionStrategies(new AnnotationExclusionStrategy());
        gsonBuilder.create();
        return gsonBuilder.create();
    }

    @Provides
    @Singleton
    HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

    @Provides
    @Singleton
    HttpHeaderInterceptor provideHttpHeaderInterceptor(Application application) {
        return new HttpHeaderInterceptor(application);
    }

    @Provides
    @Singleton
    CrashlyticsEventInterceptor provideCrashlyticsEventInterceptor() {
        return new CrashlyticsEventInterceptor();
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Cache cache,
                                     HttpLoggingInterceptor httpLoggingInterceptor,
                                     HttpHeaderInterceptor httpHeaderInterceptor,
                                     CrashlyticsEventInterceptor crashlyticsEventInterceptor) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(cache);

        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        // Application interceptors run in the order they are added, so the Crashlytics interceptor
        // sees each call before the header interceptor does and sees the response after it.
        builder.interceptors().add(crashlyticsEventInterceptor);
        builder.interceptors().add(httpHeaderInterceptor);
        return builder.build();
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(Gson gson, OkHttpClient httpClient, Application application) {

        // The base URL comes from the DEBUG_SERVER_URL preference when it is set, otherwise from
        // the built-in default; Retrofit rejects a base URL whose path does not end in a slash, so
        // a stored value needs one.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(PreferenceManager.getDefaultSharedPreferences(application).getString("DEBUG_SERVER_URL", "https://api.allazo.com/"))
                .client(httpClient)
                .build();
    }

    @Provides
    @Singleton
    public AllaZoApi provideAllaZoApi(Retrofit retrofit) {
        return retrofit.create(AllaZoApi.class);
    }
}
