/*
 * Resolves the brand primary color from the app's color resources when AppContextHolder holds a
 * context, and otherwise from the default AppColors.brandColors.
 */
package app.core

import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import app.theme.AppBrandColors
import app.theme.AppColors
import com.jiexinmishi.securechat.R

object ThemeColors {

    fun brandColor(): Color {
        val ctx = AppContextHolder.appContext
        // Without a context the resources cannot be read, so the built-in brand colors are used.
        val colors = if (ctx == null) {
            AppColors.brandColors
        } else {
            AppBrandColors(
                Color(ContextCompat.getColor(ctx, R.color.brand_primary)),
                Color(ContextCompat.getColor(ctx, R.color.brand_primary_container)),
                Color(ContextCompat.getColor(ctx, R.color.brand_chat_bubble_own))
            )
        }
        return colors.primaryColor
    }
}
