/*
 * Builds a lazy list of member sections as a function object applied to a LazyListScope. Each
 * section adds a header item keyed "transfer-" plus its title, then one item per member that
 * reports taps through onMemberSelected.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.garvira.zone.app.domain.model.GroupMember

internal class LazyGroupList(
    private val items: List<MemberRoleSection>,
    private val onMemberSelected: (GroupMember) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        items.forEach { section ->
            scope.item(key = "transfer-${section.title}") {
                comps.ShimmerTextWrapper5(section)
            }
            // If this selector is null, no key function is passed and items fall back to
            // position-based identity.
            val itemKey: ((GroupMember) -> Any)? = MemberPropertySelector.userIdSelector6
            val contentTypeKey: (GroupMember) -> Any? = MemberPropertySelector.nullSelector5
            // One lazy item per member of the section, keyed and typed by the member at each index
            scope.items(
                count = section.members.size,
                key = itemKey?.let { keyFn -> { index: Int -> keyFn(section.members[index]) } },
                contentType = { index: Int -> contentTypeKey(section.members[index]) },
                itemContent = { index: Int -> comps.TransferMemberItem(section.members[index], onMemberSelected) }
            )
        }
    }
}
