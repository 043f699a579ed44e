/*
 * Picks the avatar content for a conversation search result without drawing any container, so the
 * caller supplies the size, shape and background. The cases are checked in order: official, then
 * self, then a non-blank avatar loaded through Coil from the local cache file or else the avatar
 * URL, then the first letter of initial. It makes the same choices as MessageSearchGroupSurface
 * but leaves the wrapper to the caller.
 */
package app.conversation.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.util.OSSImageUtils
import com.jiexinmishi.securechat.R

@Composable
internal fun SearchResultAvatarContent(
    conversation: Conversation,
    initial: String
) {
    // An official conversation shows the system icon even when it also has an avatar, because this
    // check comes first.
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
    } else if (!conversation.avatar.isNullOrBlank()) {
        // A local cached file takes priority, and the URL is built only when getLocalFile returns
        // null.
        val localFile = AvatarFileCache.getLocalFile(conversation.avatar)
        coil.compose.AsyncImage(
            model = localFile ?: OSSImageUtils.getAvatarUrl(conversation.avatar),
            contentDescription = null,
            modifier = Modifier.size(40.dp)
        )
    } else {
        // The Box has no size of its own and wraps only the text, so the letter appears centered
        // only if the caller's container sizes and aligns it.
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = initial.take(1),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }
}
