package app.chat.ui

import kotlin.jvm.internal.Lambda

/** Callback that ignores the Long it receives. */
internal class NoOpLongLambda(arity: Int) : Lambda<Unit>(arity), Function1<Long, Unit> {
    override fun invoke(p1: Long) {
    }

    companion object {
        /**
         * One shared instance. Arity 1 matches the Function1 it implements.
         */
        @JvmField
        val NO_OP = NoOpLongLambda(1)
    }
}
