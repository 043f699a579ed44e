/*
 * Carries a failed API call's numeric code, message and optional payload as a throwable, and
 * derives display text from the message or the code.
 */
package com.garvira.zone.app.data.remote.dto.response

/**
 * Exception thrown when API returns error response
 */
class ApiException(
    val code: Int,
    override val message: String,
    val data: Any? = null
) : Exception(message) {
    
    /**
     * Get user-friendly error message
     */
    val userMessage: String get() {
        return when {
            // A non-blank message always wins, and only a blank one reaches the code table: for
            // example, code 42901 then gives the rate-limit text, and any unlisted code gives the
            // final default.
            message.isNotBlank() -> message
            code == 40101 -> "未登录或登录已过期"
            code == 40301 -> "没有权限执行此操作"
            code == 40311 -> "需要先添加对方为好友"
            code == 40312 -> "对方已将您拉黑或删除"
            code == 40321 -> "群权限不足"
            code == 40331 -> "消息撤回时间已过（超过2分钟）"
            code == 40332 -> "消息包含敏感内容"
            code == 40333 -> "图片包含违规内容，无法发送"
            code == 40334 -> "图片存在风险，暂无法发送"
            code == 40401 -> "资源不存在"
            code == 40001 -> "请求参数错误"
            code == 42901 -> "操作过于频繁，请稍后再试"
            code == 50001 -> "服务器内部错误"
            code == 50333 -> "图片安全检测失败，请稍后重试"
            else -> "未知错误"
        }
    }
    
    override fun toString(): String {
        return "ApiException(code=$code, message='$message')"
    }
}
