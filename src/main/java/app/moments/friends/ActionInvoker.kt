/*
 * Zero-argument click callback that routes to either the like handler or the comment handler,
 * chosen by a flag fixed at construction.
 */
package app.moments.friends

/**
 * 点击回调：`kind` 为 true 时调用 onLike(text)，否则调用 onComment(items, index)。
 */
class ActionInvoker(
    val kind: Boolean,
    private val onLike: Function1<String, Unit>,
    private val text: String,
    private val onComment: Function2<List<PublishMedia>, Int, Unit>,
    private val items: List<PublishMedia>,
    private val index: Int,
) : Function0<Unit> {
    override fun invoke() {
        if (kind) {
            // Each call passes the same values captured at construction.
            onLike(text)
        } else {
            onComment(items, index)
        }
    }
}
