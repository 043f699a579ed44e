package app.profile.ui

/** 关于我们页面 UI 状态 */
data class AboutUsUiState(
    val currentVersion: String = "",
    val contactEmail: String = "",
    val isCheckingUpdate: Boolean = false,
    val updateInfo: Any? = null,
    val message: String? = null  // 提示信息
)
