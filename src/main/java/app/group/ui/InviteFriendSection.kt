package app.group.ui

/**
 * Friends grouped under one index letter.
 */
data class InviteFriendSection(
    val letter: String,
    val friends: List<Friend>,
)
