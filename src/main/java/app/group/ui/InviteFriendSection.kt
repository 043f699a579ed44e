package app.group.ui

import com.garvira.zone.app.domain.model.Friend

/**
 * Friends grouped under one index letter.
 */
data class InviteFriendSection(
    val letter: String,
    val friends: List<Friend>,
)
