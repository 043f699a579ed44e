package chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.garvira.zone.app.data.local.cache.AvatarFileCache

/** 用户头像：有头像地址时显示图片（优先本地缓存），否则显示名字的首字 */
@Composable
fun UserAvatar(avatarPath: String?, fallbackText: String, size: Dp, textSizeSp: Float, modifier: Modifier) {
    val shaped = modifier.size(size).clip(CircleShape)
    if (!avatarPath.isNullOrBlank()) {
        AsyncImage(
            model = AvatarFileCache.getLocalFile(avatarPath) ?: avatarPath,
            contentDescription = fallbackText,
            modifier = shaped,
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(shaped.background(MaterialTheme.colorScheme.primaryContainer), contentAlignment = Alignment.Center) {
            Text(fallbackText.take(1), fontSize = textSizeSp.sp, color = MaterialTheme.colorScheme.onPrimaryContainer)
        }
    }
}
