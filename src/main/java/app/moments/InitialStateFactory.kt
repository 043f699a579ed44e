/*
 * Holds small value factories keyed by an integer kind: invoke returns a fresh Compose state for
 * kinds 0, 1 and 9 to 16, the number 120 for kind 3, and Unit for the rest. createState picks the
 * state's initial value from the same kind, and the companion exposes one shared instance for each
 * kind from 0 to 23.
 */
package app.moments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Shared initial-value factories and no-op callbacks, selected by [kind]. */
class InitialStateFactory(val kind: Int) : Function0<Any> {
    /**
     * Each call for a state kind builds a new MutableState; nothing is cached here.
     */
    override fun invoke(): Any = when (kind) {
        0, 1 -> createState()
        3 -> 120
        in 9..16 -> createState()
        else -> Unit
    }

    /**
     * Kinds outside the listed cases, including 16 and any kind called directly, fall to an
     * empty-text state.
     */
    fun createState(): MutableState<*> = when (kind) {
        0, 1 -> mutableStateOf(false)
        9 -> mutableStateOf("")
        10 -> mutableStateOf("1小时")
        11 -> mutableStateOf(10)
        12 -> mutableStateOf(0)
        13, 14, 15 -> mutableStateOf(false)
        else -> mutableStateOf("")
    }

    /**
     * Kinds 2, 4 to 8 and 17 to 23 make invoke return Unit.
     */
    companion object {
        @JvmField val falseStateKind0 = InitialStateFactory(0)
        @JvmField val falseStateKind1 = InitialStateFactory(1)
        @JvmField val noOpKind2 = InitialStateFactory(2)
        @JvmField val constant120 = InitialStateFactory(3)
        @JvmField val noOpKind4 = InitialStateFactory(4)
        @JvmField val noOpKind5 = InitialStateFactory(5)
        @JvmField val noOpKind6 = InitialStateFactory(6)
        @JvmField val noOpKind7 = InitialStateFactory(7)
        @JvmField val noOpKind8 = InitialStateFactory(8)
        @JvmField val emptyTextStateKind9 = InitialStateFactory(9)
        @JvmField val oneHourState = InitialStateFactory(10)
        @JvmField val tenState = InitialStateFactory(11)
        @JvmField val zeroState = InitialStateFactory(12)
        @JvmField val falseStateKind13 = InitialStateFactory(13)
        @JvmField val falseStateKind14 = InitialStateFactory(14)
        @JvmField val falseStateKind15 = InitialStateFactory(15)
        @JvmField val emptyTextStateKind16 = InitialStateFactory(16)
        @JvmField val noOpKind17 = InitialStateFactory(17)
        @JvmField val noOpKind18 = InitialStateFactory(18)
        @JvmField val noOpKind19 = InitialStateFactory(19)
        @JvmField val noOpKind20 = InitialStateFactory(20)
        @JvmField val noOpKind21 = InitialStateFactory(21)
        @JvmField val noOpKind22 = InitialStateFactory(22)
        @JvmField val noOpKind23 = InitialStateFactory(23)
    }
}
