package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * 隐私设置领域模型
 */
@Immutable
data class PrivacySettings(
    val allowSearchByPhone: Boolean = true,      // 允许通过手机号搜索
    val allowSearchByUsername: Boolean = true,   // 允许通过用户名搜索
    val allowAddFriend: Boolean = true,          // 允许添加好友
    val allowAddGroup: Boolean = true,           // 允许添加群聊
    val allowSeeFriendList: Boolean = false,     // 允许查看好友列表
    val allowSeeGroupList: Boolean = false,      // 允许查看群列表
    val readReceiptEnabled: Boolean = true       // 已读回执
)
