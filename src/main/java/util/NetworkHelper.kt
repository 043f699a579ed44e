/*
 * Two stateless helpers for report uploads: an HMAC-SHA256 signature over raw bytes, and a label
 * for the active network's transport.
 */
package util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * APM 上报用到的网络小工具：请求签名与当前接入方式。
 */
object NetworkHelper {

    /**
     * EMAS-HMAC-V1 签名：以 appSecret 为键对 data 做 HmacSHA256，Base64（不换行）输出。
     */
    @JvmStatic
    fun getHmac(data: ByteArray, secret: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        // The secret's UTF-8 bytes form the key. Creating a new Mac per call avoids sharing one
        // instance, which Mac does not support across threads.
        mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        // The 32-byte digest becomes 44 Base64 characters, and NO_WRAP keeps them free of line
        // breaks.
        return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP)
    }

    /**
     * 当前接入方式："wifi"、"mobile"、"ethernet"、"none"（无网络），查不了时为 "unknown"。
     */
    @JvmStatic
    fun getAccess(context: Context): String {
        // Any exception, such as a SecurityException when network-state permission is missing,
        // yields "unknown".
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network, or one without capabilities, gives "none". For a network with
            // several transports, the order of the checks decides the label, with wifi first.
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
            when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                else -> "unknown"
            }
        } catch (e: Exception) {
            "unknown"
        }
    }
}
