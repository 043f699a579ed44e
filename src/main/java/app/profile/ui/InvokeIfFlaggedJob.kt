/*
 * Runs the callback only if the dialog state reads done at the moment run is called.
 */
package app.profile.ui

import androidx.compose.runtime.State

internal class InvokeIfFlaggedJob(private val callback: () -> Unit, private val state: State<DialogState>) {
    suspend fun run() {
        if (state.value.done) {
            callback()
        }
    }
}
