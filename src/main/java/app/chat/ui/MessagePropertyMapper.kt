/*
 * Maps a list item to one property chosen by a fixed index: a message id, a message's revoked
 * flag, or a mention row's member user id.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.Message

class MessagePropertyMapper(private val index: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        // Only indices 0, 2, 4, 5 and 7 read a property. The instances built with 1, 3, 6 and 8
        // always return null.
        return when (index) {
            0 -> (value as Message).id
            2 -> (value as Message).id
            4 -> (value as Message).id
            5 -> (value as Message).isRevoked
            7 -> (value as MentionMemberRow).member.userId
            else -> null
        }
    }
    companion object {
        val idOf = MessagePropertyMapper(0)
        val idOfOrNull = MessagePropertyMapper(1)
        val idOfOrdered = MessagePropertyMapper(2)
        val revokedOf = MessagePropertyMapper(3)
        val idOfPlain = MessagePropertyMapper(4)
        val revokedFlag = MessagePropertyMapper(5)
        val nullMapper = MessagePropertyMapper(6)
        val userIdOf = MessagePropertyMapper(7)
        val nullMapperAlt = MessagePropertyMapper(8)
    }
}
