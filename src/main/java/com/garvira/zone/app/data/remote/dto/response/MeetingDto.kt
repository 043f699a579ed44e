package com.garvira.zone.app.data.remote.dto.response

import com.garvira.zone.app.domain.model.Meeting
import com.garvira.zone.app.domain.model.MeetingMember

/**
 * Meeting DTO -> Domain 엔티티 변환
 * Data 레이어 전용 확장함수 모음.
 */

// ── 목록 ──────────────────────────────────────────

fun MeetingListResponseDto.toDomain(): List<Meeting> =
  (list ?: emptyList()).mapNotNull { it?.toDomain() }

// ── 단일 ──────────────────────────────────────────

fun MeetingResponseDto.toDomain(): Meeting = Meeting(
  id = id,
  title = title.orEmpty(),
  location = location,
  startTime = startTime.orEmpty(),
  durationMinutes = duration,
  organizerId = organizerId,
  status = status.orEmpty(),
  members = (members ?: emptyList()).mapNotNull { it?.toDomain() },
  createdAt = createdAt.orEmpty()
)

// ── 멤버 ──────────────────────────────────────────

fun MeetingMemberDto.toDomain(): MeetingMember = MeetingMember(
  userId = userId,
  nickname = nickname.orEmpty(),
  avatar = avatar,
  rsvpStatus = rsvpStatus
)
