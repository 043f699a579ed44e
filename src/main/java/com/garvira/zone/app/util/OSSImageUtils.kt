package com.garvira.zone.app.util

/**
 * Alibaba Cloud OSS Image Processing Utilities
 *
 * Provides optimized image URLs with server-side processing for:
 * - Avatar: fill crop to 80x80 (160x160 large, 400x400 HD), WebP format + 85% quality
 * - Thumbnail: 280px width, WebP format + 85% quality
 * - Medium: 800px width, WebP format + 85% quality
 * - Original: no processing
 */
object OSSImageUtils {

    /** OSS image processing presets */
    enum class ImageSize(val processParams: String?) {
        AVATAR("image/resize,w_80,h_80,m_fill/quality,q_85/format,webp"),
        AVATAR_LARGE("image/resize,w_160,h_160,m_fill/quality,q_85/format,webp"),
        AVATAR_HD("image/resize,w_400,h_400,m_fill/quality,q_85/format,webp"),
        THUMBNAIL("image/resize,w_280,m_lfit/quality,q_85/format,webp"),
        MEDIUM("image/resize,w_800,m_lfit/quality,q_85/format,webp"),
        ORIGINAL(null),
    }

    private val OSS_URL_PATTERNS = listOf(
        ".aliyuncs.com",
        ".oss-",
    )

    /**
     * This is a plain substring test anywhere in the URL, including the path and query.
     */
    private fun isOSSUrl(url: String): Boolean =
        OSS_URL_PATTERNS.any { url.contains(it) }

    /**
     * Get optimized image URL with OSS processing parameters.
     * If Url is not an OSS URL, returns the original URL unchanged.
     */
    fun getImageUrl(url: String?, size: ImageSize = ImageSize.ORIGINAL): String {
        // Null or blank input always yields an empty string.
        if (url.isNullOrBlank()) return ""
        // Non-OSS URLs come back untouched, whatever size is asked for.
        if (!isOSSUrl(url)) return url
        // ORIGINAL keeps the URL as given, including its query string.
        val params = size.processParams ?: return url
        // Everything after the first question mark is dropped, so any existing query is replaced
        // rather than merged.
        val baseUrl = url.split("?")[0]
        return "$baseUrl?x-oss-process=$params"
    }

    /**
     * Convenience: get avatar URL with optimal size.
     */
    fun getAvatarUrl(url: String?, large: Boolean = false): String =
        getImageUrl(url, if (large) ImageSize.AVATAR_LARGE else ImageSize.AVATAR)

    /**
     * Convenience: get video cover thumbnail via OSS video frame extraction.
     * t_1000,f_jpg: extract frame at 1 second as JPEG
     * m_fast: fast mode for quicker processing
     */
    fun getVideoSnapshotUrl(url: String?, width: Int = 280): String {
        if (url.isNullOrBlank()) return ""
        if (!isOSSUrl(url)) return url
        // The query is replaced the same way as in getImageUrl, and width is passed through
        // without checks.
        val baseUrl = url.split("?")[0]
        return "$baseUrl?x-oss-process=video/snapshot,t_1000,f_jpg,w_$width,m_fast"
    }
}
