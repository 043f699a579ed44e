package app.group.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.chat.ui.Validation
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CoroutineScope

class GroupLazyColumnBuilder(
    private val isOwner: Boolean,
    private val isLoading: State<Boolean>,
    private val nameState: MutableState<Any?>,
    private val onManageClick: (Any?) -> Unit,
    private val groupKey: Long,
    private val onDelete: (Any?) -> Unit,
    private val isPrivate: Boolean,
    private val scope: CoroutineScope,
    private val messageState: MutableState<Any?>,
    private val snackbarHostState: SnackbarHostState,
    private val onJoin: (Any?) -> Unit,
    private val onLeave: (Any?) -> Unit,
    private val viewModel: GroupViewModel,
    private val showMembers: Boolean,
    private val membersState: State<Any?>,
    private val loadingState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
) : (LazyListScope) -> Unit {
    /**
     * Items are added in display order, so reordering these calls reorders the list on screen.
     */
    override fun invoke(lazyScope: LazyListScope): Unit {
        lazyScope.item(content = ActionButtonContent(isLoading, 0))
        lazyScope.item(content = Validation.ScreenLambda(5, isLoading, nameState))
        lazyScope.item(content = MemberManagementItem(onManageClick, groupKey, isLoading))
        lazyScope.item(content = FolderItemContent(onDelete, groupKey))
        lazyScope.item(content = GroupDetailNicknameItem(isPrivate, scope, isLoading, messageState, snackbarHostState))
        // Non-owners get seven items; owners get eighteen, with these eleven inserted between the
        // nickname item and the two trailing items.
        if (isOwner) {
            lazyScope.item(content = AnnouncementItem(nameState))
            lazyScope.item(content = InviteMemberItem(onJoin, groupKey))
            lazyScope.item(content = InviteMembersItem(onLeave, groupKey))
            lazyScope.item(content = GroupComposables.rowLambda)
            // Setting 6 is shown first, ahead of 0 through 5, so list position does not follow the
            // index value.
            lazyScope.item(content = GroupSettingItems(viewModel, groupKey, isLoading, 6))
            lazyScope.item(content = GroupSettingItems(viewModel, groupKey, isLoading, 0))
            lazyScope.item(content = GroupSettingItems(viewModel, groupKey, isLoading, 1))
            lazyScope.item(content = GroupSettingItems(viewModel, groupKey, isLoading, 2))
            lazyScope.item(content = GroupSettingItems(viewModel, groupKey, isLoading, 3))
            lazyScope.item(content = GroupSettingItems(viewModel, groupKey, isLoading, 4))
            lazyScope.item(content = GroupSettingItems(viewModel, groupKey, isLoading, 5))
        }
        lazyScope.item(content = GroupComposables.emptyLambda)
        lazyScope.item(content = GroupActionsItem(showMembers, membersState, loadingState, errorState))
    }
}
