/*
 * Wraps a Window.Callback behind a dynamic proxy so that touch and key dispatches are recorded on
 * an ActivityMonitor before they reach the real callback. Key events become KeyEventTask kind 0
 * and motion events kind 1, and both are posted to the monitor's eventDispatcher. Motion events
 * also notify the monitor and, on ACTION_MOVE, restart the frame tracker's window. Every proxied
 * method, recorded or not, ends by invoking the same method on the wrapped callback with the
 * original arguments and returning its result.
 */
package app.dispatch;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.lifecycle.BaseDispatcher;
import app.lifecycle.DispatcherRegistry;
import app.lifecycle.KeyEventTask;

import view.tracking.FrameRateMonitor;

public final class WindowCallbackProxy implements InvocationHandler {
    public final Window.Callback callback;
    public final ActivityMonitor monitor;

    public WindowCallbackProxy(Window.Callback callback, ActivityMonitor monitor) {
        super();
        this.callback = callback;
        this.monitor = monitor;
    }

    @Override
    public final Object invoke(final Object proxy,final Method method,final Object[] args) throws IllegalAccessException, InvocationTargetException {
        final String name = method.getName();
        final ActivityMonitor monitor = this.monitor;

        // Any other method name skips recording; a null monitor or a missing first argument also
        // skips recording, but never the forwarding at the end.
        if (!"dispatchTouchEvent".equals(name)) {
            if ("dispatchKeyEvent".equals(name)
                && null != monitor) {

                    if (   null != args
                         && args.length >= 1) {

                             Object arg2 = args[0];
                             if (arg2 instanceof KeyEvent) {
                                 KeyEvent keyEvent = (KeyEvent) arg2;
                                 if (!DispatcherRegistry.isNoop(monitor.eventDispatcher)) {

                                    BaseDispatcher baseDispatcher = monitor.eventDispatcher;
                                    Activity activity = monitor.activity;
                                    baseDispatcher.postEvent(new KeyEventTask(activity, keyEvent,
                                            SystemClock.uptimeMillis(), 0));
                                 }
                             }
                    }
            }

        } else if (   null != monitor
                && null != args
                && args.length >= 1) {
            Object arg1 = args[0];

            if (arg1 instanceof MotionEvent) {
                MotionEvent motionEvent = (MotionEvent) arg1;
                if (!DispatcherRegistry.isNoop(monitor.eventDispatcher)) {
                    BaseDispatcher baseDispatcher = monitor.eventDispatcher;
                    Activity activity = monitor.activity;
                    baseDispatcher.postEvent(new KeyEventTask(activity, motionEvent, SystemClock.uptimeMillis(), 1));
                }

                // Runs for every MotionEvent, even when posting was skipped because the dispatcher
                // is a no-op.
                monitor.onInputEvent(0x3, SystemClock.uptimeMillis());
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    FrameRateMonitor tracker = monitor.fpsTracker;
                    // Only move actions reset windowStart; down, up and cancel leave it unchanged.
                    tracker.windowStart = SystemClock.uptimeMillis();
                }
            }

        }
        // Exceptions thrown by the wrapped callback reach the caller wrapped in
        // InvocationTargetException; args may be null for methods that take no parameters.
        return method.invoke(callback, args);
    }
}
