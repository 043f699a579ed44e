/*
 * Attaches a bearer token to each outgoing request. It reads TokenManager.token on every call, so
 * a login or logout takes effect on the next request.
 */
package modules

import com.garvira.zone.app.data.remote.TokenManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 为请求加上 `Authorization: Bearer <token>`。未登录（无 token）或请求已自带 Authorization 时原样发出；
 * 401 后的刷新与重试由 TokenAuthenticator 处理。
 */
class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val token = TokenManager.token
        // A header that is already present wins, so a caller's own Authorization is never
        // overwritten.
        if (token.isNullOrEmpty() || original.header("Authorization") != null) {
            return chain.proceed(original)
        }
        return chain.proceed(
            original.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
        )
    }
}
