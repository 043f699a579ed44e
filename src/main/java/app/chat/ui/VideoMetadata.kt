/*
 * Holds a video's duration, byte size, optional file name and pixel dimensions. Equality, hashing
 * and text form all use these five fields.
 */
package app.chat.ui

/**
 * Metadata extracted from a video file.
 */
internal class VideoMetadata(
    val duration: Int,
    val fileSize: Long,
    val fileName: String?,
    val width: Int,
    val height: Int,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoMetadata) return false
        return duration == other.duration &&
            width == other.width &&
            height == other.height &&
            fileSize == other.fileSize &&
            fileName == other.fileName
    }

    /**
     * Mixes the fields in the same order as equals, multiplying by 31 at each step. A null file
     * name contributes 0.
     */
    override fun hashCode(): Int {
        var result = duration.hashCode()
        result = result * 31 + width.hashCode()
        result = result * 31 + height.hashCode()
        result = result * 31 + fileSize.hashCode()
        return result * 31 + (fileName?.hashCode() ?: 0)
    }

    override fun toString(): String =
        "VideoMetadata(duration=$duration, width=$width, height=$height, fileSize=$fileSize, fileName=$fileName)"
}
