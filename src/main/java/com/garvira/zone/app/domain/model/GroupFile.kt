package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * 群文件
 */
@Immutable
data class GroupFile(
    val id: Long,
    val groupId: Long,
    val name: String,
    val url: String,
    val size: Long,
    val mimeType: String,
    val uploaderId: Long,
    val uploaderInfo: User? = null,
    val createdAt: Long
)
