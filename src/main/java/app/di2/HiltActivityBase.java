/*
 * Base activity that runs Hilt injection for one of two activities, chosen by the variant passed
 * to the constructor. Variant 0 gives MainActivity its notification helper, and any other value
 * takes the change-password injector path. Injection runs once, from a context-available listener
 * added in the constructor, through a lazily created component manager. onCreate and onDestroy
 * share the saved-state handle holder: onCreate fetches it and fills it with default creation
 * extras when invalid, and onDestroy clears it.
 */
package app.di2;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garvira.zone.app.MainActivity;
import com.garvira.zone.app.data.push.NotificationHelper;
import com.garvira.zone.app.presentation.profile.ChangePasswordActivity;

import app.profile.ui.ChangePasswordGeneratedInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltActivityBase extends ComponentActivity implements GeneratedComponentManagerHolder {
    /**
     * Declared volatile so that the double-checked creation below publishes a fully built manager
     * to other threads.
     */
    public volatile ActivityComponentManager componentManager;
    /**
     * A private monitor for manager creation, so this lock never competes with code that
     * synchronizes on the activity itself.
     */
    public final Object lock;
    /**
     * Stops injectOnce from injecting twice if the context-available callback fires more than
     * once.
     */
    public boolean mInjected;
    public SavedStateHandleHolder savedStateHandleHolder;
    /**
     * Value 0 selects the main-activity branch in injectOnce, onCreate and onDestroy. Any other
     * value selects the default branch.
     */
    public final int variant;

    public HiltActivityBase(int i) {
        this.lock = new Object();
        this.mInjected = false;
        this.variant = i;
        if (i != 1) {
            this.mInjected = false;
            // Injection waits until the activity's context is available, so that
            // generatedComponent can build the component from the application.
            addOnContextAvailableListener(context -> injectOnce());
        } else {
            addOnContextAvailableListener(context -> injectOnce());
        }
    }

    @Override
    public final GeneratedComponentManager componentManager() {
        return getOrCreateComponentManager();
    }

    @Override
    public final Object generatedComponent() {
        return getOrCreateComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory. View models listed by the activity component are created
        // through Hilt, and all others fall back to the platform factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Double-checked locking. The unlocked null test skips the lock once the manager exists. The
     * second test inside the lock stops two threads from each creating a manager.
     */
    public final ActivityComponentManager getOrCreateComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.componentManager;
    }

    public final void injectOnce() {
        switch (this.variant) {
            case 0:
                if (!this.mInjected) {
                    this.mInjected = true;
                    // This cast succeeds because ActivityComponentImpl implements
                    // MainActivityEntryPoint through its base class. The helper is then read from
                    // the singleton component's provider.
                    MainActivityEntryPoint mainActivityEntryPoint = (MainActivityEntryPoint) generatedComponent();
                    ((MainActivity) UnsafeCasts.unsafeCast(this)).notificationHelper = (NotificationHelper) ((ActivityComponentImpl) mainActivityEntryPoint).singletonComponentImpl.notificationHelperProvider.get();
                    break;
                }
                break;
            default:
                if (!this.mInjected) {
                    this.mInjected = true;
                    // Nothing is injected here; only the component and the cast are checked.
                    ChangePasswordGeneratedInjector changePasswordGeneratedInjector = (ChangePasswordGeneratedInjector) generatedComponent();
                    ChangePasswordActivity changePasswordActivity = (ChangePasswordActivity) UnsafeCasts.unsafeCast(this);
                    changePasswordGeneratedInjector.getClass();
                    break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        switch (this.variant) {
            case 0:
                super.onCreate(bundle);
                // The holder is fetched only when the application is a Hilt component manager;
                // otherwise the field stays null, which onDestroy relies on. An invalid holder
                // receives this activity's default view-model creation extras.
                if ((getApplication() instanceof GeneratedComponentManager) && (this.savedStateHandleHolder = getOrCreateComponentManager().getSavedStateHandleHolder()).isInvalid()) {
                    this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
                    break;
                }
                break;
            default:
                super.onCreate(bundle);
                if ((getApplication() instanceof GeneratedComponentManager) && (this.savedStateHandleHolder = getOrCreateComponentManager().getSavedStateHandleHolder()).isInvalid()) {
                    this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
                    break;
                }
                break;
        }
    }

    @Override
    public final void onDestroy() {
        switch (this.variant) {
            case 0:
                // super.onDestroy runs first. The holder is then cleared only if onCreate stored
                // one.
                super.onDestroy();
                SavedStateHandleHolder savedStateHandleHolder = this.savedStateHandleHolder;
                if (savedStateHandleHolder != null) {
                    savedStateHandleHolder.clear();
                    break;
                }
                break;
            default:
                super.onDestroy();
                SavedStateHandleHolder savedStateHandleHolder2 = this.savedStateHandleHolder;
                if (savedStateHandleHolder2 != null) {
                    savedStateHandleHolder2.clear();
                    break;
                }
                break;
        }
    }
}
