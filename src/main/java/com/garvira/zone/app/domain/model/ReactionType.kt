/*
 * Lists six allowed emoji reactions and checks strings against them.
 */
package com.garvira.zone.app.domain.model

object ReactionType {
    const val LIKE = "\uD83D\uDC4D"  // 👍
    const val LOVE = "❤\uFE0F"  // ❤️
    const val LAUGH = "\uD83D\uDE02"  // 😂
    const val WOW = "\uD83D\uDE2E"  // 😮
    const val SAD = "\uD83D\uDE22"  // 😢
    const val ANGRY = "\uD83D\uDE21"  // 😡

    val ALL = listOf(LIKE, LOVE, LAUGH, WOW, SAD, ANGRY)

    /**
     * Exact match only, so a lookalike emoji with different code units is rejected.
     */
    fun isValid(emoji: String): Boolean = emoji in ALL
}
