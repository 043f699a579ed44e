/*
 * Builds a callback that maps a letter to a list index and scrolls the list there in a new
 * coroutine.
 */
package app.chat.ui

import kotlinx.coroutines.launch

/** 创建字母滚动处理回调（场景选择逻辑） */
private fun letterScrollHandler(
    letterIndexMap: Map<String, Int>,
    scope: kotlinx.coroutines.CoroutineScope,
    listState: androidx.compose.foundation.lazy.LazyListState,
    scene: Int
): (String) -> Unit = { letter ->
    when (scene) {
        // A letter that is missing from the map launches nothing.
        0 -> letterIndexMap[letter]?.let { scope.launch { listState.scrollToItem(it) } }
        1 -> letterIndexMap[letter]?.let { scope.launch { listState.scrollToItem(it) } }
        else -> letterIndexMap[letter]?.let { scope.launch { listState.scrollToItem(it) } }
    }
}
