/*
 * Sets shouldShow to true when groupState holds a non-null group; a null group leaves the flag
 * untouched.
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garvira.zone.app.domain.model.Group

class SetShouldShowCoroutine(
    private val groupState: State<Group?>,
    private val shouldShow: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        if (groupState.value != null) {
            shouldShow.value = true
        }
    }
}
