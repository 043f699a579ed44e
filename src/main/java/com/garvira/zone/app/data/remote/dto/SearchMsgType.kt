/*
 * Maps the lowercase strings used to filter message search by type to enum constants.
 */
package com.garvira.zone.app.data.remote.dto

/**
 * 搜索消息类型筛选。
 *
 * 未知取值回退到 [ALL]。
 */
enum class SearchMsgType(val value: String) {
    ALL("all"),
    TEXT("text"),
    IMAGE("image"),
    VIDEO("video"),
    FILE("file"),
    AUDIO("audio"),
    CONTACT_CARD("contact_card"),
    LINK("link"),
    ;

    companion object {
        fun fromValue(value: String): SearchMsgType {
            // Matching is exact and case-sensitive, so an unmatched string such as "TEXT" yields
            // ALL.
            return entries.firstOrNull { it.value == value } ?: ALL
        }
    }
}
