/*
 * Raises the submitted state once, when enabled and the current profile form allows it, and then
 * sets the guard flag.
 */
package app.profile.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class AutoSubmitStateUpdate(
    private val enabled: Boolean,
    private val flagState: MutableState<Boolean>,
    private val formState: State<UserProfileUiState>,
    private val submittedState: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val shouldSubmit = enabled &&
            !flagState.value &&
            formState.value.user != null &&
            formState.value.hasLoadedProfileFromApi &&
            !formState.value.isFriend &&
            !formState.value.friendRequestSent
        if (shouldSubmit) {
            submittedState.value = true
            // With the flag now true, the next call fails the check, so submission fires only once
            // until something clears the flag.
            flagState.value = true
        }
    }
}
