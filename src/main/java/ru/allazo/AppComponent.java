/*
 * Dagger component that is singleton-scoped and combines the app, API and job modules. Each inject
 * method fills the @Inject members of the object passed to it. App builds one instance in onCreate
 * and hands it out through getComponent.
 */
package ru.allazo;

import dagger.Component;

import javax.inject.Singleton;

import ru.allazo.fcm.MyFcmListenerService;
import ru.allazo.fcm.MyInstanceIDListenerService;
import ru.allazo.network.AllaZoApiModule;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobModule;
import ru.allazo.repository.BaseRepository;
import ru.allazo.ui.BaseActivity;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.BaseDialogFragment;
import ru.allazo.ui.navigation_drawer.NavigationDrawerAdapter;

@Singleton
@Component(modules = {AppModule.class, AllaZoApiModule.class, JobModule.class})
public interface AppComponent {

    void inject(App app);
    void inject(MyFcmJobService service);
    // Dagger injects only the members known on the declared parameter type. Fields declared only
    // in a subclass are not filled by these methods.
    void inject(BaseActivity activity);
    void inject(BaseFragment fragment);
    void inject(BaseDialogFragment fragment);
    void inject(NavigationDrawerAdapter navigationDrawerAdapter);
    void inject(BaseRepository baseRepository);
    void inject(BaseJob baseJob);
    void inject(MyInstanceIDListenerService myInstanceIDListenerService);
    void inject(SocketBindingService socketBindingService);
    void inject(MyFcmListenerService myFcmListenerService);
    void inject(BaseBroadcastReceiver baseBroadcastReceiver);
}
