/*
 * Supplies one shared no-op callback, EMPTY, that just returns Unit.
 */
package app.profile.ui

class EmptyUnitLambda private constructor() : Function0<Unit> {

    override fun invoke() = Unit

    companion object {
        @JvmField
        val EMPTY = EmptyUnitLambda()
    }
}
