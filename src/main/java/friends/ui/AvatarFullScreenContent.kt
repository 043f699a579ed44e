/*
 * Shows an avatar as a large square image inside a rounded card that takes 90% of the available
 * width, and tapping anywhere on the card calls onDismiss. The image comes from a file cached by
 * AvatarFileCache for avatarUrl when one exists. Otherwise it comes from the address that
 * OSSImageUtils.getAvatarUrl builds from avatarUrl with its flag set to true.
 */
package friends.ui

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.core.ViewHost
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.util.OSSImageUtils

/** 头像大图内容（AvatarFullScreenDialog 的内容） */
@Composable
internal fun AvatarFullScreenContent(view: View, onDismiss: () -> Unit, avatarUrl: String) {
    ViewHost(view)
    // Modifier order matters here: clip comes before background so the surface color follows the
    // rounded corners, and clickable comes before padding so taps on the 16dp margin also dismiss.
    Box(
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable { onDismiss() }
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // 优先使用本地缓存的头像文件
        val localPath = AvatarFileCache.getLocalFile(avatarUrl)
        // fillMaxWidth with aspectRatio(1f) makes a square as wide as the card's inner width, and
        // Crop trims a non-square picture to fill it.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(localPath ?: OSSImageUtils.getAvatarUrl(avatarUrl, true))
                .crossfade(true)
                .build(),
            contentDescription = "头像大图",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop
        )
    }
}
