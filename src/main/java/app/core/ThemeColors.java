/*
 * Produces the primary brand color as a Compose color long. If AppContextHolder has no application
 * context, the value comes from the prebuilt ThemeColorState palette. Otherwise three color
 * resources are resolved into a new AppBrandColors, and only its primary is returned.
 */
package app.core;

import android.content.Context;

import androidx.compose.ui.graphics.ColorKt;

import app.theme.ThemeColorState;

import com.jiexinmishi.securechat.R;

public abstract class ThemeColors {

    public static long brandColor() {
        Context ctx = AppContextHolder.appContext;
        ThemeColorState.AppBrandColors colors;
        // Resolving resources needs a Context, so a null one selects the static palette.
        if (ctx == null) {
            colors = ThemeColorState.AppColors.brandColors;
        } else {
            // Read only for the side effect of loading the holder class.
            Object themeHolder = ColorResources.ThemeHolder.INSTANCE;
            // ColorKt.Color wraps each resolved value so it fits the long fields of
            // AppBrandColors.
            long primary = ColorKt.Color(ColorResources.ColorResolver.resolveColor(ctx, R.color.brand_primary));
            long primaryContainer = ColorKt.Color(ColorResources.ColorResolver.resolveColor(ctx, R.color.brand_primary_container));
            long chatBubbleOwn = ColorKt.Color(ColorResources.ColorResolver.resolveColor(ctx, R.color.brand_chat_bubble_own));
            colors = new ThemeColorState.AppBrandColors(primary, primaryContainer, chatBubbleOwn);
        }
        return colors.primaryColor;
    }
}
