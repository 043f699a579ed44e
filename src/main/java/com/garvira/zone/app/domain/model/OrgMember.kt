package com.garvira.zone.app.domain.model

/**
 * 组织成员
 */
data class OrgMember(
    val id: Long,
    val username: String,
    val nickname: String
)
