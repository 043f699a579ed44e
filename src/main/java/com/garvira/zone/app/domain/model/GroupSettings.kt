package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * 群设置模型
 */
@Immutable
data class GroupSettings(
    val allowMemberInvite: Boolean = true,
    /** 允许成员修改群信息 */
    val allowMemberModifyInfo: Boolean = false,
    val allowPrivateChat: Boolean = true,
    /** 全员禁言 */
    val muteAll: Boolean = false,
    /** 是否需要审核（true-需要审核，false-不需要审核） */
    val requireApproval: Boolean = true,
    /** 允许成员修改昵称 */
    val allowMemberChangeNickname: Boolean = true,
    /** 允许成员上传文件 */
    val allowMemberUploadFile: Boolean = true,
    /** 显示成员角色标识 */
    val showMemberRole: Boolean = false,
    /** 隐藏群号（true-隐藏，false-不隐藏） */
    val hideGroupId: Boolean = false
)
