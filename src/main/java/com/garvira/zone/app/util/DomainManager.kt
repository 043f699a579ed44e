/*
 * Picks the backend base URL by probing candidates over TCP and publishes progress through
 * connectionState. init loads the saved pushed domains and bucket URLs and starts a resolve, and
 * updateDomains and retry also start one. Each resolve cancels the previous probe. Until a probe
 * finishes, baseUrl keeps the configured or last chosen address, and the WebSocket URL is always
 * derived from it. resolve and the step that applies its result lock the same object, so a
 * superseded probe cannot overwrite a newer result.
 */
package com.garvira.zone.app.util

import android.content.Context
import android.content.SharedPreferences
import com.garvira.zone.app.data.remote.AesCrypto
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * 域名管理器：选出一个可连通的后端地址，供 Retrofit、Token 刷新与 WebSocket 使用。
 *
 * 候选地址 = 推送下发并保存的域名（[updateDomains]）+ 配置地址。配置地址来自系统属性
 * `securechat.baseUrl`，未设置时为本机 `http://localhost:18080`。
 * WebSocket 地址由当前地址推出：http → ws、https → wss，路径 `/ws`。
 */
object DomainManager {

    enum class State { RESOLVING, CONNECTING, CONNECTED, DISCONNECTED }

    /** 配置后端地址的系统属性名 */
    const val BASE_URL_PROPERTY = "securechat.baseUrl"

    private const val DEFAULT_BASE_URL = "http://localhost:18080"
    private const val WS_PATH = "/ws"
    private const val PROBE_TIMEOUT_MS = 3_000
    private const val PREFS_NAME = "domain_manager"
    private const val KEY_DOMAINS = "domains"
    private const val KEY_BUCKET_URLS = "bucket_urls"

    private val _connectionState = MutableStateFlow(State.RESOLVING)
    val connectionState: StateFlow<State> = _connectionState.asStateFlow()

    /**
     * SupervisorJob stops one failed probe coroutine from cancelling the scope, so later resolve
     * calls can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var resolveJob: Job? = null
    private var prefs: SharedPreferences? = null

    @Volatile
    private var pushedDomains: List<String> = emptyList()

    @Volatile
    private var currentBaseUrl: String = configuredBaseUrl()

    /** 推送下发的 OSS bucket 地址 */
    @Volatile
    var bucketUrls: List<String> = emptyList()
        private set

    /** 当前后端地址，不带结尾的 / */
    val baseUrl: String
        /**
         * JvmName lets this getter coexist with the explicit getBaseUrl(), whose JVM signature
         * would otherwise clash with the generated getter.
         */
        @JvmName("baseUrlValue") get() = currentBaseUrl

    fun getBaseUrl(): String = currentBaseUrl

    /** 当前 WebSocket 地址 */
    val webSocketUrl: String
        @JvmName("webSocketUrlValue") get() = toWebSocketUrl(currentBaseUrl)

    fun getWebSocketUrl(): String = webSocketUrl

    fun init(context: Context) {
        val preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs = preferences
        // Saved lists are joined with newlines, and blank entries are dropped on load. For
        // example, "a\n\nb" gives [a, b].
        pushedDomains = preferences.getString(KEY_DOMAINS, null)?.split('\n')?.filter { it.isNotBlank() }.orEmpty()
        bucketUrls = preferences.getString(KEY_BUCKET_URLS, null)?.split('\n')?.filter { it.isNotBlank() }.orEmpty()
        resolve()
    }

    /** 重新选择可连通的地址（登录页“重试”、WebSocket 重连前调用） */
    fun retry() {
        resolve()
    }

    /**
     * 解密推送下发的加密配置（AES-GCM，格式同接口加密响应，即 AesCrypto.decrypt）。
     * 密钥未配置（AesCrypto 的密钥为占位值）时抛出异常；调用方捕获异常并保留原配置。
     */
    fun decryptConfig(encrypted: String): String = AesCrypto.decrypt(encrypted)

    /** 推送下发新域名列表：保存并重新选择地址 */
    fun updateDomains(domains: List<String>) {
        // Entries are normalized before saving. Duplicates are removed only later, by distinct()
        // when the candidates are built.
        pushedDomains = domains.map { normalize(it) }
        // prefs is null before init, so an update made then stays in memory only.
        prefs?.edit()?.putString(KEY_DOMAINS, pushedDomains.joinToString("\n"))?.apply()
        AppLogger.i("[DomainManager] Domains updated: ${pushedDomains.size}")
        resolve()
    }

    /** 推送下发新 bucket 地址列表：保存 */
    fun updateBucketUrls(urls: List<String>) {
        bucketUrls = urls
        prefs?.edit()?.putString(KEY_BUCKET_URLS, urls.joinToString("\n"))?.apply()
        AppLogger.i("[DomainManager] Bucket urls updated: ${urls.size}")
    }

    /**
     * 依次探测候选地址（TCP 连接），第一个可连通的成为当前地址。
     * 状态先同步置为 RESOLVING，探测结束后为 CONNECTED 或 DISCONNECTED。
     */
    private fun resolve() = synchronized(this) {
        _connectionState.value = State.RESOLVING
        resolveJob?.cancel()
        resolveJob = scope.launch {
            // Pushed domains come first, so a reachable pushed domain wins over the configured
            // address. The configured URL is read again on every resolve and always appended, so
            // the list is never empty.
            val candidates = (pushedDomains + configuredBaseUrl()).distinct()
            // Candidates are probed one after another, each connect waiting up to
            // PROBE_TIMEOUT_MS. Three unreachable hosts can therefore take roughly 9 seconds.
            val reachable = candidates.firstOrNull { isReachable(it) }
            synchronized(this@DomainManager) {
            // This check runs under the lock. A newer resolve cancels this job inside the same
            // lock, so a superseded probe returns here without touching state.
            if (!isActive) return@launch
            if (reachable != null) {
                currentBaseUrl = reachable
                _connectionState.value = State.CONNECTED
                AppLogger.i("[DomainManager] Connected: $reachable")
            } else {
                // When nothing is reachable, the first candidate still becomes current, so
                // requests keep a target. That is a pushed domain if there is one.
                currentBaseUrl = candidates.first()
                _connectionState.value = State.DISCONNECTED
                AppLogger.w("[DomainManager] No reachable domain among ${candidates.size}")
            }
            }
        }
    }

    private fun isReachable(baseUrl: String): Boolean {
        return try {
            val uri = URI(baseUrl)
            // Uses the explicit port if there is one, otherwise 443 for https and 80 for anything
            // else.
            val port = if (uri.port > 0) uri.port else if (uri.scheme == "https") 443 else 80
            // A malformed URL or a missing host throws and is counted as unreachable. The socket
            // is closed right after connecting, because only reachability matters.
            Socket().use { it.connect(InetSocketAddress(uri.host, port), PROBE_TIMEOUT_MS) }
            true
        } catch (e: Exception) {
            AppLogger.d("[DomainManager] Unreachable: $baseUrl (${e.message})")
            false
        }
    }

    private fun configuredBaseUrl(): String =
        normalize(System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: DEFAULT_BASE_URL)

    /** 去掉结尾的 /；没有协议头的域名按 https 处理 */
    private fun normalize(domain: String): String {
        val trimmed = domain.trim().trimEnd('/')
        return if (trimmed.contains("://")) trimmed else "https://$trimmed"
    }

    /**
     * Any other scheme is kept as is and still gets /ws appended.
     */
    private fun toWebSocketUrl(baseUrl: String): String = when {
        baseUrl.startsWith("https://") -> "wss://" + baseUrl.removePrefix("https://")
        baseUrl.startsWith("http://") -> "ws://" + baseUrl.removePrefix("http://")
        else -> baseUrl
    } + WS_PATH
}
