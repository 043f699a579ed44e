/*
 * Pairs one letter heading with the mention member rows listed under it.
 */
package app.chat.ui

data class MentionMemberSection(
    val letter: String,
    val members: List<MentionMemberRow>,
)
