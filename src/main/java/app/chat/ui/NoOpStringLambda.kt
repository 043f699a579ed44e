/*
 * Callback taking an id, a name and a flag that ignores them.
 */
package app.chat.ui

object NoOpStringLambda : (Long, String, Boolean) -> Unit {
    override fun invoke(id: Long, name: String, flag: Boolean) {}
}
