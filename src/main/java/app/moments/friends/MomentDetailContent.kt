/*
 * Renders the moment detail screen from the UI state in one of three ways: a loading indicator, an
 * empty view whose retry calls viewModel.loadDetail for this momentId, or a lazy list filled by
 * the builder that AudioPlayerOrMomentLambda returns once a detail moment exists. The retry lambda
 * is remembered on viewModel and momentId, so it is rebuilt only when either changes.
 */
package app.moments.friends

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.moments.MomentsUiState
import chat.components.AudioPlayerOrMomentLambda

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

@Suppress("UNCHECKED_CAST")
@Composable
fun Content(
    padding: PaddingValues,
    viewModel: FriendsViewModel,
    momentId: Long,
    state: State<MomentsUiState>,
    onCommentClick: (Any?) -> Unit,
    onReply: (Any?, Any?) -> Unit,
    commentState: MutableState<*>,
    replyState: MutableState<*>,
    focusState: MutableState<*>
) {
    val moment = state.value.detailMoment

    // Loading shows only while no moment is held; a reload that runs while a moment is present
    // keeps showing the existing list.
    if (state.value.isDetailLoading && moment == null) {
        loadingMoments()
    } else if (moment == null) {
        momentDetailEmpty(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            onRetry = remember(viewModel, momentId) {
                {
                    viewModel.loadDetail(momentId)
                }
            }
        )
    } else {
        // The builder is remembered on moment, state, viewModel and onCommentClick only, so a
        // change to just onReply or the three MutableState references reuses the builder made with
        // the earlier values.
        val list: LazyListScope.() -> Unit = remember(moment, state, viewModel, onCommentClick) {
            AudioPlayerOrMomentLambda(
                moment,
                viewModel,
                onReply,
                onCommentClick,
                state,
                commentState,
                replyState,
                focusState
            ) as LazyListScope.() -> Unit
        }
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(bottom = 28.dp),
            content = list
        )
    }
}
