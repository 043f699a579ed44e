/*
 * Shows a security notice in a dialog that cannot be dismissed. SecurityNoticeDialog delegates to
 * GedadaSecurityNoticeDialog, which captures the host view and opens the dialog with its content.
 * ConfigureGedadaSecurityDialogWindow works only when composed inside a dialog, where it stretches
 * the window to full screen over a drawable background. GedadaSecurityTipsPanel draws
 * SecurityNoticeItems as a fixed-size card of icon-and-text rows separated by dividers. The shapes
 * and colors at the end are shared by these composables.
 */
package app.main.ui

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.jiexinmishi.securechat.R

@Composable
fun SecurityNoticeDialog(onConfirm: () -> Unit) {
    GedadaSecurityNoticeDialog(onConfirm = onConfirm)
}

@Composable
fun GedadaSecurityNoticeDialog(
    onConfirm: () -> Unit,
) {
    // Read outside the Dialog, so SecurityNoticeDialogContent receives the host's view rather than
    // the dialog's own Compose view.
    val view = LocalView.current

    // onDismissRequest does nothing and back press and outside taps are disabled, so the dialog
    // stays until the caller stops composing it. Turning off the platform default width lets the
    // content set its own size.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        SecurityNoticeDialogContent(
            view = view,
            onConfirm = onConfirm,
        )
    }
}

@Composable
fun ConfigureGedadaSecurityDialogWindow() {
    val view = LocalView.current
    // SideEffect runs after every successful composition, so these settings are reapplied on each
    // recomposition. Outside a dialog, view.parent is not a DialogWindowProvider and the block
    // returns without changing anything.
    SideEffect {
        val window = (view.parent as? DialogWindowProvider)?.window ?: return@SideEffect
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        window.setBackgroundDrawableResource(R.drawable.ic_gedada_login_security_notice_overlay)
        window.setGravity(Gravity.CENTER)
        window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        // A dim amount of zero removes the default darkening, so the background drawable alone
        // covers what lies behind.
        window.setDimAmount(0f)
        // Clears decor padding so the content can reach the window edges.
        window.decorView.setPadding(0, 0, 0, 0)
    }
}

@Composable
fun GedadaSecurityTipsPanel() {
    // The card height is fixed: 150 dp minus 9.25 dp top and bottom padding leaves 131.5 dp. That
    // exactly fits four 32.5 dp rows (130 dp) plus three 0.5 dp dividers (1.5 dp).
    Column(
        modifier = Modifier
            .width(280.dp)
            .height(150.dp)
            .clip(MediumCornerShape)
            .background(White)
            .border(
                width = 0.5.dp,
                color = BorderColor,
                shape = MediumCornerShape
            )
            .padding(
                top = 9.25.dp,
                bottom = 9.25.dp
            ),
        verticalArrangement = Arrangement.Top
    ) {
        SecurityNoticeItems.forEachIndexed { index, item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.5.dp)
                    .padding(horizontal = 11.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The fixed 22 × 22.5 dp slot keeps every text starting at the same x, even though
                // the icon sizes differ per item.
                Box(
                    modifier = Modifier.size(22.dp, 22.5.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Image(
                        painter = painterResource(item.iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(item.iconWidth, item.iconHeight),
                        contentScale = ContentScale.Fit
                    )
                }
                Spacer(modifier = Modifier.width(5.dp))
                // maxLines = 1 keeps each row on a single line, so the row height and the card
                // arithmetic hold even for long text.
                Text(
                    text = item.text,
                    color = PrimaryTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 20.sp,
                    maxLines = 1
                )
            }
            // Dividers go only between rows. With four items, indices 0 to 2 each get one, giving
            // three dividers.
            if (index < SecurityNoticeItems.lastIndex) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 11.dp)
                        .height(0.5.dp)
                        .background(DividerColor)
                )
            }
        }
    }
}

/**
 * List order is display order. The fixed 150 dp card fits exactly four rows, so an added item
 * would not fit inside it.
 */
val SecurityNoticeItems = listOf(
    SecurityTipInfo(
        iconRes = R.drawable.ic_gedada_security_notice_document,
        iconWidth = 22.dp,
        iconHeight = 21.67.dp,
        text = "不参与刷单返利活动"
    ),
    SecurityTipInfo(
        iconRes = R.drawable.ic_gedada_security_notice_money,
        iconWidth = 22.dp,
        iconHeight = 22.33.dp,
        text = "不轻信高收益投资、理财信息"
    ),
    SecurityTipInfo(
        iconRes = R.drawable.ic_gedada_security_notice_profile,
        iconWidth = 20.67.dp,
        iconHeight = 20.67.dp,
        text = "不出租、出借、出售账号及实名信息"
    ),
    SecurityTipInfo(
        iconRes = R.drawable.ic_gedada_security_notice_lock,
        iconWidth = 20.dp,
        iconHeight = 19.67.dp,
        text = "不向任何人泄露验证码、密码等敏感信息"
    ),
)

val LargeCornerShape = RoundedCornerShape(16.dp)

val MediumCornerShape = RoundedCornerShape(12.dp)

val SmallCornerShape = RoundedCornerShape(8.dp)

val White = Color(0xFFFFFFFF)

val PrimaryTextColor = Color(0xFF333333)

/**
 * Same value as DividerColor, so the card border and the row dividers match.
 */
val BorderColor = Color(0xFFE4EFFD)

val DividerColor = Color(0xFFE4EFFD)

val MutedColor = Color(0xFF686868)

val AccentBlue = Color(0xFF0088FF)
