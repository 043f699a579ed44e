/*
 * Keeps one shared Android Context in INSTANCE; attachContext sets it at most once and prefers the
 * application context over the one passed in.
 */
package app.context;

import android.content.Context;

public final class AppContextHolder {
    public Context context;
    public long timestamp;
    public static final AppContextHolder INSTANCE = new AppContextHolder();

    public AppContextHolder() {
        super();
        this.context = null;
        this.timestamp = 0;
    }

    // Stores the application context once; later calls keep the first one.
    public final synchronized void attachContext(Context attachedContext) {
        if (this.context == null) {
            // A null argument leaves the field null, so a later call can still attach a context.
            if (attachedContext != null) {
                if (attachedContext.getApplicationContext() != null) {
                    attachedContext = attachedContext.getApplicationContext();
                }
                this.context = attachedContext;
            }
        }
    }
}
