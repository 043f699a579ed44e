/*
 * Sends one untyped argument to either a like toggle or a lazy comment load on the friends view
 * model, based on an integer kind. Both paths launch their work in the view model's scope. The
 * comment path first checks the shared UI state and records the moment id as loading or loaded.
 */
package app.moments.friends

import androidx.lifecycle.viewModelScope
import app.moments.MomentsUiState
import app.moments.friends.MomentListUpdates.findMoment
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * FriendsViewModel 上两个方法的函数引用：
 * kind == 0 时为 `toggleLike(moment)`，其余为 `ensureTimelineCommentsLoaded(momentId)`。
 */
class FriendsActionRef(
    private val receiver: FriendsViewModel,
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
            // The casts are unchecked, so kind 0 must receive a Moment and any other kind a Number
            // id; any other type throws ClassCastException.
            0 -> toggleLike(receiver, p1 as Moment)
            else -> ensureTimelineCommentsLoaded(receiver, (p1 as Number).toLong())
        }
    }
}

private fun toggleLike(vm: FriendsViewModel, moment: Moment) {
    vm.viewModelScope.launch { ToggleLikeAction(moment, vm) }
}

/**
 * 评论既未加载也不在加载中时：有评论数但列表为空则标记为加载中并发起加载，否则直接标记为已加载。
 */
private fun ensureTimelineCommentsLoaded(vm: FriendsViewModel, momentId: Long) {
    val states = vm._state
    val s: MomentsUiState = states.value
    // These early returns stop a repeat call from starting a load again while one is in flight or
    // already done.
    if (momentId in s.loadedCommentMomentIds) return
    if (momentId in s.loadingCommentMomentIds) return

    val target = findMoment(s, momentId)
    if (target == null) return

    // Example: commentCount 3 with an empty comments list starts a fetch; commentCount 0, or
    // comments already present, only marks the id as loaded.
    if (target.commentCount > 0L && target.comments.isEmpty()) {
        states.update { current ->
            current.copy(
                loadingCommentMomentIds = current.loadingCommentMomentIds.plus(momentId),
            )
        }
        vm.viewModelScope.launch { LoadTimelineCommentsAction(vm, momentId) }
    } else {
        states.update { current ->
            current.copy(
                loadedCommentMomentIds = current.loadedCommentMomentIds.plus(momentId),
            )
        }
    }
}
