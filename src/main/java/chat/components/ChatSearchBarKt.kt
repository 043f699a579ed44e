/*
 * Builds a chat message search header: a top app bar with a back button and a search input, and
 * below it a row of segmented buttons that picks which message type to search. Both composables
 * hold no state of their own. The keyword and type come in as parameters, and every edit goes out
 * through callbacks, so the caller owns the state and must pass changes back in.
 */
package chat.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.data.remote.dto.SearchMsgType
import kotlin.collections.listOf

/**
 * The highlighted button follows selectedType alone, and a tap only reports the type, so the row
 * does not change until the caller passes the new value back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchTypeFilter(
    selectedType: SearchMsgType,
    onTypeChange: (SearchMsgType) -> Unit
) {
    // The list order sets the button order from left to right, and the strings are the visible
    // labels.
    val options = listOf(
        SearchMsgType.ALL to "全部",
        SearchMsgType.TEXT to "文本",
        SearchMsgType.IMAGE to "图片",
        SearchMsgType.VIDEO to "视频",
        SearchMsgType.FILE to "文件",
        SearchMsgType.AUDIO to "语音"
    )
    SingleChoiceSegmentedButtonRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        options.forEachIndexed { index, (type, label) ->
            SegmentedButton(
                selected = selectedType == type,
                onClick = { onTypeChange(type) },
                shape = SegmentedButtonDefaults.itemShape(index, options.size),
                label = { Text(label) }
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatSearchBar(
    keyword: String,
    msgType: SearchMsgType,
    onKeywordChange: (String) -> Unit,
    onMsgTypeChange: (SearchMsgType) -> Unit,
    onSearch: () -> Unit,
    onClose: () -> Unit
) {
    // remember keeps one requester across recompositions, so the requester focused in the effect
    // is the same one passed into the search content.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // 首次进入自动聚焦键盘
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        TopAppBar(
            title = {
                ChatSearchBarContent(
                    focusRequester = focusRequester,
                    keyboardController = keyboardController,
                    onSearch = onSearch,
                    query = keyword,
                    onQueryChange = onKeywordChange,
                    searchType = msgType
                )
            },
            navigationIcon = {
                IconButton(onClick = onClose) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "关闭搜索")
                }
            }
        )
        SearchTypeFilter(msgType, onMsgTypeChange)
    }
}
