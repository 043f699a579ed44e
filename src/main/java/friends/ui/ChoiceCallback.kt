/*
 * Turns a (Long, Boolean) callback into a no-argument action for one user: kind 0 reports false,
 * any other kind reports true.
 */
package friends.ui

import com.garvira.zone.app.domain.model.User

internal class ChoiceCallback(
    private val callback: (Long, Boolean) -> Unit,
    private val user: User,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> callback(user.id, false)
            else -> callback(user.id, true)
        }
    }
}
