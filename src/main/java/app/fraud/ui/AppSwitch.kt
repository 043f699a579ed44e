/*
 * Wraps the Material 3 Switch with fixed colors and passes checked, onCheckedChange, modifier and
 * enabled through unchanged. The caller owns the checked state and must update it in
 * onCheckedChange, or the switch will not move.
 */
package app.fraud.ui

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.core.ThemeColors

/**
 * 应用统一的开关：开启时轨道为品牌色，关闭时为浅灰；拇指始终为白色。
 */
@Composable
fun AppSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Both border colors are transparent, so only the track color shows whether the switch is on.
    // The checked track takes ThemeColors.brandColor() when this composes.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedThumbColor = Color.White,
            checkedTrackColor = ThemeColors.brandColor(),
            checkedBorderColor = Color.Transparent,
            uncheckedThumbColor = Color.White,
            uncheckedTrackColor = Color(0xFFE5E5E5),
            uncheckedBorderColor = Color.Transparent,
        )
    )
}
