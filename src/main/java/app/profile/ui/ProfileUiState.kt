package app.profile.ui

import com.garvira.zone.app.domain.model.User

// ==================== Profile Screen ====================

data class ProfileUiState(
    val currentUser: User?,
    val tenantName: String?,
    val tenantCode: String?,
    val isLoggingOut: Boolean
)
