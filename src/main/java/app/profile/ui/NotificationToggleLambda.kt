package app.profile.ui

import com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel

class NotificationToggleLambda(
    val viewModel: NotificationSettingsViewModel,
    private val arg: Int,
) : Function1<Boolean, Unit> {
    override fun invoke(callerValue: Boolean) {
        // 0 to 3 pick notifications, sound, vibration and preview; any other value, including
        // negatives, sets group notifications (the switch order of SettingUpdater).
        viewModel.updateSettings { SettingUpdater(callerValue, arg).updateSettings(it) }
    }
}
