/*
 * Builds the body of a dialog about the sender of a friend request. While loading it shows a
 * spinner; otherwise it shows the avatar, the name and a column of detail rows. The title and the
 * bottom close button show in both states. Loaded user data wins over the request's embedded
 * sender info, and missing fields fall back to placeholder text. The age row is worked out from a
 * year-month-day birthday string against today's date.
 */
package friends.ui

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.Gender
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.util.OSSImageUtils
import java.util.Calendar
import app.core.ViewHost
import app.core.ParcelUtils

/**
 * 申请人详情弹窗内容
 *
 * 展示头像、昵称、性别、年龄、个性签名、请求备注和底部按钮。
 */
@Composable
fun FriendRequestDetailContent(
    view: View,
    request: FriendRequest,
    userDto: User?,
    isLoading: Boolean,
    onAccept: () -> Unit,
    onAvatarClick: (String) -> Unit = {}
) {
    ViewHost(view)

    // Avatar and name prefer userDto, then fromUserInfo; the name next tries username, then an
    // empty string, so the Text below never gets null.
    val displayAvatar = userDto?.avatar ?: request.fromUserInfo?.avatar
    val displayName = userDto?.nickname ?: request.fromUserInfo?.nickname ?: request.fromUserInfo?.username ?: ""
    // Gender, birthday and signature come only from userDto, so they read as not set until that
    // user is loaded.
    val gender = userDto?.gender
    val birthday = userDto?.birthday
    val signature = userDto?.signature

    Column(
        modifier = Modifier
            .fillMaxWidth(0.85f)
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("申请人详情", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(20.dp))

        // While loading, only the detail block is swapped for the spinner.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(48.dp))
            Spacer(modifier = Modifier.height(16.dp))
            Text("加载中...", color = MaterialTheme.colorScheme.onSurfaceVariant)
        } else {
            // 头像（可点击）
            Box(
                modifier = Modifier
                    .size(100.dp)
                    .clip(ParcelUtils.brandAvatarShape())
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .clickable { if (!displayAvatar.isNullOrBlank()) onAvatarClick(displayAvatar) },
                contentAlignment = Alignment.Center
            ) {
                // The click handler above uses the same non-blank test, so onAvatarClick fires
                // only when an image, not the placeholder icon, is shown.
                if (!displayAvatar.isNullOrBlank()) {
                    // A local file from AvatarFileCache is used when it returns one, otherwise the
                    // URL from OSSImageUtils; Crop fills the clipped 100 dp box.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(AvatarFileCache.getLocalFile(displayAvatar) ?: OSSImageUtils.getAvatarUrl(displayAvatar, true))
                            .crossfade(true)
                            .build(),
                        contentDescription = "头像",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Icon(Icons.Default.Person, contentDescription = "头像", modifier = Modifier.size(48.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Spacer(modifier = Modifier.height(12.dp))

            // 用户名
            Text(
                text = displayName,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(16.dp))

            // 详细信息
            Column(modifier = Modifier.fillMaxWidth()) {
                // Any other value, including null when userDto is absent, shows as not set.
                detailInfoRow("性别", when (gender) {
                    Gender.MALE -> "男"
                    Gender.FEMALE -> "女"
                    else -> "未设置"
                })
                detailInfoRow("年龄", if (!birthday.isNullOrBlank()) {
                    val age = try {
                        // Only the first three dash-separated parts are read; fewer parts, or a
                        // part that makes toInt throw, gives not set.
                        val parts = birthday.split("-")
                        if (parts.size >= 3) {
                            val year = parts[0].toInt(); val month = parts[1].toInt(); val day = parts[2].toInt()
                            val cal = Calendar.getInstance()
                            var a = cal.get(Calendar.YEAR) - year
                            // Calendar.MONTH counts from zero, hence the +1. One year comes off
                            // while this year's birthday is still ahead: with a year difference of
                            // 24, current month 3 day 10 and birth month 5 day 1, the age becomes
                            // 23.
                            if (cal.get(Calendar.MONTH) + 1 < month || (cal.get(Calendar.MONTH) + 1 == month && cal.get(Calendar.DAY_OF_MONTH) < day)) a--
                            if (a >= 0) a else null
                        } else null
                    } catch (_: Exception) { null }
                    // A negative result, as for a birth year after the current one, also shows as
                    // not set.
                    if (age != null) "${age}岁" else "未设置"
                } else "未设置")
                detailInfoRow("个性签名", signature?.takeIf { it.isNotBlank() } ?: "未设置")
                // Null or blank notes show a different placeholder from the other rows.
                detailInfoRow("请求备注", request.message?.takeIf { it.isNotBlank() } ?: "无")
            }
        }

        Spacer(modifier = Modifier.height(20.dp))
        // onAccept is the only action of this button, which is labelled close.
        TextButton(
            onClick = onAccept,
            modifier = Modifier.fillMaxWidth(),
            content = { Text("关闭") }
        )
    }
}
