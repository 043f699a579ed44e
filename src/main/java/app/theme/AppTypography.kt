package app.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Type scale for the app (the values of AppTypography.java, whose TextStyle constructor calls Java
 * can't make). Every style uses the default font family, and every line height exceeds its font
 * size. Headlines, titleLarge and titleMedium are SemiBold; titleSmall and the labels are Medium,
 * and the rest are Normal.
 */
object AppTypography {
    private fun style(size: Int, weight: FontWeight, spacing: TextUnit, lineHeight: Int) = TextStyle(
        fontSize = size.sp, fontWeight = weight, fontFamily = FontFamily.Default,
        letterSpacing = spacing, lineHeight = lineHeight.sp
    )

    @JvmField
    val typography = Typography(
        displayLarge = style(57, FontWeight.Normal, (-0.25).sp, 64),
        displayMedium = style(45, FontWeight.Normal, 0.sp, 52),
        displaySmall = style(36, FontWeight.Normal, 0.sp, 44),
        headlineLarge = style(32, FontWeight.SemiBold, 0.sp, 40),
        headlineMedium = style(28, FontWeight.SemiBold, 0.sp, 36),
        headlineSmall = style(24, FontWeight.SemiBold, 0.sp, 32),
        titleLarge = style(22, FontWeight.SemiBold, 0.sp, 28),
        titleMedium = style(16, FontWeight.SemiBold, 0.15.sp, 24),
        titleSmall = style(14, FontWeight.Medium, 0.1.sp, 20),
        bodyLarge = style(16, FontWeight.Normal, 0.15.sp, 24),
        bodyMedium = style(14, FontWeight.Normal, 0.25.sp, 20),
        bodySmall = style(12, FontWeight.Normal, 0.4.sp, 16),
        labelLarge = style(14, FontWeight.Medium, 0.1.sp, 20),
        labelMedium = style(12, FontWeight.Medium, 0.5.sp, 16),
        labelSmall = style(11, FontWeight.Medium, 0.5.sp, 16),
    )
}
