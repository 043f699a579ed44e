/*
 * Passes the held JoinRequest's id to the callback; both kind branches do the same.
 */
package app.group.ui

class ValueForwardLambda(
    private val callback: (Long) -> Unit,
    private val holder: JoinRequest,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> callback(holder.id)
            else -> callback(holder.id)
        }
    }
}
