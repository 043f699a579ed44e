/*
 * Lays out the user QR share screen inside a BoxWithConstraints. A back button sits at the top
 * left, over a centred column with the avatar header, the QR image, a caption and two action
 * buttons. Every size and gap comes from one width scale based on the box's maxWidth. Two of the
 * gaps also shrink when maxHeight is compact. Share is handed to the caller, while save runs
 * through galleryHelper.
 */
package app.profile.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.outlined.Save
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.domain.model.User
import kotlinx.coroutines.CoroutineScope

/**
 * 用户二维码分享界面的内容，按可用宽高缩放布局。
 *
 * @param onBackClick 点击返回按钮的回调事件。
 * @param qrBitmap 二维码位图数据。
 * @param user 用户数据实体。
 * @param title 头像旁显示的标题文字。
 * @param onShareClick 点击分享按钮触发的回调事件。
 * @param galleryHelper 协程作用域，用于后台保存二维码图片。
 * @param context Android 系统上下文，用于保存图片到相册。
 */
@Composable
private fun BoxWithConstraintsScope.UserQrScreenContent(
    onBackClick: () -> Unit,
    qrBitmap: Bitmap,
    user: User,
    title: String,
    onShareClick: () -> Unit,
    galleryHelper: CoroutineScope,
    context: Context
) {
    // This is the ratio of the width to a 375dp reference, clamped so the layout never shrinks
    // below 85% or grows past 110%. For example, a 300dp width gives 0.8, which is raised to 0.85.
    val widthScale = (this.maxWidth / 375.dp)
        .coerceIn(0.85f, 1.10f)
    // The QR is capped so at least 38dp is left on each side. For example, at a 280dp width,
    // 257×0.85 ≈ 218.5dp exceeds 204dp, so the QR becomes 204dp.
    val qrSize = (257.dp * widthScale)
        .coerceAtMost(this.maxWidth - 76.dp)
    // This is used as the column's horizontal padding, so the header and action rows span exactly
    // the QR's width. At a 280dp width it is 38dp.
    val qrSideMargin = (this.maxWidth - qrSize) / 2
    val avatarSize = 62.dp * widthScale
    // Heights under 720dp pick the smaller top margin and the smaller gap between the caption and
    // the actions.
    val isCompactHeight = maxHeight < 720.dp
    val qrTopMargin = (if (isCompactHeight) 88.dp else 122.dp) * widthScale
    val headerToQrSpace = 22.dp * widthScale
    val qrToCaptionSpace = 34.dp * widthScale
    val captionToActionsSpace = (if (isCompactHeight) 48.dp else 74.dp) * widthScale

    // The button is placed in the box corner and overlaps the column. The column's top margin is
    // at least 88×0.85 ≈ 75dp, which is below the button's 48dp bottom edge.
    IconButton(
        onClick = onBackClick,
        modifier = Modifier
            .align(Alignment.TopStart)
            .padding(start = 12.dp, top = 12.dp)
            .size(36.dp)

    ) {
        QrBackIcon()
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.TopCenter)
            .padding(horizontal = qrSideMargin)
            .padding(top = qrTopMargin),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ProfileAvatarSmall(user = user, avatarSize = avatarSize)
            Spacer(modifier = Modifier.width(12.dp * widthScale))
            // weight(1f) gives the title column whatever width is left after the avatar and
            // spacer. A long title is therefore cut to one line with an ellipsis.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                // Font sizes stay in fixed sp and are not multiplied by widthScale, unlike the
                // spacing.
                Text(
                    text = title,
                    fontSize = 24.sp,
                    lineHeight = 30.sp,
                    fontWeight = FontWeight.Medium,
                    color = primaryColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(5.dp * widthScale))
                Text(
                    text = "ID： ${user.id}",
                    color = secondaryTextColor,
                    fontSize = 18.sp,
                    lineHeight = 23.sp
                )
            }
        }
        Spacer(modifier = Modifier.height(headerToQrSpace))
        // FillBounds stretches the bitmap to fill the square qrSize box, whatever the bitmap's own
        // aspect ratio.
        Image(
            bitmap = qrBitmap.asImageBitmap(),
            contentDescription = "二维码",
            modifier = Modifier.size(qrSize),
            contentScale = ContentScale.FillBounds
        )
        Spacer(modifier = Modifier.height(qrToCaptionSpace))
        Text(
            text = "扫一扫加我为好友",
            fontSize = 16.sp,
            lineHeight = 22.sp,
            color = Color(0xFF111111)
        )
        Spacer(modifier = Modifier.height(captionToActionsSpace))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            QrActionButton(
                icon = Icons.Default.IosShare,
                text = "分享好友",
                onClick = onShareClick
            )
            // The lambda is remembered against its three inputs. The same instance is passed on
            // each recomposition until the scope, context or bitmap changes.
            QrActionButton(
                icon = Icons.Outlined.Save,
                text = "保存至相册",
                onClick = remember(galleryHelper, context, qrBitmap) {
                    { galleryHelper.saveToGallery(context, qrBitmap) }
                }
            )
        }
    }
}
