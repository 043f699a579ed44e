/*
 * Opens a moment's detail in two steps on the view model's _state. First it shows what it already
 * holds, either a copy from the loaded lists or the still-open detail with the same id. Then it
 * fetches the full detail and writes it into moments, myMoments and detailMoment, or records an
 * error.
 */
package app.moments.friends

import logging.AppLogger
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.flow.update

/** 加载动态详情 */
internal class LoadMomentDetail(
    private val viewModel: FriendsViewModel,
    private val momentId: Long,
) {
    suspend fun run() {
        // 先从列表中就地查找，列表没有才显示骨架
        val cached = MomentListUpdates.findMoment(viewModel._state.value, momentId)
        viewModel._state.update { state ->
            // 列表中没有时保留已有详情数据（之前打开过的同一条详情），不清空
            val keepPrevious = cached ?: state.detailMoment?.takeIf { it.id == momentId }
            state.copy(
                isDetailLoading = cached == null,   // 列表中没有才显示骨架
                error = null,
                detailMoment = keepPrevious,
            )
        }
        viewModel.momentRepository.getMomentDetail(momentId).onSuccess { full ->
            viewModel._state.update { state ->
                // 用完整详情替换骨架/旧数据
                state.copy(
                    moments = MomentListUpdates.replaceMoment(state.moments, full),
                    myMoments = MomentListUpdates.replaceMoment(state.myMoments, full),
                    isDetailLoading = false,
                    error = null,
                    detailMoment = full,
                )
            }
        }.onFailure { error ->
            AppLogger.e(error, "[MomentsVM] Load moment detail failed")
            // detailMoment is left as the first step set it.
            viewModel._state.update {
                it.copy(isDetailLoading = false, error = error.message ?: "加载动态详情失败")
            }
        }
    }
}
