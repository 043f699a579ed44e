package com.garvira.zone.app.domain.model

/**
 * 二维码解析结果
 */
data class QrCodeParseResult(
    val id: Long,
    val type: QrCodeTargetType
)
