package view.tracking;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import app.lifecycle.DispatcherRegistry;
import app.lifecycle.ForwardingDispatcher;

/**
 * An activity's page, watched from its first resume: a DrawWatcher on its window tells when it
 * was drawn and when it went still, which go to visibleDispatcher as the page's drawn time (putLong:
 * start, last draw) and its state (putInt: event, 0, time). A touch while it is still being watched
 * ends the watch: the page is in use.
 */
public abstract class ActivityObserver extends AbstractImmutableList {
    public ForwardingDispatcher visibleDispatcher;
    public DrawWatcher drawWatcher;
    public boolean resumed;
    public boolean stopPending;
    /** When the watch started (uptime). */
    public long trackStart;

    protected ActivityObserver(Activity activity) {
        super(activity);
    }

    public final void track(long delay, View view) {
        resumed = true;
        if (drawWatcher == null) {
            trackStart = SystemClock.uptimeMillis();
            drawWatcher = new DrawWatcher(view, this);
            drawWatcher.handler.postDelayed(new DrawTask(drawWatcher, 2), delay);
        }
    }

    public final void stopTracking() {
        resumed = false;
        if (drawWatcher != null) {
            drawWatcher.stop();
        }
    }

    public final void onInputEvent(int type, long time) {
        if (drawWatcher != null && !drawWatcher.isStopped) {
            onIdle(drawWatcher.lastDrawTime);
            onEvent(type, time);
            drawWatcher.stop();
        }
    }

    @Override
    public void onIdle(long lastDrawTime) {
        if (!DispatcherRegistry.isNoop(visibleDispatcher)) {
            visibleDispatcher.putLong(host, trackStart, lastDrawTime);
        }
    }

    @Override
    public void onEvent(int event, long time) {
        if (!DispatcherRegistry.isNoop(visibleDispatcher)) {
            visibleDispatcher.putInt(host, event, 0, time);
        }
    }
}
