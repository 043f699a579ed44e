package app.profile.ui

import com.garvira.zone.app.data.remote.dto.response.VersionInfoDto

/** 关于我们页面 UI 状态 */
data class AboutUsUiState(
    val currentVersion: String = "",
    val contactEmail: String = "",
    val isCheckingUpdate: Boolean = false,
    val updateInfo: VersionInfoDto? = null,
    val message: String? = null,  // 提示信息
    val showUpdateDialog: Boolean = false
)
