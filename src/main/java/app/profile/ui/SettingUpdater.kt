/*
 * Builds an updated copy of a settings object with exactly one flag set to the constructor's
 * enabled value, chosen by branch.
 */
package app.profile.ui

import com.garvira.zone.app.domain.model.NotificationSettings
import com.garvira.zone.app.domain.model.PrivacySettings

class SettingUpdater(
    private val enabled: Boolean,
    private val branch: Int,
) : (Any) -> Any? {

    override fun invoke(value: Any): Any? {
        // Branches 0–4 expect NotificationSettings and reuse branch inside updateSettings to pick
        // the field. For example, branch 2 with enabled false yields a copy where only
        // enableVibration is false. Any other branch expects PrivacySettings.
        return when (branch) {
            0 -> updateSettings(value as NotificationSettings)
            1 -> updateSettings(value as NotificationSettings)
            2 -> updateSettings(value as NotificationSettings)
            3 -> updateSettings(value as NotificationSettings)
            4 -> updateSettings(value as NotificationSettings)
            else -> {
                val settings = value as PrivacySettings
                // Only the third privacy flag is replaced
                settings.copy(settings.component1(), settings.component2(), enabled)
            }
        }
    }

    fun updateSettings(settings: NotificationSettings): NotificationSettings {
        // When called directly, any branch outside 0–3 sets enableGroupNotification.
        return when (branch) {
            0 -> settings.copy(enableNotification = enabled)
            1 -> settings.copy(enableSound = enabled)
            2 -> settings.copy(enableVibration = enabled)
            3 -> settings.copy(enablePreview = enabled)
            else -> settings.copy(enableGroupNotification = enabled)
        }
    }
}
