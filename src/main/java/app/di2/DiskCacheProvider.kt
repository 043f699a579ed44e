/*
 * Builds a new Coil disk cache on each invoke. It is stored under image_cache in the app cache
 * directory and capped at 52,428,800 bytes (50 MiB).
 */
package app.di2

import coil.disk.DiskCache
import com.garvira.zone.app.PIMApplication
import kotlin.jvm.internal.Lambda

class DiskCacheProvider(
    val application: PIMApplication,
) : Lambda<DiskCache>(0), Function0<DiskCache> {
    override fun invoke(): DiskCache = DiskCache.Builder().directory(application.cacheDir
        .resolve("image_cache")).maxSizeBytes(52_428_800L).build()
}
