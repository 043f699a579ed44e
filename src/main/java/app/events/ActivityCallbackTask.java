/*
 * Replays one lifecycle event that carries a Bundle to every callback in the dispatcher's list, on
 * the worker thread. Kind 0 calls onActivityCreated and any other kind calls
 * onActivitySaveInstanceState, each with the stored Bundle. LifecycleDispatcher builds and posts
 * this task in mode 0, so the callbacks see the event after the original call has returned.
 */
package app.events;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public final class ActivityCallbackTask implements Runnable {
    public final Activity activity;
    public final Bundle savedState;
    public final LifecycleDispatcher dispatcher;
    public final int kind;

    public ActivityCallbackTask(LifecycleDispatcher dispatcher, Activity activity, Bundle savedState, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public final void run() {
        for (Application.ActivityLifecycleCallbacks callback : (ArrayList<Application.ActivityLifecycleCallbacks>) dispatcher.delegate) {
            switch (kind) {
                case 0:
                    callback.onActivityCreated(activity, savedState);
                    break;
                default:
                    callback.onActivitySaveInstanceState(activity, savedState);
                    break;
            }
        }
    }

}
