/*
 * Handler subclass that binds to a caller-supplied Looper, with or without a Callback, so its
 * messages run on that looper's thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }

    public LooperHandler(Looper looper, int looperCheckIntroducedVersion) {
        super(looper);
        Looper.getMainLooper();
    }

    public LooperHandler(Looper looper, Callback callback, int looperCheckIntroducedVersion) {
        super(looper, callback);
        Looper.getMainLooper();
    }
}
