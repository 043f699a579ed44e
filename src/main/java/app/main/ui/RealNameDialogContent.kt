/*
 * Renders a fixed-size real-name verification reminder card as a callable class: construct it with
 * a host view and a click callback, then call it inside composition. Each call first passes
 * hostView to app.core.ViewHost. It then lays out a title, an explanation and a button. Tapping
 * the button runs onClick, and the button's color comes from app resources when a Context exists.
 */
package app.main.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Spacer
import app.core.AppContextHolder
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import com.jiexinmishi.securechat.R
import androidx.core.content.ContextCompat
import app.theme.AppBrandColors
import app.theme.AppColors

internal class RealNameDialogContent(
    private val hostView: android.view.View,
    private val onClick: () -> Unit
) {

    /**
     * Because invoke is an operator, callers can write content() inside composition.
     */
    @Composable

    operator fun invoke() {
        app.core.ViewHost(hostView)

        // The clip comes before the background, so the white fill follows the 15dp corners. Fixed
        // parts use 22+24+12+24+46.5 = 128.5dp of the 210dp height. That leaves about 81.5dp for
        // the body, roughly four 19sp lines at default font scale, before it overflows.
        Column(modifier = Modifier.width(310.dp).height(210.dp).clip(RoundedCornerShape(15.dp)).background(Color.White).padding(horizontal = 15.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(modifier = Modifier.height(22.dp))
            Text(
                text = "实名认证提醒",
                color = Color(0xFF333333),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "根据国家法律法规要求，您需先进行实名认证才能使用该项APP",

                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFFAFB0B2),
                fontSize = 16.sp,
                lineHeight = 19.sp,
                textAlign = TextAlign.Start
            )
            Spacer(modifier = Modifier.height(24.dp))
            // 没有可用的 Context 时使用默认主题色
            val context = AppContextHolder.appContext
            // This is read on every composition, and a null Context falls back to the default
            // brand colors instead of resolving resources.
            val themeColors = if (context == null) {
                AppColors.brandColors
            } else {
                // The arguments are positional: primary, then container, then own chat bubble.
                // Only primaryColor is used below.
                AppBrandColors(
                    Color(ContextCompat.getColor(context, R.color.brand_primary)),
                    Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                    Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
                )
            }
            // The clip comes before clickable, so the press indication is drawn inside the 8dp
            // rounded corners.
            Box(modifier = Modifier.fillMaxWidth().height(46.5.dp).clip(RoundedCornerShape(8.dp)).background(themeColors.primaryColor).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
                Text(
                    text = "去实名认证",
                    color = Color.White,
                    fontSize = 17.sp,
                    lineHeight = 22.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}
