/*
 * There are eight categories. RECENT is declared first, so it is the leading tab.
 */
package app.chat.ui

/**
 * 表情面板的分类，icon 为分类标签上显示的表情；标签按声明顺序排列。
 */
enum class EmojiCategory(val icon: String) {
    RECENT("🕘"),
    SMILEYS("😀"),
    GESTURES("👍"),
    ANIMALS("🐶"),
    FOOD("🍎"),
    TRAVEL("🚗"),
    OBJECTS("💡"),
    SYMBOLS("❤️"),
}
