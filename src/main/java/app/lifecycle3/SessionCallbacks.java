package app.lifecycle3;

import android.app.Activity;

/**
 * A LifecycleListener told of the app's sessions: entering the foreground (the first activity
 * started) and the background (the last one stopped).
 */
public interface SessionCallbacks extends LifecycleListener {
    void onEnterForeground();

    void onEnterBackground(Activity activity);

    void onSessionFailed();

    void onSessionPause();

    @Override
    default void onFirstStarted() {
        onEnterForeground();
    }

    @Override
    default void onLastStopped(Activity activity) {
        onEnterBackground(activity);
    }
}
