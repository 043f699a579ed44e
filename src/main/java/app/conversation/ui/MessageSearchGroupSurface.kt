/*
 * Draws the 40 dp avatar for a conversation in message search results, inside a Surface with the
 * brand avatar shape and the primary container color. It uses the first case that matches, in this
 * order: official accounts get the system icon, and self conversations get the file assistant
 * icon. Otherwise a non-blank avatar is loaded by Coil, with the cached local file preferred over
 * the avatar URL, and when there is no avatar the first character of initial is shown centered.
 */
package app.conversation.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.core.ParcelUtils
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.util.OSSImageUtils
import com.jiexinmishi.securechat.R

@Composable
internal fun MessageSearchGroupSurface(
    searchItem: MessageSearchGroup,
    initial: String
) {
    Surface(
        modifier = Modifier.size(40.dp),
        shape = ParcelUtils.brandAvatarShape(),
        color = MaterialTheme.colorScheme.primaryContainer
    ) {
        // 先读取到局部 val 中，以便智能转换
        val conversation = searchItem.conversation
        val avatar = conversation.avatar
        // The order of checks matters: an official conversation that also has an avatar still
        // shows the system icon.
        if (conversation.isOfficial) {
            Image(
                painter = painterResource(R.drawable.ic_friend_system),
                contentDescription = initial,
                modifier = Modifier.size(40.dp),
                contentScale = ContentScale.Fit
            )
        } else if (conversation.type == ConversationType.SELF) {
            Image(
                painter = painterResource(R.drawable.ic_friend_file_assistant),
                contentDescription = initial,
                modifier = Modifier.size(40.dp),
                contentScale = ContentScale.Fit
            )
        } else if (!avatar.isNullOrBlank()) { // 此处使用局部 val，可以智能转换
            // The URL from OSSImageUtils is built only when getLocalFile returns null, so a cached
            // avatar is always loaded from its local file.
            val localFile = AvatarFileCache.getLocalFile(avatar)
            coil.compose.AsyncImage(
                model = localFile ?: OSSImageUtils.getAvatarUrl(avatar),
                contentDescription = null,
                modifier = Modifier.size(40.dp)
            )
        } else {
            Box(contentAlignment = Alignment.Center) {
                // If initial is empty, take(1) gives an empty string and the surface shows only
                // its background color.
                Text(
                    text = initial.take(1),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
            }
        }
    }
}
