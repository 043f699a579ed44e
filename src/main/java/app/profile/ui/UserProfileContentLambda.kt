/*
 * Draws the user profile screen inside the scaffold padding. An inner box holds a scrollable
 * column of profile rows once a user is loaded, with a loading spinner and an error snackbar
 * layered over it. Which action rows appear depends on fields of userState: whether the profile
 * came from the API, whether this is the user's own profile, and the friend, blocked and request
 * flags. The three MutableState flags are shared with callbacks built from StateUpdateLambda.
 * visibleState also gates the friend-request dialog drawn above everything else.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Snackbar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import friends.ui.sendFriendRequestDialog
import app.chat.ui.ScreenContentLambda3
import app.chat.ui.SnackbarMessageLambda
import app.ui.callbacks.CallbackLambda
import app.auth.ComposeActionLambda
import app.navigation2.StateUpdateLambda

/** Content of the user profile screen, laid out inside the scaffold's padding. */
class UserProfileContentLambda(
    val userState: State<UserProfileUiState>,
    val onAction: () -> Unit,
    val viewModel: UserProfileViewModel,
    val onCallAction: (Any?, Any?, Any?) -> Unit,
    val qrDialogState: MutableState<Boolean>,
    val deleteFriendState: MutableState<Boolean>,
    val visibleState: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(values: PaddingValues) {
        // The outer box takes the scaffold padding. The dialog at the end is its last child, so it
        // draws over the inner box.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(values)
        ) {
            // matchParentSize makes this box follow the outer box's size without affecting it. The
            // spinner and snackbar are aligned within this box, above the navigation bar inset.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .navigationBarsPadding()
            ) {
                // Every profile row needs a user. While user is null, only the spinner and
                // snackbar can appear.
                val user = userState.value.user
                if (user != null) {
                    val currentUserId = userState.value.currentUserId
                    // isSelf is false whenever currentUserId is null. If both ids are 42, it is
                    // true and the action rows below are hidden.
                    val isSelf = currentUserId != null && user.id == currentUserId
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                    ) {
                        // Remark first, then nickname, then username
                        val displayName = userState.value.friendRemark ?: user.nickname ?: user.username
                        ProfileTopSection(user, displayName, onAction)
                        val qrPainter = painterResource(R.drawable.ic_friend_profile_qr)
                        // Without keys, remember builds this callback once and reuses it across
                        // recompositions.
                        val onQrClick: () -> Unit = remember { StateUpdateLambda(qrDialogState, 26) }
                        InfoEntry("二维码", qrPainter, onQrClick)
                        Spacer(Modifier.height(cardSpacing))
                        SignatureEntry(user.signature)
                        Spacer(Modifier.height(cardSpacing))
                        // Action rows appear only after the API load, with a known current user
                        // who is not viewing their own profile. If currentUserId is null, no
                        // action row shows at all.
                        if (userState.value.hasLoadedProfileFromApi && currentUserId != null && !isSelf) {
                            if (userState.value.isFriend) {
                                val messagePainter = painterResource(R.drawable.ic_friend_profile_send_message)
                                // Keyed on viewModel, so a new bound reference is made only when
                                // the view model changes.
                                val onSendMessage: () -> Unit = remember(viewModel) { viewModel::navigateToChat }
                                ActionEntry(messagePainter, "发消息", onSendMessage)
                                HorizontalDivider(color = borderColor)
                                val callPainter = painterResource(R.drawable.ic_friend_profile_call)
                                // Rebuilt whenever onCallAction, user or userState changes, so the
                                // callback always captures the current user.
                                val onCall: () -> Unit = remember(onCallAction, user, userState) {
                                    ComposeActionLambda(onCallAction, user, userState, 23)
                                }
                                ActionEntry(callPainter, "音视频通话", onCall)
                                Spacer(Modifier.height(cardSpacing))
                                val onDeleteFriend: () -> Unit = remember { StateUpdateLambda(deleteFriendState, 27) }
                                TextActionEntry("删除好友", dangerColor, onDeleteFriend)
                            } else if (!userState.value.isBlocked) {
                                val addFriendPainter = painterResource(R.drawable.ic_user_profile_add_friend)
                                // friendRequestSent is checked first, so if both flags are true
                                // the text reads as already sent.
                                val addFriendText = if (userState.value.friendRequestSent) {
                                    "好友申请已发送"
                                } else if (userState.value.isSendingRequest) {
                                    "发送中..."
                                } else {
                                    "添加好友"
                                }
                                // The entry is enabled only when neither flag is set. For example,
                                // while isSendingRequest is true, it shows "发送中..." and is
                                // disabled.
                                val canAddFriend = !userState.value.friendRequestSent && !userState.value.isSendingRequest
                                val onAddFriend: () -> Unit = remember { StateUpdateLambda(visibleState, 28) }
                                ActionEntry(addFriendPainter, addFriendText, onAddFriend, canAddFriend)
                            }
                        }
                    }
                }
                // Drawn after the column, so the spinner sits on top of loaded content as well as
                // an empty screen.
                if (userState.value.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
                val error = userState.value.error
                if (error != null) {
                    // Anchored bottom centre with a 16dp inset. Its action and message come from
                    // ScreenContentLambda3 and SnackbarMessageLambda, invoked directly with
                    // currentComposer.
                    Snackbar(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(16.dp),
                        action = { ScreenContentLambda3(viewModel, 12)(currentComposer, 0) }
                    ) {
                        SnackbarMessageLambda(error, 18)(currentComposer, 0)
                    }
                }
            }
            // The dialog needs both visibleState to be true and a loaded user. If user is null,
            // nothing is drawn even while the flag is set.
            if (visibleState.value) {
                val user = userState.value.user
                if (user != null) {
                    val currentNickname = userState.value.currentNickname
                    val onDismiss: () -> Unit = remember { StateUpdateLambda(visibleState, 29) }
                    // Keyed only on viewModel. visibleState is captured here and in onDismiss, so
                    // both callbacks share the flag that shows this dialog.
                    val onSend = remember(viewModel) { CallbackLambda(29, viewModel, visibleState) }
                    sendFriendRequestDialog(
                        user,
                        currentNickname,
                        onDismiss,
                        onSend,
                        Modifier.matchParentSize()
                    )
                }
            }
        }
    }
}
