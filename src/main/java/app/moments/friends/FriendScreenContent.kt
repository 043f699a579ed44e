/*
 * Lays out the friends moments screen body in a full-size Box inside the scaffold padding, reading
 * one snapshot of uiState per composition. That snapshot decides which of the loading, timeline,
 * error and comment-input views appear. The timeline gets FriendsViewModel action references plus
 * callbacks that write the shared errorState, selectedState and dialogState holders. An error
 * snackbar sits at the bottom center, and a comment overlay is drawn on top while a moment is
 * being commented on.
 */
package app.moments.friends

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import app.moments.MomentsUiState
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

class FriendScreenContent(private val viewModel: FriendsViewModel, private val onBackClick: () -> Unit, private val onRefresh: () -> Unit, private val onDismiss: () -> Unit, private val onRemoveFriend: (Any?) -> Unit, private val onSelectFriend: (Any?) -> Unit, private val onConfirm: (Any?, Any?) -> Unit, private val uiState: State<MomentsUiState>, private val errorState: MutableState<Any?>, private val selectedState: MutableState<Any?>, private val dialogState: MutableState<Any?>, private val topOffset: Float) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        val value = uiState.value
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The spinner appears only while nothing is loaded yet; a reload with moments already
            // present keeps the timeline visible.
            if (value.isLoading && value.moments.isEmpty()) {
                loadingMoments()
            } else {
                // These lambdas cast their Any? arguments to Moment and MomentComment, so any
                // other type throws ClassCastException; the selection holder receives a pair of
                // the moment id and the comment.
                momentTimeline(value, onBackClick, MomentsActionRef(viewModel, 0), MomentsActionRef(viewModel, 3), MomentsActionRef(viewModel, 4), onRefresh, FriendsActionRef(viewModel, 1), onDismiss, FriendsActionRef(viewModel, 0), { viewModel.setCommentTarget((it as Moment).id, null) }, { errorState.value = it }, { m, c -> MomentActionLambda(viewModel)(m as Moment, c as MomentComment) }, { m, c -> selectedState.value = (m as Moment).id to (c as MomentComment) }, onRemoveFriend, onSelectFriend, onConfirm, { dialogState.value = it })
            }
            val error = value.error
            if (error != null) {
                Snackbar(modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp), action = friendScreenActionButton(viewModel)) { Text(error) }
            }
            val commentingMomentId = value.commentingMomentId
            if (commentingMomentId != null) {
                // The overlay key joins the moment id with the reply user id, or 0 when there is
                // no reply target: moment 42 gives 42-0, or 42-7 when replying to user 7.
                val longValue = commentingMomentId.toLong()
                val replyToUser = value.commentReplyToUser
                commentInputOverlay(longValue.toString() + "-" + (replyToUser?.id ?: 0L), Modifier, topOffset, value.mentionFriends, value.currentUser?.id, replyToUser, value.isCommenting, MomentsActionRef(viewModel, 2), viewModel.submitCommentAction(longValue, uiState))
            }
        }
    }
}
