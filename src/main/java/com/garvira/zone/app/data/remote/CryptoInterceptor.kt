/*
 * Decrypts API responses while AesCrypto is enabled. It adds X-Accept-Encrypted: 1 to each
 * request. When the response carries X-Encrypted: 1, it reads the _enc field from the JSON body,
 * decrypts it with AesCrypto and returns a response with the plaintext as a JSON body. When
 * encryption is off, requests and responses pass through untouched.
 */
package com.garvira.zone.app.data.remote

import java.io.IOException

import logging.AppLogger

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import org.json.JSONObject

/**
 * API 响应解密拦截器
 *
 * 当响应头 X-Encrypted 为 1 时，响应 body 为 {"_enc":"base64密文"}。
 * 本拦截器在加密模式下自动解密，业务层无需感知加密逻辑。
 */
class CryptoInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!AesCrypto.isEnabled) {
            return chain.proceed(chain.request())
        }

        val request = chain.request().newBuilder()
            .addHeader("X-Accept-Encrypted", "1")
            .build()

        val response = chain.proceed(request)

        if (response.header("X-Encrypted") != "1") {
            return response
        }

        val body = response.body ?: return response
        val contentType = body.contentType()
        // string() consumes the one-shot body, so every later path must rebuild the response from
        // bodyStr instead of returning the original.
        val bodyStr = body.string()
        val encField = try {
            JSONObject(bodyStr).optString("_enc")
        } catch (e: Exception) {
            AppLogger.w(e, "[Crypto] 加密响应格式异常，使用原始响应")
            return response.newBuilder().body(bodyStr.toResponseBody(contentType)).build()
        }

        // optString returns an empty string when _enc is absent, so this blank check covers both a
        // missing field and an empty one.
        if (encField.isNullOrBlank()) {
            AppLogger.w("[Crypto] 加密响应缺少 _enc 字段，使用原始响应")
            return response.newBuilder().body(bodyStr.toResponseBody(contentType)).build()
        }

        return try {
            val decrypted = AesCrypto.decrypt(encField)
            val newBody = decrypted.toResponseBody("application/json; charset=utf-8".toMediaType())

            // The encryption header is removed and Content-Type is replaced, so later stages see
            // an ordinary JSON response.
            response.newBuilder()
                .body(newBody)
                .removeHeader("X-Encrypted")
                .header("Content-Type", "application/json; charset=utf-8")
                .build()
        } catch (e: Exception) {
            AppLogger.e(e, "[Crypto] 解密失败，请检查 encryption.enabled 或 AesCrypto 密钥是否与服务端一致")
            // Wrapping the error in an IOException sends it through OkHttp's normal failure path,
            // for example Callback.onFailure.
            throw IOException("API 响应解密失败，请检查加密配置", e)
        }
    }
}
