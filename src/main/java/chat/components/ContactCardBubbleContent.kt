/*
 * Renders the body of a chat bubble for a shared contact card: a header row with a 36 dp avatar
 * and the contact's name, a divider, and a footer row with a person icon and a fixed label. The
 * avatar source is looked up in AvatarFileCache first. Coil loads the cached local file when one
 * exists and the given path otherwise. The name, divider and footer colours come from ChatBubbles,
 * so the card follows the bubble palette. Click and long-press handling is attached only when
 * onClick is non-null.
 */
package chat.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garvira.zone.app.data.local.cache.AvatarFileCache

/**
 * Contact business card bubble body:
 *
 * ```
 * ┌─────────────────────────┐
 * │ [avatar]  ContactName    │
 * │ ---------------------    │
 * │ 👤 个人名片               │
 * └──────────────────────────┘
 * ```
 *
 * @param onClick      Click handler; the card is only clickable when this is set
 * @param onLongClick  Long-press handler (context menu)
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ContactCardBubbleContent(
    onClick: (() -> Unit)?,
    onLongClick: (() -> Unit)?,
    avatarPath: String?,
    displayName: String?,
) {
    // The context is read once during composition and passed to the ImageRequest builder.
    // LocalContext can only be read inside a composable.
    val ctx = LocalContext.current

    // The width is clamped to 160–200 dp, so a long name is ellipsized instead of widening the
    // bubble. combinedClickable is added only when onClick is non-null, so a non-null onLongClick
    // on its own gives no long-press handling.
    Column(
        modifier = Modifier
            .widthIn(min = 160.dp, max = 200.dp)
            .then(
                if (onClick != null) Modifier.combinedClickable(
                    onLongClick = onLongClick,
                    onClick = onClick,
                ) else Modifier
            ),
        verticalArrangement = Arrangement.Top,
    ) {
        /* ---- Contact header ---- */
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Avatar: prefer the locally cached file, fall back to the original source
            if (avatarPath != null) {
                // The lookup runs on every recomposition, keyed by avatarPath. A null result means
                // no cached copy, and the raw avatarPath is then passed to Coil as the data.
                val localFile = AvatarFileCache.getLocalFile(avatarPath)
                // Crop together with the 4 dp clip fills the 36 dp square whatever the source
                // image's aspect ratio. Crossfade fades the image in once it loads.
                AsyncImage(
                    model = ImageRequest.Builder(ctx)
                        .data(localFile ?: avatarPath)
                        .crossfade(true)
                        .build(),
                    contentDescription = displayName,
                    modifier = Modifier.size(36.dp).clip(RoundedCornerShape(4.dp)),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // Without an avatarPath, a blank primary-coloured square of the same size and
                // shape stands in for the avatar. This keeps the name column in the same position
                // as on cards that have an avatar.
                Surface(
                    modifier = Modifier.size(36.dp),
                    shape = RoundedCornerShape(4.dp),
                    color = MaterialTheme.colorScheme.primary,
                ) {}
            }

            // Name
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
            ) {
                // A null displayName falls back to a fixed string. maxLines = 1 with ellipsis
                // keeps the header to one row within the width clamp.
                Text(
                    text = displayName ?: "未知联系人",
                    style = MaterialTheme.typography.bodyMedium,
                    color = ChatBubbles.accentColor,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }

        /* ---- Separator ---- */
        HorizontalDivider(color = ChatBubbles.borderColor)

        /* ---- Card type label ---- */
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            // The icon is decorative, so its contentDescription is null and the text beside it
            // carries the meaning.
            Icon(
                imageVector = Icons.Default.Person,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = ChatBubbles.surfaceColor,
            )
            // The label shares ChatBubbles.surfaceColor with the icon, so the two read as a single
            // footer label.
            Text(
                text = "个人名片",
                style = MaterialTheme.typography.labelSmall,
                color = ChatBubbles.surfaceColor,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
