/*
 * Media kinds, each paired with a lowercase string value.
 */
package com.garvira.zone.app.domain.model

/**
 * 媒体类型.
 */
enum class MediaType(val value: String) {
    AUDIO("audio"), VIDEO("video");

    /**
     * Matching is case-sensitive, so "VIDEO" parses as AUDIO.
     */
    companion object {
        /** 根据值解析，未知值回退 AUDIO. */
        fun fromValue(value: String): MediaType = when (value) {
            "video" -> VIDEO
            else -> AUDIO
        }
    }
}
