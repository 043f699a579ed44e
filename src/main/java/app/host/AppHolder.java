package app.host;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * The APM's application context, set when the SDK starts, and its background handler, started on
 * first use.
 */
public final class AppHolder {
    public static final AppHolder instance = new AppHolder();

    public volatile Object context;
    private Handler handler;

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("APM-Global");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
