/*
 * Turns a tapped push notification into an Intent for MainActivity and starts it. A payload from
 * FCM data or JPush extras first goes through parseFCMData or parseJPushExtras, which return the
 * push type and the extras map. handlePushClick then picks a builder by type, and every builder
 * ends in buildRouteIntent, which puts the target route in the nav_route extra. Missing or
 * unparseable ids fall back to the home route with a warning instead of failing. The class holds
 * no state, so its methods can be called in any order.
 */
package com.garvira.zone.app.data.push

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.garvira.zone.app.MainActivity

import javax.inject.Inject
import javax.inject.Singleton

import logging.AppLogger

/**
 * 推送路由器
 *
 * 解析推送数据并路由到对应的 Activity/Screen。
 */
@Singleton
class PushRouter @Inject constructor() {

    /**
     * The TYPE_ values are matched against the payload's type field in handlePushClick, so a type
     * the server sends that is not listed here falls through to the home route.
     */
    companion object {
        const val EXTRA_PUSH_TYPE = "push_type"
        const val EXTRA_NAV_ROUTE = "nav_route"

        // ── 消息推送 ──
        const val TYPE_NEW_MESSAGE = "new_message"
        const val EXTRA_CONVERSATION_ID = "conversation_id"
        const val EXTRA_MESSAGE_ID = "message_id"

        // ── 通话推送 ──
        const val TYPE_CALL = "call"
        const val EXTRA_CALL_ID = "call_id"

        // ── WebRTC 通话推送 ──
        const val TYPE_CALL_INVITE = "rtc_call_invite"
        const val TYPE_CALL_MISSED = "rtc_call_missed"
        const val EXTRA_CALLER_ID = "caller_id"
        const val EXTRA_CALLER_NAME = "caller_name"
        const val EXTRA_MEDIA_TYPE = "media_type"

        // ── 好友请求 ──
        const val TYPE_FRIEND_REQUEST = "friend_request"

        // ── 群邀请 ──
        const val TYPE_GROUP_INVITE = "group_invite"

        // ── 其他推送类型 ──
        const val TYPE_MESSAGE = "message"
        const val TYPE_GROUP_MESSAGE = "group_message"
        const val TYPE_BUCKET_UPDATE = "bucket_update"
        const val TYPE_DOMAIN_UPDATE = "domain_update"
    }

    /** 构建通话页面 Intent */
    private fun buildCallIntent(context: Context, extras: Map<String, String>): Intent {
        // toLongOrNull gives null for an absent or non-numeric id such as "abc", which leads to
        // the home route without a call_id extra; a numeric id is attached as a Long, not a
        // String.
        val callId = extras[EXTRA_CALL_ID]?.toLongOrNull()
        return if (callId != null) {
            buildRouteIntent(context, "home").apply {
                putExtra(EXTRA_CALL_ID, callId)
            }
        } else {
            AppLogger.w("Invalid call_id in call push")
            buildRouteIntent(context, "home")
        }
    }

    /** 构建 WebRTC 通话邀请 Intent → 导航到来电界面 */
    private fun buildCallInviteIntent(context: Context, extras: Map<String, String>): Intent {
        // Absent or unparseable ids become 0, so the single check below catches both missing and
        // non-positive values; for example, caller_id "-3" parses to -3 and sends the user home.
        val callId = extras[EXTRA_CALL_ID]?.toLongOrNull() ?: 0L
        val callerId = extras[EXTRA_CALLER_ID]?.toLongOrNull() ?: 0L
        val callerName = extras[EXTRA_CALLER_NAME] ?: ""
        // Any media_type other than exactly "video", including a missing one, is treated as audio.
        val isVideo = extras[EXTRA_MEDIA_TYPE] == "video"
        return if (callId > 0 && callerId > 0) {
            // For callId 42, callerId 7, video, and caller "A B", this gives
            // call/42/7/true/true?callerName=A%20B&token=&channel=; the name is URL-encoded so a
            // space, ? or & in it cannot break the query.
            val route = "call/$callId/$callerId/$isVideo/true" +
                "?callerName=${Uri.encode(callerName)}&token=&channel="
            buildRouteIntent(context, route)
        } else {
            AppLogger.w("Invalid call invite push data: callId=$callId, callerId=$callerId")
            buildRouteIntent(context, "home")
        }
    }

    /** 构建带 conversation_id 的消息 Intent */
    private fun buildMessageIntent(context: Context, extras: Map<String, String>): Intent {
        val convId = extras[EXTRA_CONVERSATION_ID]?.toLongOrNull()
        return if (convId != null) {
            // The conversation id goes both into the route, as in chat/15, and into a Long extra.
            buildRouteIntent(context, "chat/$convId").apply {
                putExtra(EXTRA_CONVERSATION_ID, convId)
            }
        } else {
            AppLogger.w("Invalid conversation_id in message push")
            buildRouteIntent(context, "home")
        }
    }

    /**
     * 构建目标 Intent
     *
     * @param context Application context
     * @param route 目标路由
     */
    fun buildRouteIntent(context: Context, route: String): Intent {
        // Every route targets the same activity; destinations differ only by the nav_route extra.
        return Intent(context, MainActivity::class.java).apply {
            putExtra(EXTRA_NAV_ROUTE, route)
        }
    }

    /**
     * 通用推送数据处理入口
     *
     * 从 FCM data 或 JPush extras 统一解析推送数据，构建对应的 Intent。
     *
     * @param context Application context
     * @param pushType 推送类型
     * @param extras 推送附加数据
     */
    fun handlePushClick(context: Context, pushType: String, extras: Map<String, String>) {
        AppLogger.d("Handling push click - type: $pushType, extras: $extras")

        // new_message, message and group_message share one builder, so all three need a
        // conversation_id; group_invite and rtc_call_missed go home just as unknown types do, but
        // without the warning.
        val intent = when (pushType) {
            TYPE_NEW_MESSAGE, TYPE_MESSAGE, TYPE_GROUP_MESSAGE -> buildMessageIntent(context, extras)
            TYPE_FRIEND_REQUEST -> buildRouteIntent(context, "friend_requests")
            TYPE_GROUP_INVITE -> buildRouteIntent(context, "home")
            TYPE_CALL -> buildCallIntent(context, extras)
            TYPE_CALL_INVITE -> buildCallInviteIntent(context, extras)
            TYPE_CALL_MISSED -> buildRouteIntent(context, "home")
            else -> {
                AppLogger.w("Unknown push type: $pushType")
                buildRouteIntent(context, "home")
            }
        }

        // NEW_TASK is required because the given context may be an application context rather than
        // an Activity; CLEAR_TOP removes any activities above an existing MainActivity instead of
        // stacking another copy on top.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 从 FCM data 解析推送数据
     *
     * @param data FCM 发送的 data payload
     */
    fun parseFCMData(data: Map<String, String>?): Pair<String, Map<String, String>> {
        // A null or empty payload is treated as new_message with no extras, which handlePushClick
        // then sends home because conversation_id is missing.
        if (data.isNullOrEmpty()) return Pair(TYPE_NEW_MESSAGE, emptyMap())
        val pushType = data["type"] ?: TYPE_NEW_MESSAGE
        // The whole map, including the type key, is passed on as the extras.
        return Pair(pushType, data)
    }

    /**
     * 从 JPush extras 解析推送数据
     *
     * @param extras JPush 推送的附加数据 Map
     */
    fun parseJPushExtras(extras: Map<String, String>?): Pair<String, Map<String, String>> {
        // Follows the same rules as parseFCMData: a null or empty map gives new_message with no
        // extras, and a missing type key also defaults to new_message.
        if (extras.isNullOrEmpty()) return Pair(TYPE_NEW_MESSAGE, emptyMap())
        val pushType = extras["type"] ?: TYPE_NEW_MESSAGE
        return Pair(pushType, extras)
    }
}
