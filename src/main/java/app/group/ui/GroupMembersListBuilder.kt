/*
 * Adds group members to a lazy list, one item per member keyed by userId. Each item is rendered by
 * GroupFileItem, which receives the shared expandedMember state, the full list and the member's
 * index. A loading row with a fixed key follows the members when isLoadingMore is true.
 */
package app.group.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garvira.zone.app.domain.model.GroupMember

internal fun LazyListScope.groupMembersListBuilder(
    members: State<List<GroupMember>>,
    isAdmin: Boolean,
    groupId: Long,
    context: Context,
    expandedMember: MutableState<GroupMember?>,
    isLoadingMore: State<Boolean>
) {
    val items = members.value
    // Lazy list keys must be unique, so duplicate userIds make this fail.
    items( items.size, key = { it: Int -> items[it].userId}, contentType = { _ -> MomentComposables.KEY_ITEM} ) { index ->
        GroupFileItem(
            file = items[index],
            isAdmin = isAdmin,
            groupId = groupId,
            context = context,
            expandedMember = expandedMember,
            items = items,
            index = index
        )
    }
    if (isLoadingMore.value) {
        item(key = "group_files_loading_more") {
            MomentComposables.itemLambda()
        }
    }
}
