/*
 * Receives Application.ActivityLifecycleCallbacks events and routes each one by mode. In mode 0
 * every event is wrapped in an ActivityCallbackTask or ActivityEventTask and posted to the shared
 * worker handler, so the registered callbacks run later on that thread. In mode 1 the registered
 * callbacks are called at once, on the caller's thread, while the list is locked. Mode 2 wraps a
 * ConfigLogger instead of a list and reacts only to resume.
 */
package app.events;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.font.ConfigLogger;
import app.monitor.core.ConfigQuery;
import app.monitor.core.PageMonitor;
import app.service.SettingService;

public final class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds either an ArrayList of callbacks, for modes 0 and 1, or the ConfigLogger given for
     * mode 2; each event method casts it according to mode, so the two must match.
     */
    public final Object delegate;
    public final int mode;

    /**
     * This is the only way to get mode 2, and it stores a ConfigLogger rather than a list.
     */
    public LifecycleDispatcher(ConfigLogger pages) {
        this.mode = 2;
        this.delegate = pages;
    }

    /**
     * Both branches create an empty list; pass only 0 or 1 here, because any other value reaches
     * onActivityResumed's default branch, which expects a ConfigLogger.
     */
    public LifecycleDispatcher(int mode) {
        this.mode = mode;
        if (mode != 1) {
            delegate = new ArrayList<Application.ActivityLifecycleCallbacks>();
            return;
        }
        delegate = new ArrayList<Application.ActivityLifecycleCallbacks>();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        switch (mode) {
            case 0: {
                // Kind 0 makes the task replay onActivityCreated, carrying savedInstanceState
                // along.
                post(new ActivityCallbackTask(this, activity, savedInstanceState, 0));
            } break;
            case 1: {
                // Code that also locks this list cannot change it while it is being walked; the
                // callbacks finish before this method returns.
                synchronized (delegate) {
                    for (Application.ActivityLifecycleCallbacks callback : (ArrayList<Application.ActivityLifecycleCallbacks>) delegate) {
                        callback.onActivityCreated(activity, savedInstanceState);
                    }
                }
            } break;
            case 2:{

            } break;
        }

    }

    /**
     * Every mode 0 task joins the single Apm-Sec thread's queue, so events are delivered in the
     * order they were posted.
     */
    public static void post(Runnable task) {
        ApmHolder.instance.workerHandler.post(task);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        switch (mode) {
            case 0: {
                // Kinds 0 to 4 (started, resumed, paused, stopped, destroyed) must match the
                // switch in ActivityEventTask.run.
                post(new ActivityEventTask(this, activity, 0));
            } break;
            case 1: {
                synchronized (delegate) {
                    for (Application.ActivityLifecycleCallbacks callback : (ArrayList<Application.ActivityLifecycleCallbacks>) delegate) {
                        callback.onActivityStarted(activity);
                    }
                }
            } break;
            case 2:{

            } break;
        }

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        switch (mode) {
            case 0: {
                post(new ActivityEventTask(this, activity, 1));
            } break;
            case 1: {
                synchronized (delegate) {
                    for (Application.ActivityLifecycleCallbacks callback : (ArrayList<Application.ActivityLifecycleCallbacks>) delegate) {
                        callback.onActivityResumed(activity);
                    }
                }
            } break;
            default:{
                // Walks every registered page and asks its PageMonitor for keys to report, passing
                // null; pages that return an empty set are skipped, and each other page gets one
                // ConfigQuery on PageMonitor's executor. Iterating the ConcurrentHashMap does not
                // throw if pages change meanwhile.
                for (Map.Entry<String, SettingService> entry : ((ConcurrentHashMap<String, SettingService>) ((ConfigLogger) delegate).pages).entrySet()) {
                    PageMonitor store = entry.getValue().store;
                    HashSet<String> keysToReport = store.selectKeysToReport(null);
                    if (!keysToReport.isEmpty()) {
                        ConfigQuery task = new ConfigQuery(store, keysToReport);
                        PageMonitor.executor.execute(task);
                    }
                }
            } break;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        switch (mode) {
            case 0: {
                post(new ActivityEventTask(this, activity, 2));
            } break;
            case 1: {
                synchronized (delegate) {
                    for (Application.ActivityLifecycleCallbacks callback : (ArrayList<Application.ActivityLifecycleCallbacks>) delegate) {
                        callback.onActivityPaused(activity);
                    }
                }
            } break;
            case 2:{
            } break;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        switch (mode) {
            case 0: {
                post(new ActivityEventTask(this, activity, 3));
            } break;
            case 1: {
                synchronized (delegate) {
                    for (Application.ActivityLifecycleCallbacks callback : (ArrayList<Application.ActivityLifecycleCallbacks>) delegate) {
                        callback.onActivityStopped(activity);
                    }
                }
            } break;
            case 2:{
            } break;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        switch (mode) {
            case 0:
            // Kind 1 selects onActivitySaveInstanceState in ActivityCallbackTask.
            post(new ActivityCallbackTask(this, activity, outState, 1));
            break;
            case 1:
                synchronized (delegate) {
                    for (Application.ActivityLifecycleCallbacks callback : (ArrayList<Application.ActivityLifecycleCallbacks>) delegate) {
                        callback.onActivitySaveInstanceState(activity, outState);
                    }
                }
                break;
            case 2:{

            } break;
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        switch (mode) {
            case 0: {
                post(new ActivityEventTask(this, activity, 4));
            } break;
            case 1: {
                synchronized (delegate) {
                    for (Application.ActivityLifecycleCallbacks callback : (ArrayList<Application.ActivityLifecycleCallbacks>) delegate) {
                        callback.onActivityDestroyed(activity);
                    }
                }
            } break;
            case 2:{
            } break;
        }
    }
}
