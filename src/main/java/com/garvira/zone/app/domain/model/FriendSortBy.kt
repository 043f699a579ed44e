package com.garvira.zone.app.domain.model

/**
 * Friend.remark is nullable, so sorting by REMARK must handle missing values.
 */
enum class FriendSortBy {
    REMARK,       // 按备注
    NICKNAME,     // 按昵称
    USERNAME,     // 按用户名
    CREATE_TIME   // 按添加时间
}
