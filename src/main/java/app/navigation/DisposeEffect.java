/*
 * Releases resources when a Compose DisposableEffect leaves composition, reading three untyped
 * slots whose meaning depends on kind. Kind 0 removes a back-stack entry from a navigator and from
 * a snapshot list. Kind 1 detaches a layout-change listener and a posted runnable from a view. Any
 * other value tears down a camera setup.
 */
package app.navigation;

import android.view.View;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import java.util.concurrent.ExecutorService;

import app.camera.CameraProvider;
import app.ui.callbacks.ConfigSource;
import app.ui.callbacks.NavBackStackEntry;

public final class DisposeEffect implements DisposableEffectResult {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DisposeEffect(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        switch (this.kind) {
            case 0:
                // The same entry is removed from both collections, so neither one keeps it after
                // dispose.
                ConfigSource navigationStack = (DialogNavigator) this.first;
                NavBackStackEntry entry = (NavBackStackEntry) this.second;
                navigationStack.backStack().remove(entry);
                ((SnapshotStateList) this.third).remove(entry);
                return;
            case 1:
                View view = (View) this.first;
                view.removeOnLayoutChangeListener((View.OnLayoutChangeListener) this.second);
                // This drops the runnable only while it is still pending; a runnable that has
                // already run is unaffected.
                view.removeCallbacks((Runnable) this.third);
                return;
            default:
                // The provider is read from state when disposing and may be null; the barcode
                // scanner and the executor are closed in this branch either way.
                CameraProvider cameraProvider = (CameraProvider) ((MutableState) this.first).getValue();
                if (cameraProvider != null) {
                    cameraProvider.unbindAll();
                }
                ((BarcodeScanner) this.second).close();
                ((ExecutorService) this.third).shutdown();
                return;
        }
    }
}
