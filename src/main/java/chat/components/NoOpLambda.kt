/*
 * Like EmptyUnitLambda, it offers one shared zero-argument callback, EMPTY, whose invoke does
 * nothing.
 */
package chat.components

import kotlin.jvm.internal.Lambda

class NoOpLambda(arity: Int) : Lambda<Unit>(arity), Function0<Unit> {
    companion object {
        @JvmField
        val EMPTY: NoOpLambda = NoOpLambda(0)
    }

    override fun invoke() {
        // no-op
    }
}
