package app.profile.ui

/**
 * 青少年模式界面状态数据类。
 *
 * @param isTeenagerModeOpen 青少年模式总开关。
 * @param pendingPasswordType 待处理的密码类型，可为 null。
 * @param jpushRegistrationId 当前设备的极光推送注册 ID。
 * @param showJPushRegistrationId 是否显示极光注册 ID。
 * @property isJPushRegistrationIdLoading 极光注册 ID 是否正在加载中
 */
data class TeenagerModeUiState(
    val isTeenagerModeOpen: Boolean = false,
    val pendingPasswordType: Int? = null,
    val jpushRegistrationId: String = "",
    val showJPushRegistrationId: Boolean = false,
    val isJPushRegistrationIdLoading: Boolean = false
)
