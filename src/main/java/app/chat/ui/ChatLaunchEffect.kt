/*
 * Starts three independent coroutines in the given scope for one conversation: message collection,
 * event collection and stale-cache refresh. It returns without waiting for any of them.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

// region ==================== 协程效果函数 ====================

internal suspend fun ChatLaunchEffect(scope: CoroutineScope, viewModel: ChatViewModel, conversationId: Long, timestamp: Long) {
    // 供消息收集协程共享读写的标志
    val firstFlag = Ref.BooleanRef()
    val secondFlag = Ref.BooleanRef()
    val thirdFlag = Ref.BooleanRef()
    // The flags are passed in first, third, second order and are shared by reference with the
    // collector.
    scope.launch { CollectMessagesEffect(viewModel, conversationId, timestamp, firstFlag, thirdFlag, secondFlag) }
    scope.launch { ChatEventCollector(conversationId, viewModel).collectEvents() }
    scope.launch { StaleCacheRefresher(viewModel, conversationId).refresh() }
}
