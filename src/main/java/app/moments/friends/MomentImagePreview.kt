/*
 * Holds a list of PublishMedia together with an initial index into it.
 */
package app.moments.friends

data class MomentImagePreview(
    val images: List<PublishMedia>,
    val initialIndex: Int
)
