/*
 * Base state holding a shared default handler pool, an optional lifecycle forwarder and an
 * initialization flag.
 */
package app.ui.base;

import app.common.BaseImmutableCollection;
import app.common.HandlerPool;
import app.lifecycle.proxy.LifecycleForwarder;

public abstract class ThemedBase {
    public final HandlerPool theme = BaseImmutableCollection.DEFAULT;
    public LifecycleForwarder context = null;
    /**
     * Volatile, so a write on one thread is seen by reads on others.
     */
    public volatile boolean initialized = false;
}
