/*
 * Pairs a letter string with its friends; the data class provides equality and copy.
 */
package friends.ui

import com.garvira.zone.app.domain.model.Friend

data class FriendSection(val letter: String, val friends: List<Friend>)
