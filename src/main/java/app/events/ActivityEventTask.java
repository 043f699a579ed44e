/*
 * Delivers one lifecycle event without a Bundle to each callback in the owner's list, on the
 * worker thread. The kind picks the method: 0 started, 1 resumed, 2 paused, 3 stopped, and any
 * other value destroyed. The numbers LifecycleDispatcher passes must stay in step with this
 * switch. The list is read as it stands when the task runs, not as it stood when the task was
 * posted.
 */
package app.events;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public final class ActivityEventTask implements Runnable {
    public final Activity activity;
    public final LifecycleDispatcher owner;
    public final int kind;

    public ActivityEventTask(LifecycleDispatcher owner, Activity activity, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void run() {
        for (Application.ActivityLifecycleCallbacks callback : (ArrayList<Application.ActivityLifecycleCallbacks>) owner.delegate) {
            switch (kind) {
                case 0:
                    callback.onActivityStarted(activity);
                    break;
                case 1:
                    callback.onActivityResumed(activity);
                    break;
                case 2:
                    callback.onActivityPaused(activity);
                    break;
                case 3:
                    callback.onActivityStopped(activity);
                    break;
                default:
                    callback.onActivityDestroyed(activity);
                    break;
            }
        }
    }

}
