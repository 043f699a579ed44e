/*
 * Fills a lazy list with one item per group member. Keys and content types come from the selectors
 * in MemberPropertySelector. Each item is drawn by GroupItemContent for this group and view model.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.presentation.group.GroupViewModel

class MemberListBuilder(
    private val members: List<GroupMember>,
    private val viewModel: GroupViewModel,
    private val groupId: Long,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val groupIdSelector = MemberPropertySelector.groupIdSelector
        val contentTypeSelector = MemberPropertySelector.contentTypeSelector
        // The same list is used for the count, the keys, the content types and the item content,
        // so all four agree on indices.
        val latestList = members
        // When groupIdSelector is null, no key provider is passed and the lazy list falls back to
        // position-based keys.
        scope.items(
            count = latestList.size,
            key = if (groupIdSelector != null) LazyGroupList(latestList, 4, groupIdSelector) else null,
            contentType = LazyGroupList(latestList, 5, contentTypeSelector),
            itemContent = GroupItemContent(
                list = latestList,
                vm = viewModel,
                groupId = groupId,
            ),
        )
    }
}
