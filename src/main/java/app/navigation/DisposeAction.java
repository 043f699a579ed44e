/*
 * Undoes one registration when a Compose DisposableEffect leaves composition, with kind deciding
 * what target and listener mean. It may remove a lifecycle observer from a back-stack entry, an
 * nbt_2 or a LifecycleOwner. It may also drop a list of entries from a navigator's back stack, put
 * a saved soft-input mode back on a window, or remove a global-layout listener from a view.
 */
package app.navigation;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.State;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import app.ui.callbacks.NavBackStackEntry;

public final class DisposeAction implements DisposableEffectResult {
    // Selects which cleanup dispose() performs on target and listener.
    public final int kind;
    public final Object target;
    public final Object listener;

    public DisposeAction(int kind, Object target, Object listener) {
        this.kind = kind;
        this.target = target;
        this.listener = listener;
    }

        @Override // androidx.compose.runtime.DisposableEffectResult
        public final void dispose() {
            switch (this.kind) {
                // Here target is a NavBackStackEntry, and the observer is removed from its
                // lifecycleRegistry directly.
                case 0:
                    ((NavBackStackEntry) this.target).lifecycleRegistry.removeObserver((LifecycleEventObserver) this.listener);
                    return;
                case 1:
                    // Reads the State's list at dispose time rather than at creation, then removes
                    // each entry from the back stack of the DialogNavigator2 held in listener.
                    java.util.Iterator it = ((List) ((State) this.target).getValue()).iterator();
                    while (it.hasNext()) {
                        ((DialogNavigator2) this.listener).backStack().remove((NavBackStackEntry) it.next());
                    }
                    return;
                case 2:
                    ((androidx.lifecycle.nbt_2) this.target).removeObserver((LifecycleEventObserver) this.listener);
                    return;
                case 3:
                    // Both the window and the saved mode may be null; if either is null, the
                    // window is left untouched.
                    Window window = (Window) this.target;
                    if (window != null) {
                        Integer num = (Integer) this.listener;
                        if (num != null) {
                            window.setSoftInputMode(num.intValue());
                            return;
                        }
                        return;
                    }
                    return;
                case 4:
                    ((LifecycleOwner) this.target).getLifecycle().removeObserver((LifecycleEventObserver) this.listener);
                    return;
                // Any kind other than 0 to 4 lands here, so target must be a View and listener a
                // global-layout listener.
                default:
                    View view = (View) this.target;
                    ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                    // A ViewTreeObserver that is no longer alive throws when used, so the root
                    // view's current observer is used instead.
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) this.listener);
                        return;
                    } else {
                        view.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) this.listener);
                        return;
                    }
            }
        }
}
