/*
 * Builds the body of a bottom sheet for picking a duration: a titled header with a close button
 * that calls onBackClick, a wheel of options, and a confirm button. The function itself is not
 * composable. It captures the options and callbacks and returns a ColumnScope lambda for a Column
 * to run. Selection state stays with the caller, which passes selectedValue in and gets changes
 * through onValueChange. Confirm and close only fire their callbacks.
 */
package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.theme.AppBrandColors
import com.jiexinmishi.securechat.R
import app.core.AppContextHolder
import app.theme.AppColors

/**
 * The lambda needs a ColumnScope receiver because the wheel uses weight(1f). That gives the wheel
 * whatever height is left after the 58dp header and the 75dp button area, which is 47dp plus 14dp
 * of padding above and below.
 */
fun DurationPickerSheetContent(
    options: List<String>,
    selectedValue: String,
    onValueChange: (String) -> Unit,
    onConfirmClick: () -> Unit,
    onBackClick: () -> Unit
): @Composable ColumnScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(58.dp)
    ) {
        Text(
            text = "时长",
            modifier = Modifier.align(Alignment.Center),
            color = androidx.compose.ui.graphics.Color(0xFF333333),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 24.sp
        )
        // The button is aligned to the end of the same 58dp box, so the title stays centred
        // whatever the button's width.
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 8.dp),
            content = { CloseIconContent() }
        )
    }

    DurationWheel(
        options = options,
        selectedValue = selectedValue,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f)
    )

    // Brand colours are read from resources when an application context is available.
    val appContext = AppContextHolder.appContext
    val brandColors = if (appContext == null) {
        // Without a context, the sheet falls back to the theme's default brand colours.
        AppColors.brandColors
    } else {
        AppBrandColors(
            Color(ContextCompat.getColor(appContext, R.color.brand_primary)),
            Color(ContextCompat.getColor(appContext, R.color.brand_primary_container)),
            Color(ContextCompat.getColor(appContext, R.color.brand_chat_bubble_own))
        )
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 14.dp)
            .height(47.dp)
            .clip(RoundedCornerShape(7.dp))
            .background(brandColors.primaryColor)
            .clickable(onClick = onConfirmClick),
        contentAlignment = Alignment.Center
    ) {
        // The whole rounded box is clickable, so taps on this label also reach onConfirmClick.
        Text(
            text = "确定",
            color = androidx.compose.ui.graphics.Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 22.sp
        )
    }
}
