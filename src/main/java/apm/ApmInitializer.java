/*
 * Checks the static ApmOptions and starts Apm at most once at a time. The initialized flag guards
 * the attempt. Every failure sets the flag back to false so a later call can retry: null options,
 * a null application, an empty appKey or appSecret, a null result from Apm.start, or any
 * exception.
 */
package apm;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ApmInitializer {
    /**
     * Must be assigned before initialize() runs; when null, the call only logs a warning and
     * resets the guard.
     */
    public static ApmOptions options;

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initialize() {
        try {
            // compareAndSet lets one caller through; any other caller returns at once while an
            // attempt is running or after a success.
            if (initialized.compareAndSet(false, true)) {
                if (ApmInitializer.options == null) {
                    Log.w("Apm", "ApmOptions is null");
                } else if (ApmInitializer.options.application == null) {
                    Log.w("Apm", "application in ApmOptions is null");
                } else if (TextUtils.isEmpty(ApmInitializer.options.appKey)) {
                    Log.w("Apm", "appKey in ApmOptions is empty");
                } else if (!TextUtils.isEmpty(ApmInitializer.options.appSecret)) {
                    // A null return from Apm.start counts as failure, so the guard is reopened for
                    // another try.
                    if (Apm.start(ApmInitializer.options) == null) {
                        Log.i("Apm", "Apm initialization unsuccessful");
                        initialized.set(false);
                        return;
                    }
                    Log.i("Apm", "Apm initialization successful");
                    return;
                } else {
                    Log.w("Apm", "appSecret in ApmOptions is empty");
                }
                Log.i("Apm", "Apm initialization unsuccessful");
                initialized.set(false);
            }
        } catch (Exception e) {
            Log.w("Apm", "Apm initialization unsuccessful", e);
            initialized.set(false);
        }
    }
}
