/*
 * Renders a single-line outlined search field whose placeholder changes with the selected message
 * type. The caller owns the text: query comes in and every edit goes out through onQueryChange.
 * The clear button also uses that callback, sending an empty string. The keyboard's search action
 * calls onSearch first and then hides the keyboard, which is skipped when the controller is null.
 * The focusRequester is attached so the caller can move focus to the field.
 */
package chat.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import com.garvira.zone.app.data.remote.dto.SearchMsgType

// ===== 搜索栏 =====

@Composable
fun ChatSearchBarContent(
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    onSearch: () -> Unit,
    query: String, onQueryChange: (String) -> Unit,
    searchType: SearchMsgType
) {
    // The clear icon appears only while query is non-empty. The border uses the theme's primary
    // colour when focused and its outline colour otherwise.
    OutlinedTextField(
        value = query, onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
        placeholder = { Text(searchType.hint) },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = "搜索") },
        trailingIcon = { if (query.isNotEmpty()) IconButton(onClick = { onQueryChange("") }) { Icon(Icons.Default.Clear, contentDescription = "清除") } },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch(); keyboardController?.hide() }),
        textStyle = MaterialTheme.typography.bodyMedium,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = MaterialTheme.colorScheme.primary,
            unfocusedBorderColor = MaterialTheme.colorScheme.outline
        )
    )
}

/** 搜索框占位提示，随消息类型变化 */
private val SearchMsgType.hint: String
    get() = when (this) {
        // This when has no else branch, so it compiles only while every SearchMsgType value has a
        // case here. Adding a new type will fail the build until a hint for it is added.
        SearchMsgType.ALL -> "搜索聊天记录"
        SearchMsgType.TEXT -> "搜索文本消息"
        SearchMsgType.IMAGE -> "搜索图片"
        SearchMsgType.VIDEO -> "搜索视频"
        SearchMsgType.FILE -> "搜索文件"
        SearchMsgType.AUDIO -> "搜索语音"
        SearchMsgType.CONTACT_CARD -> "搜索名片"
        SearchMsgType.LINK -> "搜索链接"
    }
