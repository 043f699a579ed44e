/*
 * A function class whose integer variant decides what it does with its argument. Some variants
 * read an id or a key, some return null, and one converts the argument to Long and returns Unit.
 * The companion holds one instance for each variant from 0 to 7.
 */
package app.moments.friends

import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.Moment

internal class ProfileActionLambda(private val variant: Int) : (Any?) -> Any? {
    /**
     * A wrongly typed argument makes the cast throw ClassCastException.
     */
    override fun invoke(p1: Any?): Any? = when (variant) {
        0 -> (p1 as Friend).friendId
        1 -> null
        2 -> (p1 as Moment).id
        3 -> null
        4 -> (p1 as Keyed).key
        5 -> null
        6 -> {
            (p1 as Number).toLong()
            Unit
        }
        else -> (p1 as Friend).friendId
    }

    companion object {
        val friendIdSelector = ProfileActionLambda(0)
        val nullSelector = ProfileActionLambda(1)
        val momentIdSelector = ProfileActionLambda(2)
        val momentNullSelector = ProfileActionLambda(3)
        val keySelector = ProfileActionLambda(4)
        val entryNullSelector = ProfileActionLambda(5)
        val deleteMomentAction = ProfileActionLambda(6)
        val friendIdSelectorAlt = ProfileActionLambda(7)
    }
}
