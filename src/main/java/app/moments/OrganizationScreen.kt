/*
 * Shows an organization tree: the screen asks the view model to load organization data once and
 * observes its members UI state. It then shows a spinner, an empty message or the tree body.
 * OrganizationTreeContent owns an expansion map and a two-slot selection and hands both to
 * OrganizationTreeNode, which recurses over children up to three levels and draws each node
 * through OrganizationRow. Expansion lives in one map keyed by node id and shared by every node,
 * and selection is lifted to the top so a click on one row can also highlight its parent. Row
 * indent, icon, size, colour and chevron are chosen only from level, selection and expansion.
 */
package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import app.fraud.ui.TopBar

internal val screenBackgroundColor = Color(0xFFF5F5F5)
private val treeBackgroundColor = Color.White
private val rootRowColor = Color(0xFF333333)
internal val childRowColor = Color(0xFF777777)
/**
 * Used for the loading spinner, the text of selected rows and the tint of a selected level-3 icon.
 */
private val selectedRowColor = Color(0xFF1296F3)
private val dividerColor = Color(0xFFEAEAEA)

@Composable
fun OrganizationScreen(
    onBackClick: () -> Unit,
    onUserClick: (Long) -> Unit,
    viewModel: WorkBenchViewModel,
) {
    // The State object is kept alongside the delegated value so the State itself, not a snapshot
    // of it, can be passed to the tree body below.
    val stateHolder = viewModel.orgMembersUiState.collectAsState()
    val state by stateHolder

    // Keyed on Unit, so the load starts once when the screen enters composition and does not
    // repeat on recomposition; the coroutine is cancelled if the screen leaves composition first.
    LaunchedEffect(Unit) {
        viewModel.loadOrganization()
    }

    // The Scaffold gets zero content insets, and the Box below adds status bar padding itself
    // before applying the Scaffold's inner padding.
    Scaffold(
        topBar = {
            TopBar(
                title = "组织机构",
                onBackClick = onBackClick,
            )
        },
        containerColor = screenBackgroundColor,
        contentWindowInsets = WindowInsets(0.dp),
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(innerPadding),
        ) {
            // Loading is checked first, so an empty member list during a load shows the spinner
            // rather than the empty message.
            when {
                state.isLoading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = selectedRowColor,
                        strokeWidth = 2.dp,
                    )
                }

                state.members.isEmpty() -> {
                    Text(
                        text = "暂无组织机构",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color(0xFFA8B0B7),
                        fontSize = 14.sp,
                    )
                }

                else -> {
                    // The tree (fixed departments with the members as leaves) is built from the state.
                    OrganizationScreenBody(PaddingValues(0.dp), onUserClick, stateHolder)
                }
            }
        }
    }
}

@Composable
fun OrganizationTreeContent(
    nodes: List<OrganizationNodeUi>,
    onMemberClick: (Long) -> Unit,
) {
    // Keyed on nodes, so a new node list starts with every branch collapsed; a missing entry reads
    // as collapsed.
    val expandedMap = remember(nodes) { mutableStateMapOf<String, Boolean>() }
    // The selection slots are not keyed on nodes, so a selection survives a new node list. Slot
    // one holds a level-2 id and slot two holds a level-3 id under it.
    val firstSelectedId = remember { mutableStateOf<String?>(null) }
    val secondSelectedId = remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(treeBackgroundColor)
            .padding(start = 18.dp, top = 17.dp, end = 18.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Top-level nodes start at level 1 with no parent, and every node gets the same map and
        // selection callback, so any row can update the shared state.
        nodes.forEach { node ->
            OrganizationTreeNode(
                node = node,
                level = 1,
                parentId = null,
                expandedMap = expandedMap,
                firstSelectedId = firstSelectedId.value,
                secondSelectedId = secondSelectedId.value,
                onSelectionChange = { first, second ->
                    firstSelectedId.value = first
                    secondSelectedId.value = second
                },
                onMemberClick = onMemberClick,
            )
        }
    }
}

@Composable
fun OrganizationTreeNode(
    node: OrganizationNodeUi,
    level: Int,
    parentId: String?,
    expandedMap: MutableMap<String, Boolean>,
    firstSelectedId: String?,
    secondSelectedId: String?,
    onSelectionChange: (String?, String?) -> Unit,
    onMemberClick: (Long) -> Unit,
) {
    val hasChildren = node.children.isNotEmpty()
    val isExpanded = expandedMap[node.id] ?: false
    // Level-1 rows are never highlighted, even if their id sits in a selection slot.
    val isPlainText = level == 1
    val isSelected = !isPlainText && (firstSelectedId == node.id || secondSelectedId == node.id)

    OrganizationRow(
        node = node,
        level = level,
        selected = isSelected,
        expanded = isExpanded,
        hasChildren = hasChildren,
        onClick = {
            when (level) {
                // Clicking level 2 selects that row alone. Clicking level 3, for example member m
                // under department d, stores (d, m), so both rows show as selected. Level-1 clicks
                // leave the selection unchanged.
                2 -> onSelectionChange(node.id, null)
                3 -> onSelectionChange(parentId, node.id)
            }

            if (hasChildren && level < 3) {
                // Branches at levels 1 and 2 toggle open or closed, and such a click never reaches
                // onMemberClick even if the node has a userId. Level-3 nodes and childless nodes
                // call the member callback when they carry a userId and otherwise do nothing.
                expandedMap[node.id] = !isExpanded
            } else if (node.userId != null) {
                onMemberClick(node.userId)
            }
        },
    )

    // The level < 3 check caps the tree at three levels, so children of a level-3 node are never
    // drawn.
    if (hasChildren && isExpanded && level < 3) {
        // An open level-2 group gets 13dp of space below its last child; open level-1 groups get
        // none.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 3.dp)
                .padding(bottom = if (level == 2) 13.dp else 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A divider comes before each child. It is indented 42dp before level-2 children and
            // 72dp before level-3 children, close to their 39dp and 72dp leading spacers.
            node.children.forEach { child ->
                HorizontalDivider(
                    modifier = Modifier.padding(start = if (level == 1) 42.dp else 72.dp),
                    thickness = 0.5.dp,
                    color = dividerColor,
                )
                OrganizationTreeNode(
                    node = child,
                    level = level + 1,
                    parentId = node.id,
                    expandedMap = expandedMap,
                    firstSelectedId = firstSelectedId,
                    secondSelectedId = secondSelectedId,
                    onSelectionChange = onSelectionChange,
                    onMemberClick = onMemberClick,
                )
            }
        }
    }
}

@Composable
fun OrganizationRow(
    node: OrganizationNodeUi,
    level: Int,
    selected: Boolean,
    expanded: Boolean,
    hasChildren: Boolean,
    onClick: () -> Unit,
) {
    val rowHeight = if (level == 1) 44.dp else 43.dp
    // This colour is applied to the text below. Selection wins over level, so a selected row is
    // blue whatever its level.
    val backgroundColor = when {
        selected -> selectedRowColor
        level == 1 -> rootRowColor
        else -> childRowColor
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(rowHeight)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leading indent by level is 0dp for level 1, 39dp for level 2, and 72dp for level 3 or
        // deeper.
        Spacer(
            modifier = Modifier.size(
                when (level) {
                    1 -> 0.dp
                    2 -> 39.dp
                    else -> 72.dp
                },
            ),
        )

        // A selected level-2 row switches to another drawable. Level 3 keeps one drawable and is
        // tinted by the colour filter below instead.
        val iconRes = when (level) {
            1 -> R.drawable.ic_org_level_1
            2 -> if (selected) R.drawable.ic_org_level_2_selected else R.drawable.ic_org_level_2
            else -> R.drawable.ic_org_level_3
        }

        androidx.compose.foundation.Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(
                when (level) {
                    1 -> 22.dp
                    2 -> 18.dp
                    else -> 13.dp
                },
            ),
            colorFilter = when {
                selected && level == 3 -> ColorFilter.tint(selectedRowColor)
                else -> null
            },
        )

        Text(
            text = buildString {
                // For example, name "研发", count 5 and levelName "部门" give "研发5人  （部门）"; a null
                // count drops the count part, leaving "研发  （部门）".
                append(node.name)
                append(node.count?.let { "${it}人" } ?: "")
                append("  （")
                append(node.levelName)
                append("）")
            },
            modifier = Modifier
                .weight(1f)
                .padding(start = if (level == 1) 14.dp else 11.dp),
            color = backgroundColor,
            fontSize = if (level == 1) 18.sp else 17.sp,
            fontWeight = if (level == 1) FontWeight.Bold else FontWeight.Normal,
        )

        // The arrow points down only for an open branch above level 3; leaves and level-3 rows
        // always show the right arrow.
        val chevron = when {
            hasChildren && expanded && level < 3 -> Icons.Filled.KeyboardArrowDown
            else -> Icons.AutoMirrored.Filled.KeyboardArrowRight
        }
        Icon(
            imageVector = chevron,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = childRowColor,
        )
    }
}
