/*
 * Pairs a user's id with the display name shown for that contact.
 */
package app.group.ui

data class ContactSelection(
    val userId: Long,
    val displayName: String
)
