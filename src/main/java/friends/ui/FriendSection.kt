package friends.ui

/**
 * One list heading: letter labels the group of friends under it.
 */
data class FriendSection(val letter: String, val friends: List<FriendInfo>)
