package com.garvira.zone.app.domain.model

/**
 * Sort modes for the conversation list. Declaration order fixes each constant's ordinal.
 */
enum class ConversationSortBy {
    PIN_AND_TIME,    // 置顶 > 时间
    TIME_ONLY,       // 仅时间
    UNREAD_FIRST,    // 未读优先
}
