/*
 * Routes a key event through a window callback the way the platform does, with separate paths for
 * an Activity, a Dialog or a plain View. It also tracks per-view state for captured unhandled keys
 * on older releases. On API 28 and later, dispatchKeyEvent hands the event straight to the compat
 * object, and dispatchUnhandledKeyEvent returns false. Reflection lookups run once and are cached
 * in static fields. A flag records that a lookup was tried, so a missing member is not searched
 * for again.
 */
package app.core;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.core.view.ndv_2;
import androidx.core.view.nie_2;
import androidx.core.view.nqe_2;

import com.jiexinmishi.securechat.R;

import app.support.EncoderSupport;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.WeakHashMap;

public abstract class KeyDispatchHelper {
    /**
     * Set after the first attempt to find the Dialog key listener field, even if the attempt
     * failed, so later calls skip the reflection.
     */
    public static boolean keyListenerLookedUp;
    public static Method onMenuKeyEventMethod;
    /**
     * Same once-only guard for the action bar's onMenuKeyEvent method; if the method is still null
     * after the lookup, the menu step is skipped.
     */
    public static boolean sHaveMethods;
    public static Field onKeyListenerField;

    /**
     * Returns true as soon as one stage consumes the event; a null compat means nothing is
     * dispatched and false is returned.
     */
    public static boolean dispatchKeyEvent(nie_2 compat, View view,
            Window.Callback callback, KeyEvent event) {
        if (compat == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 28) {
            return compat.superDispatchKeyEvent(event);
        }

        if (callback instanceof Activity) {
            Activity activity = (Activity) callback;
            // Called first, as in Activity's own dispatch, so the activity learns of the
            // interaction even if a later stage consumes the key.
            activity.onUserInteraction();

            final Window win = activity.getWindow();
            if (win.hasFeature(Window.FEATURE_ACTION_BAR)) {
                // If the action bar is consuming its key events, then send the event
                // directly
                final ActionBar actionBar = activity.getActionBar();
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && actionBar != null) {
                    // The lookup runs on the first menu key only; NoSuchMethodException leaves the
                    // method null while the flag is still set.
                    if (!sHaveMethods) {
                        try {
                            onMenuKeyEventMethod = actionBar.getClass()
                                    .getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException e) {
                        }
                        sHaveMethods = true;
                    }
                    if (onMenuKeyEventMethod != null) {
                        try {
                            Object result = onMenuKeyEventMethod.invoke(actionBar, event);
                            // A null or false result, or a reflection exception, lets the event
                            // continue on to the window.
                            if (result != null && (boolean) result) {
                                // if the ActionBar has used the KeyEvent, lets finish here
                                return true;
                            }
                        } catch (IllegalAccessException e) {
                        } catch (InvocationTargetException e) {
                        }
                    }
                }
            }

            // Order matters: first the window's views, then ndv_2.nan on the decor view, then the
            // activity's own key callbacks.
            if (win.superDispatchKeyEvent(event)) {
                return true;
            }
            View decor = win.getDecorView();
            if (ndv_2.nan(decor, event)) {
                return true;
            }

            // KeyEvent.dispatch calls the activity's onKeyDown and onKeyUp family of callbacks.
            // When a decor view exists, its dispatcher state is used for long-press tracking.
            return event.dispatch(activity,
                    decor != null ? decor.getKeyDispatcherState() : null,
                    activity);
        } else if (callback instanceof Dialog) {
            Dialog dialog = (Dialog) callback;
            // mOnKeyListener is private in Dialog, so it is read through reflection; a missing
            // field leaves onKeyListenerField null, and the listener step is skipped.
            if (!keyListenerLookedUp) {
                try {
                    onKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                    onKeyListenerField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                }
                keyListenerLookedUp = true;
            }
            DialogInterface.OnKeyListener listener = null;
            if (onKeyListenerField != null) {
                try {
                    listener = (DialogInterface.OnKeyListener) onKeyListenerField.get(dialog);
                } catch (IllegalAccessException e) {
                }
            }
            // The dialog's listener sees the event before its window does, mirroring Dialog's own
            // dispatch order.
            if (listener != null && listener.onKey(dialog, event.getKeyCode(), event)) {
                return true;
            }
            final Window win = dialog.getWindow();
            if (win.superDispatchKeyEvent(event)) {
                return true;
            }
            View decor = win.getDecorView();
            if (ndv_2.nan(decor, event)) {
                return true;
            }
            return event.dispatch(dialog,
                    decor != null ? decor.getKeyDispatcherState() : null, dialog);
        } else if (view != null) {
            // For other callbacks, only the view itself is tried before the fallback.
            if (ndv_2.nan(view, event)) {
                return true;
            }
        }

        // Reached for a callback that is neither an Activity nor a Dialog, when view is null or
        // the view stage did not consume the event.
        return compat.superDispatchKeyEvent(event);
    }

    /**
     * Reports whether the key code has a capture recorded in the view's manager. Below API 28 it
     * returns false when no capture is recorded, and on API 28 and later it always returns false.
     */
    public static boolean dispatchUnhandledKeyEvent(View view, KeyEvent event) {
        WeakHashMap viewMap = ndv_2.ncd;
        int sdkInt = Build.VERSION.SDK_INT;
        boolean handled = false;
        if (sdkInt < 28) {
            ArrayList managerList = nqe_2.nwy;
            // The manager is kept in the view's tag and created empty on first use, so its state
            // persists across events for that view.
            nqe_2 manager = (nqe_2) view.getTag(R.id.tag_unhandled_key_event_manager);
            if (manager == null) {
                manager = new nqe_2();
                manager.ncd = null;
                manager.nan = null;
                manager.naj = null;
                view.setTag(R.id.tag_unhandled_key_event_manager, manager);
            }
            // Each event is handled only once per manager
            Reference lastEvent = manager.naj;
            // The last event is held through a weak reference, so a repeated call with the same
            // KeyEvent object does nothing and returns false.
            if (lastEvent == null || lastEvent.get() != event) {
                manager.naj = new WeakReference<>(event);
                if (manager.nan == null) {
                    manager.nan = new SparseArray<>();
                }
                SparseArray capturedKeys = manager.nan;
                int index;
                Reference reference;
                // On key up, the capture for that key code is removed, so an up event releases it;
                // other actions leave the entry in place.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (index = capturedKeys.indexOfKey(event.getKeyCode())) >= 0) {
                    reference = (WeakReference) capturedKeys.valueAt(index);
                    capturedKeys.removeAt(index);
                } else {
                    reference = null;
                }
                // If nothing was removed, the current mapping for the key code is used, which may
                // also be null.
                if (reference == null) {
                    reference = (WeakReference) capturedKeys.get(event.getKeyCode());
                }
                if (reference != null) {
                    View target = (View) reference.get();
                    if (target != null && androidx.core.view.ncz.nan(target)) {
                        ArrayList listeners = (ArrayList) target.getTag(R.id.tag_unhandled_key_listeners);
                        if (listeners != null) {
                            int last = listeners.size() - 1;
                            if (last >= 0) {
                                EncoderSupport.checkValue(listeners.get(last));
                                throw null;
                            }
                        }
                    }
                    // Any recorded capture for the key code makes the event count as handled, even
                    // if the captured view has already been collected.
                    handled = true;
                }
            }
        }
        return handled;
    }
}
