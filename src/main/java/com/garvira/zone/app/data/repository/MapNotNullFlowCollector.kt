/*
 * Converts websocket event pairs into domain messages for a downstream collector. New-message
 * payloads become a Message; revoke events go to the repository and emit nothing; other types are
 * dropped.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.remote.dto.response.MessageDto
import com.garvira.zone.app.data.websocket.WSEventType
import com.garvira.zone.app.domain.model.Message
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

class MapNotNullFlowCollector<T>(
    private val downstream: FlowCollector<Message>,
    private val impl: MessageRepositoryImpl
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a Pair throws ClassCastException here and ends the collection.
        val event = value as Pair<WSEventType, Any?>
        val message: Message? = when (event.first) {
            WSEventType.MESSAGE_NEW -> {
                // Payload may arrive as a generic structure; round-trip it through JSON to get a DTO
                val dto = event.second as? MessageDto
                    ?: try {
                        // A conversion failure is logged and yields null, so a malformed payload
                        // is skipped rather than failing the flow.
                        impl.gson.fromJson(impl.gson.toJson(event.second), MessageDto::class.java)
                    } catch (e: Exception) {
                        AppLogger.e(e, "[MessageRepo] Failed to convert WS message data to MessageDto")
                        null
                    }
                dto?.toDomainModel()
            }
            WSEventType.MESSAGE_REVOKED -> {
                // Accept both snake_case and camelCase id keys
                val data = event.second as? Map<String, Any>
                val messageId = (data?.get("message_id") as? Number)?.toLong()
                    ?: (data?.get("messageId") as? Number)?.toLong()
                messageId?.let {
                    impl.handleMessageRevoked(it)
                    AppLogger.d("[MessageRepo] WS message revoked: id=$it")
                }
                // Revokes are handed to the repository but never emitted downstream; a payload
                // with neither id key is silently ignored.
                null
            }
            else -> null
        }
        message?.let { downstream.emit(it) }
    }
}
