/*
 * Zero-argument callback that does nothing; INSTANCE is a shared instance.
 */
package app.chat.ui

class NoOpAction3 : () -> Unit {
    override fun invoke(): Unit = Unit

    companion object {
        val INSTANCE = NoOpAction3()
    }
}
