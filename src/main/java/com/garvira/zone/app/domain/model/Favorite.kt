/*
 * Immutable favorite entry with a type string, content text and a Long creation time.
 */
package com.garvira.zone.app.domain.model

/**
 * Every file, contact, sender and message field is nullable and defaults to null, so callers may
 * omit them.
 */
data class Favorite(
    val id: Long,
    val type: String,
    val content: String,
    val fileUrl: String? = null,
    val fileName: String? = null,
    val fileSize: Long? = null,
    val duration: Long? = null,
    val contactId: Long? = null,
    val contactName: String? = null,
    val contactUsername: String? = null,
    val senderName: String? = null,
    val fromMsgId: Long? = null,
    val createdAt: Long
)
