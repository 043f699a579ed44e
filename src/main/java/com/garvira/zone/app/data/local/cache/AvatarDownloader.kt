/*
 * Prefetches avatars into AvatarFileCache on the IO dispatcher: null, blank and duplicate URLs are
 * dropped, URLs already cached are skipped, and each remaining one is fetched at AVATAR_HD size
 * and saved.
 */
package com.garvira.zone.app.data.local.cache

import com.garvira.zone.app.util.OSSImageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * 头像下载预取器。
 *
 * 下载尚未缓存到本地文件系统的头像。
 *
 * 策略：
 * - 只下载尚未缓存的头像
 * - 在 IO Dispatcher 执行，不阻塞 UI
 * - 忽略下载失败
 */
object AvatarDownloader {

    /**
     * 下载列表中尚未缓存的头像。
     */
    suspend fun downloadIfNeeded(avatarUrls: List<String?>) = withContext(Dispatchers.IO) {
            // 过滤出非 null、非空的 URL
            val validUrls = avatarUrls.filterNotNull().filter { it.isNotBlank() }
            // 去重
            val uniqueUrls = validUrls.distinct()
            // 只下载尚未缓存的
            val uncached = uniqueUrls.filter { AvatarFileCache.getLocalFile(it) == null }

            for (url in uncached) {
                try {
                    // The bytes are saved under the raw url, not cdnUrl, so a later
                    // getLocalFile(url) finds them.
                    val cdnUrl = OSSImageUtils.getImageUrl(url, OSSImageUtils.ImageSize.AVATAR_HD)
                    val bytes = java.net.URL(cdnUrl).readBytes()
                    if (bytes.isNotEmpty()) {
                        AvatarFileCache.save(url, bytes)
                    }
                } catch (e: Exception) {
                    // A failed URL is only logged, so one bad avatar does not stop the rest of the
                    // loop.
                    AppLogger.w(e, "Avatar download failed: $url")
                    // 继续下载下一个
                }
            }
        }
}
