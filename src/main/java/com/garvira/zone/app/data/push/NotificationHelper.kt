/*
 * Builds and posts the app's message, system, aggregated and call notifications on three channels,
 * and keeps the launcher badge in step with the unread total. Each show method checks
 * canPostNotification before posting. It then turns a route string into an Intent through
 * PushRouter, wraps it in a PendingIntent whose request code equals the notification id, and posts
 * under an id made from a per-kind base plus an offset. Message notifications and badge refreshes
 * run on a shared IO coroutine scope because they read ConversationDao, while call and system
 * notifications post on the caller's thread. The builders name channels that only init creates,
 * and the cancel methods recompute the same ids to remove what was posted.
 */
package com.garvira.zone.app.data.push

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import cn.jpush.android.api.JPushInterface
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.util.PrivacyConsentManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 通知辅助类
 * 统一管理通知渠道和通知显示
 */
@Singleton
class NotificationHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val pushRouter: PushRouter,
    private val conversationDao: ConversationDao
) {

    /**
     * Shared scope for DAO reads and badge updates. The SupervisorJob keeps one failed coroutine
     * from cancelling the others, and the scope is never cancelled, so it lives as long as this
     * singleton.
     */
    private val badgeScope = CoroutineScope(
        SupervisorJob() +
            Dispatchers.IO
    )

    /**
     * Fetched on first use, so constructing the helper does not touch the system service.
     */
    private val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Holds ids shared by every instance; aggregatedCount lives here, so all callers see one
     * counter that any code can read but only this class can write.
     */
    companion object {
        // 通知渠道ID
        private const val CHANNEL_ID_MESSAGE = "channel_message"
        private const val CHANNEL_ID_SYSTEM = "channel_system"
        private const val CHANNEL_ID_CALL = "channel_call"

        // 通知ID基础值
        private const val NOTIFICATION_ID_MESSAGE_BASE = 1000
        /**
         * Each kind gets its own block of 1000 ids from its base, so for non-negative ids a
         * message id (1000..1999) never meets a system id (2000..2999) or a call id (3000..3999),
         * and the aggregated id 9999 lies outside every block.
         */
        private const val NOTIFICATION_ID_SYSTEM_BASE = 2000
        private const val NOTIFICATION_ID_CALL_BASE = 3000
        private const val NOTIFICATION_ID_AGGREGATED = 9999

        // 分组ID
        private const val GROUP_PRIVATE_MESSAGE = "group_private_message"
        private const val GROUP_GROUP_MESSAGE = "group_group_message"

        // 聚合通知计数
        @Volatile
        var aggregatedCount: Int = 0
            private set

        /** 重置聚合通知计数 */
        fun resetAggregatedCount() {
            // Called by cancelAllNotifications and cancelAggregatedNotification, so the next
            // aggregated notice starts again at 1.
            aggregatedCount = 0
        }
    }

    /**
     * 初始化通知渠道
     */
    fun init() {
        // The channels must exist before any builder below posts to CHANNEL_ID_MESSAGE,
        // CHANNEL_ID_SYSTEM or CHANNEL_ID_CALL.
        createNotificationChannels()
    }

    /**
     * 显示消息通知（带免打扰检查）
     */
    fun showMessageNotification(
        conversationId: Long,
        title: String,
        message: String,
        isGroup: Boolean = false
    ) {
        // The permission check runs on the caller's thread before any coroutine starts, so a
        // blocked post costs no database read.
        if (!canPostNotification("message")) return
        badgeScope.launch {
            try {
                // Runs on the IO scope. A conversation that is not found (null) is not treated as
                // muted and still notifies.
                val entity = conversationDao.getById(conversationId)
                // 检查该会话是否已设置免打扰
                if (entity != null && entity.isMuted) {
                    Timber.d("Notification suppressed (muted) - conversationId: $conversationId")
                    return@launch
                }

                // One id per conversation, so a new message replaces the last one for that chat.
                // For example, conversationId 12345 gives 12345 % 1000 = 345 and id 1345, which
                // conversation 345 also maps to.
                val notificationId = NOTIFICATION_ID_MESSAGE_BASE + (conversationId % 1000).toInt()

                // 创建点击意图
                val intent = pushRouter.buildRouteIntent(context, "chat/$conversationId").apply {
                    // The conversation id travels both in the route string and as a Long extra.
                    putExtra("conversation_id", conversationId)
                }

                // Using the notification id as the request code keeps each conversation's
                // PendingIntent separate. FLAG_UPDATE_CURRENT swaps in new extras when the same
                // conversation notifies again, and Android 12 and later require an explicit
                // mutability flag.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // Private and group chats stack in separate notification groups.
                val groupKey = if (isGroup) GROUP_GROUP_MESSAGE else GROUP_PRIVATE_MESSAGE

                val notification = NotificationCompat.Builder(context, CHANNEL_ID_MESSAGE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setGroup(groupKey)
                    .setSubText(if (isGroup) "群聊" else null)
                    .build()

                notificationManager.notify(notificationId, notification)
                // The badge is recomputed from the database after each post rather than
                // incremented; refreshBadge starts its own coroutine on the same scope.
                refreshBadge()

                Timber.d("Message notification shown - conversationId: $conversationId, isGroup: $isGroup")
            } catch (e: Exception) {
                Timber.e(e, "Failed to show message notification")
            }
        }
    }

    /**
     * 显示来电通知（无额外数据，使用默认路由）
     */
    fun showCallNotification(callId: Long, callerName: String, isVideo: Boolean) {
        try {
            if (!canPostNotification("call")) return
            // Uses the same id formula as the push overload and showOngoingCallNotification, so
            // for a given callId each replaces the other and cancelCallNotification removes
            // whichever is showing. For example, callId 7042 gives 3042.
            val notificationId = NOTIFICATION_ID_CALL_BASE + (callId % 1000).toInt()
            val callTypeText = if (isVideo) "视频" else "语音"
            // This overload carries no call details, so a tap only opens home. CLEAR_TOP and
            // SINGLE_TOP bring back an existing activity instead of stacking a new one.
            val intent = pushRouter.buildRouteIntent(context, "home").apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            }

            val pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Ongoing and not auto-cancelled, so neither a swipe nor a tap removes it. It stays
            // until cancelCallNotification or cancelAllNotifications removes it or another post
            // replaces it.
            val notification = NotificationCompat.Builder(context, CHANNEL_ID_CALL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("${callTypeText}通话")
                .setContentText("$callerName 正在呼叫您...")
                .setAutoCancel(false)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build()

            notificationManager.notify(notificationId, notification)

            Timber.d("Call notification shown - callId: $callId, isVideo: $isVideo")
        } catch (e: Exception) {
            Timber.e(e, "Failed to show call notification")
        }
    }

    /**
     * 显示来电通知（从推送数据构建）
     */
    fun showCallNotification(
        callId: Long,
        callerName: String,
        body: String,
        extras: Map<String, String> = emptyMap()
    ) {
        try {
            if (!canPostNotification("call_push")) return
            val notificationId = NOTIFICATION_ID_CALL_BASE + (callId % 1000).toInt()
            // Missing keys become empty strings, so the route below never receives null values.
            val pushType = extras["type"].orEmpty()
            // A callerId of 0, which means no key parsed, disables the incoming-call route below.
            val callerId = extras.readLongExtra("caller_id", "from_user_id", "callerId")
            // Either key marks a video call; any other value, or no value, means voice.
            val isVideo = extras["media_type"] == "video" || extras["is_video"] == "true"
            val token = extras["token"].orEmpty()
            val channel = extras["channel"].orEmpty()
            // Only a call invite with a known caller opens the call screen. Any other push type,
            // or a callerId of 0, opens home as a normal dismissible notice.
            val shouldLaunchIncomingCall = pushType == "rtc_call_invite" && callerId > 0L

            val route = if (shouldLaunchIncomingCall) {
                buildCallRoute(
                    callId = callId,
                    peerUserId = callerId,
                    peerName = callerName,
                    isVideo = isVideo,
                    isIncoming = true,
                    token = token,
                    channel = channel
                )
            } else {
                "home"
            }
            val intent = pushRouter.buildRouteIntent(context, route).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            }

            val pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // These flags follow shouldLaunchIncomingCall: an invite is ongoing, shows a running
            // timer and stays after a tap, while other call pushes go away on tap.
            // setOnlyAlertOnce keeps a repost under the same id from alerting again.
            val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID_CALL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(callerName)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(!shouldLaunchIncomingCall)
                .setOngoing(shouldLaunchIncomingCall)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setUsesChronometer(shouldLaunchIncomingCall)
                .setOnlyAlertOnce(true)
            // The full-screen intent reuses the content PendingIntent, so the system may open the
            // call route directly, for example on a locked screen. It is set only for invites.
            if (shouldLaunchIncomingCall) {
                notificationBuilder
                    .setFullScreenIntent(pendingIntent, true)
            }

            val notification = notificationBuilder.build()

            notificationManager.notify(notificationId, notification)

            Timber.d("Call push notification shown - callId: $callId, body: $body, type: $pushType")
        } catch (e: Exception) {
            Timber.e(e, "Failed to show call push notification")
        }
    }

    /**
     * Produces the path call/{callId}/{peerUserId}/{isVideo}/{isIncoming}, with the name, token
     * and channel as query parameters; incoming-call pushes and ongoing calls both hand this to
     * PushRouter.
     */
    private fun buildCallRoute(
        callId: Long,
        peerUserId: Long,
        peerName: String,
        isVideo: Boolean,
        isIncoming: Boolean,
        token: String,
        channel: String
    ): String {
        // Each free-text value is percent-encoded so a space, & or ? cannot break the query. For
        // example, callId 42, peer 7, name "A B", video, incoming, and an empty token and channel
        // give call/42/7/true/true?callerName=A%20B&token=&channel=.
        val encodedName = Uri.encode(peerName)
        val encodedToken = Uri.encode(token)
        val encodedChannel = Uri.encode(channel)
        return buildString {
            append("call/")
            append(callId)
            append("/")
            append(peerUserId)
            append("/")
            append(isVideo)
            append("/")
            append(isIncoming)
            append("?callerName=")
            append(encodedName)
            append("&token=")
            append(encodedToken)
            append("&channel=")
            append(encodedChannel)
        }
    }

    /**
     * Posting needs the app-level switch on and, from Android 13 (TIRAMISU), the
     * POST_NOTIFICATIONS runtime permission. Below 13 the permission is granted at install, so
     * only the switch counts. The source tag only labels the warning log.
     */
    private fun canPostNotification(source: String): Boolean {
        val systemEnabled = notificationManager.areNotificationsEnabled()
        val runtimePermissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
        val canPost = systemEnabled && runtimePermissionGranted
        if (!canPost) {
            Timber.w(
                "Notification suppressed ($source): enabled=$systemEnabled, runtimeGranted=$runtimePermissionGranted"
            )
        }
        return canPost
    }

    /**
     * 显示系统通知
     */
    fun showSystemNotification(title: String, message: String, type: String) {
        try {
            if (!canPostNotification("system:$type")) return
            // hashCode can be negative, so floorMod keeps the offset non-negative and the id lies
            // in 2000..2999. Equal types always map to the same id, so a newer notice of
            // one type replaces the older.
            val notificationId = NOTIFICATION_ID_SYSTEM_BASE + Math.floorMod(type.hashCode(), 1000)
            // Only friend_request has its own screen; every other type opens home.
            val targetRoute = if (type == "friend_request") {
                "friend_requests"
            } else {
                "home"
            }

            // 创建点击意图：friend_request 直达好友请求页
            val intent = pushRouter.buildRouteIntent(context, targetRoute)

            val pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notification = NotificationCompat.Builder(context, CHANNEL_ID_SYSTEM)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .build()

            notificationManager.notify(notificationId, notification)

            Timber.d("System notification shown - type: $type")
        } catch (e: Exception) {
            Timber.e(e, "Failed to show system notification")
        }
    }

    /**
     * 显示聚合通知
     */
    fun showAggregatedNotification() {
        try {
            if (!canPostNotification("aggregated")) return
            // Counts calls to this method, not distinct messages, and keeps counting until a
            // cancel method resets it. For example, the third call since a reset shows "你有 3 条新消息"
            // with number 3 under the single id 9999, replacing the previous notice.
            aggregatedCount++
            val title = "新消息"
            val message = if (aggregatedCount == 1) "你有 1 条新消息" else "你有 $aggregatedCount 条新消息"
            val intent = pushRouter.buildRouteIntent(context, "home")

            val pendingIntent = PendingIntent.getActivity(
                context,
                NOTIFICATION_ID_AGGREGATED,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notification = NotificationCompat.Builder(context, CHANNEL_ID_MESSAGE)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setNumber(aggregatedCount)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentIntent(pendingIntent)
                .build()

            notificationManager.notify(NOTIFICATION_ID_AGGREGATED, notification)
            refreshBadge()
            Timber.d("Aggregated notification shown: count=$aggregatedCount")
        } catch (e: Exception) {
            Timber.e(e, "Failed to show aggregated notification")
        }
    }

    fun refreshBadge() {
        badgeScope.launch {
            try {
                // Stops unless TokenManager holds a positive userId, since the unread total is
                // read per user.
                val userId = TokenManager.userId
                if (userId <= 0L) return@launch
                val total = conversationDao.getTotalUnreadCount(userId)
                // The JPush SDK is called only after privacy consent is recorded; without consent
                // the total is read but dropped.
                if (!PrivacyConsentManager.hasAgreed(context)) return@launch
                JPushInterface.setBadgeNumber(context, total)
                Timber.d("Launcher badge refreshed: $total")
            } catch (e: Exception) {
                Timber.e(e, "Failed to refresh launcher badge")
            }
        }
    }

    /**
     * 取消通知
     */
    fun cancelNotification(notificationId: Int) {
        // Takes a raw id, so callers must use the same base-plus-offset formula that posted it.
        notificationManager.cancel(notificationId)
    }

    /**
     * 取消所有通知
     */
    fun cancelAllNotifications() {
        // Resets the counter too, so the aggregated count does not resume from its old value after
        // everything is cleared.
        resetAggregatedCount()
        notificationManager.cancelAll()
    }

    /**
     * 取消指定会话的通知
     */
    fun cancelConversationNotification(conversationId: Long) {
        // Repeats the id formula from showMessageNotification, so a change to one must be matched
        // in the other.
        val notificationId = NOTIFICATION_ID_MESSAGE_BASE + (conversationId % 1000).toInt()
        notificationManager.cancel(notificationId)
        Timber.d("Cancelled notification for conversation: $conversationId")
    }

    /**
     * 取消指定来电通知
     */
    fun cancelCallNotification(callId: Long) {
        // Non-positive ids are ignored, as in showOngoingCallNotification, which never posts for
        // them.
        if (callId <= 0L) return
        val notificationId = NOTIFICATION_ID_CALL_BASE + (callId % 1000).toInt()
        notificationManager.cancel(notificationId)
        Timber.d("Cancelled call notification: $callId")
    }

    /**
     * 取消聚合通知
     */
    fun cancelAggregatedNotification() {
        // Resetting first means the next aggregated notice counts from 1.
        resetAggregatedCount()
        notificationManager.cancel(NOTIFICATION_ID_AGGREGATED)
    }

    /**
     * 检查通知权限是否开启
     */
    fun areNotificationsEnabled(): Boolean {
        // Reports only the app-level switch, unlike canPostNotification, which also checks the
        // Android 13 runtime permission.
        return notificationManager.areNotificationsEnabled()
    }

    /**
     * 创建通知渠道
     */
    private fun createNotificationChannels() {
        // The system keeps a channel's importance, sound and vibration from when it was first
        // created. Calling this again with the same ids only updates names and descriptions, so
        // changing those settings needs a new channel id.
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        // Messages use the default notification sound and calls use the default ringtone, each
        // tagged with a matching audio usage.
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val ringtoneAudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // 消息渠道
        val messageChannel = NotificationChannel(
            CHANNEL_ID_MESSAGE,
            context.getString(R.string.notification_channel_message_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = context.getString(R.string.notification_channel_message_description)
            enableLights(true)
            lightColor = android.graphics.Color.BLUE
            enableVibration(true)
            // Timings in milliseconds: wait 0, vibrate 300, pause 200, vibrate 300.
            vibrationPattern = longArrayOf(0, 300, 200, 300)
            setShowBadge(true)
            setSound(soundUri, audioAttributes)
        }

        // 系统渠道
        val systemChannel = NotificationChannel(
            CHANNEL_ID_SYSTEM,
            context.getString(R.string.notification_channel_system_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = context.getString(R.string.notification_channel_system_description)
            enableLights(true)
            lightColor = android.graphics.Color.GREEN
            setShowBadge(true)
        }

        // 通话渠道
        val callChannel = NotificationChannel(
            CHANNEL_ID_CALL,
            context.getString(R.string.notification_channel_call_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = context.getString(R.string.notification_channel_call_description)
            enableLights(true)
            lightColor = android.graphics.Color.RED
            enableVibration(true)
            // Lets call notifications show full content on the lock screen.
            lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
            // Calls stay off the launcher badge, while the message and system channels show it.
            setShowBadge(false)
            setSound(ringtoneUri, ringtoneAudioAttributes)
        }

        // 创建所有渠道
        notificationManager.createNotificationChannels(
            listOf(messageChannel, systemChannel, callChannel)
        )

        Timber.d("Notification channels created")
    }

    // ─── 进行中通话通知：在用户通话时常驻通知栏 ───
    /**
     * 显示进行中通话的常驻通知（点击回到通话界面）
     */
    fun showOngoingCallNotification(
        callId: Long,
        peerUserId: Long,
        peerName: String,
        isVideo: Boolean,
        isIncoming: Boolean,
        token: String,
        channel: String,
        statusText: String
    ) {
        // Non-positive ids are rejected before the permission check, so no route is built for an
        // unknown call.
        if (callId <= 0) return
        try {
            if (!canPostNotification("ongoing_call")) return
            // Same id as the incoming-call notification for this callId, so posting this replaces
            // it in place.
            val notificationId = NOTIFICATION_ID_CALL_BASE + (callId % 1000).toInt()
            val route = buildCallRoute(callId, peerUserId, peerName, isVideo, isIncoming, token, channel)
            val intent = pushRouter.buildRouteIntent(context, route).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val callTypeText = if (isVideo) "视频通话" else "语音通话"
            // For example, peerName "Lee" and statusText "Connecting" give "Lee · Connecting"; a
            // blank name leaves only the status.
            val statusLabel = if (peerName.isNotBlank()) "$peerName · $statusText" else statusText

            val notification = NotificationCompat.Builder(context, CHANNEL_ID_CALL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(callTypeText)
                .setContentText(statusLabel)
                .setContentIntent(pendingIntent)
                // 来电必须进入通知栏强提醒；拨出/通话中保持常驻但不打扰。
                .setAutoCancel(false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setUsesChronometer(true)
                .setPriority(if (isIncoming) NotificationCompat.PRIORITY_MAX else NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                // 来电显示为全屏通知
                .apply {
                    if (isIncoming) {
                        setFullScreenIntent(pendingIntent, true)
                    }
                }
                .build()
            notificationManager.notify(notificationId, notification)
            Timber.d("Ongoing call notification shown - callId=$callId, route=$route")
        } catch (e: Exception) {
            Timber.e(e, "Failed to show ongoing call notification")
        }
    }

    /**
     * Tries keys in order and returns the first value that parses as a Long, else 0. For example,
     * caller_id "abc" and from_user_id "15" yield 15.
     */
    private fun Map<String, String>.readLongExtra(vararg keys: String): Long {
        for (key in keys) {
            val value = this[key]?.toLongOrNull()
            if (value != null) return value
        }
        return 0L
    }
}
