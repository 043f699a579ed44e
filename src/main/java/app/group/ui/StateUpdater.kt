/*
 * Acts as a shared one-argument callback whose kind code decides what happens to one MutableState:
 * most kinds store the input as is, some trim or convert it first, and kinds 1, 25 and 27 instead
 * read the state and return a result. Every other kind returns Unit. The state must hold the type
 * the chosen kind casts it to.
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.moments.friends.PublishMedia
import app.overlay.readOffset
import app.overlay.readSavedOffset
import com.garvira.zone.app.domain.model.GroupMember
import kotlin.math.roundToInt

// Shared state callback; [kind] selects how the input is written to [state] or what is read back.
private class StateUpdater(
    private val state: MutableState<Any?>,
    private val kind: Int
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        when (kind) {
            0, 3, 5 -> (state as MutableState<Any?>).value = input
            // Reports whether the member's user id is in the state's id set.
            1 -> return (state.value as Set<Long>).contains((input as GroupMember).userId)
            // Toggles the member's id: with {1, 2}, member 2 leaves {1} and member 3 gives {1, 2,
            // 3}.
            2 -> {
                val value = state.value as Set<Long>
                val userId = (input as GroupMember).userId
                (state as MutableState<Any?>).value = if (value.contains(userId)) value - userId else value + userId
            }
            4 -> (state as MutableState<Any?>).value = input
            6 -> (state as MutableState<Any?>).value = input
            7 -> (state as MutableState<Any?>).value = input
            // Keeps only the first 1000 characters, so a 1200-character input loses its last 200.
            8 -> (state as MutableState<Any?>).value = (input as String).take(1000)
            9, 10, 11 -> (state as MutableState<Any?>).value = input
            12 -> (state as MutableState<Any?>).value = (input as Any).toString()
            13, 15, 16 -> (state as MutableState<Any?>).value = input
            14 -> (state as MutableState<Any?>).value = input
            17 -> (state as MutableState<Any?>).value = (input as String).take(500)
            18 -> (state as MutableState<Any?>).value = input
            19 -> {
                // Drops every media entry whose uri matches the input's.
                val media = input as PublishMedia
                (state as MutableState<Any?>).value = (state.value as List<PublishMedia>).filter {
                    it.uri != media.uri
                }
            }
            20 -> {
                val media = input as PublishMedia
                (state as MutableState<Any?>).value = media.uri.toString()
            }
            21, 22, 23 -> (state as MutableState<Any?>).value = input
            24, 26 -> (state as MutableState<Any?>).value = input
            // Rounds each coordinate to the nearest integer, e.g. 12.5 to 13 and -0.4 to 0.
            25 -> return IntOffset(readOffset(state).x.roundToInt(), (state.value as Offset).y.roundToInt())
            27 -> return IntOffset(readSavedOffset(state).x.roundToInt(), (state.value as Offset).y.roundToInt())
            28 -> (state as MutableState<Any?>).value = (input as String).take(64)
            else -> (state as MutableState<Any?>).value = input
        }
        return Unit
    }
}
