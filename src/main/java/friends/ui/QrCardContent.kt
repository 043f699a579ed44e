/*
 * Lays out a QR business card as a header row with the avatar and name, then the QR bitmap, then a
 * caption. The name and account id are passed in separately, and the user object is used only by
 * MyQrCardAvatar here. Blank or placeholder values are swapped or hidden rather than shown as-is.
 */
package friends.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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

@Composable
fun QrCardContent(qrBitmap: Bitmap, user: User, nickname: String, accountId: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            MyQrCardAvatar(user, nickname)
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1 gives this column the width left after the avatar and the 12 dp spacer, so
            // a long name ellipsizes on one line instead of widening the row.
            Column(modifier = Modifier.weight(1f)) {
                // A blank nickname, including one of only spaces, shows the placeholder label
                // instead.
                val displayName = if (nickname.isBlank()) "未设置昵称" else nickname
                Text(
                    text = displayName,
                    color = Color(0xFF222222),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The account line is dropped both when it is blank and when it equals the
                // placeholder "未设置".
                if (accountId.isNotBlank() && accountId != "未设置") {
                    Text(
                        text = accountId,
                        color = Color(0xFF888888),
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(18.dp))
        // FillBounds stretches the bitmap to exactly 220 by 220 dp, so a non-square bitmap is
        // distorted rather than letterboxed.
        Image(
            bitmap = qrBitmap.asImageBitmap(),
            contentDescription = "二维码名片",
            modifier = Modifier.size(220.dp),
            contentScale = ContentScale.FillBounds
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text("扫一扫添加我为好友", color = Color(0xFF888888), fontSize = 14.sp)
    }
}
