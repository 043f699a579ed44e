/*
 * Runs as a suspend block that shows a short toast with the message, then calls clearSuccess() on
 * the view model; the scope argument goes unused.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlinx.coroutines.CoroutineScope

private class EditProfileToastBlock(
    private val context: android.content.Context,
    private val message: String,
    private val viewModel: EditProfileViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show()
        viewModel.clearSuccess()
    }
}
