/*
 * Relays each ActivityEventListener callback to a PageTrace delegate when one exists, and does
 * nothing otherwise. Several callbacks call a delegate method with a different name, for example
 * onCreateWithState calls onSaveState and onPostCreate calls onRestoreState. aliveCount rises in
 * onRestoreState and falls in onPreCreate. Whenever it is zero, onPreStop installs a fresh
 * delegate from objectPool, and onRestoreState creates one only if none is set. This makes
 * delegate creation depend on the order in which the two counting callbacks arrive.
 */
package app.lifecycle.proxy;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

import app.core.ChatUtils;

import app.util.PlatformHelper;

import app.lifecycle.ActivityEventListener;

import app.trace.BaseTrace;

public final class LifecycleForwarder implements ActivityEventListener {
    /**
     * Null until onPreStop or onRestoreState obtains one from objectPool; while it is null, every
     * forwarding call is skipped.
     */
    public PageTrace delegate = null;
    /**
     * Not clamped. A call to onPreCreate before any onRestoreState takes it to -1, and the zero
     * checks then skip delegate creation until it returns to 0.
     */
    public int aliveCount = 0;

    public final PlatformHelper objectPool = new PlatformHelper(3);

    @Override
    public final void onRestart(Activity activity, long l) {
        if(delegate != null){
            delegate.onRestart(activity, l);
        }
    }

    @Override
    public final void onPostResume(Activity activity, long l) {
        if(delegate != null){
            delegate.onPostResume(activity, l);
        }
    }

    @Override
    public final void onResume(Activity activity, long l) {
        if(delegate != null){
            delegate.onResume(activity, l);
        }
    }

    @Override
    public final void onCreateWithState(Activity activity, Bundle bundle, long l) {
        if(delegate != null){
            delegate.onSaveState(activity, l);
        }
    }

    @Override
    public final void onSaveState(Activity activity, long l) {
        if(delegate != null){
            delegate.onPreStop(activity, l);
        }
    }

    @Override
    public final void onPostStop(Activity activity, long l) {
        if(delegate != null){
            delegate.onPostStop(activity, l);
        }
    }

    @Override
    public final void onCreate(Activity activity, long l) {
        if(delegate != null){
            delegate.onCreate(activity, l);
        }
    }

    @Override
    public final void onPreCreate(Activity activity, long l) {
        if(delegate != null){
            delegate.onPreCreate(activity, l);
        }
        // The decrement happens whether or not a delegate exists.
        aliveCount--;
    }

    @Override
    public final void onPostCreate(Activity activity, long l) {
        if(delegate != null){
            delegate.onRestoreState(activity, l);
        }
    }

    @Override
    public final void onStop(Activity activity, long l) {
        if(delegate != null){
            delegate.onStop(activity, l);
        }
    }

    @Override
    public final void onPreStop(Activity activity, long timestamp) {
        // At zero, the delegate is replaced even if one is already set, so any earlier trace is
        // dropped from this field.
        if(aliveCount == 0) {
            delegate = (PageTrace) objectPool.createConfig();
        }

        if(delegate != null){
            delegate.startTime = timestamp;
            // startTime is set before reset() and the event write, so both see the new timestamp.
            delegate.reset();
            HashMap map = new HashMap(2);
            map.put("timestamp", Long.valueOf(timestamp));
            map.put("pageName", ChatUtils.getActivitySimpleName(activity));
            // Writes an "onActivityPreCreated" record carrying the timestamp and the activity's
            // simple name.
            delegate.traceLink.write("onActivityPreCreated", map);
        }
    }

    @Override
    public final void onPause(Activity activity, long l) {
        if(delegate != null){
            delegate.onPause(activity, l);
        }
    }

    @Override
    public final void onDestroy(Activity activity, long l) {
        if(delegate != null){
            delegate.onDestroy(activity, l);
        }
    }

    @Override
    public final void onPostDestroy(Activity activity, long l) {
        if(delegate != null){
            delegate.onAfterDestroy(activity, l);
        }
    }

    @Override
    public final void onRestoreState(Activity activity, Bundle bundle, long l) {
        // At zero, the existing delegate is kept and only a missing one is created; the delegate
        // then gets a back-reference to this forwarder.
        if(aliveCount == 0) {
            if(delegate == null){
                delegate = (PageTrace) objectPool.createConfig();
            }
            BaseTrace trace = delegate;
            if(trace != null){
                trace.forwarder = this;
            }
        }
        if(delegate != null){
            delegate.onPostDestroy(activity, l);
        }
        // For example, starting at 0, this raises the count to 1, and a following onPreCreate
        // brings it back to 0.
        aliveCount++;
    }

    @Override
    public final void onPreDestroy(Activity activity, long l) {
        if(delegate != null){
            delegate.onPreDestroy(activity, l);
        }
    }

    @Override
    public final void onStart(Activity activity, long l) {
        if(delegate != null){
            delegate.onStart(activity, l);
        }
    }

    @Override
    public final void onDefault(Activity activity, long l) {
        if(delegate != null){
            delegate.onDefault(activity, l);
        }
    }
}
