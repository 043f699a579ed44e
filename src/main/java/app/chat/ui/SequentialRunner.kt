/*
 * Joins two actions into one that runs first, then second; if first throws, second never runs.
 */
package app.chat.ui

class SequentialRunner(val mode: Int, val first: () -> Unit, val second: () -> Unit) : () -> Unit {
    override operator fun invoke() {
        first()
        second()
    }
}
