/*
 * Draws a user avatar at the given size, using MeetingAvatar when showLabel is true and
 * ProfileAvatarSmall otherwise.
 */
package app.moments

import androidx.compose.runtime.Composable
import app.profile.ui.ProfileAvatarSmall

private class UserItemContent(
        val user: com.garvira.zone.app.domain.model.User,
        val showLabel: Boolean,
        val avatarSize: Float
) {
    @Composable
    fun Content() {
        if (showLabel) {
            MeetingAvatar(author = user, size = avatarSize)
        } else {
            ProfileAvatarSmall(user = user, size = avatarSize)
        }
    }
}
