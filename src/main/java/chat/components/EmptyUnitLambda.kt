/*
 * Provides one shared do-nothing callback, EMPTY, whose arity 0 matches its Function0 type.
 */
package chat.components

import kotlin.jvm.internal.Lambda

/** 无副作用 () -> Unit。 */
class EmptyUnitLambda(arity: Int) : Lambda<Unit>(arity), Function0<Unit> {
    companion object {
        @JvmField
        val EMPTY: EmptyUnitLambda = EmptyUnitLambda(0)
    }

    override fun invoke() {
        // no-op
    }
}
