/*
 * Singleton callback that accepts a Long, ignores it, returns Unit.
 */
package app.main.ui

object LongUnitLambda : (Long) -> Unit {
    override fun invoke(value: Long) = Unit
}
