package androidx.appcompat.app;

import logcache.FocusRequestEffect;

/**
 * A Runnable picked by kind (shrinker name kept from the callers). Kind 12: a batch the log
 * dispatcher's executor rejected goes to the disk cache.
 */
public final class nmd_2 implements Runnable {
    public final Object target;
    public final int kind;

    public nmd_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        FocusRequestEffect effect = (FocusRequestEffect) target;
        effect.dispatcher.cache.writeBatch(effect.attachment);
    }
}
