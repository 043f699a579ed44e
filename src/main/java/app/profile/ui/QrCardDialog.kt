/*
 * Shows the QR card dialog. Its code encodes the given payload or, when that is blank and the user
 * id is positive, an app link built from the id and the URL-encoded nickname. The bitmap is drawn
 * with ZXing into a 640-pixel square and remembered by its content, so it is redrawn only when the
 * encoded text changes. AvatarImage draws a 48dp round avatar and loads remote URLs through Coil,
 * with the default picture as placeholder and error image.
 */
package app.profile.ui

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.garvira.zone.app.util.OSSImageUtils
import com.jiexinmishi.securechat.R

/**
 * 编辑资料页「二维码名片」的对话框：头像与昵称，220dp 的二维码（[qrPayload]；还没取到时用本人的加好友链接），
 * 取码时码上显示进度。点对话框外或返回键关闭（[onDismiss]）。
 */
@Composable
fun QrCardDialog(
    userId: Long,
    account: String,
    nickname: String,
    qrPayload: String,
    isLoading: Boolean,
    onDismiss: () -> Unit
) {
    val content = qrPayload.ifBlank { if (userId > 0) "examplechat://user/$userId?name=${Uri.encode(nickname)}" else "" }
    // Keyed on content, so recompositions with the same text reuse the bitmap instead of encoding
    // it again.
    val qrBitmap = remember(content) { qrCodeBitmap(content) }
    Dialog(onDismissRequest = onDismiss) {
        Box(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(12.dp))
                .padding(24.dp)
        ) {
            QrCardDialogContent(account, nickname, qrBitmap, isLoading, qrPayload)
        }
    }
}

/** A 640px black-on-white QR code of [content]; blank content gives a white square. */
private fun qrCodeBitmap(content: String): Bitmap {
    val size = 640
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    if (content.isBlank()) {
        bitmap.eraseColor(android.graphics.Color.WHITE)
        return bitmap
    }
    // encode returns a size×size BitMatrix, and a WriterException it throws is not caught here.
    val matrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
    // Each set cell of the matrix becomes one black pixel, and every other pixel is white.
    for (x in 0 until size) {
        for (y in 0 until size) bitmap.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
    }
    return bitmap
}

/** The card's 48dp round avatar: the picture at [avatarUrl], else the default avatar. */
@Composable
fun AvatarImage(accountSeed: String, avatarUrl: String?, nickname: String) {
    val modifier = Modifier.size(48.dp).clip(CircleShape)
    val defaultAvatar = painterResource(R.drawable.ic_default_avatar)
    if (avatarUrl.isNullOrBlank()) {
        Image(painter = defaultAvatar, contentDescription = nickname, modifier = modifier, contentScale = ContentScale.Crop)
    } else {
        AsyncImage(
            model = OSSImageUtils.getAvatarUrl(avatarUrl, true),
            contentDescription = nickname,
            modifier = modifier,
            placeholder = defaultAvatar,
            error = defaultAvatar,
            contentScale = ContentScale.Crop
        )
    }
}
