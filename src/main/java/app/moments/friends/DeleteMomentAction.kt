/*
 * A () -> Unit that clears the given MutableState before asking the view model to delete the
 * captured moment by its id.
 */
package app.moments.friends

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

internal class DeleteMomentAction(
    private val viewModel: FriendsViewModel,
    private val moment: Moment,
    private val state: MutableState<Moment?>,
) : () -> Unit {
    override fun invoke() { state.value = null; viewModel.deleteMoment(moment.id) }
}
