package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.entities.SensitiveWordEntity
import com.garvira.zone.app.data.remote.dto.response.SensitiveWordDto
import com.garvira.zone.app.domain.model.SensitiveWord
import com.garvira.zone.app.domain.model.SensitiveWordLevel

/**
 * 本地缓存实体 → 领域模型
 */
internal fun SensitiveWordEntity.toDomainModel() = SensitiveWord(
    id = id,
    word = word,
    level = SensitiveWordLevel.fromString(level),
    replacement = replacement
)

/**
 * 服务器 DTO → 本地缓存实体（其余字段取默认值）
 */
internal fun SensitiveWordDto.toEntity() = SensitiveWordEntity(
    id = id,
    word = word,
    level = level,
    replacement = replacement
)
