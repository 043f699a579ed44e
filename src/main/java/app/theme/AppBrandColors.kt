package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Holds three Color values. Equality and hashing are by value.
 *
 * Callers must pass primary first and chatBubbleOwn last.
 */
class AppBrandColors(
    val primaryColor: Color,
    val primaryContainerColor: Color,
    val chatBubbleOwnColor: Color
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AppBrandColors) {
            return false
        }
        // Equal only when all three colors match.
        return primaryColor == other.primaryColor && primaryContainerColor == other.primaryContainerColor &&
            chatBubbleOwnColor == other.chatBubbleOwnColor
    }

    // Mixes primary, then primaryContainer, then chatBubbleOwn with multiplier 31. It covers the
    // same fields as equals, so equal objects hash alike.
    override fun hashCode(): Int =
        (primaryColor.hashCode() * 31 + primaryContainerColor.hashCode()) * 31 + chatBubbleOwnColor.hashCode()

    override fun toString(): String =
        "AppBrandColors(primary=$primaryColor, primaryContainer=$primaryContainerColor, chatBubbleOwn=$chatBubbleOwnColor)"
}
