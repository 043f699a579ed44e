/*
 * Receives Firebase Cloud Messaging pushes and turns them into app actions, but only after the
 * user has agreed to the privacy terms. Call-type data goes straight to handleDataMessage. Other
 * messages show any notification payload as a system notification and then pass any data payload
 * on as well. handleDataMessage gets a type and extras from PushRouter. Encrypted bucket and
 * domain lists go to DomainManager, chat and social pushes become notifications, and call pushes
 * go through handleCallPush, where CallManager may consume them before any fallback runs.
 */
package com.garvira.zone.app.data.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garvira.zone.app.data.rtc.CallManager
import com.garvira.zone.app.util.DomainManager
import com.garvira.zone.app.util.PrivacyConsentManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import logging.AppLogger
import org.json.JSONObject

@AndroidEntryPoint
class FCMService : Hilt_FCMService() {

    @Inject lateinit var pushRouter: PushRouter
    @Inject lateinit var notificationHelper: NotificationHelper
    @Inject lateinit var callManager: CallManager

    /**
     * Before consent the refreshed token is only logged as ignored; after consent it is just
     * logged and is not stored or sent anywhere here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if (!PrivacyConsentManager.hasAgreed(this)) {
            AppLogger.w("FCM token ignored before privacy consent")
            return
        }
        AppLogger.d("FCM Token refreshed")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (!PrivacyConsentManager.hasAgreed(this)) {
            AppLogger.w("FCM message ignored before privacy consent")
            return
        }

        AppLogger.d("FCM message received from: ${remoteMessage.from}")

        // Returning here means a call push never also shows its notification block, while other
        // messages may produce both a notification and a data-driven action.
        if (isCallPushType(remoteMessage.data["type"])) {
            handleDataMessage(remoteMessage.data)
            return
        }

        remoteMessage.notification?.let { notification ->
            AppLogger.d("FCM Notification - Title: ${notification.title}, Body: ${notification.body}")
            val title = notification.title ?: "新通知"
            val body = notification.body ?: ""
            notificationHelper.showSystemNotification(title, body, "fcm_notification")
        }

        if (remoteMessage.data.isNotEmpty()) {
            AppLogger.d("FCM Data payload: ${remoteMessage.data}")
            handleDataMessage(remoteMessage.data)
        }
    }

    private fun handleDataMessage(data: Map<String, String>) {
        // PushRouter supplies the type and the extras map that every branch below reads from.
        val (type, extras) = pushRouter.parseFCMData(data)

        when (type) {
            "bucket_update" -> {
                handleBucketUpdate(extras)
            }
            "domain_update" -> {
                handleDomainUpdate(extras)
            }
            "new_message", "group_message" -> {
                val convIdStr = extras["conversation_id"]
                // A missing or non-numeric conversation_id drops the push silently, because
                // showMessageNotification needs a numeric conversation id.
                val convId = convIdStr?.toLongOrNull() ?: return
                val senderName = extras["sender_name"] ?: "新消息"
                val groupName = extras["group_name"]
                val preview = extras["preview"] ?: extras["content"] ?: ""
                val isGroup = type == "group_message"
                // The group name is used only for group messages with a non-empty group_name. For
                // example, group_message with group_name Team, sender Ann and preview hi gives
                // title Team and content Ann：hi, while new_message gives title Ann and content hi.
                val title = if (isGroup && !groupName.isNullOrEmpty()) groupName else senderName
                val content = if (isGroup && !groupName.isNullOrEmpty()) "$senderName：$preview" else preview
                notificationHelper.showMessageNotification(convId, title, content, isGroup)
            }
            "friend_request" -> {
                val fromName = extras["from_name"] ?: "有人"
                notificationHelper.showSystemNotification(
                    "好友申请",
                    "${fromName}请求添加您为好友",
                    "friend_request"
                )
            }
            "group_invite" -> {
                val groupName = extras["group_name"] ?: "某群"
                notificationHelper.showSystemNotification(
                    "群邀请",
                    "您被邀请加入「$groupName」",
                    "group_invite"
                )
            }
            else -> {
                // Any rtc_call_ type lands here. A call id of 0 or less, including when none of
                // call_id, callId or id parses, ignores the push.
                if (isCallPushType(type)) {
                    val callId = readLongExtra(extras, "call_id", "callId", "id")
                    if (callId > 0L) {
                        handleCallPush(type, callId, extras)
                    }
                } else {
                    AppLogger.w("Unknown FCM message type: $type")
                }
            }
        }
    }

    private fun handleCallPush(pushType: String, callId: Long, extras: Map<String, String>) {
        // callerId is 0 when no caller key parses, which later decides between the incoming-call
        // path and a plain notification.
        val callerId = readLongExtra(extras, "caller_id", "from_user_id", "callerId")
        val callerName = extras["caller_name"] ?: extras["title"] ?: "未知"
        val mediaType = readMediaType(extras)
        val callStatus = readCallStatus(pushType, extras)
        val durationSec = readIntExtra(extras, "duration", "call_duration")

        // CallManager gets the first chance to apply a status change. When it reports the push as
        // handled, only missed or timed-out statuses add a notification, and nothing below runs.
        if (callManager.handleCallStateFromPush(
                callId = callId,
                rawStatus = callStatus,
                duration = durationSec,
                token = extras["token"],
                channel = extras["channel"]
            )
        ) {
            if (isMissedCallStatus(callStatus)) {
                notificationHelper.showCallNotification(
                    callId = callId,
                    callerName = callerName,
                    body = extras["body"] ?: "未接来电",
                    extras = extras
                )
            }
            return
        }

        // This is reached only when CallManager did not consume the push; types other than the
        // three listed do nothing.
        when (pushType) {
            "rtc_call_invite", "call" -> {
                // Without a usable callerId the call cannot go to CallManager, so a call push
                // shows a notification with a video flag and rtc_call_invite shows one built from
                // body and extras.
                if (callerId > 0) {
                    callManager.handleIncomingCallFromPush(
                        callId = callId,
                        callerId = callerId,
                        callerName = callerName,
                        mediaType = mediaType,
                        token = extras["token"] ?: "",
                        channel = extras["channel"] ?: ""
                    )
                } else if (pushType == "call") {
                    notificationHelper.showCallNotification(callId, callerName, mediaType == "video")
                } else {
                    notificationHelper.showCallNotification(
                        callId = callId,
                        callerName = callerName,
                        body = extras["body"] ?: "",
                        extras = extras
                    )
                }
            }
            "rtc_call_missed" -> {
                callManager.cleanup(callId)
                notificationHelper.showCallNotification(
                    callId = callId,
                    callerName = callerName,
                    body = extras["body"] ?: "未接来电",
                    extras = extras
                )
            }
        }
    }

    private fun isCallPushType(pushType: String?): Boolean {
        // Matches call exactly or any type starting with rtc_call_, case-sensitively; null or
        // blank is never a call type.
        if (pushType.isNullOrBlank()) return false
        return pushType == "call" ||
            pushType == "rtc_call_invite" ||
            pushType == "rtc_call_missed" ||
            pushType.startsWith("rtc_call_")
    }

    private fun isMissedCallStatus(status: String?): Boolean {
        // Trims, lowercases and maps hyphens to underscores first, so No-Answer becomes no_answer
        // and counts as missed; a null status never does.
        val normalized = status?.trim()?.lowercase()?.replace("-", "_") ?: return false
        return normalized in setOf("missed", "timeout", "timed_out", "no_answer", "noanswer")
    }

    private fun readCallStatus(pushType: String, extras: Map<String, String>): String? {
        // The first non-null key in this order wins even if blank, and a blank value falls through
        // to deriving from the type.
        val status = extras["status"]
            ?: extras["call_status"]
            ?: extras["state"]
            ?: extras["call_state"]
        if (!status.isNullOrBlank()) return status
        // No usable status in the payload: derive it from the push type
        val normalized = pushType.trim().lowercase().replace("-", "_")
        // Order matters here. rtc_call_missed gives missed before the generic miss check would
        // give timeout. no_answer and unanswer are tested before answer, so rtc_call_no_answer
        // gives timeout rather than accepted. rtc_call_hangup gives ended, and a type matching
        // nothing gives null.
        return when {
            normalized == "rtc_call_missed" -> "missed"
            normalized.contains("no_answer") || normalized.contains("noanswer") ||
                normalized.contains("unanswer") -> "timeout"
            normalized.contains("accept") || normalized.contains("answer") -> "accepted"
            normalized.contains("reject") || normalized.contains("declin") -> "rejected"
            normalized.contains("hang") || normalized.contains("end") -> "ended"
            normalized.contains("cancel") -> "canceled"
            normalized.contains("timeout") || normalized.contains("miss") -> "timeout"
            normalized.contains("busy") -> "busy"
            else -> null
        }
    }

    /**
     * Returns the first key whose value parses as an Int, or null when none does, so the duration
     * stays unknown rather than zero.
     */
    private fun readIntExtra(extras: Map<String, String>, vararg keys: String): Int? {
        for (key in keys) {
            extras[key]?.toIntOrNull()?.let { return it }
        }
        return null
    }

    /**
     * Same lookup for Long, but it returns 0 when nothing parses; for example, call_id abc and
     * callId 42 give 42, and callers treat 0 as absent.
     */
    private fun readLongExtra(extras: Map<String, String>, vararg keys: String): Long {
        for (key in keys) {
            extras[key]?.toLongOrNull()?.let { return it }
        }
        return 0L
    }

    private fun readMediaType(extras: Map<String, String>): String {
        // Matching is exact and case-sensitive, so media_type Video or is_video TRUE still yields
        // audio.
        return if (extras["media_type"] == "video" ||
            extras["is_video"] == "true") "video" else "audio"
    }

    /**
     * The encrypted field is decrypted by DomainManager into JSON, and the non-empty entries of
     * its buckets array go to updateBucketUrls only if at least one remains. A missing array
     * returns quietly. Any decryption or JSON error is logged, and no update call is made.
     */
    private fun handleBucketUpdate(payload: Map<String, String>) {
        val encrypted = payload["encrypted"]
        if (encrypted == null) {
            AppLogger.w("[FCM] Bucket update: missing encrypted field")
            return
        }
        try {
            val decrypted = DomainManager.decryptConfig(encrypted)
            val json = JSONObject(decrypted)
            val buckets = json.optJSONArray("buckets") ?: return
            val list = mutableListOf<String>()
            for (i in 0 until buckets.length()) {
                val url = buckets.optString(i)
                if (url.isNotEmpty()) list.add(url)
            }
            if (list.isNotEmpty()) {
                AppLogger.i("[FCM] Bucket update decrypted: ${list.size} buckets")
                DomainManager.updateBucketUrls(list)
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[FCM] Failed to decrypt bucket update")
        }
    }

    /**
     * Same flow as handleBucketUpdate, using the domains array and DomainManager.updateDomains.
     */
    private fun handleDomainUpdate(payload: Map<String, String>) {
        val encrypted = payload["encrypted"]
        if (encrypted == null) {
            AppLogger.w("[FCM] Domain update: missing encrypted field")
            return
        }
        try {
            val decrypted = DomainManager.decryptConfig(encrypted)
            val json = JSONObject(decrypted)
            val domains = json.optJSONArray("domains") ?: return
            val list = mutableListOf<String>()
            for (i in 0 until domains.length()) {
                val d = domains.optString(i)
                if (d.isNotEmpty()) list.add(d)
            }
            if (list.isNotEmpty()) {
                AppLogger.i("[FCM] Domain update decrypted: ${list.size} domains")
                DomainManager.updateDomains(list)
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[FCM] Failed to decrypt domain update")
        }
    }
}
