/*
 * Builds Coil's in-memory image cache, capped at a quarter of the app's available memory.
 */
package app.di2

import coil.memory.MemoryCache
import com.garvira.zone.app.PIMApplication

class ImageCacheFactory(private val application: PIMApplication) : () -> MemoryCache {
    override fun invoke(): MemoryCache {
        return MemoryCache.Builder(application)
            .maxSizePercent(0.25)
            .build()
    }
}
