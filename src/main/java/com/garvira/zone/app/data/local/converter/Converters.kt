/*
 * Turns the conversation, role and message enums into their constant names and back, and lists of
 * strings or longs into JSON arrays and back, so these values can be stored as text. Each from/to
 * pair inverts the other, and null lists stay null both ways.
 */
package com.garvira.zone.app.data.local.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.domain.model.MessageType

/**
 * Type converters for domain models.
 *
 * Converts enum types and list types to/from string representations.
 */
class Converters {
    
    private val gson = Gson()
    
    // ========== Enum Converters ==========
    
    fun fromConversationType(value: ConversationType): String {
        return value.name
    }
    
    fun toConversationType(value: String): ConversationType {
        // valueOf throws IllegalArgumentException for any text that is not an exact constant name,
        // so renaming an enum constant breaks reading values stored under the old name.
        return ConversationType.valueOf(value)
    }
    
    fun fromGroupRole(value: GroupRole): String {
        return value.name
    }
    
    fun toGroupRole(value: String): GroupRole {
        return GroupRole.valueOf(value)
    }
    
    fun fromMessageType(value: MessageType): String {
        return value.name
    }
    
    fun toMessageType(value: String): MessageType {
        return MessageType.valueOf(value)
    }
    
    fun fromMessageStatus(value: MessageStatus): String {
        return value.name
    }
    
    fun toMessageStatus(value: String): MessageStatus {
        return MessageStatus.valueOf(value)
    }
    
    // ========== List Converters ==========
    
    fun fromStringList(value: List<String>?): String? {
        return value?.let { gson.toJson(it) }
    }
    
    fun toStringList(value: String?): List<String>? {
        if (value == null) return null
        val type = object : TypeToken<List<String>>() {}.type
        return gson.fromJson(value, type)
    }
    
    fun fromLongList(value: List<Long>?): String? {
        return value?.let { gson.toJson(it) }
    }
    
    fun toLongList(value: String?): List<Long>? {
        if (value == null) return null
        val type = object : TypeToken<List<Long>>() {}.type
        // The TypeToken keeps the Long element type, so Gson yields Long values instead of its
        // default Double for numbers.
        return gson.fromJson(value, type)
    }
}
