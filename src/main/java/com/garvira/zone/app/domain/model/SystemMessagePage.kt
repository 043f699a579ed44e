package com.garvira.zone.app.domain.model

/** 分页载荷 */
data class SystemMessagePage(
    val messages: List<SystemMessage>,
    val total: Int
)
