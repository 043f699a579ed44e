/*
 * Builds the app's Material 3 theme from three brand colors read from resources plus fixed grays,
 * choosing a light or dark ColorScheme by darkTheme. The same brand colors are also wrapped in
 * AppBrandColors. Outside edit mode, a remembered SystemBarsUpdater runs as a SideEffect to match
 * the window's system bars to the chosen scheme. Last, the brand colors are provided through
 * AppColors.localBrandColors around a MaterialTheme that uses AppTypography.typography, so content
 * can read either set.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import com.jiexinmishi.securechat.R

/**
 * Shared grays: primaryColor and secondaryColor serve as text colors in the light scheme, and
 * tertiaryColor and darkOutlineColor serve as text colors in the dark scheme.
 */
val primaryColor = Color(0xFF333333)
val secondaryColor = Color(0xFF666666)
val tertiaryColor = Color(0xFFE0E0E0)
val darkOutlineColor = Color(0xFFBDBDBD)

@Composable
fun PIMTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // colorResource resolves against the current Resources, so these values follow whatever
    // resource qualifiers apply to the active configuration.
    val currentBrandPrimary = colorResource(id = R.color.brand_primary)
    val currentBrandPrimaryContainer = colorResource(id = R.color.brand_primary_container)
    val currentBrandChatBubbleOwn = colorResource(id = R.color.brand_chat_bubble_own)

    // The same resource colors are also published through AppColors.localBrandColors, since ColorScheme has
    // no slot for values like the own chat bubble.
    val brandColors = AppBrandColors(
        primaryColor = currentBrandPrimary,
        primaryContainerColor = currentBrandPrimaryContainer,
        chatBubbleOwnColor = currentBrandChatBubbleOwn
    )

    // The dark primaryContainer is the brand primary at 24% alpha rather than
    // brand_primary_container, so the container resource reaches only the light scheme and
    // brandColors.
    val colorScheme = if (darkTheme) {
        darkColorScheme(
            primary = currentBrandPrimary,
            onPrimary = Color.White,
            primaryContainer = currentBrandPrimary.copy(alpha = 0.24f),
            onPrimaryContainer = tertiaryColor,
            secondary = darkOutlineColor,
            onSecondary = Color(0xFF1A1A1A),
            secondaryContainer = Color(0xFF424242),
            onSecondaryContainer = darkOutlineColor,
            tertiary = Color(0xFF9E9E9E),
            onTertiary = Color(0xFF1A1A1A),
            background = Color(0xFF121212),
            onBackground = tertiaryColor,
            surface = Color(0xFF1E1E1E),
            onSurface = tertiaryColor,
            onSurfaceVariant = darkOutlineColor,
            error = Color(0xFFEF5350),
            onError = Color(0xFFFFFFFF)
        )
    } else {
        lightColorScheme(
            primary = currentBrandPrimary,
            onPrimary = Color.White,
            primaryContainer = currentBrandPrimaryContainer,
            onPrimaryContainer = primaryColor,
            secondary = secondaryColor,
            onSecondary = Color.White,
            secondaryContainer = Color(0xFFE8E8E8),
            onSecondaryContainer = primaryColor,
            tertiary = Color(0xFF999999),
            onTertiary = Color.White,
            background = Color(0xFFFFFFFF),
            onBackground = primaryColor,
            surface = Color.White,
            onSurface = primaryColor,
            onSurfaceVariant = secondaryColor,
            error = Color(0xFFD32F2F),
            onError = Color.White
        )
    }

    val view = LocalView.current
    // SystemBarsUpdater casts view.context to Activity, so it is skipped when the view reports
    // edit mode under development tools.
    if (!view.isInEditMode) {
        // A new updater is built only when the view, scheme or theme flag differs from the
        // remembered keys.
        val systemBarsUpdater = remember(view, colorScheme, darkTheme) {
            SystemBarsUpdater(view, colorScheme, darkTheme)
        }
        // SideEffect runs after every successful composition, so the bar settings are re-applied
        // each time PIMTheme recomposes.
        SideEffect(systemBarsUpdater)
    }

    // The brand colors are provided outside MaterialTheme, so the whole content tree sees both
    // them and the Material scheme.
    CompositionLocalProvider(AppColors.localBrandColors provides brandColors) {
        MaterialTheme(colorScheme = colorScheme, typography = AppTypography.typography, content = content)
    }
}
