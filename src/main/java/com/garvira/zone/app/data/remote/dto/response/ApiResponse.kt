/*
 * Models the server's common response envelope of code, message and optional data, parsed with
 * Gson, where message also accepts the msg or error keys. Callers unwrap it with getDataOrThrow,
 * which turns a non-zero code or missing data into an ApiException.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * API 统一响应格式
 */
data class ApiResponse<T>(
    @SerializedName("code")
    val code: Int,
    
    @SerializedName(value = "message", alternate = ["msg", "error"])
    val message: String,
    
    @SerializedName("data")
    val data: T? = null
) {
    /**
     * 判断请求是否成功
     */
    val isSuccess: Boolean get() = code == CODE_OK
    
    /**
     * 获取数据，如果失败则抛出异常
     */
    fun getDataOrThrow(): T {
        // Any code other than 0 throws with the server's own code, message and data, so code 40401
        // surfaces as ApiException(40401, ...).
        if (!isSuccess) {
            throw ApiException(code, message, data)
        }
        // A success code with null data still counts as a failure, reported under code 50001.
        return data ?: throw ApiException(CODE_INTERNAL_ERROR, "Data is null")
    }
    
    companion object {
        const val CODE_OK = 0
        const val CODE_BAD_REQUEST = 40001
        const val CODE_UNAUTHORIZED = 40101
        const val CODE_FORBIDDEN = 40301
        const val CODE_REQUIRE_FRIEND = 40311
        const val CODE_BLOCKED_OR_DELETED = 40312
        const val CODE_GROUP_PERMISSION_DENY = 40321
        const val CODE_RECALL_TIME_EXPIRED = 40331
        const val CODE_SENSITIVE_WORD = 40332
        const val CODE_IMAGE_MODERATION_BLOCK = 40333
        const val CODE_IMAGE_MODERATION_REVIEW = 40334
        const val CODE_NOT_FOUND = 40401
        const val CODE_RATE_LIMITED = 42901
        const val CODE_INTERNAL_ERROR = 50001
        const val CODE_IMAGE_MODERATION_FAILED = 50333
    }
}
