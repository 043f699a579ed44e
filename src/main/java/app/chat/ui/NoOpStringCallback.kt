/*
 * A single shared String callback that ignores its argument and does nothing.
 */
package app.chat.ui

object NoOpStringCallback : (String) -> Unit {
    override fun invoke(value: String) {}
}
