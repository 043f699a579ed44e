/*
 * Holds one static SynchronizedPool, sized for six instances, shared by every caller.
 */
package app.shared;

import androidx.core.util.Pools.SynchronizedPool;

public abstract class SharedPools {

    public static final SynchronizedPool pool = new SynchronizedPool(6);

    public SharedPools() {
        super();
    }
}
