package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class MeetingListResponseDto(
  @SerializedName(value = "list", alternate = ["items"])
  val list: List<MeetingResponseDto>? = emptyList()
)
