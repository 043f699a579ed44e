package app.moments

import com.garvira.zone.app.domain.model.CreationSeries
import com.garvira.zone.app.domain.model.CreationStreak
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.Meeting
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentUserBrief
import com.garvira.zone.app.domain.model.User

/**
 * 动态页 UI 状态
 */
data class MomentsUiState(
    val moments: List<Moment> = emptyList(),
    /** 分享会列表 */
    val meetings: List<Meeting> = emptyList(),
    val currentUser: User? = null,
    /** 发动态页@好友候选 */
    val mentionFriends: List<Friend> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    /** 分享会首屏加载中 */
    val isMeetingsLoading: Boolean = false,
    /** 分享会加载更多 */
    val isMeetingsLoadingMore: Boolean = false,
    /** 分享会是否还有更多 */
    val meetingsHasMore: Boolean = true,
    /** 分享会当前页码 */
    val meetingsPage: Int = 1,
    val isDetailLoading: Boolean = false,
    val isPublishing: Boolean = false,
    /** 发布进度 */
    val publishProgress: Int? = null,
    /** 分享会提交中 */
    val isMeetingSubmitting: Boolean = false,
    /** 正在回复的分享会 ID */
    val replyingMeetingId: Long? = null,
    val isCommenting: Boolean = false,
    val hasMore: Boolean = true,
    val error: String? = null,
    /** 创作日更 - 系列列表 */
    val creationSeries: List<CreationSeries> = emptyList(),
    val isCreationSeriesLoading: Boolean = false,
    /** 创建系列时的加载状态 */
    val isCreatingCreationSeries: Boolean = false,
    val deletingCreationSeriesId: Long? = null,
    /** 创作日更 - 连更天数 */
    val creationStreak: CreationStreak? = null,
    val isCreationStreakLoading: Boolean = false,
    /** 详情页正在展示的动态详情 */
    val detailMoment: Moment? = null,
    /** 发布操作选单是否可见 */
    val publishActionSheetVisible: Boolean = false,
    /** 当前正在评论的动态 id */
    val commentingMomentId: Long? = null,
    /** 当前评论所回复的用户 */
    val commentReplyToUser: MomentUserBrief? = null,
    /** 我的动态 */
    val myMoments: List<Moment> = emptyList(),
    val isMyMomentsLoading: Boolean = false,
    val isMyMomentsLoadingMore: Boolean = false,
    val myMomentsHasMore: Boolean = true,
    /** 评论已加载 / 加载中的动态 id */
    val loadedCommentMomentIds: Set<Long> = emptySet(),
    val loadingCommentMomentIds: Set<Long> = emptySet()
)
