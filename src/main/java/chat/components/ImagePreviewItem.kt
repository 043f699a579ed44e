/*
 * Pairs two URL strings for one preview image: mediumUrl and originalUrl.
 */
package chat.components

data class ImagePreviewItem(
    val mediumUrl: String,
    val originalUrl: String
)
