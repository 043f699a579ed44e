/*
 * Shows a 40 dp contact avatar in the given shape: a cropped image with crossfade, loaded by Coil,
 * when a URL exists, otherwise a person icon on the theme's primary container color.
 */
package chat.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garvira.zone.app.data.local.cache.AvatarFileCache

/**
 * Avatar content composable with optional image
 */
class ContactAvatarContent(val avatarUrl: String?, val displayName: String, avatarShape: RoundedCornerShape) {
    /**
     * Keeps the RoundedCornerShape under the wider Shape type, which both clip and Surface accept.
     */
    val avatarShape: Shape = avatarShape

    @Composable
    operator fun invoke() {
        if (avatarUrl != null) {
            // Prefer the locally cached avatar file over the remote URL
            val localFile = AvatarFileCache.getLocalFile(avatarUrl)
            // data takes the cached file when getLocalFile returns one and falls back to the URL
            // string when it returns null, so Coil loads from whichever source is there.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(localFile ?: avatarUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = displayName,
                modifier = Modifier.size(40.dp).clip(avatarShape),
                contentScale = ContentScale.Crop
            )
        } else {
            // The placeholder keeps the same 40 dp size and shape, so rows line up whether or not
            // an avatar exists.
            Surface(
                modifier = Modifier.size(40.dp),
                shape = avatarShape,
                color = MaterialTheme.colorScheme.primaryContainer
            ) {
                Icon(Icons.Default.Person, contentDescription = null)
            }
        }
    }
}
