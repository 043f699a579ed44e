package app.profile.ui

import com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel

class notificationToggleLambda(
    val viewModel: NotificationSettingsViewModel,
    private val arg: Int,
) : Function1<Boolean, Unit> {
    override fun invoke(callerValue: Boolean) {
        // 0 to 3 pick sound, vibration, preview and friend requests; any other value, including
        // negatives, sets group invites.
        when (arg) {
            0 -> viewModel.updateSettings { it.copy(soundEnabled = callerValue) }
            1 -> viewModel.updateSettings { it.copy(vibrationEnabled = callerValue) }
            2 -> viewModel.updateSettings { it.copy(showPreview = callerValue) }
            3 -> viewModel.updateSettings { it.copy(notifyFriendRequests = callerValue) }
            else -> viewModel.updateSettings { it.copy(notifyGroupInvites = callerValue) }
        }
    }
}
