package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 创建群组请求 DTO
 *
 * @property name 群名称
 * @property avatar 头像（可选）
 * @property description 群简介（可选）
 * @property memberIds 成员用户 ID 列表
 */
data class CreateGroupRequest(
    @SerializedName("name")
    val name: String,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("member_ids")
    val memberIds: List<Long>
)
