/*
 * Draws a search result avatar. If an avatar URL is present it shows an image; otherwise it shows
 * the display name's first character in bold.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.util.OSSImageUtils

@Composable
fun SearchResultAvatar(avatarUrl: String?, displayName: String) {
    // Null, empty and whitespace-only URLs all take the text branch.
    if (!avatarUrl.isNullOrBlank()) {
        // Prefer the locally cached avatar file, fall back to the remote URL
        val localFile = AvatarFileCache.getLocalFile(avatarUrl)
        // Loads the cached local file if AvatarFileCache returns one; otherwise it fetches the URL
        // returned by OSSImageUtils.getAvatarUrl.
        AsyncImage(
            model = localFile ?: OSSImageUtils.getAvatarUrl(avatarUrl),
            contentDescription = null,
            modifier = Modifier.size(40.dp)
        )
    } else {
        Box(contentAlignment = Alignment.Center) {
            // An empty name yields an empty Text. This Box has no size modifier, so it need not
            // match the 40dp image.
            Text(
                text = displayName.take(1),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
