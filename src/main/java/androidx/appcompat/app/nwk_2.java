package androidx.appcompat.app;

import java.util.List;

import logcache.CacheSource;

/**
 * One batch of the log cache (shrinker name kept from the callers): its entries, where they come
 * from (memory, or the cache file at path) and that file's path.
 */
public final class nwk_2 {
    /** The entries, a List of logcache.FriendActionLambda. */
    public final Object nav;
    /** The CacheSource of the entries. */
    public final Object ngj;
    /** The cache file a DISK_CACHE batch was read from; null for a batch from memory. */
    public final String path;

    public nwk_2(List entries) {
        this(entries, CacheSource.MEM_CACHE, null, 0);
    }

    /** flags is the shrinker's default-argument mask and is not used. */
    public nwk_2(List entries, CacheSource source, String path, int flags) {
        this.nav = entries;
        this.ngj = source;
        this.path = path;
    }
}
