/*
 * Base Application that owns the app-wide AppComponent and fills four PIMApplication fields at
 * startup. The ApplicationComponentManager builds the component on first use from the lambda;
 * onCreate fetches it, reads four providers and stores their results before calling
 * super.onCreate.
 */
package app.di2;

import android.app.Application;

import com.garvira.zone.app.PIMApplication;
import com.garvira.zone.app.data.local.database.AppDatabase;
import com.garvira.zone.app.data.push.JPushManager;
import com.garvira.zone.app.data.push.NotificationHelper;
import com.garvira.zone.app.util.CredentialManager;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class
        BaseApplication extends Application implements GeneratedComponentManagerHolder {
    public boolean injected = false;
    public final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(
                    () -> new AppComponent(new ApplicationContextModule(this)));

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public final GeneratedComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public void onCreate() {
        // Inject the application's members once, before the rest of startup runs.
        if (!injected) {
            // The flag is set before the providers run, so a throw partway leaves injected true
            // and a later call skips injection.
            injected = true;
            PIMApplicationEntryPoint entryPoint = (PIMApplicationEntryPoint) generatedComponent();
            // The cast assumes the running Application is a PIMApplication; any other subclass
            // fails here with ClassCastException.
            PIMApplication ap = (PIMApplication) UnsafeCasts.unsafeCast(this);
            AppComponent appComponent = (AppComponent) entryPoint;
            // The four assignments write straight into PIMApplication's fields; a provider that
            // throws aborts onCreate before super.onCreate runs.
            ap.jpushManager = (JPushManager) appComponent.jPushManagerProvider.get();
            ap.notificationHelper = (NotificationHelper) appComponent.notificationHelperProvider.get();
            ap.credentialManager = (CredentialManager) appComponent.credentialManagerProvider.get();
            ap.appDatabase = (AppDatabase) appComponent.appDatabaseProvider.get();
        }
        super.onCreate();
    }

}
