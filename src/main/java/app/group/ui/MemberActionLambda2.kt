/*
 * Zero-argument callback that passes its stored userId and an action-type string to action,
 * choosing the string by kind.
 */
package app.group.ui

/** 按 kind 以 userId 和操作类型（muted / admin / transfer）调用 action。 */
class MemberActionLambda2 : () -> Unit {
    private val action: (Long, String) -> Unit
    private val userId: Long
    private val kind: Int

    constructor(
        action: (Long, String) -> Unit,
        userId: Long,
        kind: Int,
    ) {
        this.action = action
        this.userId = userId
        this.kind = kind
    }

    override fun invoke() {
        dispatch()
    }

    /**
     * Built anew on every read: kind 0 gives "muted", 1 gives "admin", and any other value, such
     * as 2, gives "transfer".
     */
    private val dispatch: () -> Unit
        get() {
            return when(kind) {
                0 -> { val action = action; val userId = userId; { action(userId, "muted") } }
                1 -> { val action = action; val userId = userId; { action(userId, "admin") } }
                else -> { val action = action; val userId = userId; { action(userId, "transfer") } }
            }
        }
}
