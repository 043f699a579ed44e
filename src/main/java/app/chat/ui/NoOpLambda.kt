/*
 * Supplies a shared do-nothing callback for places that require a () -> Unit.
 */
package app.chat.ui

/**
 * 空操作 lambda。
 */
internal class NoOpLambda : () -> Unit {
    override fun invoke() {
        // No-op
    }


    companion object {
        val Instance: NoOpLambda = NoOpLambda()
    }
}
