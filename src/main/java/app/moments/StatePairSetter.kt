/*
 * Writes both arguments into two Compose states, first then second, on each call.
 */
package app.moments

import androidx.compose.runtime.MutableState

class StatePairSetter<A, B>(
    private val firstState: MutableState<A>,
    private val secondState: MutableState<B>
) : Function2<A, B, Unit> {
    override fun invoke(p1: A, p2: B) {
        firstState.value = p1
        secondState.value = p2
    }
}
