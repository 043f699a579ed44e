/*
 * Builds a scrolling organization tree from the UI state and passes it to OrganizationTreeContent
 * with the member click callback. The root department and its sub-departments are fixed, and the
 * loaded members become the children of the tech node. The tree is rebuilt on each recomposition,
 * and a centered status text may appear over it while the member list is empty.
 */
package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garvira.zone.app.domain.model.OrgMember

@Composable
fun OrganizationScreenBody(
    paddingValues: PaddingValues,
    onMemberClick: (Long) -> Unit,
    state: State<OrganizationUiState>
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .background(screenBackgroundColor)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 10.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top
        ) {
            // Each member becomes a third-level leaf keyed by a member_ prefix, so member 42 gets
            // id member_42; a blank nickname falls back to the username.
            val realNodes = state.value.members.map { member ->
                OrganizationNodeUi(
                    id = "member_${member.id}",
                    name = member.nickname.ifBlank { member.username },
                    levelName = "三级",
                    userId = member.id
                )
            }

            // The root count adds the fixed finance and sales counts (2 + 5 = 7) to the member
            // count, so 3 members give 10.
            val root = OrganizationNodeUi(
                id = "root",
                name = "总裁办",
                count = 7 + realNodes.size,
                levelName = "一级",
                children = listOf(
                    OrganizationNodeUi(
                        id = "finance", name = "财务", count = 2,
                        levelName = "二级"
                    ),
                    OrganizationNodeUi("sales", "销售", count = 5, levelName = "二级"),
                    OrganizationNodeUi(
                        id = "tech", name = "技术", count = realNodes.size,
                        levelName = "二级", children = realNodes
                    )
                )
            )
            OrganizationTreeContent(
                nodes = listOf(root),
                onMemberClick = onMemberClick
            )
        }
        // The loading text only shows while no members are present, so a reload with members
        // already loaded keeps the tree visible without it.
        if (state.value.isLoading && state.value.members.isEmpty()) {
            Text(
                text = "加载中...",
                modifier = Modifier.align(Alignment.Center),
                color = childRowColor,
                fontSize = 15.sp
            )
        }
        // The error shows only once loading has ended, so it and the loading text never appear
        // together.
        if (!state.value.isLoading && state.value.error != null && state.value.members.isEmpty()) {
            Text(
                text = state.value.error ?: "",
                modifier = Modifier.align(Alignment.Center),
                color = childRowColor,
                fontSize = 15.sp
            )
        }
    }
}
