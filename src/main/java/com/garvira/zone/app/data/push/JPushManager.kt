package com.garvira.zone.app.data.push

import android.content.Context
import android.content.SharedPreferences
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.data.JPushCollectControl
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.util.PrivacyConsentManager
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import logging.AppLogger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * JPush Manager
 *
 * Centralizes all JPush SDK interactions:
 * - Push service lifecycle (start/stop/resume)
 * - Registration ID retrieval
 * - Tag management
 * - Alias management for per-user targeting
 */
@Singleton
class JPushManager @Inject constructor(
    @ApplicationContext private val context: Context
) {

    companion object {
        private const val KEY_CURRENT_ALIAS = "current_alias"

        // Current alias, shared with the static SDK callbacks below.
        @Volatile
        private var _currentAlias: String? = null

        // Alias results (sequence, errorCode) from the static callback to the coroutine retry logic
        private val _aliasResult = MutableSharedFlow<Pair<Int, Int>>(extraBufferCapacity = 1)

        /**
         * Forwards an alias operation result to any waiting [setAliasWithRetry] call.
         */
        internal fun notifyAliasResult(sequence: Int, errorCode: Int) {
            // The flow has no replay, so a result that arrives while no setAliasWithRetry call is
            // collecting is dropped rather than kept for a later waiter.
            _aliasResult.tryEmit(Pair(sequence, errorCode))
        }

        /**
         * On reconnect, re-set alias so the connection is authenticated again.
         */
        internal fun onSdkConnected(context: Context) {
            if (!PrivacyConsentManager.hasAgreed(context)) {
                return
            }
            // Only the in-memory alias is used here. Sequence 0 is shared by every fire-and-forget
            // call, so setAliasWithRetry, whose sequences start at 1, never matches these results.
            val alias = _currentAlias ?: return
            try {
                JPushInterface.setAlias(context, 0, alias)
                AppLogger.i("JPush re-set alias on reconnect: $alias")
            } catch (e: Exception) {
                AppLogger.e(e, "JPush failed to re-set alias on reconnect")
            }
        }
    }

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("jpush_prefs", Context.MODE_PRIVATE)
    }

    // Sequence counter for JPush callback matching
    private var aliasSequence = 0

    @Volatile
    private var initialized = false

    @Volatile
    private var pushEnabledOverride: Boolean? = null

    /**
     * Disables JPush collection of IMEI, MAC, SSID, BSSID, cell, IMSI and Wi-Fi data.
     */
    private fun applyJPushCollectControl() {
        try {
            val collectControl = JPushCollectControl.Builder()
                .imei(false)
                .mac(false)
                .ssid(false)
                .bssid(false)
                .cell(false)
                .imsi(false)
                .wifi(false)
                .build()
            JPushInterface.setCollectControl(context.applicationContext, collectControl)
            AppLogger.i("JPush sensitive device and network collection disabled")
        } catch (e: Exception) {
            AppLogger.e(e, "Failed to disable JPush sensitive device and network collection")
        }
    }

    /**
     * Hook for startup collection controls; currently applies none.
     */
    private fun applyJPushStartupControl() {
    }

    /**
     * Ensures the JPush SDK is initialized before any push-related calls.
     * Returns false when the user has not agreed to privacy consent yet.
     */
    private fun ensureSdkReady(action: String): Boolean {
        if (!PrivacyConsentManager.hasAgreed(context)) {
            AppLogger.w("JPush $action skipped before privacy consent")
            return false
        }
        if (!initialized) {
            init()
        }
        // init() can return with the SDK still not initialized: no user is logged in, push was
        // stopped, or init threw. Callers must check this result, not assume the SDK is ready.
        return initialized
    }

    /**
     * Whether JPush should keep running in the background.
     * Defaults to whether a user is logged in unless explicitly overridden.
     */
    private fun shouldKeepPushRunning(): Boolean {
        // An explicit resumePush/stopPush choice wins. Null means push follows the login state,
        // where any user id above 0 counts as logged in.
        return pushEnabledOverride ?: (TokenManager.userId > 0L)
    }

    private fun setJCollectionAuth(agreed: Boolean) {
        try {
            JCollectionAuth.setAuth(context.applicationContext, agreed)
        } catch (e: Exception) {
            AppLogger.e(e, "Failed to set JPush collection auth")
        }
    }

    /**
     * Removes all tags from this device.
     */
    fun clearAllTags() {
        if (!ensureSdkReady("clearAllTags")) {
            return
        }
        try {
            JPushInterface.cleanTags(context, 0)
            AppLogger.d("JPush tags cleared")
        } catch (e: Exception) {
            AppLogger.e(e, "Failed to clear JPush tags")
        }
    }

    /**
     * Clears the locally cached alias only.
     * Useful when the SDK is unavailable but the in-memory state must still be reset.
     */
    fun clearLocalAlias() {
        _currentAlias = null
        prefs.edit().remove(KEY_CURRENT_ALIAS).apply()
    }

    /**
     * Removes the alias from this device.
     */
    fun deleteAlias() {
        if (!PrivacyConsentManager.hasAgreed(context)) {
            AppLogger.w("JPush deleteAlias skipped before privacy consent")
            return
        }
        if (!initialized) {
            // init() is not called here, so clearing the alias on logout never starts the SDK just
            // to delete it.
            clearLocalAlias()
            AppLogger.d("JPush deleteAlias skipped because SDK is not initialized")
            return
        }
        try {
            // The cache is cleared before the SDK call so that, even if deleteAlias throws, a
            // later reconnect cannot re-set the old user's alias.
            clearLocalAlias()
            JPushInterface.deleteAlias(context, 0)
            AppLogger.d("JPush alias deleted")
        } catch (e: Exception) {
            AppLogger.e(e, "Failed to delete JPush alias")
        }
    }

    /**
     * Gets the JPush Registration ID.
     *
     * Returns an empty string if the ID is not available yet.
     */
    suspend fun getRegistrationId(): String = withContext(Dispatchers.IO) {
        if (!ensureSdkReady("getRegistrationId")) {
            return@withContext ""
        }
        try {
            val registrationId = JPushInterface.getRegistrationID(context)
            if (!registrationId.isNullOrEmpty()) {
                AppLogger.d("JPush Registration ID: $registrationId")
            } else {
                AppLogger.w("JPush Registration ID is empty, SDK may not be initialized yet")
            }
            // Null from the SDK is normalized to "", so callers only need to test for empty.
            registrationId ?: ""
        } catch (e: Exception) {
            AppLogger.e(e, "Failed to get JPush Registration ID")
            ""
        }
    }

    /**
     * Gets the JPush Registration ID with retry logic.
     *
     * Retries with an increasing delay if an attempt returns empty.
     *
     * @param maxRetries Maximum number of retry attempts (default: 5)
     */
    suspend fun getRegistrationIdWithRetry(maxRetries: Int = 5): String = withContext(Dispatchers.IO) {
        if (!ensureSdkReady("getRegistrationIdWithRetry")) {
            return@withContext ""
        }
        // With maxRetries 0 nothing is attempted and "" is returned. With the default 5, the waits
        // are 2+4+6+8 = 20s, since there is no wait after the final attempt.
        repeat(maxRetries) { attempt ->
            try {
                val registrationId = JPushInterface.getRegistrationID(context)
                if (!registrationId.isNullOrEmpty()) {
                    AppLogger.d("JPush Registration ID: $registrationId")
                    return@withContext registrationId
                }
            } catch (e: Exception) {
                AppLogger.e(e, "Failed to get JPush Registration ID, attempt ${attempt + 1}")
            }

            // If empty and not the last attempt, wait and retry
            if (attempt < maxRetries - 1) {
                AppLogger.d("JPush Registration ID empty, retry ${attempt + 1}/$maxRetries")
                delay(2000L * (attempt + 1)) // 2s, 4s, 6s, 8s...
            }
        }

        AppLogger.w("JPush Registration ID still empty after $maxRetries retries")
        ""
    }

    /**
     * Initializes the JPush SDK once privacy consent is given and push is needed.
     * If already initialized, resumes or stops the push service instead.
     */
    fun init() {
        if (!PrivacyConsentManager.hasAgreed(context)) {
            AppLogger.i("JPush SDK initialization skipped before privacy consent")
            return
        }
        if (initialized) {
            if (shouldKeepPushRunning()) {
                resumePush()
            } else {
                stopPush()
            }
            return
        }
        if (!shouldKeepPushRunning()) {
            AppLogger.i("JPush SDK initialization skipped until push is needed")
            return
        }
        try {
            synchronized(this) {
                // Checked again under the lock, because two threads can both pass the unlocked
                // checks above. Push may also have been stopped in between.
                if (initialized || !shouldKeepPushRunning()) {
                    return
                }
                // Collection auth and collect controls are applied before JPushInterface.init so
                // they are in effect when the SDK starts.
                setJCollectionAuth(true)
                applyJPushStartupControl()
                applyJPushCollectControl()
                JPushInterface.setDebugMode(false)
                JPushInterface.init(context)
                initialized = true
                // Restore alias from local storage and restore in-memory cache
                _currentAlias = _currentAlias ?: prefs.getString(KEY_CURRENT_ALIAS, null)
                if (_currentAlias != null) {
                    AppLogger.d("JPush alias restored from storage: $_currentAlias")
                }
                AppLogger.d("JPush SDK initialized successfully")
            }
        } catch (e: Exception) {
            AppLogger.e(e, "JPush SDK initialization failed")
        }
    }

    /**
     * 预设置 alias。
     * 记录 userId 到内存和 SharedPreferences，SDK 就绪时调用 JPush setAlias（不等待结果确认）。
     */
    fun prepareAlias(userId: String) {
        // The alias is cached and persisted before the consent check. That way it survives until
        // consent and init, and onSdkConnected can apply it then.
        _currentAlias = userId
        prefs.edit().putString(KEY_CURRENT_ALIAS, userId).apply()
        if (!ensureSdkReady("prepareAlias")) {
            return
        }
        try {
            JPushInterface.setAlias(context, 0, userId)
            AppLogger.i("JPush prepareAlias: $userId (onSdkConnected will retry if needed)")
        } catch (e: Exception) {
            AppLogger.e(e, "JPush prepareAlias failed, onSdkConnected will handle it")
        }
    }

    // -------------------------------------------------------------------------
    // Push Service Control
    // -------------------------------------------------------------------------

    /**
     * Resumes the JPush push service, initializing the SDK first if needed.
     */
    fun resumePush() {
        // The override is recorded even when consent is missing, so a later init() honours this
        // choice.
        pushEnabledOverride = true
        if (!PrivacyConsentManager.hasAgreed(context)) {
            AppLogger.w("JPush resumePush skipped before privacy consent")
            return
        }
        if (!initialized) {
            // The override is already true, so init() goes on to initialize rather than skipping.
            // It returns without calling resumePush, which is why the SDK resume call below is
            // still needed.
            init()
            if (!initialized) {
                return
            }
        }
        try {
            JPushInterface.resumePush(context)
            AppLogger.d("JPush service resumed")
        } catch (e: Exception) {
            AppLogger.e(e, "Failed to resume JPush service")
        }
    }

    /**
     * Stops the JPush push service.
     */
    fun stopPush() {
        // With the override false, a later init() will not start the SDK even for a logged-in
        // user.
        pushEnabledOverride = false
        if (!PrivacyConsentManager.hasAgreed(context)) {
            AppLogger.w("JPush stopPush skipped before privacy consent")
            return
        }
        if (!initialized) {
            AppLogger.d("JPush stopPush skipped because SDK is not initialized")
            return
        }
        try {
            JPushInterface.stopPush(context)
            AppLogger.d("JPush service stopped")
        } catch (e: Exception) {
            AppLogger.e(e, "Failed to stop JPush service")
        }
    }

    // -------------------------------------------------------------------------
    // Alias / Tags (per-user targeting)
    // -------------------------------------------------------------------------

    /**
     * Sets an alias for this device to target messages by user.
     *
     * Note: This does a one-time setAlias without confirmation.
     * For reliable setAlias, use [setAliasWithRetry] instead.
     */
    fun setAlias(userId: String) {
        if (!ensureSdkReady("setAlias")) {
            return
        }
        try {
            JPushInterface.setAlias(context, 0, userId)
            AppLogger.d("JPush alias set to: $userId")
        } catch (e: Exception) {
            AppLogger.e(e, "Failed to set JPush alias")
        }
    }

    /**
     * Sets an alias with retry logic and result confirmation.
     *
     * - Uses sequence number to match callback results
     * - Waits up to 5 seconds for each result, retrying on failure or timeout
     * - Returns true only when explicitly confirmed by JPush callback
     *
     * @param maxRetries Maximum number of retry attempts (default: 3)
     * @return true if alias was successfully set, false after all retries exhausted
     */
    suspend fun setAliasWithRetry(userId: String, maxRetries: Int = 3): Boolean = withContext(Dispatchers.IO) {
        // The in-memory alias is set at once so reconnects re-apply it. It is persisted to prefs
        // only after a confirmed success.
        _currentAlias = userId
        if (!ensureSdkReady("setAliasWithRetry")) {
            return@withContext false
        }

        repeat(maxRetries) { attempt ->
            aliasSequence++
            val sequence = aliasSequence
            // A wait that times out yields null, which counts as a failure with errorCode -1.
            val pending = async(start = CoroutineStart.UNDISPATCHED) {
                withTimeoutOrNull(5000L) {
                    _aliasResult.first { it.first == sequence }
                }
            }
            try {
                JPushInterface.setAlias(context, sequence, userId)
                AppLogger.d("JPush setAlias attempt ${attempt + 1} (seq=$sequence): $userId")

                val result = pending.await()

                // Only error code 0 from the matching sequence counts as success.
                if (result != null && result.second == 0) {
                    AppLogger.i("JPush alias set successfully: $userId")
                    prefs.edit().putString(KEY_CURRENT_ALIAS, userId).apply()
                    return@withContext true
                }

                val errorCode = result?.second ?: -1
                AppLogger.w("JPush setAlias attempt ${attempt + 1} failed: errorCode=$errorCode")
            } catch (e: Exception) {
                pending.cancel()
                AppLogger.e(e, "JPush setAlias attempt ${attempt + 1} error")
            }

            // Linear backoff: 3s, 6s, 9s
            delay((attempt + 1) * 3000L)
        }

        AppLogger.e("JPush setAlias failed after $maxRetries attempts for userId: $userId")
        false
    }

    /**
     * Sets tags for this device to target messages by feature/role.
     *
     * @param tags Set of tag strings to apply
     */
    fun setTags(tags: Set<String>) {
        if (!ensureSdkReady("setTags")) {
            return
        }
        try {
            JPushInterface.setTags(context, 0, tags)
            AppLogger.d("JPush tags set: $tags")
        } catch (e: Exception) {
            AppLogger.e(e, "Failed to set JPush tags")
        }
    }
}
