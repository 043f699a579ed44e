package app.conversation.ui

import androidx.compose.runtime.Composable
import app.fraud.ui.ToggleSwitch

// Variant 2 is the trailing switch of a toggle item; the others show the settings switch.
@Composable
private fun SettingsSectionContent(variant: Int, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Any variant other than 2, including unknown values, falls back to SettingsSwitch.
    when (variant) {
        2 -> ToggleSwitch(checked, onCheckedChange)
        else -> SettingsSwitch(checked, onCheckedChange)
    }
}
