package app.chat.ui

/**
 * 消息上下文菜单项
 */
data class MessageContextMenuEntry(
    val label: String,
    val iconRes: Int?,
    val onClick: () -> Unit
)
