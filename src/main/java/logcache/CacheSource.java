/*
 * Tags a batch's origin; batches reloaded from disk carry DISK_CACHE and are neither written again
 * nor rescued on rejection.
 */
package logcache;

public enum CacheSource {
    MEM_CACHE,
    DISK_CACHE;

    CacheSource() {
    }
}
