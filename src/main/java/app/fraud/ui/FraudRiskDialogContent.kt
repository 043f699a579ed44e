/*
 * Draws a safety warning card about possible fraud in sent content, with an icon, a title, body
 * text that highlights the emergency number, and one acknowledgment button that calls onConfirm.
 * The card is built from fixed dp sizes and centered inside a full-screen box. The button color
 * comes from app resources when an application context exists, otherwise from the default brand
 * palette. The host view is passed to ViewHost before any layout is emitted.
 */
package app.fraud.ui

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.call.ui.ComposeUtils
import app.core.AppContextHolder
import app.core.ViewHost
import app.theme.AppColors
import com.jiexinmishi.securechat.R
import androidx.core.content.ContextCompat
import app.theme.AppBrandColors

class FraudRiskDialogContent(
    private val view: View,
    private val onConfirm: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // This runs first on every composition, ahead of the card layout.
        ViewHost(view)

        // The box fills the screen but is padded 128 dp at the bottom, so the centered card sits
        // 64 dp above the true screen center.
        Box(
            modifier = Modifier.fillMaxSize().padding(bottom = 128.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The card has a fixed 310 by 325 dp size with rounded clipping, so longer body text
            // does not make the card taller.
            Column(
                modifier = ComposeUtils.clipRounded(15f, Modifier.width(310.dp).height(325.dp))
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Children stack from the top: a 24 dp gap, the icon, 27 dp, the title, 13 dp, the
                // body, 14 dp, then the 47 dp button.
                ComposeUtils.spacer(24, Modifier)
                WarningIcon()
                Spacer(Modifier.height(27.dp))
                Text(
                    text = "安全提醒",
                    color = Color.Black,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 28.sp,
                )
                Spacer(Modifier.height(13.dp))
                // Only the number inside withStyle gets its own color; the text before and after
                // it keeps the color given to the Text below.
                val riskBody = buildAnnotatedString {
                    append("您发送的内容可能涉及诈骗风险，请注意甄别。切勿轻信陌生人的投资理财、兼职刷单、网络贷款等信息，谨防上当受骗。如遇诈骗请立即拨打")
                    withStyle(SpanStyle(color = Color(0xFFFF383C))) { append("110") }
                    append("报警。")
                }
                Text(
                    text = riskBody,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 22.dp),
                    color = Color(0xFF333333),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Left,
                    lineHeight = 22.sp,
                )
                ComposeUtils.spacer(14, Modifier)
                // Without an application context the default palette is used.
                val context = AppContextHolder.appContext
                // With a context, the three brand colors are read from resources on each
                // recomposition; only primaryColor is used below, for the button fill.
                val colors = if (context == null) {
                    AppColors.brandColors
                } else {
                    AppBrandColors(
                        Color(ContextCompat.getColor(context, R.color.brand_primary)),
                        Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                        Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own)),
                    )
                }
                // Remembered so the same source survives recomposition; with indication set to
                // null, pressing the button shows no visual feedback.
                val interactionSource = remember { MutableInteractionSource() }
                // At 280 dp wide the button leaves 15 dp on each side of the 310 dp card, and a
                // tap anywhere on it calls onConfirm directly.
                Box(
                    modifier = ComposeUtils.clipRounded(7f, Modifier.width(280.dp).height(47.dp))
                        .background(colors.primaryColor)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = onConfirm,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "我已知晓",
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp,
                    )
                }
            }
        }
    }
}
