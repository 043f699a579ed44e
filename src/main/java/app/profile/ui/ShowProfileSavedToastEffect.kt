/*
 * Shows the given message as a short toast, then asks the view model to clear its success state.
 */
package app.profile.ui

import android.content.Context
import android.widget.Toast
import com.garvira.zone.app.presentation.profile.EditProfileViewModel

internal fun ShowProfileSavedToastEffect(context: Context, message: String, viewModel: EditProfileViewModel) { Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    viewModel.clearSuccess()
 }
