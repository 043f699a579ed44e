/*
 * Lays out a QR business card: a row with an avatar and a title, a fixed 220dp QR area, and a
 * fixed hint line. Every value comes from the parameters, and the card holds no state of its own.
 * While the bitmap is null or loading is flagged, the QR area shows a progress spinner.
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
import androidx.compose.foundation.layout.padding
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

/**
 * 二维码名片内容
 * 包含：用户头像/昵称 + QR 码图片 + 提示文案
 */
@Composable
fun QrCodeCard(
    name: String,
    qrText: String,
    qrBitmap: Bitmap?,
    isLoading: Boolean
) {
    Column(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 用户信息行
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The avatar receives name, while the text beside it shows qrText.
            qrAvatar(name)
            Spacer(Modifier.width(16.dp))
            // weight(1f) gives the title whatever width is left after the avatar and the 16dp
            // spacer. A long title is cut to one line with an ellipsis.
            Text(
                text = qrText,
                color = Color(0xFF222222),
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
        }

        Spacer(Modifier.height(28.dp))

        // QR 码核心区域
        Box(
            modifier = Modifier.size(220.dp),
            contentAlignment = Alignment.Center
        ) {
            // bitmap 就绪时显示
            if (qrBitmap != null) {
                // FillBounds stretches the bitmap to the full 220dp square whatever its aspect
                // ratio, so a non-square bitmap is distorted.
                Image(
                    bitmap = qrBitmap.asImageBitmap(),
                    contentDescription = "二维码名片",
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier.matchParentSize()
                )
            }
            // 加载中或 bitmap 未就绪时显示进度圈
            if (isLoading || qrBitmap == null) {
                // Box draws later children on top. With isLoading true and a bitmap present, the
                // spinner overlays the image. With isLoading false and a null bitmap, only the
                // spinner shows.
                CircularProgressIndicator(
                    modifier = Modifier.size(28.dp),
                    strokeWidth = 2.dp
                )
            }
        }

        Spacer(Modifier.height(22.dp))

        Text(
            text = "扫一扫添加我为好友",
            color = Color(0xFF888888),
            fontSize = 16.sp
        )
    }
}
