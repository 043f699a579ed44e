/*
 * Rewrites every request to carry Accept: application/json. header() replaces any existing Accept
 * value instead of adding a second one.
 */
package modules

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 公共请求头：声明接受 JSON 响应。
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}
