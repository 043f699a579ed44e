/*
 * Fills a LazyListScope with the rows of a group detail screen in a fixed order. Several rows read
 * the group from the isLoading state. The announcement row force-unwraps that state, so it must
 * hold a group when that row composes. nameState is shared: both the announcement card and the
 * owner-only announcement item set it. Owner-only rows, including seven setting items, sit between
 * the nickname row and the trailing spacer and actions row.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CoroutineScope

class GroupLazyColumnBuilder(
    private val isOwner: Boolean,
    private val isLoading: State<Group?>,
    private val nameState: MutableState<Boolean>,
    private val onManageClick: (Long) -> Unit,
    private val groupKey: Long,
    private val onDelete: (Long) -> Unit,
    private val isPrivate: Boolean,
    private val scope: CoroutineScope,
    private val messageState: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val onJoin: (Long) -> Unit,
    private val onLeave: (Long) -> Unit,
    private val viewModel: GroupViewModel,
    private val showMembers: Boolean,
    private val membersState: State<TenantSettingsHolder.Settings>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyScope: LazyListScope): Unit {
        lazyScope.item { ActionButtonContent(isLoading, 0).ItemContent(this) }
        // 群公告卡片：公告为空时不显示，点击打开公告弹窗
        lazyScope.item { isLoading.value!!.announcement?.takeIf { it.isNotEmpty() }?.let { AnnouncementCard(it) { nameState.value = true }; HorizontalDivider() } }
        lazyScope.item { MemberManagementItem(onManageClick, groupKey, isLoading)(this) }
        lazyScope.item { FolderItemContent(groupKey, onDelete) }
        // Unlike its neighbours, this row takes a prebuilt content lambda from
        // groupDetailNicknameItem instead of wrapping a call in a new lambda.
        lazyScope.item(content = groupDetailNicknameItem(isPrivate, scope, isLoading, messageState, snackbarHostState))
        // Non-owners skip this whole block, so their list goes straight from the nickname row to
        // the spacer.
        if (isOwner) {
            lazyScope.item { AnnouncementItem(nameState)(this) }
            lazyScope.item { InviteMemberItem(onJoin, groupKey)(this) }
            lazyScope.item { InviteMembersItem(onLeave, groupKey)(this) }
            lazyScope.item(content = GroupSettingsTitleLambda)
            // The last argument picks which setting the row shows, so the settings appear in the
            // order 6, then 0 through 5.
            lazyScope.item { GroupSettingItems(viewModel, groupKey, isLoading, 6)(this) }
            lazyScope.item { GroupSettingItems(viewModel, groupKey, isLoading, 0)(this) }
            lazyScope.item { GroupSettingItems(viewModel, groupKey, isLoading, 1)(this) }
            lazyScope.item { GroupSettingItems(viewModel, groupKey, isLoading, 2)(this) }
            lazyScope.item { GroupSettingItems(viewModel, groupKey, isLoading, 3)(this) }
            lazyScope.item { GroupSettingItems(viewModel, groupKey, isLoading, 4)(this) }
            lazyScope.item { GroupSettingItems(viewModel, groupKey, isLoading, 5)(this) }
        }
        lazyScope.item(content = SpacerItemContent.instance)
        // The actions row is always last and gets its own loading and error flags, separate from
        // the group state.
        lazyScope.item { GroupActionsItem(showMembers, membersState, loadingState, errorState)(this) }
    }
}
