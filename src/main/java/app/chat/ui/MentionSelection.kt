/*
 * A chosen mention target: a user id paired with its display name.
 */
package app.chat.ui

data class MentionSelection(val userId: Long, val displayName: String)
