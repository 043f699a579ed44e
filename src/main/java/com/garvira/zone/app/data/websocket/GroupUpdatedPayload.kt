/*
 * Gson maps group_id, name, avatar and all_mute onto one Long id and three nullable values.
 */
package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/**
 * Null defaults keep an absent key apart from an empty name or a false all_mute.
 */
data class GroupUpdatedPayload(
    @SerializedName("group_id")  val groupId: Long    = 0L,
    @SerializedName("name")      val name: String?    = null,
    @SerializedName("avatar")    val avatar: String?  = null,
    @SerializedName("all_mute")  val allMute: Boolean? = null
)
