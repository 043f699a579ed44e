package modules

import com.garvira.zone.app.data.remote.ApiLoggingInterceptor

/** API 通信日志拦截器（请求/响应报文，敏感字段脱敏），即 [ApiLoggingInterceptor]。 */
typealias LoggingInterceptor = ApiLoggingInterceptor
