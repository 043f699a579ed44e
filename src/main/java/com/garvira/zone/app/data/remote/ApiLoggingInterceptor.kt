/*
 * Logs every HTTP request and response passing through the OkHttp chain, along with the call time.
 * Text bodies are read, cut to MAX_LOG_CHARS and passed through sanitizeForLog; a body counts as
 * text when its content type is json, text, xml or form-encoded, or when it has none. Other bodies
 * are logged only as their type and size. Response bodies are read through peekBody, so the
 * response handed back is the original one. Failures from the rest of the chain are logged and
 * then rethrown.
 */
package com.garvira.zone.app.data.remote

import okio.Buffer

import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import logging.AppLogger

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * API 通信日志拦截器
 *
 * 记录完整的请求/响应报文（含请求体、响应体）。
 * 响应体大时自动截断，避免日志过大。
 *
 * 安全与隐私：
 * - access_key_secret、security_token、refresh_token、token 字段自动脱敏为 ***REDACTED***。
 */
class ApiLoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // startTime is taken before logRequest, so the reported time also includes reading and
        // logging the request body.
        val startTime = System.nanoTime()

        // 输出请求报文（包含请求体）
        logRequest(originalRequest)

        return try {
            val response = chain.proceed(originalRequest)
            val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime)
            logResponse(response, tookMs)
        } catch (e: Exception) {
            AppLogger.e(e, "[API] <-- HTTP FAILED ${originalRequest.method} ${originalRequest.url}")
            // Rethrowing leaves error handling to the caller; this interceptor only records the
            // failure.
            throw e
        }
    }

    private fun logRequest(request: Request) {
        val url = request.url
        // Each name maps to the list of its values, so ?a=1&a=2&b=3 is logged as {a=[1, 2],
        // b=[3]}.
        val query = url.queryParameterNames.joinToString(prefix = "{", postfix = "}") {
            "$it=${url.queryParameterValues(it)}"
        }
        val requestBody = requestBodyToString(request.body)

        with(AppLogger) {
            i("[API] --> ${request.method} $url")
            if (url.queryParameterNames.isNotEmpty()) {
                i("[API] Query: $query")
            }
            i("[API] RequestBody: ${requestBody?.let { sanitizeForLog(it) } ?: "<empty>"}")
        }
    }

    private fun logResponse(response: Response, tookMs: Long): Response {
        val body = response.body
        // With no body, only the status, URL and time are logged.
        if (body == null) {
            with(AppLogger) {
                i("[API] <-- ${response.code} ${response.request.url} (${tookMs}ms) body=<empty>")
            }
            return response
        }

        val contentType = body.contentType()
        // 非文本类型（图片等二进制）仅输出类型和大小，不读入内存
        if (contentType != null && !isPlainText(contentType.toString())) {
            with(AppLogger) {
                i("[API] <-- ${response.code} ${response.request.url} (${tookMs}ms)")
                // OkHttp reports -1 here when the length is unknown, as with chunked transfer.
                i("[API] ResponseBody: <$contentType; ${body.contentLength()} bytes>")
            }
            return response
        }

        // peekBody() copies at most MAX_LOG_CHARS bytes without consuming the one-shot stream, so
        // the original response is returned untouched and later readers still get the body. A body
        // with no content type is logged as text.
        val responseBody = response.peekBody(MAX_LOG_CHARS.toLong()).string()
        with(AppLogger) {
            i("[API] <-- ${response.code} ${response.request.url} (${tookMs}ms)")
            i("[API] ResponseBody: ${sanitizeForLog(truncateForLog(responseBody))}")
        }

        return response
    }

    private fun requestBodyToString(requestBody: RequestBody?): String? {
        if (requestBody == null) return null

        val contentType = requestBody.contentType()
        // 非文本类型（multipart 等）不读入内存，仅输出类型和大小
        if (contentType != null && !isPlainText(contentType.toString())) {
            // contentLength can throw for some bodies, so a failure is shown as unknown instead of
            // aborting the request.
            val size = requestBody.contentLengthOrNull() ?: "unknown"
            return "<$contentType; $size bytes>"
        }
        return try {
            val buffer = Buffer()
            // writeTo copies the whole body into memory, and only the resulting string is
            // truncated.
            requestBody.writeTo(buffer)
            // The charset declared in the content type is used when present, UTF-8 otherwise.
            val charset = contentType?.charset(Charset.forName("UTF-8"))
                ?: Charset.forName("UTF-8")
            val content = buffer.readString(charset)
            truncateForLog(content)
        } catch (e: Exception) {
            "<failed to read request body: ${e.message}>"
        }
    }

    private fun RequestBody.contentLengthOrNull(): Long? = try {
        contentLength()
    } catch (_: Exception) {
        null
    }

    /**
     * Checks substrings of the full content-type string, parameters included.
     */
    private fun isPlainText(contentType: String): Boolean =
        contentType.contains("json") ||
            contentType.contains("text") ||
            contentType.contains("xml") ||
            contentType.contains("application/x-www-form-urlencoded")

    /**
     * With MAX_LOG_CHARS at 20 000, a 25 000-character string keeps its first 20 000 characters
     * followed by ...<truncated 5000 chars>.
     */
    private fun truncateForLog(value: String): String =
        if (value.length > MAX_LOG_CHARS) {
            "${value.take(MAX_LOG_CHARS)}...<truncated ${value.length - MAX_LOG_CHARS} chars>"
        } else {
            value
        }

    /**
     * 脱敏处理：将 JSON 中的敏感字段值替换为 ***REDACTED***。
     * 覆盖 access_key_secret、security_token、refresh_token、token 等凭证字段。
     */
    private fun sanitizeForLog(value: String): String {
        var result = value
        // Fields are applied in list order, and each pass replaces every occurrence of that field
        // in the text.
        SENSITIVE_FIELDS.forEach { field ->
            result = result.redactJsonField(field)
        }
        return result
    }

    /**
     * 脱敏处理：将嵌入文本中的敏感字段值替换为 ***REDACTED***。
     * 正则匹配 fieldName 后的 JSON 字符串值并替换。
     */
    private fun String.redactJsonField(fieldName: String): String {
        // Only quoted, non-empty string values are replaced: "token" : "abc" becomes "token" :
        // "***REDACTED***", with the original spacing kept through groups 1 and 3; because the
        // name sits inside quotes, the token pattern does not match refresh_token, which has its
        // own entry.
        val pattern = Regex("(\"$fieldName\"\\s*:\\s*\")([^\"]+)(\")")
        return replace(pattern) { "${ it.groupValues[1] }***REDACTED***${ it.groupValues[3] }" }
    }

    private companion object {
        /**
         * Character limit for logged bodies, also used as the byte cap passed to peekBody.
         */
        const val MAX_LOG_CHARS = 20_000

        /** 避免日志输出敏感凭证 */
        val SENSITIVE_FIELDS = listOf(
            "access_key_secret",
            "security_token",
            "refresh_token",
            "token",
        )
    }
}
