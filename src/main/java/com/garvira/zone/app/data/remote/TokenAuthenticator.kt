/*
 * Implements an OkHttp authenticator that handles a rejected request by refreshing the access
 * token and returning the same request with the new token, or null to make OkHttp give up.
 * authenticate first drops requests already retried and requests to the auth endpoints. Under a
 * mutex, it then either reuses a token that differs from the one the request sent, or calls
 * doRefreshToken. doRefreshToken posts the refresh token on a separate client and saves the result
 * through AuthTokenStore. retryWithToken builds the retried request, and its X-Token-Retry header
 * limits each request to one retry.
 */
package com.garvira.zone.app.data.remote

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garvira.zone.app.data.local.preferences.AuthTokenStore
import com.garvira.zone.app.util.DomainManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route
import timber.log.Timber

/**
 * Token 自动刷新拦截器
 *
 * 当请求收到 401 错误时，自动使用 refresh_token 刷新 access_token 并重试原请求。
 * 如果刷新失败，返回 null（停止重试）。
 *
 * 线程安全：使用 Mutex 确保只有一个线程执行刷新，其他线程等待。
 */
@Singleton
class TokenAuthenticator @Inject constructor(
    private val authTokenStore: AuthTokenStore
) : Authenticator {

    /**
     * Serializes refreshes across concurrent failures; the token comparison inside the lock lets
     * threads that waited reuse the token fetched by the first one.
     */
    private val mutex = Mutex()

    private val gson = Gson()

    /**
     * Built without an authenticator, so a failure of the refresh call itself never re-enters
     * authenticate; the 10-second timeouts bound how long one refresh holds the mutex.
     */
    private val refreshClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    override fun authenticate(route: Route?, response: Response): Request? {
        // 防止无限重试：如果请求已经带了 X-Token-Retry 标记，不再重试
        if (response.request.header("X-Token-Retry") != null) {
            return null
        }

        // 如果请求路径是刷新或登录端点，不再重试（防止递归）
        val path = response.request.url.encodedPath
        // Substring match: any path containing these segments, such as "/api/v1/auth/refresh", is
        // never retried.
        if (path.contains("/auth/refresh") || path.contains("/auth/login")) {
            return null
        }

        // 尝试获取当前使用的 token（用于判断是否已被其他线程刷新）
        val currentToken = response.request.header("Authorization")
            ?.removePrefix("Bearer ")

        // authenticate is synchronous, so the coroutine lock is awaited by blocking the calling
        // OkHttp thread.
        return runBlocking(EmptyCoroutineContext) {
            mutex.withLock {
                // 检查是否已经有新 token（可能被其他线程刷新了）
                val newToken = TokenManager.token
                // Example: the request was sent with "A" and TokenManager now holds "B", so it
                // retries with "B" without another refresh call.
                if (newToken != null && newToken != currentToken) {
                    Timber.d("[TokenAuth] Token already refreshed by another thread")
                    return@runBlocking retryWithToken(response.request, newToken)
                }

                // 执行 token 刷新
                val refreshToken = TokenManager.refreshToken
                if (refreshToken.isNullOrEmpty()) {
                    Timber.w("[TokenAuth] No refresh token available")
                    return@runBlocking null
                }

                val newAccessToken = doRefreshToken(refreshToken)
                if (newAccessToken != null) {
                    Timber.d("[TokenAuth] Token refreshed successfully")
                    return@runBlocking retryWithToken(response.request, newAccessToken)
                }

                Timber.w("[TokenAuth] Token refresh failed")
                return@runBlocking null
            }
        }
    }

    /**
     * Returns the new access token only when the HTTP status is successful, the body's "code" is 0
     * and "data.token" exists; every other outcome, including exceptions, yields null.
     */
    private suspend fun doRefreshToken(refreshToken: String): String? {
        return try {
            val json = JsonObject().apply { addProperty("refresh_token", refreshToken) }.toString()
            val requestBody = json.toRequestBody("application/json".toMediaType())

            val refreshRequest = Request.Builder()
                .url("${DomainManager.getBaseUrl()}/api/v1/auth/refresh")
                .post(requestBody)
                .build()

            val response = refreshClient.newCall(refreshRequest).execute()
            // The body can be read only once, so it is kept as a string for parsing below.
            val body = response.body?.string()

            if (response.isSuccessful && body != null) {
                val jsonObj = gson.fromJson(body, JsonObject::class.java)
                if (jsonObj != null && jsonObj.get("code")?.asInt == 0) {
                    val data = jsonObj.getAsJsonObject("data") ?: return null
                    val newToken = data.get("token")?.asString ?: return null
                    // Optional: when the server omits it, null is passed on to the store.
                    val newRefreshToken = data.get("refresh_token")?.asString

                    // 保存新的 token
                    authTokenStore.saveRefreshedTokens(newToken, newRefreshToken)

                    return newToken
                }
            }
            null
        } catch (e: Exception) {
            Timber.e(e, "[TokenAuth] Refresh token request failed")
            null
        }
    }

    /**
     * header() replaces any existing value, so the retry carries exactly one Authorization header,
     * with the new token.
     */
    private fun retryWithToken(original: Request, token: String): Request {
        return original.newBuilder()
            .header("Authorization", "Bearer $token")
            .header("X-Token-Retry", "1") // 标记已重试，防止无限循环
            .build()
    }
}
