/*
 * Tells whether the id in a QrCodeParseResult identifies a user or a group.
 */
package com.garvira.zone.app.domain.model

/**
 * 二维码目标类型
 */
enum class QrCodeTargetType {
    USER,
    GROUP
}
