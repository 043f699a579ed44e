/*
 * Runs ConversationSettingsState with the key and "save" on the IO dispatcher, sets the state to
 * false, then hands that result to CurrentUserCollector on the main dispatcher.
 */
package chat.components

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext

/**
 * 保存标记加载包装类
 *
 * 用于传递保存标记加载操作的信息
 */
class SavedFlagLoader(
    val appContext: Context,
    val key: String,
    val state: MutableState<Boolean>,
    continuation: Continuation<*>?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val saved = withContext(Dispatchers.IO, ConversationSettingsState(appContext, key, "save", null))
        state.value = false
        withContext(Dispatchers.Main, CurrentUserCollector(appContext, saved, null))
    }
}
