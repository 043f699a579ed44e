/*
 * Holds a media URI together with its media type, compared by value.
 */
package app.moments

import android.net.Uri

data class MomentPublishMedia(val uri: Uri, val type: MediaType2)
