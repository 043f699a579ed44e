/*
 * Holds the profile edit screen state: the editable profile values, the loaded user, busy flags
 * for loading, saving, avatar upload and QR code, the share-dialog data, and the error and success
 * messages.
 */
package app.profile.ui

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.Gender
import com.garvira.zone.app.domain.model.User

data class EditProfileUiState(
    val nickname: String,
    val gender: Gender,
    val birthday: String,
    val province: String,
    val city: String,
    val signature: String,
    val avatar: String,
    val localAvatarUri: String?,
    val originalUser: User?,
    val isLoading: Boolean,
    val isSaving: Boolean,
    val isUploadingAvatar: Boolean,
    val isQrCodeLoading: Boolean,
    val qrCodePayload: String?,
    val showShareContactDialog: Boolean,
    val allConversations: List<Conversation>,
    val error: String?,
    val successMessage: String?
)
