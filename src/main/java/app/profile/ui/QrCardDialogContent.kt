/*
 * Lays out a QR business card: a header row with an avatar and the nickname, the QR bitmap in a
 * fixed square, an optional spinner over it, and a caption. The composable is stateless and does
 * no loading itself. The caller supplies the bitmap and decides when progress shows, and the fixed
 * colors do not follow the app theme.
 */
package app.profile.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun QrCardDialogContent(
    account: String,
    nickname: String,
    qrBitmap: Bitmap,
    showProgress: Boolean,
    avatarUrl: String?
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            AvatarImage(accountSeed = account, avatarUrl = null, nickname = nickname)
            Spacer(Modifier.width(12.dp))
            Column {
                // A blank nickname, not only an empty one, falls back to the placeholder label.
                Text(
                    text = nickname.ifBlank { "未设置昵称" },
                    color = Color(0xFF222222),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
        Spacer(Modifier.height(18.dp))
        // The 220dp square fixes the QR size. FillBounds stretches the bitmap to that square
        // whatever its pixel size, so its aspect ratio is not kept.
        Box(
            modifier = Modifier.size(220.dp),
            contentAlignment = Alignment.Center
        ) {
            Image(
                bitmap = qrBitmap.asImageBitmap(),
                contentDescription = "二维码名片",
                contentScale = ContentScale.FillBounds,
                modifier = Modifier.matchParentSize()
            )
            // The small spinner sits centered over the code only while showProgress is true and
            // avatarUrl is null or blank. A non-blank URL hides it even during progress.
            if (showProgress && avatarUrl.isNullOrBlank()) CircularProgressIndicator(
                modifier = Modifier.size(28.dp),
                strokeWidth = 2.dp
            )
        }
        Spacer(Modifier.height(12.dp))
        Text(
            text = "扫一扫添加我为好友",
            color = Color(0xFF888888),
            fontSize = 14.sp
        )
    }
}
