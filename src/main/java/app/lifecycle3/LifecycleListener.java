/*
 * Declares every activity lifecycle step (pre, main and post) as an empty default method, so a
 * listener overrides only the ones it needs. Besides the Android callbacks it adds onFirstStarted
 * and onLastStopped for the app moving to the foreground and the background, and argument-free
 * hooks before and after onActivitySaveInstanceState.
 */
package app.lifecycle3;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks as ActivityCallbackDispatcher hands them on, plus the first-started
 * (app to foreground) and last-stopped (app to background) events. Every callback does nothing
 * unless a listener overrides it.
 */
public interface LifecycleListener {
    default void onActivityPreCreated(Activity activity, Bundle bundle) {}
    default void onActivityCreated(Activity activity, Bundle bundle) {}
    default void onActivityPostCreated(Activity activity, Bundle bundle) {}
    default void onActivityPreStarted(Activity activity) {}
    default void onActivityStarted(Activity activity) {}
    default void onActivityPostStarted(Activity activity) {}
    /**
     * Takes no activity, unlike onLastStopped, which gets the activity whose stop sent the app to
     * the background; SessionCallbacks turns these two into onEnterForeground and
     * onEnterBackground.
     */
    default void onFirstStarted() {}
    default void onActivityPreResumed(Activity activity) {}
    default void onActivityResumed(Activity activity) {}
    default void onActivityPostResumed(Activity activity) {}
    default void onActivityPrePaused(Activity activity) {}
    default void onActivityPaused(Activity activity) {}
    default void onActivityPostPaused(Activity activity) {}
    default void onActivityPreStopped(Activity activity) {}
    default void onActivityStopped(Activity activity) {}
    default void onActivityPostStopped(Activity activity) {}
    default void onLastStopped(Activity activity) {}
    default void onPreSaveInstanceState() {}
    default void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    default void onPostSaveInstanceState() {}
    default void onActivityPreDestroyed(Activity activity) {}
    default void onActivityDestroyed(Activity activity) {}
    default void onActivityPostDestroyed(Activity activity) {}
}
