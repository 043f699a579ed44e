/*
 * Renders the body of the publish-moment screen, with draft text, picked media and visibility
 * living in caller-owned MutableStates that the page reads and writes back on each edit.
 * Publishing and picking a video file both go through viewModel.publishMoment, with onBack passed
 * as its last argument. Local errors reported by the page go into publishErrorState, which drives
 * the dialog drawn over the page.
 */
package app.moments.friends

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import app.moments.MediaType2
import app.moments.MomentsUiState
import android.net.Uri
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

/**
 * Body of the publish-moment scaffold: the publish page inside a padded box, plus an
 * error dialog shown while [publishErrorState] holds a message.
 */
@Composable
internal fun PublishMomentScreenContent(
    padding: PaddingValues,
    publishTextState: MutableState<String>,
    publishPublicState: MutableState<Boolean>,
    state: State<MomentsUiState>,
    viewModel: FriendsViewModel,
    onBack: () -> Unit,
    publishMediaState: MutableState<List<PublishMedia>>,
    context: Context,
    publishErrorState: MutableState<String?>,
) {
    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
        // The page sees two error channels: the view model's error from state, and onError, which
        // only fills the local dialog. onSelectVideoFile publishes at once with empty text and
        // just that one video, ignoring the current draft text and media.
        MomentComposables.publishMomentPage(
            draftText = publishTextState.value,
            onDraftTextChange = { publishTextState.value = it },
            media = publishMediaState.value,
            isPublic = publishPublicState.value,
            onPublicChange = { publishPublicState.value = it },
            isPublishing = state.value.isPublishing,
            publishProgress = state.value.publishProgress,
            error = state.value.error,
            onBack = {
                if (!state.value.isPublishing) {
                    // Back is ignored while a publish is running; otherwise the view model's error
                    // is cleared before onBack leaves the screen.
                    viewModel.clearError()
                    onBack()
                }
            },
            onPickFromLibrary = { openMomentMediaLibrary(context, publishMediaState) },
            onMediaChange = { publishMediaState.value = it },
            onError = { publishErrorState.value = it },
            onPublish = {
                viewModel.publishMoment(
                    publishTextState.value,
                    publishMediaState.value,
                    publishPublicState.value,
                    onBack,
                )
            },
            onSelectVideoFile = { path ->
                viewModel.publishMoment("", listOf(PublishMedia(Uri.parse(path), MediaType2.VIDEO)), publishPublicState.value, onBack)
            },
        )
        // Copied into a local val so the null check smart-casts it for the Text lambda, which a
        // MutableState's value would not allow.
        val publishError = publishErrorState.value
        if (publishError != null) {
            // Dismissing and the close button both reset the state to null, closing the dialog
            // until onError sets a new message.
            AlertDialog(
                onDismissRequest = { publishErrorState.value = null },
                text = { Text(publishError) },
                confirmButton = { TextButton(onClick = { publishErrorState.value = null }) { with(ComposableSingletonLambda.CLOSE_BUTTON_4) { invoke() } } }
            )
        }
    }
}
