package app.profile.ui

/** 登录记录页发给 [com.garvira.zone.app.presentation.profile.LoginHistoryViewModel] 的操作 */
sealed interface LoginHistoryIntent {
    /** 加载最近的登录记录 */
    data object LoadHistory : LoginHistoryIntent
}
