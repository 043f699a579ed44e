/*
 * Holds the message screen's UI state and a shared flow of MessageEvent. For the life of the
 * ViewModel, it passes the WebSocket connection state and server events to MessageEventCollector
 * instances, each built with this ViewModel and a mode of 0 or 1. The group and reaction handlers
 * accept loosely typed payloads and turn them into JsonObject with parseJsonObject. They then pull
 * out the required fields with the null-returning getters and launch an emitter. A payload that
 * cannot be parsed or lacks a required field produces at most a log line and no emission.
 */
package com.garvira.zone.app.presentation.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.websocket.WSConnectionState
import com.garvira.zone.app.data.websocket.WSEventType
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IGroupRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import logging.AppLogger
import messageui.MessageEvent
import app.event.DeleteMessageEmitter
import app.event.MessageEventCollector
import app.event.MessageUiState
import app.event.ReadReceiptEmitter
import app.event.emitCloseConversationEvent

@HiltViewModel
class MessageViewModel @Inject constructor(
    internal val webSocketManager: WebSocketManager,
    private val conversationRepository: IConversationRepository,
    @JvmField val groupRepository: IGroupRepository,
    internal val conversationDao: ConversationDao,
    internal val messageDao: MessageDao,
    private val gson: Gson
) : ViewModel() {

    // ======== UI 状态（初始值为 DISCONNECTED）========
    @JvmField val _uiState = MutableStateFlow(
        MessageUiState(WSConnectionState.DISCONNECTED, emptyList(), false, null, false, false, false)
    )
    /**
     * With no replay and no extra buffer, emit suspends until every current subscriber has taken
     * the value, and a value emitted while nobody collects is lost.
     */
    internal val eventFlow       = MutableSharedFlow<MessageEvent>()
    // ======== 启动期间收集连接/事件流，常驻到 ViewModel 销毁 ========
    init {
       // 连接状态
       viewModelScope.launch {
            // Mode 0 handles the connection-state stream; the events stream below uses mode 1.
            webSocketManager.connectionState.collect(MessageEventCollector(this@MessageViewModel, 0))
        }

        // 事件循环
        viewModelScope.launch {
            // An exception thrown from any case would end this collector for the lifetime of the
            // ViewModel. The parse helpers turn bad payloads into null, so malformed data only
            // drops that event.
            webSocketManager.events.collect(MessageEventCollector(this@MessageViewModel, 1))
        }
    }

    // ======== JSON helpers ========
    fun parseJsonObject(data: Any?): JsonObject? {
        return try {
            // A Map goes through toJsonTree, and a String is parsed as JSON text. Any other object
            // is serialized and parsed again, so a JSON array or a plain number fails as an object
            // and returns null from the catch.
            when (data) {
                is JsonObject -> data
                is Map<*, *> -> gson.toJsonTree(data).asJsonObject
                is String     -> gson.fromJson(data, JsonObject::class.java)
                else          -> gson.fromJson(gson.toJson(data), JsonObject::class.java)
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageVM] Failed to parse data to JsonObject")
            null
        }
    }

    companion object {
    /**
     * Returns null when the key is missing, holds JSON null, or holds an object or array. A number
     * is returned in its string form.
     */
    @JvmStatic fun JsonObject.getStringOrNull(key: String): String? =
        try { if (has(key) && !get(key).isJsonNull) get(key).asString else null } catch (_: Exception) { null }

    /**
     * A number 3.7 becomes 3, and the string "42" becomes 42. A string such as "abc" throws while
     * parsing and comes back as null.
     */
    @JvmStatic fun JsonObject.getLongOrNull(key: String): Long? =
        try { if (has(key) && !get(key).isJsonNull) get(key).asLong else null } catch (_: Exception) { null }
    }

    // ======== 群组事件处理 ========

    fun onGroupUpdated(data: Any?) {
        val obj = parseJsonObject(data) ?: return
        // The only required field; without it the event is dropped.
        val groupId = obj.getLongOrNull("group_id") ?: return
        AppLogger.i("[MessageVM] Group updated: id=$groupId")
        // Launched in its own coroutine, so the calling collector does not suspend while the event
        // is emitted.
        viewModelScope.launch {
            emitCloseConversationEvent(groupId)
        }
    }


    fun onGroupMemberMuteChanged(data: Any?, muted: Boolean) {
        val obj = parseJsonObject(data) ?: return
        val groupId = obj.getLongOrNull("group_id") ?: return
        // The user_id is required but is only used in the log, as is muted; the emitter receives
        // just the group id.
        val userId = obj.getLongOrNull("user_id") ?: return
        AppLogger.i("[MessageVM] Group member ${if (muted) "muted" else "unmuted"}: groupId=$groupId userId=$userId")
        viewModelScope.launch {
            // Builds the emitter for this ViewModel and group id and invokes it at once.
            DeleteMessageEmitter(this@MessageViewModel, groupId)()
        }
    }

    fun onReactionChanged(data: Any?, added: Boolean) {
        val obj = parseJsonObject(data) ?: return
        val messageId = obj.getLongOrNull("message_id") ?: return
        // The emoji must be present, though like added it is only logged; only messageId reaches
        // the emitter.
        val emoji = obj.getStringOrNull("emoji") ?: return
        AppLogger.i("[MessageVM] Reaction ${if (added) "added" else "removed"}: messageId=$messageId emoji=$emoji")
        viewModelScope.launch {
            ReadReceiptEmitter(this@MessageViewModel, messageId)()
        }
    }
}
