package app.conversation.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.domain.model.GroupMember

// This file shows part of the conversation settings screen: the group members block,
// a header row with a count and a grid of member cells.
// Members used here, declared in other parts:
//   fun GroupMemberGridCell(action: Action, onItemClick: (Action) -> Unit, onItemLongClick: (Action) -> Unit, onInviteClick: () -> Unit, onRemoveClick: () -> Unit)
//   val TextMain: Color
//   val IconSecondary: Color
// Types used here, declared in other files: Action, MemberItem, InviteAction, RemoveAction

@Composable
fun GroupDesignMembersBlock(
    members: List<GroupMember>,
    count: Int,
    canRemoveMember: Boolean,
    onHeaderClick: () -> Unit,
    onMemberClick: (Action) -> Unit,
    onMemberLongPress: (Action) -> Unit,
    onInviteClick: () -> Unit,
    onRemoveClick: () -> Unit
) {
    // Padding before background leaves a 10dp gap outside the white area. Padding after it insets
    // the content.
    Column(
        modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 15.dp, top = 15.dp, end = 15.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onHeaderClick() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "群成员",
                color = TextMain,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The weight pushes the count and chevron to the row's end.
            Spacer(modifier = Modifier.weight(1f))
            // Shows the passed count, not members.size, so it can exceed the cells shown.
            Text(
                text = "查看${count}群成员",
                color = IconSecondary,
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = null,
                tint = IconSecondary,
                modifier = Modifier.size(27.dp)
            )
        }

        // Members, then the invite cell, then the remove cell if allowed; at most two rows of five.
        val actions = buildList<Action> {
            // take(10) runs after the invite and remove cells are appended, so they are cut first.
            // With 9 members and removal allowed, the remove cell is dropped. With 10 or more
            // members, neither invite nor remove shows.
            addAll(members.map { MemberItem(it) })
            add(InviteAction.INSTANCE)
            if (canRemoveMember) add(RemoveAction.INSTANCE)
        }.take(10)

        // The invite cell is always added, so there is at least one row. Seven actions give rows
        // of 5 and 2.
        val rows = actions.chunked(5)

        Column(
            modifier = Modifier.padding(top = 8.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // Only rows after the first get a 14dp top gap.
            rows.forEachIndexed { rowIndex, rowActions ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = if (rowIndex == 0) 0.dp else 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                rowActions.forEach { action ->
                    GroupMemberGridCell(
                        action,
                        onMemberClick,
                        onMemberLongPress,
                        onInviteClick,
                        onRemoveClick)
                }

                // Fill a short row so the cells keep their grid positions.
                repeat(5 - rowActions.size) {
                    // SpaceBetween would spread a short row's cells across the full width. Padding
                    // to five slots keeps columns aligned with full rows; 2 cells get 3 spacers.
                    Spacer(modifier = Modifier.width(60.dp))
                }
            }
        }
        }
    }
}
