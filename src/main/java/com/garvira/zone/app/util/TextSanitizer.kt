package com.garvira.zone.app.util

import kotlin.text.Regex

/**
 * 文本输入安全过滤器。
 *
 * 1. 移除隐藏 Unicode 字符（零宽空格、方向覆盖符、BOM）
 * 2. 移除控制字符
 * 3. 截断超长输入
 */
object TextSanitizer {

    /** 单条消息最大长度（字符数） */
    private const val MAX_MESSAGE_LENGTH = 10_000

    /** 文件名最大长度 */
    private const val MAX_FILE_NAME_LENGTH = 255

    /** 隐藏 Unicode 字符：零宽空格、零宽非连接符、零宽连接符、方向覆盖符 */
    private val INVISIBLE_CHARS = Regex(
        "[\\u200B-\\u200F" +  // 零宽空格 / 方向标记
        "\\u202A-\\u202E" +    // LRE, RLE, PDF, LRO, RLO (方向覆盖符)
        "\\u2060-\\u2069" +    // 词连接符 / 不可见分隔符
        "\\uFEFF" +            // BOM / 零宽不断空格
        "\\u00AD" +            // 软连字符
        "]"
    )

    private val CONTROL_CHARS = Regex("[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F\\u007F]")

    private val FILE_NAME_ILLEGAL_CHARS = Regex("[\\\\/:*?\"<>|]")

    /**
     * 过滤消息文本。
     * - 移除隐藏 Unicode 字符
     * - 移除控制字符
     * - 截断超长文本
     */
    fun sanitize(text: String): String {
        var result = text
        // 1. 移除隐藏 Unicode
        result = result.replace(INVISIBLE_CHARS, "")
        // 2. 移除控制字符
        result = result.replace(CONTROL_CHARS, "")
        // 3. 截断超长文本
        if (result.length > MAX_MESSAGE_LENGTH) {
            result = result.take(MAX_MESSAGE_LENGTH)
        }
        return result
    }

    /**
     * 过滤文件名。
     * - 替换非法文件系统字符
     * - 移除隐藏 Unicode 字符
     * - 限制长度
     */
    fun sanitizeFileName(name: String): String {
        var result = name
        result = result.replace(FILE_NAME_ILLEGAL_CHARS, "_")
        result = result.replace(INVISIBLE_CHARS, "")
        result = result.replace(CONTROL_CHARS, "")
        if (result.length > MAX_FILE_NAME_LENGTH) {
            result = result.take(MAX_FILE_NAME_LENGTH)
        }
        return result
    }
}
