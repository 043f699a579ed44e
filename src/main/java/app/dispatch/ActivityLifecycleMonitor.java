/*
 * Tracks each live Activity with an ActivityMonitor kept in activityStates, and turns lifecycle
 * steps into timestamped events posted to that monitor's dispatcher, unless the registry reports
 * the dispatcher as a no-op. Whichever create callback first finds no entry builds the monitor and
 * registers fragment callbacks. Destruction removes the entry and lowers aliveActivityCount, which
 * is pushed to aliveActivityGauge after each change. Callbacks without a Pre or Post prefix, plus
 * onActivityPostDestroyed, also forward to primaryCallbacks and then secondaryCallbacks
 * (onActivityDestroyed does so only while preCreatedSeen is false). Foreground and background
 * switches post an UploadResult, flip backgroundTimer's state, and arm or cancel its delayed tasks
 * on the APM worker handler.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.appcompat.app.nfe;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.ChatUtils;

import app.events.ApmImpl;
import app.events.ApmHolder;
import app.events.ListenerBroadcast;
import app.events.ListenerList;

import app.lifecycle.ActivityEvent;
import app.lifecycle.ActivityLifecycleTask;
import app.lifecycle.BaseDispatcher;
import app.lifecycle.DispatcherRegistry;
import app.lifecycle.EventSink;
import app.lifecycle.StubHost;

import app.camera.FriendListTitleContent;

import app.lifecycle3.SessionCallbacks;

import app.lifecycle4.AppStateListener;

import app.lifecycle.proxy.IgnoredFragmentNames;

import app.upload.UploadResult;

import app.visibility.ActivityDispatchers;

import app.lifecycle2.ServiceHolder;

import net.io.NetworkWriter;

import app.host.AppHolder;

import view.tracking.DrawWatcher;
import view.tracking.PerfState;
import view.tracking.AbstractImmutableList;

public final class ActivityLifecycleMonitor implements SessionCallbacks {
    /**
     * Maps each Activity to its ActivityMonitor. An entry is added by the first create callback
     * and removed on destroy, so the map holds a strong reference to the activity until then. An
     * event method that finds no entry skips its dispatch.
     */
    public final HashMap activityStates = new HashMap();
    /**
     * Both callback sets are taken from the shared ApmImpl at construction. Every forwarding
     * method calls this one before secondaryCallbacks.
     */
    public final Application.ActivityLifecycleCallbacks primaryCallbacks;
    public final Application.ActivityLifecycleCallbacks secondaryCallbacks;

    /**
     * Background-state holder. Its flag, state listener, listener list and two delayed tasks are
     * driven only by onEnterBackground and onEnterForeground.
     */
    public final FriendListTitleContent backgroundTimer;
    /**
     * Raised by onActivityCreated and lowered by onActivityPostDestroyed or, while preCreatedSeen
     * is false, by onActivityDestroyed. Every change is pushed to aliveActivityGauge.
     */
    public int aliveActivityCount;
    public final AppStateListener aliveActivityGauge;
    /**
     * Static, so it is shared by all instances. It is set by onActivityPreCreated and never
     * cleared in this class; once set, onActivityDestroyed only dispatches and leaves removal,
     * forwarding and the decrement to onActivityPostDestroyed.
     */
    public static boolean preCreatedSeen;

    public ActivityLifecycleMonitor() {
        // ApmHolder.instance must already be set, because both callback sets are read from it
        // here.
        ApmImpl apm = ApmHolder.instance;
        primaryCallbacks = apm.syncCallbacks;
        secondaryCallbacks = apm.asyncCallbacks;
        backgroundTimer = new FriendListTitleContent();
        aliveActivityCount = 0;
        aliveActivityGauge = new AppStateListener(1);
        // Publishes the starting count of zero through the gauge target's ndh, so the gauge has a
        // value before any activity is created.
        int count = aliveActivityCount;
        ((nfe) aliveActivityGauge.target).ndh(count, "aliveActivityCount");
    }

    @Override
    public final void onSessionFailed() {

    }

    @Override
    public final void onEnterForeground() {
        // The dispatcher is looked up by name on every switch. Only a StubHost result receives the
        // event; any other result, null included, fails instanceof and is skipped.
        EventSink dispatcher = DispatcherRegistry.lookup("APPLICATION_BACKGROUND_CHANGED_DISPATCHER");
        if (dispatcher instanceof StubHost) {
            BaseDispatcher stub = (BaseDispatcher)dispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            // getClass() throws NullPointerException on a null reference, so it works as a null
            // check. The same pattern recurs on activities and dispatchers below.
            stub.getClass();
            UploadResult result = new UploadResult();
            // Code 0 is posted on entering the foreground and code 1 on entering the background.
            // Each is stamped with SystemClock.uptimeMillis, which does not advance during deep
            // sleep.
            result.code = 0;
            result.spendTime = uptimeMillis;
            stub.postEvent(result);
        }
        FriendListTitleContent timer = this.backgroundTimer;
        timer.inBackground = false;
        AppStateListener listener = (AppStateListener)timer.stateListener;
        listener.setLaunchState(false);
        listener.setFullState(false);
        ListenerList list = (ListenerList)timer.listeners;
        list.getClass();
        // ListenerBroadcast gets argument 2 here and 1 in onEnterBackground. It is posted rather
        // than run, so the listeners are called later on the worker handler's thread.
        ListenerBroadcast broadcast = new ListenerBroadcast(list, 2);
        ApmImpl apm = ApmHolder.instance;
        apm.workerHandler.post(broadcast);
        // Cancels the two tasks armed in onEnterBackground. A return to the foreground within 10
        // seconds therefore stops both, and a return within 5 minutes stops backgroundTask.
        apm.workerHandler.removeCallbacks((Runnable) timer.backgroundTask);
        apm.workerHandler.removeCallbacks((Runnable) timer.idleTask);
        PerfState.isVisible = false;
    }

    @Override
    public final void onEnterBackground(Activity activity) {
        // isVisible becomes true here and false in onEnterForeground. Both destroy paths read it
        // to decide whether to overwrite the saved top activity.
        PerfState.isVisible = true;
        NetworkWriter writer = ServiceHolder.instance;
        // Both NetworkWriter session hooks are called with null before the background event is
        // posted.
        writer.onSessionFailed(null);
        writer.onSessionEnded(null);
        EventSink dispatcher = DispatcherRegistry.lookup("APPLICATION_BACKGROUND_CHANGED_DISPATCHER");
        if (dispatcher instanceof StubHost) {
            BaseDispatcher stub = (BaseDispatcher)dispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            stub.getClass();
            UploadResult result = new UploadResult();
            result.code = 1;
            result.spendTime = uptimeMillis;
            stub.postEvent(result);
        }
        PerfState.appState = "background";
        PerfState.firstDrawTime = -1L;
        FriendListTitleContent timer = this.backgroundTimer;
        timer.inBackground = true;
        ((AppStateListener)timer.stateListener).setLaunchState(true);
        ListenerList list = (ListenerList)timer.listeners;
        list.getClass();
        ListenerBroadcast broadcast = new ListenerBroadcast(list, 1);
        ApmImpl apm = ApmHolder.instance;
        apm.workerHandler.post(broadcast);
        // 300000 ms is 5 minutes and 10000 ms is 10 seconds. Each task runs after its delay unless
        // onEnterForeground removes it first.
        apm.workerHandler.postDelayed((Runnable) timer.backgroundTask, 300000L);
        apm.workerHandler.postDelayed((Runnable) timer.idleTask, 10000L);
        // The activity that triggered the background switch is saved as the top activity. The
        // write runs on the AppHolder handler, not on this thread.
        String className = ChatUtils.getActivityClassName(activity);
        AppHolder.instance.getHandler().post( new SaveTopActivityTask(className));
    }

    @Override
    public final void onSessionPause() {

    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // The count is raised before the map check, so a repeat call for an activity that already
        // has an entry still raises it.
        int count = aliveActivityCount;
        aliveActivityCount = count + 1;
        AppStateListener listener = aliveActivityGauge;
        ((nfe) listener.target).ndh(aliveActivityCount, "aliveActivityCount");

        HashMap states = activityStates;
        ActivityMonitor monitor = (ActivityMonitor)states.get(activity);
        // No entry means neither create callback has built one yet. The class name is added to
        // PerfState.store, frameDrops is bumped, and the monitor is stored; each of these happens
        // once per entry because later calls find it.
        if (monitor == null) {
            ++PerfState.frameDrops;
            String className = ChatUtils.getActivityClassName(activity);
            PerfState.store.add(className);
            monitor = new ActivityMonitor(activity);
            states.put(activity, monitor);
            monitor.onActivityCreated(activity, bundle);
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity)activity;
                FragmentManager manager = fragmentActivity.getSupportFragmentManager();
                ActivityDispatchers dispatchers = new ActivityDispatchers(activity);
                // Passing true also covers nested child fragments. This runs only when the monitor
                // is new, so each entry comes with a single ActivityDispatchers registration.
                manager.registerFragmentLifecycleCallbacks(dispatchers, true);

            }
        } else {
            // An existing entry, for example one built by onActivityPreCreated, only gets its
            // create step replayed; nothing is registered again.
            monitor.onActivityCreated(activity, bundle);
        }

        activity.getClass();
        primaryCallbacks.onActivityCreated(activity, bundle);
        secondaryCallbacks.onActivityCreated(activity, bundle);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        activity.getClass();

        HashMap states = activityStates;
        ActivityMonitor monitor = (ActivityMonitor)states.get(activity);
        // Dispatch needs a monitor whose dispatcher the registry does not report as a no-op. Every
        // event method below uses this same guard.
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
            BaseDispatcher dispactcer = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispactcer.getClass();
            // ActivityLifecycleTask codes across this class run from 0 to 14 with none repeated;
            // destroy uses 7 and post-destroy uses 8.
            ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 7);
            dispactcer.postEvent(task);
        }

        // Once preCreatedSeen is set, map removal, forwarding and the decrement happen only in
        // onActivityPostDestroyed.
        if (!preCreatedSeen) {
            states.remove(activity);
            // isVisible is true between onEnterBackground and onEnterForeground. A destroy in that
            // window overwrites the saved top activity with an empty name.
            if (PerfState.isVisible) {
                AppHolder.instance.getHandler().post(new SaveTopActivityTask(""));
            }
            primaryCallbacks.onActivityDestroyed(activity);
            secondaryCallbacks.onActivityDestroyed(activity);
            int count = aliveActivityCount - 1;
            aliveActivityCount = count;
            AppStateListener listener = aliveActivityGauge;
            ((nfe) listener.target).ndh(aliveActivityCount, "aliveActivityCount");
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        if (monitor != null) {
            if (!DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
                BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
                long uptimeMillis = SystemClock.uptimeMillis();
                dispatcher.getClass();
                ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 1);
                dispatcher.postEvent(task);
            }
            // Detaches the fpsTracker draw listener added in onActivityResumed, so the listener
            // stays attached only from resume to pause.
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(monitor.fpsTracker);
        }

        primaryCallbacks.onActivityPaused(activity);
        secondaryCallbacks.onActivityPaused(activity);
    }

    @Override
    public final void onActivityPostCreated(Activity activity, Bundle bundle) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink)monitor.lifecycleDispatcher)) {
            BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispatcher.getClass();
            // Post-create is the only step posted as an ActivityEvent, which also carries the
            // bundle. Its code 2 belongs to ActivityEvent, not to the ActivityLifecycleTask codes.
            ActivityEvent event = new ActivityEvent(activity, bundle, uptimeMillis, 2);
            dispatcher.postEvent(event);
        }
    }

    @Override
    public final void onActivityPostDestroyed(Activity activity) {
        activity.getClass();
        HashMap states = activityStates;
        ActivityMonitor monitor = (ActivityMonitor)states.get(activity);
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
            BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispatcher.getClass();
            ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 8);
            dispatcher.postEvent(task);
        }
        // Unlike in onActivityDestroyed, removal and the decrement here do not depend on
        // preCreatedSeen. HashMap.remove on a missing key does nothing.
        states.remove(activity);
        if (PerfState.isVisible) {
            AppHolder.instance.getHandler().post(new SaveTopActivityTask(""));
        }

        primaryCallbacks.onActivityDestroyed(activity);
        secondaryCallbacks.onActivityDestroyed(activity);
        // The count is lowered even when no monitor was found for the activity.
        int count = aliveActivityCount - 1;
        aliveActivityCount = count;
        AppStateListener listener = aliveActivityGauge;
        ((nfe) listener.target).ndh(aliveActivityCount, "aliveActivityCount");
    }

    @Override
    public final void onActivityPostPaused(Activity activity) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
            BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispatcher.getClass();
            ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 2);
            dispatcher.postEvent(task);
        }
    }

    @Override
    public final void onActivityPostResumed(Activity activity) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
            BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispatcher.getClass();
            ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 14);
            dispatcher.postEvent(task);
        }
    }

    @Override
    public final void onActivityPostStarted(Activity activity) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
            BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispatcher.getClass();
            ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 11);
            dispatcher.postEvent(task);
        }
    }

    @Override
    public final void onActivityPostStopped(Activity activity) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
            BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispatcher.getClass();
            ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 5);
            dispatcher.postEvent(task);
        }
    }

    @Override
    public final void onActivityPreCreated(Activity activity, Bundle bundle) {
        // The flag is set before anything else. From then on onActivityDestroyed only dispatches.
        preCreatedSeen = true;
        activity.getClass();
        HashMap states = activityStates;
        ActivityMonitor monitor = (ActivityMonitor)states.get(activity);
        // This mirrors the creation branch of onActivityCreated, but it calls
        // monitor.onActivityStarted and leaves aliveActivityCount alone. A later onActivityCreated
        // finds this entry and only replays its create step.
        if (monitor != null) {
            monitor.onActivityStarted(activity, bundle);
        } else {
            ++PerfState.frameDrops;
            String className = ChatUtils.getActivityClassName(activity);
            PerfState.store.add(className);
            monitor = new ActivityMonitor(activity);
            states.put(activity, monitor);
            monitor.onActivityStarted(activity, bundle);
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity)activity;
                FragmentManager manager = fragmentActivity.getSupportFragmentManager();
                ActivityDispatchers dispatchers = new ActivityDispatchers(activity);
                manager.registerFragmentLifecycleCallbacks(dispatchers, true);

            }
        }
    }

    @Override
    public final void onActivityPreDestroyed(Activity activity) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
            BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispatcher.getClass();
            ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 6);
            dispatcher.postEvent(task);
        }
    }

    @Override
    public final void onActivityPrePaused(Activity activity) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
            BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispatcher.getClass();
            ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 0);
            dispatcher.postEvent(task);
        }
    }

    @Override
    public final void onActivityPreResumed(Activity activity) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
            BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispatcher.getClass();
            ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 12);
            dispatcher.postEvent(task);
        }
    }

    @Override
    public final void onActivityPreStarted(Activity activity) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
            BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispatcher.getClass();
            ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 9);
            dispatcher.postEvent(task);
        }
    }

    @Override
    public final void onActivityPreStopped(Activity activity) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
            BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispatcher.getClass();
            ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 3);
            dispatcher.postEvent(task);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        // Everything below needs the monitor; without one, the callback is only forwarded.
        if (monitor != null) {
            if (!DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
                BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
                long uptimeMillis = SystemClock.uptimeMillis();
                dispatcher.getClass();
                ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 13);
                dispatcher.postEvent(task);
            }
            Window window = activity.getWindow();
            // The window and its decor view are both null-checked because each hook below needs
            // them.
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    String className = ChatUtils.getActivityClassName(activity);
                    // Activities whose class name is in bumpFragmentNames are not tracked. The
                    // same check guards stop handling in onActivityStopped.
                    if (!IgnoredFragmentNames.bumpFragmentNames.contains(className)) {
                        monitor.track(0L, decorView);
                    }

                    // monitor.paused acts as a one-time flag: the window callback is wrapped only
                    // on the first resume, so repeated resumes do not wrap a proxy inside another
                    // proxy.
                    boolean paused = monitor.paused;
                    if (!paused) {
                        Window.Callback windowCallback = window.getCallback();
                        if (windowCallback != null) {
                            try {
                                Class[] countOfClass = new Class[1];
                                countOfClass[0] =  Window.Callback.class;
                                ClassLoader loader = ActivityMonitor.class.getClassLoader();
                                WindowCallbackProxy windowCallbackProxy = new WindowCallbackProxy(windowCallback, monitor);
                                // A JDK dynamic proxy that implements only Window.Callback routes
                                // every callback method to WindowCallbackProxy, which holds the
                                // original callback and the monitor.
                                Object proxy =Proxy.newProxyInstance(loader, countOfClass, windowCallbackProxy);
                                Window.Callback proxyWindowCallback = (Window.Callback) proxy;
                                window.setCallback(proxyWindowCallback);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        monitor.paused = true;
                    }

                    ViewTreeObserver observer = decorView.getViewTreeObserver();
                    // Added on every resume and removed in onActivityPaused, giving one
                    // registration per resume/pause pair.
                    observer.addOnDrawListener(monitor.fpsTracker);
                }
            }
        }

        primaryCallbacks.onActivityResumed(activity);
        secondaryCallbacks.onActivityResumed(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Saved state is only forwarded; no event is posted for it.
        primaryCallbacks.onActivitySaveInstanceState(activity, bundle);
        secondaryCallbacks.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        activity.getClass();
        if (monitor != null && !DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
            BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
            long uptimeMillis = SystemClock.uptimeMillis();
            dispatcher.getClass();
            ActivityLifecycleTask task = new ActivityLifecycleTask(activity, uptimeMillis, 10);
            dispatcher.postEvent(task);
        }

        primaryCallbacks.onActivityStarted(activity);
        secondaryCallbacks.onActivityStarted(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activity.getClass();
        ActivityMonitor monitor = (ActivityMonitor)activityStates.get(activity);
        if (monitor != null) {
            if (!DispatcherRegistry.isNoop((EventSink) monitor.lifecycleDispatcher)) {
                long startTime;
                long uptimeMillis;
                String className = ChatUtils.getActivityClassName(activity);
                AbstractImmutableList recorder;
                boolean isContains = IgnoredFragmentNames.bumpFragmentNames.contains(className);
                // For tracked classes, the draw watcher's callback gets onIdle(lastDrawTime). If
                // quietSince is later, it also gets event 4 at quietSince and the watcher is
                // stopped. For example, lastDrawTime 1000 and quietSince 1500 give onIdle(1000),
                // onEvent(4, 1500) and stop(); equal values give only onIdle.
                if (!isContains) {
                    DrawWatcher  drawWatcher = monitor.drawWatcher;
                    // instanceof also rejects a null drawWatcher.
                    if (drawWatcher instanceof DrawWatcher) {
                        startTime = drawWatcher.lastDrawTime;
                        recorder = drawWatcher.callback;
                        recorder.onIdle(startTime);
                         uptimeMillis = drawWatcher.quietSince;
                         startTime = drawWatcher.lastDrawTime;
                        if (uptimeMillis > startTime) {
                             recorder.onEvent(4, uptimeMillis);
                             drawWatcher.stop();
                        }
                    }
                }

                BaseDispatcher dispatcher = (BaseDispatcher)monitor.lifecycleDispatcher;
                // startTime is reused here to hold the dispatch time of the stop event.
                startTime = SystemClock.uptimeMillis();
                dispatcher.getClass();
                ActivityLifecycleTask task = new ActivityLifecycleTask(activity, startTime, 4);
                dispatcher.postEvent(task);
            }

            String className = ChatUtils.getActivityClassName(activity);
            if (!IgnoredFragmentNames.bumpFragmentNames.contains(className)) {
                // stopTracking runs before stopPending is taken from monitor.resumed; activities
                // of ignored classes keep both values untouched.
                monitor.stopTracking();
                monitor.stopPending = !monitor.resumed;
            }
        }

        // Forwarding happens even when no monitor exists.
        primaryCallbacks.onActivityStopped(activity);
        secondaryCallbacks.onActivityStopped(activity);
    }
}
