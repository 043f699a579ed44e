/*
 * Supplies one shared callback that takes a Long and does nothing.
 */
package app.chat.ui

object IgnoreLongLambda {

    val IGNORE_LONG: (Long) -> Unit = { /* no-op */ }
}
