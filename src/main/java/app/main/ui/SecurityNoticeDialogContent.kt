/*
 * Draws a centred, fixed-size security reminder card that warns about account and fund safety and
 * fraud, with one button that calls onConfirm. It first hands the view to ViewHost and configures
 * the dialog window. It then stacks a hero image, a title, a subtitle, a tips panel, a warning
 * line and the confirm button in a column, using fixed spacers and heights.
 */
package app.main.ui

import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.ViewHost
import com.jiexinmishi.securechat.R

@Composable
fun SecurityNoticeDialogContent(
    view: View,
    onConfirm: () -> Unit,
) {
    // Both setup calls come before the layout, so they run on each composition ahead of the card.
    ViewHost(view)
    ConfigureGedadaSecurityDialogWindow()

    // The full-size box centres the card both ways.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .width(310.dp)
                .height(427.5.dp)
                .offset(y = (-49.25).dp)
                .clip(LargeCornerShape)
                .background(White)
                .testTag("gedada_security_notice_dialog"),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(15.5.dp))
            Image(
                painter = painterResource(R.drawable.img_gedada_security_notice_hero),
                contentDescription = null,
                modifier = Modifier.size(125.5.dp, 99.dp),
                contentScale = ContentScale.Fit,
            )

            Spacer(modifier = Modifier.height(1.5.dp))
            // Each text line has a fixed height equal to its lineHeight and maxLines = 1, so
            // longer text is cut off instead of growing the card.
            Text(
                text = "安全提醒",
                modifier = Modifier.height(28.dp),
                color = PrimaryTextColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 28.sp,
                maxLines = 1,
            )

            Spacer(modifier = Modifier.height(3.dp))
            Text(
                text = "为保障您的账号及资金安全,请您注意:",
                modifier = Modifier.height(20.dp),
                color = PrimaryTextColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
                maxLines = 1,
            )

            Spacer(modifier = Modifier.height(11.5.dp))
            // The fixed items above and below sum to 178.5dp and 83.5dp, so the panel has 165.5dp
            // of the card's 427.5dp before the bottom content is cut by the clip.
            GedadaSecurityTipsPanel()
            Spacer(modifier = Modifier.height(8.5.dp))

            Text(
                text = "请提高安全防范意识,谨防电信网络诈骗。",
                modifier = Modifier.height(20.dp),
                color = MutedColor,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
                maxLines = 1,
            )

            Spacer(modifier = Modifier.height(8.dp))
            // The 280dp width leaves 15dp on each side inside the 310dp card, because the column
            // centres it.
            Box(
                modifier = Modifier
                    .width(280.dp)
                    .height(47.dp)
                    .clip(SmallCornerShape)
                    .background(AccentBlue)
                    .clickable(onClick = onConfirm)
                    .testTag("gedada_security_notice_confirm"),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "我已阅读并知晓",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    lineHeight = 23.sp,
                    maxLines = 1,
                )
            }
        }
    }
}
