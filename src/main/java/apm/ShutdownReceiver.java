/*
 * A one-shot receiver. On any broadcast it reloads settings for every Apm in Apm.instances while
 * holding Apm.lock, and it ignores errors. It then unregisters itself from the context given at
 * construction and resets pendingReceiver.
 */
package apm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class ShutdownReceiver extends BroadcastReceiver {
    /**
     * Reset to null after each delivery, in the finally block of onReceive.
     */
    public static final AtomicReference pendingReceiver = new AtomicReference();

    public final Context context;

    public ShutdownReceiver(Context context) {
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent ignoredIntent) {
        try {
            synchronized (Apm.lock) {
                Iterator it = Apm.instances.values().iterator();
                while (it.hasNext()) {
                    ((Apm) it.next()).loadSettings();
                }
            }
        } catch (Exception ignored) {
        } finally {
            // The stored context is used, not the one passed to onReceive.
            this.context.unregisterReceiver(this);
            pendingReceiver.set(null);
        }
    }
}
