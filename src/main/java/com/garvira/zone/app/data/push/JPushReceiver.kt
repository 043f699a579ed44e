/*
 * Receives JPush SDK callbacks and turns notification, custom-message and connection events into
 * app actions: call handling, chat and system notifications, and updates to domain and bucket
 * lists. Every callback first checks privacy consent and drops the event if it is missing. Extras
 * arrive as JSON strings and are flattened into string maps by parseExtras. Call-type pushes from
 * both channels go to handleCallPush, which asks CallManager first and falls back to
 * notifications. Encrypted pushes are decrypted with the locally stored key only when the server
 * key version matches; otherwise a generic aggregated notification is shown instead.
 */
package com.garvira.zone.app.data.push

import android.app.NotificationManager
import android.content.Context
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.garvira.zone.app.data.rtc.CallManager
import com.garvira.zone.app.util.DomainManager
import com.garvira.zone.app.util.PrivacyConsentManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import logging.AppLogger
import org.json.JSONObject

class JPushReceiver : JPushMessageReceiver() {

    /**
     * The receiver is created by the system, not by Hilt, so it reaches the singleton CallManager
     * and NotificationHelper through this entry point on the application component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface JPushEntryPoint {
        fun callManager(): CallManager
        fun notificationHelper(): NotificationHelper
    }

    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        if (!hasPrivacyConsent(context, "onNotifyMessageArrived")) return
        AppLogger.d("[JPush] Notification arrived - title: ${message.notificationTitle}, content: ${message.notificationContent}")

        // Keys absent from the extras read as null; the type falls back to empty, which
        // isCallPushType rejects.
        val notificationExtras = parseExtras(message.notificationExtras)
        val type = notificationExtras["type"] ?: ""

        if (isCallPushType(type)) {
            val callId = readLongExtra(notificationExtras, "call_id", "callId", "id")

            // The SDK's own notification is removed so the call is presented only through
            // handleCallPush. Unlike onMessage, a callId of 0 is passed on here.
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(message.notificationId)

            handleCallPush(
                context = context,
                pushType = type,
                callId = callId,
                callerId = readLongExtra(notificationExtras, "caller_id", "from_user_id", "callerId"),
                callerName = notificationExtras["caller_name"] ?: (message.notificationTitle ?: "未知"),
                mediaType = readMediaType(notificationExtras),
                body = message.notificationContent.orEmpty(),
                extras = notificationExtras
            )
            return
        }

        // Non-call pushes without the encrypted flag are left as the SDK displayed them. Only the
        // exact string "1" counts as encrypted.
        val isEncrypted = notificationExtras["encrypted"] == "1"
        if (!isEncrypted) return

        // From here on, each failure path cancels the SDK notification and shows the aggregated
        // notification, so no undecrypted content stays visible.
        val notificationHelper = getNotificationHelper(context)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val encryptedPayload = notificationExtras["encrypted_payload"]
        if (encryptedPayload.isNullOrEmpty()) {
            AppLogger.w("[JPush] Encrypted push missing payload")
            manager.cancel(message.notificationId)
            notificationHelper.showAggregatedNotification()
            return
        }

        val keyManager = PushEncryptKeyManager(context.applicationContext)
        val decryptKey = keyManager.getKey()
        if (decryptKey == null) {
            AppLogger.w("[JPush] No decrypt key available")
            manager.cancel(message.notificationId)
            notificationHelper.showAggregatedNotification()
            return
        }

        // A missing or non-numeric key_version reads as 0, so it only matches a local version of
        // 0.
        val serverKeyVersion = notificationExtras["key_version"]?.toIntOrNull() ?: 0
        val localKeyVersion = keyManager.getKeyVersion()
        if (serverKeyVersion != localKeyVersion) {
            AppLogger.w("[JPush] Key version mismatch: server=$serverKeyVersion, local=$localKeyVersion")
            manager.cancel(message.notificationId)
            notificationHelper.showAggregatedNotification()
            return
        }

        val decrypted = PushDecryptor.decrypt(decryptKey, encryptedPayload)
        if (decrypted == null) {
            AppLogger.w("[JPush] Decrypt failed")
            manager.cancel(message.notificationId)
            notificationHelper.showAggregatedNotification()
            return
        }

        try {
            val json = JSONObject(decrypted)
            val title = json.optString("title", "新消息")
            val body = json.optString("body", "")
            // A missing conversation_id yields -1, and any value of 0 or below routes to the
            // aggregated notification below.
            val conversationId = json.optLong("conversation_id", -1L)
            val pushType = json.optString("type", "new_message")

            when (pushType) {
                "new_message", "group_message" -> {
                    if (conversationId > 0) {
                        notificationHelper.showMessageNotification(
                            conversationId, title, body,
                            isGroup = pushType == "group_message"
                        )
                    } else {
                        notificationHelper.showAggregatedNotification()
                    }
                }
                else -> notificationHelper.showAggregatedNotification()
            }

            // The SDK notification is cancelled only after the replacement has been posted. The
            // catch below cancels it too, so parse failures still replace it.
            manager.cancel(message.notificationId)
            AppLogger.d("[JPush] Encrypted notification decrypted and replaced - conversationId: $conversationId")
        } catch (e: Exception) {
            AppLogger.e(e, "[JPush] Failed to process encrypted notification")
            manager.cancel(message.notificationId)
            notificationHelper.showAggregatedNotification()
        }
    }

    /**
     * Shared gate for every callback. It returns false and logs the event name when the user has
     * not agreed yet.
     */
    private fun hasPrivacyConsent(context: Context, event: String): Boolean {
        val hasConsent = PrivacyConsentManager.hasAgreed(context)
        if (!hasConsent) {
            AppLogger.w("[JPush] $event ignored before privacy consent")
        }
        return hasConsent
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        if (!hasPrivacyConsent(context, "onNotifyMessageOpened")) return
        AppLogger.d("[JPush] Notification opened - title: ${message.notificationTitle}, extras: ${message.notificationExtras}")

        val router = PushRouter()
        val notificationExtras = parseExtras(message.notificationExtras)
        // If decryption fails at any step this is null, and the click is routed with the raw
        // extras instead.
        val decryptedExtras = decryptExtrasIfNeeded(context, notificationExtras)
        val (pushType, extras) = router.parseJPushExtras(decryptedExtras ?: notificationExtras)
        router.handlePushClick(context, pushType, extras)
    }

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        if (!hasPrivacyConsent(context, "onMessage")) return
        AppLogger.d("[JPush] Custom message received - title: ${customMessage.title}, content: ${customMessage.message}, extras: ${customMessage.extra}")

        val notificationHelper = getNotificationHelper(context)
        val extras = parseExtras(customMessage.extra)
        // Custom messages without a type are treated as plain new messages.
        val type = extras["type"] ?: "new_message"

        when (type) {
            "call", "rtc_call_invite", "rtc_call_missed" -> {
                // A call message whose id is missing, non-numeric or not positive is dropped
                // silently.
                val callId = readLongExtra(extras, "call_id", "callId", "id").takeIf { it > 0 } ?: return
                handleCallPush(
                    context = context,
                    pushType = type,
                    callId = callId,
                    callerId = readLongExtra(extras, "caller_id", "from_user_id", "callerId"),
                    callerName = extras["caller_name"] ?: (customMessage.title ?: "未知"),
                    mediaType = readMediaType(extras),
                    body = customMessage.message.orEmpty(),
                    extras = extras
                )
            }

            "new_message", "group_message" -> {
                // A message without a numeric conversation_id is dropped, because the notification
                // needs a conversation to open.
                val conversationId = extras["conversation_id"]?.toLongOrNull() ?: return
                val title = extras["sender_name"] ?: (customMessage.title ?: "新消息")
                val groupName = extras["group_name"]
                val body = extras["content"] ?: customMessage.message ?: ""
                val isGroup = type == "group_message"
                // For groups with a name, the group name becomes the title and the sender is
                // folded into the body. For example, sender A and content "hi" give body "A：hi".
                if (isGroup && !groupName.isNullOrEmpty()) {
                    notificationHelper.showMessageNotification(conversationId, groupName, "$title：$body", isGroup)
                } else {
                    notificationHelper.showMessageNotification(conversationId, title, body, isGroup)
                }
            }

            "bucket_update" -> {
                // The raw message body, not the extras, carries the encrypted update for both
                // update types.
                handleBucketUpdate(customMessage.message)
            }

            "domain_update" -> {
                handleDomainUpdate(customMessage.message)
            }

            "group_invite" -> {
                val groupName = extras["group_name"]
                notificationHelper.showSystemNotification(
                    title = "群邀请",
                    message = "您被邀请加入「${groupName ?: "某群"}」",
                    type = "group_invite"
                )
            }

            "friend_request" -> {
                val fromName = extras["from_name"]
                notificationHelper.showSystemNotification(
                    title = "好友申请",
                    message = "${fromName ?: "有人"}请求添加您为好友",
                    type = "friend_request"
                )
            }

            else -> {
                // Catches the remaining rtc_call_ prefixed types, such as state changes, which the
                // explicit case above does not list.
                if (isCallPushType(type)) {
                    val callId = readLongExtra(extras, "call_id", "callId", "id").takeIf { it > 0 } ?: return
                    handleCallPush(
                        context = context,
                        pushType = type,
                        callId = callId,
                        callerId = readLongExtra(extras, "caller_id", "from_user_id", "callerId"),
                        callerName = extras["caller_name"] ?: (customMessage.title ?: "未知"),
                        mediaType = readMediaType(extras),
                        body = customMessage.message.orEmpty(),
                        extras = extras
                    )
                } else {
                    AppLogger.w("[JPush] Unknown custom message type: $type")
                }
            }
        }
    }

    override fun onRegister(context: Context, registrationId: String) {
        if (!hasPrivacyConsent(context, "onRegister")) return
        AppLogger.i("[JPush] Registration ID received: $registrationId")
    }

    override fun onTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        if (!hasPrivacyConsent(context, "onTagOperatorResult")) return
        AppLogger.d("[JPush] Tag result - seq: ${jPushMessage.sequence}, errorCode: ${jPushMessage.errorCode}, tags: ${jPushMessage.tags}")
    }

    override fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {
        if (!hasPrivacyConsent(context, "onAliasOperatorResult")) return
        AppLogger.d("[JPush] Alias result - seq: ${jPushMessage.sequence}, errorCode: ${jPushMessage.errorCode}, alias: ${jPushMessage.alias}")
        // Passes the result to JPushManager so it can match it by sequence number against the
        // alias request it issued.
        JPushManager.notifyAliasResult(jPushMessage.sequence, jPushMessage.errorCode)
    }

    override fun onCommandResult(context: Context, cmdMessage: CmdMessage) {
        if (!hasPrivacyConsent(context, "onCommandResult")) return
        AppLogger.d("[JPush] Command result - cmd: ${cmdMessage.cmd}, errorCode: ${cmdMessage.errorCode}")
    }

    override fun onConnected(context: Context, isConnected: Boolean) {
        if (!hasPrivacyConsent(context, "onConnected")) return
        AppLogger.d("[JPush] Connection state: ${if (isConnected) "connected" else "disconnected"}")

        // Only the transition to connected is forwarded. Disconnects are logged only.
        if (isConnected) {
            JPushManager.onSdkConnected(context)
        }
    }

    /**
     * Flattens the top-level JSON object into strings with optString, so numbers and booleans
     * become their text form and nested objects become JSON text. Malformed input is logged and
     * yields an empty map rather than throwing.
     */
    private fun parseExtras(extrasJson: String?): Map<String, String> {
        if (extrasJson.isNullOrBlank()) return emptyMap()
        return try {
            val map = mutableMapOf<String, String>()
            val json = JSONObject(extrasJson)
            json.keys().forEach { k -> map[k] = json.optString(k, "") }
            map
        } catch (e: Exception) {
            AppLogger.e(e, "[JPush] Failed to parse extras: $extrasJson")
            emptyMap()
        }
    }

    /**
     * Mirrors the decrypt steps in onNotifyMessageArrived but reports every failure as null and
     * shows nothing, so the caller can fall back to the undecrypted extras. On success the
     * decrypted fields replace the raw map entirely rather than merging with it.
     */
    private fun decryptExtrasIfNeeded(context: Context, extras: Map<String, String>): Map<String, String>? {
        val isEncrypted = extras["encrypted"] == "1"
        if (!isEncrypted) return null

        val encryptedPayload = extras["encrypted_payload"] ?: return null
        val keyManager = PushEncryptKeyManager(context.applicationContext)
        val decryptKey = keyManager.getKey() ?: return null

        val serverKeyVersion = extras["key_version"]?.toIntOrNull() ?: 0
        val localKeyVersion = keyManager.getKeyVersion()
        if (serverKeyVersion != localKeyVersion) return null

        val decrypted = PushDecryptor.decrypt(decryptKey, encryptedPayload) ?: return null

        return try {
            val json = JSONObject(decrypted)
            val result = mutableMapOf<String, String>()
            json.keys().forEach { k -> result[k] = json.optString(k, "") }
            result
        } catch (e: Exception) {
            AppLogger.e(e, "[JPush] Failed to parse decrypted extras")
            null
        }
    }

    /**
     * The three named types are also covered by the prefix check. Any type starting with rtc_call_
     * counts as a call push.
     */
    private fun isCallPushType(pushType: String?): Boolean {
        if (pushType.isNullOrBlank()) return false
        return pushType == "call" ||
            pushType == "rtc_call_invite" ||
            pushType == "rtc_call_missed" ||
            pushType.startsWith("rtc_call_")
    }

    /**
     * Both lookups resolve through the application context, so the Activity or receiver context
     * passed in is never held by the singletons.
     */
    private fun getCallManager(context: Context): CallManager {
        val appContext = context.applicationContext
        val entryPoint = EntryPointAccessors.fromApplication(appContext, JPushEntryPoint::class.java)
        return entryPoint.callManager()
    }

    private fun getNotificationHelper(context: Context): NotificationHelper {
        val appContext = context.applicationContext
        val entryPoint = EntryPointAccessors.fromApplication(appContext, JPushEntryPoint::class.java)
        return entryPoint.notificationHelper()
    }

    /**
     * Returns the first key whose value parses as a Long, trying keys in order. For example,
     * {"call_id":"x","callId":"42"} gives 42, and no parseable key gives 0, which callers treat as
     * absent.
     */
    private fun readLongExtra(extras: Map<String, String>, vararg keys: String): Long {
        for (key in keys) {
            val value = extras[key]?.toLongOrNull()
            if (value != null) return value
        }
        return 0L
    }

    /**
     * Same lookup as readLongExtra but returns null when no key parses, so a missing duration
     * stays distinguishable from 0.
     */
    private fun readIntExtra(extras: Map<String, String>, vararg keys: String): Int? {
        for (key in keys) {
            val value = extras[key]?.toIntOrNull()
            if (value != null) return value
        }
        return null
    }

    /**
     * Only the exact values "video" and "true" select video. Anything else, including a missing
     * key, is audio.
     */
    private fun readMediaType(extras: Map<String, String>): String {
        return if (extras["media_type"] == "video" || extras["is_video"] == "true") "video" else "audio"
    }

    /**
     * An explicit status field wins, checked in order status, call_status, state, call_state.
     * Blank values are skipped.
     */
    private fun readCallStatus(pushType: String, extras: Map<String, String>): String? {
        val explicit = extras["status"] ?: extras["call_status"] ?: extras["state"] ?: extras["call_state"]
        if (!explicit.isNullOrBlank()) return explicit

        // Derive the status from the push type when the extras carry none
        val normalizedType = pushType.trim().lowercase().replace("-", "_")
        return when {
            normalizedType == "rtc_call_missed" -> "missed"
            // The no-answer checks must run before the "answer" check. Otherwise
            // "rtc_call_unanswered" would contain "answer" and map to accepted instead of timeout.
            normalizedType.contains("no_answer") || normalizedType.contains("noanswer") ||
                normalizedType.contains("unanswer") -> "timeout"
            normalizedType.contains("accept") || normalizedType.contains("answer") -> "accepted"
            normalizedType.contains("reject") || normalizedType.contains("declin") -> "rejected"
            // "end" matches any type containing those letters, so "rtc_call_ended" maps to ended.
            // Types with none of these fragments, such as "rtc_call_invite", give null.
            normalizedType.contains("hang") || normalizedType.contains("end") -> "ended"
            normalizedType.contains("cancel") -> "canceled"
            normalizedType.contains("timeout") || normalizedType.contains("miss") -> "timeout"
            normalizedType.contains("busy") -> "busy"
            else -> null
        }
    }

    /**
     * Applies the same normalization as readCallStatus. For example, "Timed-Out" becomes
     * "timed_out" and counts as missed, while null is never missed.
     */
    private fun isMissedCallStatus(status: String?): Boolean {
        val normalized = status?.trim()?.lowercase()?.replace("-", "_") ?: return false
        return normalized in setOf("missed", "timeout", "timed_out", "no_answer", "noanswer")
    }

    private fun handleCallPush(
        context: Context,
        pushType: String,
        callId: Long,
        callerId: Long,
        callerName: String,
        mediaType: String,
        body: String,
        extras: Map<String, String>
    ) {
        // CallManager gets the first chance to handle the push. A true result means it consumed
        // the state change and the type-based fallback below is skipped.
        val callManager = getCallManager(context)
        val notificationHelper = getNotificationHelper(context)
        val status = readCallStatus(pushType, extras)
        val duration = readIntExtra(extras, "duration", "call_duration")

        if (callManager.handleCallStateFromPush(
                callId = callId,
                rawStatus = status,
                duration = duration,
                token = extras["token"],
                channel = extras["channel"]
            )
        ) {
            // Even when consumed, a missed or timed-out call still gets a user-visible
            // notification. A blank body falls back to a default missed-call text.
            if (isMissedCallStatus(status)) {
                notificationHelper.showCallNotification(callId, callerName, body.ifBlank { "未接来电" }, extras)
            }
            return
        }

        // Only reached when CallManager did not consume the push. Call types other than these
        // three end here without any action.
        when (pushType) {
            "rtc_call_missed" -> {
                // Any call state kept for this id is cleaned up before the missed-call
                // notification is shown.
                callManager.cleanup(callId)
                notificationHelper.showCallNotification(callId, callerName, body.ifBlank { "未接来电" }, extras)
            }

            "rtc_call_invite", "call" -> {
                // A positive caller id is needed to start the incoming-call flow. Missing token or
                // channel values are passed as empty strings.
                if (callerId > 0L) {
                    callManager.handleIncomingCallFromPush(
                        callId = callId,
                        callerId = callerId,
                        callerName = callerName,
                        mediaType = mediaType,
                        token = extras["token"].orEmpty(),
                        channel = extras["channel"].orEmpty()
                    )
                } else {
                    // Without a caller id, an invite is shown with its body and extras, while a
                    // plain call uses the overload that takes a video flag.
                    if (pushType == "rtc_call_invite") {
                        notificationHelper.showCallNotification(callId, callerName, body, extras)
                    } else {
                        notificationHelper.showCallNotification(callId, callerName, mediaType == "video")
                    }
                }
            }
        }
    }

    /**
     * Expects a JSON body with an encrypted field, decrypted by DomainManager into JSON holding a
     * buckets array. Parse and decrypt errors are logged and swallowed, leaving the current
     * buckets in place.
     */
    private fun handleBucketUpdate(encryptedData: String?) {
        if (encryptedData.isNullOrEmpty()) return

        try {
            val json = JSONObject(encryptedData)
            val encrypted = json.optString("encrypted", "")
            if (encrypted.isEmpty()) {
                AppLogger.w("[JPush] Bucket update: missing encrypted field")
                return
            }

            val decrypted = DomainManager.decryptConfig(encrypted)
            val decryptedJson = JSONObject(decrypted)
            val bucketsArray = decryptedJson.optJSONArray("buckets") ?: return

            val newBuckets = mutableListOf<String>()
            for (i in 0 until bucketsArray.length()) {
                val url = bucketsArray.optString(i)
                // Empty entries are skipped, and an array with no usable entries leaves the stored
                // list unchanged rather than clearing it.
                if (url.isNotEmpty()) newBuckets.add(url)
            }

            if (newBuckets.isNotEmpty()) {
                AppLogger.i("[JPush] Bucket update decrypted: ${newBuckets.size} buckets")
                DomainManager.updateBucketUrls(newBuckets)
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[JPush] Failed to decrypt bucket update")
        }
    }

    /**
     * Same flow as handleBucketUpdate, but it reads the domains array and passes the result to
     * DomainManager.updateDomains.
     */
    private fun handleDomainUpdate(encryptedData: String?) {
        if (encryptedData.isNullOrEmpty()) return

        try {
            val json = JSONObject(encryptedData)
            val encrypted = json.optString("encrypted", "")
            if (encrypted.isEmpty()) {
                AppLogger.w("[JPush] Domain update: missing encrypted field")
                return
            }

            val decrypted = DomainManager.decryptConfig(encrypted)
            val decryptedJson = JSONObject(decrypted)
            val domainsArray = decryptedJson.optJSONArray("domains") ?: return

            val newDomains = mutableListOf<String>()
            for (i in 0 until domainsArray.length()) {
                val domain = domainsArray.optString(i)
                // Empty strings are dropped, so an update with no usable domains changes nothing.
                if (domain.isNotEmpty()) newDomains.add(domain)
            }

            if (newDomains.isNotEmpty()) {
                AppLogger.i("[JPush] Domain update decrypted: ${newDomains.size} domains")
                DomainManager.updateDomains(newDomains)
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[JPush] Failed to decrypt domain update")
        }
    }
}
