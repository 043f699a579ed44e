package app.moments.friends

import android.net.Uri

/**
 * Pairs a media Uri with its type. Data class equality compares both fields.
 */
data class MomentFriendsPublishMedia(
    val uri: Uri,
    val type: MediaType2
)
