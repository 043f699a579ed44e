package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.Meeting

/**
 * 会议仓库接口。
 *
 * 职责：
 * - 查询当前用户的会议列表
 * - 创建会议并邀请参与者
 * - 回复会议邀请
 */
interface IMeetingRepository {

    /**
     * 创建会议。
     *
     * @param title 会议标题
     * @param location 会议地点
     * @param startTime 开始时间
     * @param durationMinutes 时长（分钟）
     * @param participantIds 参与者用户 ID 列表
     */
    suspend fun createMeeting(
        title: String,
        location: String,
        startTime: String,
        durationMinutes: Int,
        participantIds: List<Long>,
    ): Result<Meeting>

    /**
     * 获取当前用户的会议列表。
     *
     * @param page 页码
     * @param pageSize 每页数量
     */
    suspend fun getMyMeetings(
        page: Int = 1,
        pageSize: Int = 20,
    ): Result<List<Meeting>>

    /**
     * 回复会议邀请。
     *
     * @param meetingId 会议 ID
     * @param status 回复状态
     */
    suspend fun replyMeeting(meetingId: Long, status: Int): Result<Unit>
}
