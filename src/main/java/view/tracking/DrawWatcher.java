/*
 * Watches a view's draws to tell when it stops drawing. Each draw restarts a 16 ms frame tick on a
 * main-thread handler and a 3 s idle check on the AppHolder handler. The ticks set quietSince once
 * frames pass without a draw. The idle check, run by DrawTask, then reports to callback and may
 * stop the watcher.
 */
package view.tracking;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import app.host.AppHolder;

public final class DrawWatcher implements ViewTreeObserver.OnDrawListener {

    public final View view;
    public final AbstractImmutableList callback;
    public volatile boolean isStopped;
    public volatile boolean isPaused;
    public final Handler handler;
    public final DrawTask idleCheck;
    public final DrawTask frameTick;
    public long lastDrawTime;
    public int frameCount;
    public long quietSince;

    /**
     * Needs a non-null callback, or it throws IllegalArgumentException; view is not checked.
     */
    public DrawWatcher(final View view, final AbstractImmutableList callback) {
        this.isStopped = false;
        this.isPaused = false;
        this.handler = new Handler(Looper.getMainLooper());
        this.idleCheck = new DrawTask(this, 0);
        this.frameCount = 0;
        this.frameTick = new DrawTask(this, 1);
        if (callback == null) {
            throw new IllegalArgumentException();
        }
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void onDraw() {
        // Resetting frameCount and rescheduling both tasks means the idle check fires only 3 s
        // after the latest draw.
        final long lastDrawTime = SystemClock.uptimeMillis();
        this.lastDrawTime = lastDrawTime;
        this.frameCount = 0;
        final AppHolder holder = AppHolder.instance;
        holder.getHandler().removeCallbacks(idleCheck);
        holder.getHandler().postDelayed(this.idleCheck, 3000L);
        this.handler.removeCallbacks(frameTick);
        this.handler.postDelayed(this.frameTick, 16L);
    }

    /**
     * Unregistering is posted to the main handler, so it runs there even when pause is called from
     * another thread. frameTick keeps running until stop removes it.
     */
    public final void pause() {
        if (this.isPaused) {
            return;
        }
        this.isPaused = true;
        this.handler.post(new DrawTask(this, 3));
        AppHolder.instance.getHandler().removeCallbacks(idleCheck);
    }

    public final void stop() {
        if (this.isStopped) {
            return;
        }
        this.isStopped = true;
        this.pause();
        this.handler.removeCallbacks(frameTick);
    }

}
