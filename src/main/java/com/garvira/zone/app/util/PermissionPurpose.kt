package com.garvira.zone.app.util

/**
 * 权限用途数据类
 */
data class PermissionPurpose(
    val title: String,
    val permissionName: String,
    val featureName: String,
    val usage: String,
)
