package app.moments

/**
 * 创作介绍页状态：[isLoading] 为 true 时只显示背景和加载圈；[navTarget] 非空时页面跳转后清空。
 */
data class IntroState(
    val isLoading: Boolean = false,
    val navTarget: NavTarget? = null
)

/** 介绍页之后去往的页面 */
enum class NavTarget { StartCreation, Home, Login }
