package app.main.ui

/** 首页底部标签。 */
enum class MainTab {
    MESSAGES,
    FRIENDS,
    MOMENTS,
    PROFILE,
    LUCK
}
