/*
 * Turns a system message's JSON content into a Chinese display string. format reads the
 * "system_msg_data" object into SystemMsgData and also reads a plain fallback text, then
 * formatFromData picks wording by the data's type, comparing actor and target ids with the
 * viewer's id and role. When a type is unknown, a needed field is missing or parsing fails, the
 * fallback text is used instead. Call-ended messages carry a second JSON string in extra, which is
 * decoded into CallExtra. The object's only state is one shared Gson instance.
 */
package com.garvira.zone.app.util

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

// ─── System Message Formatter ───
// Chinese text formatting for system messages.
// Single-chat and group-chat variants with personalized member names.

object SystemMessageFormatter {

    /**
     * Every field is nullable with a default, so JSON keys that are absent bind to null;
     * SerializedName maps the snake_case keys.
     */
    data class SystemMsgData(
        val type: String? = null,
        @SerializedName("actor_id") val actorId: Long? = null,
        @SerializedName("actor_name") val actorName: String? = null,
        @SerializedName("actor_role") val actorRole: String? = null,

        @SerializedName("target_ids") val targetIds: List<Long>? = null,
        @SerializedName("target_names") val targetNames: List<String>? = null,
        val extra: String? = null,
        @SerializedName("admin_only") val adminOnly: Boolean? = null,
        @SerializedName("visible_user_ids") val visibleUserIds: List<Long>? = null
    )

    /**
     * Shared by every parse in this object; Gson instances are thread-safe, so concurrent calls
     * can share it.
     */
    private val gson = Gson()

    /**
     * Format a system message's content_json into readable text.
     *
     * @param contentJson  The message's JSON content
     * @param myId         Current user's ID
     * @param myRole       Current user's role in the group ("owner", "admin", ...), or null
     * @return Human-readable description string
     */
    fun format(contentJson: String, myId: Long, myRole: String? = null): String {
        /**
         * Without usable structured data only the fallback text is returned; otherwise the
         * fallback is still computed because many types fall back to it, so the content is parsed
         * more than once.
         */
        val data = parseSystemMsgData(contentJson) ?: return parseFallbackText(contentJson)
        val fallback = parseFallbackText(contentJson)
        return formatFromData(data, fallback, myId, myRole)
    }

    /** Format from SystemMsgData when parsed data is already available (avoids re-parsing). */
    fun formatFromData(data: SystemMsgData, fallback: String, myId: Long, myRole: String? = null): String {
        // A message with no type can only show the fallback text.
        val type = data.type ?: return fallback
        // Defaulting to an empty string lets the isNotBlank checks below choose impersonal wording
        // when no actor name is present.
        val actorName = data.actorName ?: ""
        val targetNames = data.targetNames
        val extra = data.extra
        // Only the exact roles "owner" and "admin" count; a null role is treated as an ordinary
        // member.
        val isAdmin = myRole == "owner" || myRole == "admin"

        return when (type) {
            // ─── Group notices ───
            "group_desc_changed" ->
                if (actorName.isNotBlank()) "$actorName 更新了群简介" else "群简介已更新"

            "group_name_changed" ->
                if (!extra.isNullOrBlank()) "$actorName 将群名称改为 \"$extra\"" else fallback

            "group_avatar_changed" ->
                if (actorName.isNotBlank()) "$actorName 更新了群头像" else "群头像已更新"

            "announcement" -> fallback

            "member_invited" -> {
                // The branches below are tried in order: viewer as target, then viewer as actor,
                // then admin, so with actorId 7, targetIds [9] and myId 9 the viewer sees
                // "邀请你加入群聊" even if also an admin.
                if (!targetNames.isNullOrEmpty()) {
                    val names = targetNames.joinToString("、")
                    // Comparing with true turns a null targetIds list into false.
                    val isSelfTarget = data.targetIds?.contains(myId) == true
                    val isSelfActor = data.actorId == myId
                    when {
                        isSelfTarget -> "$actorName 邀请你加入群聊"
                        isSelfActor -> "你已邀请 ${names} 加入群聊"
                        isAdmin -> "$actorName 邀请 ${names} 加入群聊"
                        else -> "${names} 加入了群聊"
                    }
                } else fallback
            }

            "member_joined" -> {
                val targetName = targetNames?.firstOrNull() ?: ""
                val isSelfTarget = data.targetIds?.contains(myId) == true
                val isSelfActor = data.actorId == myId
                // An inviter is shown only for a positive actorId with a non-blank name, so a null
                // or 0 actorId reads as a self-join.
                val hasActor = (data.actorId ?: 0L) > 0L && actorName.isNotBlank()
                when {
                    isSelfTarget -> {
                        if (hasActor) "$actorName 邀请你加入了群聊" else "你加入了群聊"
                    }
                    isSelfActor -> "你已邀请 $targetName 加入群聊"
                    isAdmin && hasActor -> "$actorName 邀请 $targetName 加入群聊"
                    // With no target names, targetName is empty and the message falls through to
                    // the fallback.
                    targetName.isNotBlank() -> "$targetName 加入了群聊"
                    else -> fallback
                }
            }

            "member_left" -> {
                // Only the first target name is used; an empty or null list yields null and so the
                // fallback.
                val targetName = targetNames?.firstOrNull()
                if (targetName != null) "$targetName 退出了群聊" else fallback
            }

            "member_deactivated" -> {
                val targetName = targetNames?.firstOrNull()
                if (targetName != null) "$targetName 因注销退出了群聊" else fallback
            }

            "member_kicked" -> {
                val targetName = targetNames?.firstOrNull()
                if (targetName != null) "$actorName 将 $targetName 移出群聊" else fallback
            }

            "owner_transferred" -> {
                val targetName = targetNames?.firstOrNull()
                if (targetName != null) "$actorName 将群主转让给 $targetName" else fallback
            }

            "admin_set" -> {
                val targetName = targetNames?.firstOrNull()
                if (targetName != null) "$actorName 将 $targetName 设为管理员" else fallback
            }

            "admin_removed" -> {
                val targetName = targetNames?.firstOrNull()
                if (targetName != null) "$actorName 取消了 $targetName 的管理员权限" else fallback
            }

            "join_verification_changed" ->
                "$actorName ${if (extra == "on") "开启了进群验证" else "关闭了进群验证"}"

            "private_chat_enabled_changed" ->
                "$actorName ${if (extra == "on") "允许群成员私聊" else "禁止群成员私聊"}"

            "allow_member_change_nickname_changed" ->
                "$actorName ${if (extra == "on") "允许成员修改群昵称" else "禁止成员修改群昵称"}"

            "all_mute_on" ->
                if (!extra.isNullOrBlank()) "$extra 开启了全体禁言" else "已开启全体禁言"

            "all_mute_off" ->
                if (!extra.isNullOrBlank()) "$extra 关闭了全体禁言" else "已关闭全体禁言"

            "member_muted" -> {
                val targetName = targetNames?.firstOrNull()
                // Both a target and a non-blank extra, which is shown inside the parentheses, are
                // required here; otherwise the fallback is used.
                if (targetName != null && !extra.isNullOrBlank()) "$actorName 禁言 $targetName（$extra）" else fallback
            }

            "member_unmuted" -> {
                val targetName = targetNames?.firstOrNull()
                if (targetName != null) "$actorName 解除对 $targetName 的禁言" else fallback
            }

            // ─── Friend notices ───
            "friend_accepted" -> "你们已成为好友，可以开始聊天了"

            // ─── Call ended ───
            "call_ended" -> formatCallEnded(data.extra, data.actorId, myId, fallback)

            else -> fallback
        }
    }

    /**
     * Parse content_json and extract the system_msg text.
     */
    private fun parseFallbackText(contentJson: String): String {
        // Reading into a generic map prefers "system_msg", then "text", then the generic label;
        // values that are not strings are skipped by the safe casts.
        return try {
            @Suppress("UNCHECKED_CAST")
            val map = gson.fromJson(contentJson, Map::class.java) as? Map<String, Any?>
            map?.get("system_msg") as? String
                ?: (map?.get("text") as? String)
                ?: "系统消息"
        } catch (e: Exception) {
            // If it looks like JSON but is malformed, return generic message
            if (contentJson.isBlank() || contentJson.startsWith("{")) "系统消息"
            else contentJson
        }
    }

    /**
     * Parse the system_msg_data from content_json.
     */
    private fun parseSystemMsgData(contentJson: String): SystemMsgData? {
        return try {
            // Gson returns null for empty input, and the safe call then yields null instead of
            // throwing.
            val root = gson.fromJson(contentJson, JsonObject::class.java)
            val dataElement = root?.get("system_msg_data") ?: return null
            // Binding the parsed JSON tree uses the SerializedName keys, and numbers in the tree
            // keep their exact text, so large Long ids are read without loss.
            gson.fromJson(dataElement, SystemMsgData::class.java)
        } catch (e: Exception) {
            // Any syntax or binding error is swallowed so callers fall back to the plain text.
            null
        }
    }

    /** Extract actor_id from content_json. */
    fun callActorId(contentJson: String): Long? = parseSystemMsgData(contentJson)?.actorId

    /** Check if this is a call_ended type. */
    fun isCallEnded(contentJson: String): Boolean =
        parseSystemMsgData(contentJson)?.type == "call_ended"

    /**
     * Format call_ended with text depending on the call status and on whether
     * the current user is the actor.
     */
    private fun formatCallEnded(extra: String?, actorId: Long?, myId: Long, fallback: String): String {
        // extra holds a separate JSON string nested inside system_msg_data, so it is decoded a
        // second time; bad JSON there yields null.
        val ce = if (!extra.isNullOrBlank()) {
            try { gson.fromJson(extra, CallExtra::class.java) } catch (_: Exception) { null }
        } else null

        // Further down, rejected, timeout and canceled pick their wording by whether actorId
        // equals myId; a null actorId never matches, so the viewer is treated as the other side.
        if (ce == null) return fallback

        // Any media type other than "video", including null, is labelled as a voice call.
        val typeLabel = if (ce.mediaType == "video") "视频通话" else "语音通话"

        // No status field — use fallback
        val status = ce.status ?: return fallback

        // Personalized by status and viewer side
        return when (status) {
            "ended" -> {
                // Worked example: duration 125 gives m "02" and s "05", so the text is "语音通话
                // 02:05"; a missing duration shows 00:00, and minutes are not rolled into hours,
                // so 3725 gives "62:05".
                val dur = ce.duration ?: 0
                val m = (dur / 60).toString().padStart(2, '0')
                val s = (dur % 60).toString().padStart(2, '0')
                "$typeLabel $m:$s"
            }
            "rejected" -> if (actorId == myId) "$typeLabel 已拒绝" else "$typeLabel 对方已拒绝"
            "timeout" -> if (actorId == myId) "$typeLabel 对方未接听" else "$typeLabel 未接听"
            "canceled" -> if (actorId == myId) "$typeLabel 已取消" else "$typeLabel 对方已取消"
            else -> fallback
        }
    }

    /**
     * Binds the decoded extra string; a missing status makes formatCallEnded return the fallback.
     */
    data class CallExtra(
        @SerializedName("media_type") val mediaType: String? = null,
        val status: String? = null,
        val duration: Int? = null
    )
}
