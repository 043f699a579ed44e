/*
 * A no-argument callback that writes one fixed value into a shared nullable Boolean state, with
 * the value chosen by the kind given when the object is built. kind 0 to 2, 16, 23, 27, 28 and any
 * unlisted value set true. kind 3 to 14, 17 to 19, 22, 24 and 25 set false. kind 15, 20, 21 and 26
 * set null.
 */
package app.conversation.ui

import androidx.compose.runtime.MutableState

/**
 * flag写入 lambda
 */
class FlagSetter(private val state: MutableState<Boolean?>, private val kind: Int) : () -> Unit {

    /**
     * Each call makes exactly one assignment and reads nothing, so repeated calls leave the same
     * value.
     */
    override operator fun invoke() {
        when (kind) {
            0 -> {
                state.value = true
            }

            1 -> {
                state.value = true
            }

            2 -> {
                state.value = true
            }

            3 -> {
                state.value = false
            }

            4 -> {
                state.value = false
            }

            5 -> {
                state.value = false
            }

            6 -> {
                state.value = false
            }

            7 -> {
                state.value = false
            }

            8 -> {
                state.value = false
            }

            9 -> {
                state.value = false
            }

            10 -> {
                state.value = false
            }

            11 -> {
                state.value = false
            }

            12 -> {
                state.value = false
            }

            13 -> {
                state.value = false
            }

            14 -> {
                state.value = false
            }

            // null is a third value distinct from false; ConversationActionHandler writes the same
            // null to close its menu.
            15 -> {
                state.value = null
            }

            16 -> {
                state.value = true
            }

            17 -> {
                state.value = false
            }

            18 -> {
                state.value = false
            }

            19 -> {
                state.value = false
            }

            20 -> {
                state.value = null
            }

            21 -> {
                state.value = null
            }

            22 -> {
                state.value = false
            }

            23 -> {
                state.value = true
            }

            24 -> {
                state.value = false
            }

            25 -> {
                state.value = false
            }

            26 -> {
                state.value = null
            }

            27 -> {
                state.value = true
            }

            28 -> {
                state.value = true
            }

            else -> {
                // Any kind above 28 or below 0 lands here and sets true; for example, kind 29 or
                // -1.
                state.value = true
            }
        }
    }
}
