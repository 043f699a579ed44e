/*
 * Draws the mention picker as a column: a search field bound to the query state, and below it one
 * of three bodies. A spinner shows while group state is loading and there are no results. An
 * empty-state text shows when there are no candidate sections and the mention-all entry is off.
 * Otherwise a lazy list is filled by a remembered EmojiListContent, with a letter index bar on the
 * right edge. Picks leave through onResult, selectedIds and selectionResult. The index bar's
 * handler shares listState with the LazyColumn, so letter taps act on the list on screen.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.AppContextHolder
import app.group.ui.GroupUiState
import app.theme.BrandColorDefaults
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.domain.model.GroupMember
import kotlinx.coroutines.CoroutineScope
import androidx.core.content.ContextCompat
import app.theme.AppBrandColors

/** 提及选择列表容器：搜索框 + 成员列表 + 字母索引。 */
class MentionSelectContent(
    private val candidates: List<MentionMemberSection>,
    private val showMentionAll: Boolean,
    private val query: MutableState<String>,
    private val groupState: State<GroupUiState>,
    private val results: State<List<GroupMember>>,
    private val listState: LazyListState,
    private val onResult: (result: String?, displayName: String?) -> Unit,
    private val avatarUrls: Map<String, String?>,
    private val scope: CoroutineScope,
    private val selectedIds: SnapshotStateList<String>,
    private val selectionResult: MutableState<Set<String>?>
) {
    /**
     * As an operator, a caller can use an instance like a composable, passing the scaffold's inner
     * padding; reading query, groupState and results here makes changes to them recompose.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White),
            verticalArrangement = Arrangement.Top
        ) {
            // Typing writes straight into query, so the field shows whatever query holds on the
            // next recomposition.
            mentionSearchField(
                value = query.value,
                onValueChange = { query.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp, vertical = 8.dp)
            )
            // Both conditions must hold: while reloading with, say, 3 results already present,
            // this falls through to the later branches and the old list stays visible.
            if (groupState.value.isLoading && results.value.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Brand colors are read from resources when an application context is available.
                    val context: Context? = AppContextHolder.appContext
                    // The colors are rebuilt on each recomposition of this branch, and only the
                    // primary color is used.
                    val brandColors = if (context == null) {
                        BrandColorDefaults.colors
                    } else {
                        AppBrandColors(
                            Color(ContextCompat.getColor(context, R.color.brand_primary)),
                            Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                            Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
                        )
                    }
                    CircularProgressIndicator(color = brandColors.primaryColor)
                }
            } else if (candidates.isEmpty() && !showMentionAll) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "没有可选择的成员", color = Color(0xFF8A8A8A), fontSize = 15.sp)
                }
            } else {
                // weight(1f) gives this box the height left under the search field.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    // Only showMentionAll, onResult and candidates are keys, so a new onResult
                    // lambda on every recomposition would rebuild the content, while new
                    // selectedIds or selectionResult objects alone would not.
                    val listContent = remember(
                        showMentionAll, onResult, candidates
                    ) {
                        EmojiListContent(
                            showMentionAll = showMentionAll,
                            candidates = candidates,
                            onResult = onResult,
                            selectedIds = selectedIds,
                            resultHolder = selectionResult
                        )
                    }
                    // listContent is called with the LazyListScope receiver so it can add the
                    // list's items.
                    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                        listContent(this)
                    }
                    // No index bar is shown when there are no sections, even if the mention-all
                    // entry is shown.
                    if (candidates.isNotEmpty()) {
                        val onLetterClick = remember(avatarUrls, scope, listState) {
                            MentionLetterScroll(avatarUrls, scope, listState)
                        }
                        // One letter per section, in candidate order, so two sections with the
                        // same letter give two entries.
                        mentionSectionIndexBar(
                            letters = candidates.map { it.letter },
                            onLetterClick = onLetterClick,
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 5.dp)
                        )
                    }
                }
            }
        }
    }
}
