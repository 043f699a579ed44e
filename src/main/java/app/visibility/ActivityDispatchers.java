/*
 * Fragment lifecycle callback bound to one activity, with its own dispatcher map that starts
 * empty.
 */
package app.visibility;

import android.app.Activity;

import java.util.HashMap;

import androidx.fragment.app.FragmentManager;

import app.lifecycle.ActivityDispatcher;

public final class ActivityDispatchers extends FragmentManager.FragmentLifecycleCallbacks {
    public static final ActivityDispatcher dispatcherKey;
    public final Activity activity;
    public final HashMap dispatchers;

    static {
        // The key is set once at class load from ActivityDispatcher's singleton and is shared by
        // every instance.
        ActivityDispatcher dispatcher = ActivityDispatcher.INSTANCE;
        dispatcherKey = dispatcher;
    }

    public ActivityDispatchers(Activity activity) {
        this.dispatchers = new HashMap();
        this.activity = activity;
    }
}
