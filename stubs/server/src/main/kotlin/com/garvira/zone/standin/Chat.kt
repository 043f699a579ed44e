/*
 * Stand-in backend (not the real server): conversations, messages with per-conversation contiguous
 * sequence numbers, history, search, recall, delete, read state, reactions, favorites, sensitive
 * words and /sync.
 */
package com.garvira.zone.standin

import com.google.gson.JsonObject
import java.time.Instant
import java.time.OffsetDateTime

internal class ConvState {
    var readSeq = 0L
    var readAt: Long? = null
    var clearedSeq = 0L
    var pinned = false
    var muted = false
    var archived = false
    var draft: String? = null
    var hidden = false
    var updatedAt = now()
}

/** type: "single" (two members), "self" (file assistant, one member) or "group" (members = the group's). */
internal class Conv(val id: Long, val type: String, val tenantId: Long, val groupId: Long?, val memberIds: Set<Long>) {
    var lastSeq = 0L
    val msgs = ArrayList<Msg>()
    val state = HashMap<Long, ConvState>()
    val createdAt = now()
    fun st(userId: Long) = state.getOrPut(userId) { ConvState() }
}

internal class Msg(
    val id: Long, val convId: Long, val senderId: Long, val type: String, val content: JsonObject, val seq: Long,
    val clientId: String?, val atUserIds: List<Long>?, val atAll: Boolean, val replyToId: Long?, val createdAt: Long,
) {
    var revokedAt: Long? = null
    var revokedBy: Long? = null
    val deletedFor = HashSet<Long>()
    val reactions = LinkedHashMap<String, LinkedHashSet<Long>>()
}

internal class Favorite(val id: Long, val userId: Long, val msg: Msg, val at: Long)
internal class Word(val id: Long, val word: String, val level: String, val replacement: String) { val updatedAt = now() }

private val MESSAGE_TYPES = setOf("text", "image", "video", "audio", "voice", "file", "contact_card", "card", "favorite", "location", "link")

internal fun StandInServer.members(c: Conv): Set<Long> =
    if (c.groupId != null) store.groups[c.groupId]?.members?.keys?.toSet().orEmpty() else c.memberIds

internal fun StandInServer.convFor(me: User, id: Long): Conv {
    val c = store.convs[id] ?: fail(E_NOT_FOUND, "会话不存在")
    if (me.id !in members(c)) fail(E_FORBIDDEN, "你不在该会话中")
    return c
}

internal fun visibleMsgs(c: Conv, userId: Long): List<Msg> {
    val cleared = c.st(userId).clearedSeq
    return c.msgs.filter { it.seq > cleared && userId !in it.deletedFor }
}

private fun reactionList(m: Msg, viewerId: Long) = m.reactions.filter { it.value.isNotEmpty() }.map { (emoji, users) ->
    linkedMapOf("emoji" to emoji, "count" to users.size, "users" to users.toList(), "has_reacted" to (viewerId in users))
}

internal fun StandInServer.senderBrief(userId: Long): Map<String, Any?>? = store.users[userId]?.let {
    linkedMapOf("id" to it.id, "username" to it.username, "nickname" to it.nickname, "avatar" to it.avatar, "avatar_url" to it.avatar)
}

internal fun StandInServer.msgDto(m: Msg, viewerId: Long): Map<String, Any?> = linkedMapOf(
    "id" to m.id, "conversation_id" to m.convId, "sender_id" to m.senderId, "type" to m.type,
    "content" to if (m.revokedAt != null) JsonObject() else m.content, "seq" to m.seq,
    "is_revoked" to (m.revokedAt != null), "revoked_at" to iso(m.revokedAt), "revoked_by" to m.revokedBy,
    "at_user_ids" to m.atUserIds, "at_all" to m.atAll, "client_id" to m.clientId, "reply_to_id" to m.replyToId,
    "sender" to senderBrief(m.senderId), "reactions" to reactionList(m, viewerId), "created_at" to iso(m.createdAt),
)

internal fun StandInServer.convDto(c: Conv, viewer: User): Map<String, Any?> {
    val st = c.st(viewer.id)
    val visible = visibleMsgs(c, viewer.id)
    val last = visible.lastOrNull()
    val peerId = if (c.type == "single") c.memberIds.first { it != viewer.id } else null
    val peer = peerId?.let { store.users[it] }
    val group = c.groupId?.let { store.groups[it] }
    return linkedMapOf(
        "id" to c.id, "type" to c.type, "peer_user_id" to peerId, "group_id" to c.groupId, "last_seq" to c.lastSeq,
        "last_msg_at" to iso(last?.createdAt), "pinned" to st.pinned, "muted" to st.muted, "archived" to st.archived,
        "unread_count" to visible.count { it.seq > st.readSeq && it.senderId != viewer.id && it.revokedAt == null },
        "last_read_seq" to st.readSeq, "cleared_seq" to st.clearedSeq, "draft" to st.draft,
        "peer_last_read_seq" to (peerId?.let { c.st(it).readSeq } ?: 0L), "peer_last_read_at" to iso(peerId?.let { c.st(it).readAt }),
        "is_official" to false,
        "peer_user" to peer?.let {
            linkedMapOf("id" to it.id, "username" to it.username, "nickname" to it.nickname,
                "remark" to store.friendships[viewer.id to it.id]?.remark, "avatar" to it.avatar)
        },
        "group" to group?.let { linkedMapOf("id" to it.id, "name" to it.name, "avatar" to it.avatar, "member_count" to it.members.size) },
        "last_message" to last?.let {
            linkedMapOf("type" to it.type, "content" to if (it.revokedAt != null) JsonObject() else it.content,
                "is_revoked" to (it.revokedAt != null), "sender_name" to store.users[it.senderId]?.nickname,
                "at_user_ids" to it.atUserIds, "at_all" to it.atAll)
        },
        "updated_at" to iso(maxOf(st.updatedAt, last?.createdAt ?: 0L)),
    )
}

private fun StandInServer.syncItem(c: Conv, viewer: User): Map<String, Any?> {
    val d = convDto(c, viewer)
    return linkedMapOf("id" to c.id, "type" to c.type, "peer_user_id" to d["peer_user_id"], "group_id" to c.groupId,
        "last_seq" to c.lastSeq, "last_msg_at" to d["last_msg_at"], "pinned" to d["pinned"], "muted" to d["muted"],
        "archived" to d["archived"], "unread_count" to d["unread_count"], "last_read_seq" to d["last_read_seq"],
        "cleared_seq" to d["cleared_seq"], "draft" to d["draft"], "updated_at" to d["updated_at"])
}

internal fun StandInServer.newConv(type: String, tenantId: Long, groupId: Long?, memberIds: Set<Long>): Conv =
    Conv(store.nextId("conv"), type, tenantId, groupId, memberIds).also { store.convs[it.id] = it }

internal fun StandInServer.singleConv(a: User, b: User): Conv =
    store.convs.values.firstOrNull { it.type == "single" && it.memberIds == setOf(a.id, b.id) }
        ?: newConv("single", a.tenantId, null, setOf(a.id, b.id))

/**
 * Appends a message with the conversation's next seq, shows the conversation again to everyone
 * and pushes MESSAGE_NEW to every member's connections (the sender's other devices included).
 */
internal fun StandInServer.appendMessage(
    c: Conv, senderId: Long, type: String, content: JsonObject, clientId: String? = null,
    atUserIds: List<Long>? = null, atAll: Boolean = false, replyToId: Long? = null,
): Msg {
    c.lastSeq += 1
    val m = Msg(store.nextId("message"), c.id, senderId, type, content, c.lastSeq, clientId, atUserIds, atAll, replyToId, now())
    c.msgs += m
    store.messages[m.id] = m
    val members = members(c)
    members.forEach { c.st(it).hidden = false }
    if (senderId in members) c.st(senderId).apply { readSeq = m.seq; readAt = m.createdAt }
    members.forEach { uid -> push(listOf(uid), "MESSAGE_NEW", msgDto(m, uid)) }
    members.filter { uid -> uid != senderId && store.conns.none { it.userId == uid } && !c.st(uid).muted }.forEach { uid ->
        store.pushDevices.values.filter { it.userId == uid }.forEach {
            log("push (offline) to user=$uid device=${it.deviceId} via ${it.type}: message ${m.id} in conversation ${c.id}")
        }
    }
    return m
}

/** A "system" message in [c] (group events, call records); [data] fills system_msg_data. */
internal fun StandInServer.systemMessage(c: Conv, text: String, data: Map<String, Any?>): Msg {
    val content = JsonObject()
    content.addProperty("system_msg", text)
    content.add("system_msg_data", gson.toJsonTree(data))
    return appendMessage(c, 0, "system", content)
}

/** Who may post into [c]: friendship and block rules for single chats, mutes for groups. */
internal fun StandInServer.checkCanSend(c: Conv, me: User) {
    val t = tenantOf(me)
    when (c.type) {
        "single" -> {
            if (!t.allows("allow_private_message")) fail(E_FORBIDDEN, "该企业已关闭私聊")
            val peer = c.memberIds.first { it != me.id }
            if (store.users[peer]?.deactivated != false) fail(E_BLOCKED, "对方账号已注销")
            if (!isFriend(me.id, peer)) fail(E_NOT_FRIEND, "需要先添加对方为好友")
            if (!isFriend(peer, me.id) || store.blocks.containsKey(peer to me.id)) fail(E_BLOCKED, "对方已将您拉黑或删除")
            if (store.blocks.containsKey(me.id to peer)) fail(E_FORBIDDEN, "您已将对方拉黑")
        }
        "group" -> {
            if (!t.allows("allow_group_message")) fail(E_FORBIDDEN, "该企业已关闭群聊")
            val g = store.groups[c.groupId] ?: fail(E_NOT_FOUND, "群组不存在")
            if (g.dismissed) fail(E_NOT_FOUND, "群组已解散")
            val m = g.members[me.id] ?: fail(E_FORBIDDEN, "你不是群成员")
            if (m.isMuted()) fail(E_GROUP_PERM, "您已被禁言")
            if (g.allMute && m.role == "member") fail(E_GROUP_PERM, "全员禁言中")
        }
    }
}

/** High level words block the text (40332); others are replaced. */
private fun StandInServer.filterWords(text: String): String {
    var out = text
    for (w in store.words.values) {
        if (!out.contains(w.word, ignoreCase = true)) continue
        if (w.level.equals("high", true)) fail(E_SENSITIVE, "消息包含敏感内容", mapOf("word" to w.word))
        out = out.replace(w.word, w.replacement, ignoreCase = true)
    }
    return out
}

private fun Msg.matches(type: String?, keyword: String?): Boolean {
    val text = content.str("text").orEmpty()
    val name = content.str("file_name").orEmpty()
    val typeOk = when (type?.lowercase()) {
        null, "", "all" -> true
        "audio" -> this.type == "audio" || this.type == "voice"
        "contact_card" -> this.type == "contact_card" || this.type == "card"
        "link" -> this.type == "link" || (this.type == "text" && Regex("https?://").containsMatchIn(text))
        else -> this.type == type.lowercase()
    }
    return typeOk && (keyword.isNullOrBlank() || text.contains(keyword, true) || name.contains(keyword, true) ||
        content.str("contact_name").orEmpty().contains(keyword, true))
}

internal fun parseSince(since: String?): Long? = since?.let {
    runCatching { OffsetDateTime.parse(it).toInstant().toEpochMilli() }.getOrNull()
        ?: runCatching { Instant.parse(it).toEpochMilli() }.getOrNull()
}

internal fun StandInServer.chatRoutes() {
    // ---------------- conversations ----------------

    on("GET", "/api/v1/conversations") { req ->
        val me = req.me
        val list = store.convs.values.filter { me.id in members(it) && !it.st(me.id).hidden }.map { convDto(it, me) }
            .sortedWith(compareByDescending<Map<String, Any?>> { it["pinned"] as Boolean }.thenByDescending { it["updated_at"] as String? })
        mapOf("items" to list)
    }
    on("GET", "/api/v1/conversations/{id}") { req -> convDto(convFor(req.me, req.pathLong()), req.me) }
    on("POST", "/api/v1/conversations/self/create") { req ->
        val me = req.me
        val c = store.convs.values.firstOrNull { it.type == "self" && it.memberIds == setOf(me.id) } ?: newConv("self", me.tenantId, null, setOf(me.id))
        c.st(me.id).hidden = false
        convDto(c, me)
    }
    on("POST", "/api/v1/conversations/single/create") { req ->
        val me = req.me
        val peer = userIn(me.tenantId, req.json.needLong("peer_user_id", "peerUserId", "user_id"))
        if (peer.id == me.id) fail(E_PARAM, "不能与自己创建单聊")
        val c = singleConv(me, peer)
        c.st(me.id).apply { hidden = false; updatedAt = now() }
        convDto(c, me)
    }
    on("POST", "/api/v1/conversations/group/create") { req ->
        val me = req.me
        val g = store.groups[req.json.needLong("group_id", "groupId")]?.takeIf { !it.dismissed } ?: fail(E_NOT_FOUND, "群组不存在")
        if (me.id !in g.members) fail(E_FORBIDDEN, "你不是群成员")
        val c = store.convs.getValue(g.convId)
        c.st(me.id).apply { hidden = false; updatedAt = now() }
        convDto(c, me)
    }

    fun settle(req: Req, change: (Conv, ConvState) -> Unit): Unit {
        val me = req.me
        val c = convFor(me, req.json.needLong("conversation_id", "conversationId"))
        val st = c.st(me.id)
        change(c, st)
        st.updatedAt = now()
        push(listOf(me.id), "CONVERSATION_UPDATED", mapOf("conversation_id" to c.id))
    }
    on("POST", "/api/v1/conversations/pin") { req -> settle(req) { _, st -> st.pinned = req.json.bool("is_pinned", "pinned") ?: fail(E_PARAM, "缺少参数 is_pinned") } }
    on("POST", "/api/v1/conversations/archive") { req -> settle(req) { _, st -> st.archived = req.json.bool("archived", "is_archived") ?: fail(E_PARAM, "缺少参数 archived") } }
    on("POST", "/api/v1/conversations/mute") { req -> settle(req) { _, st -> st.muted = req.json.bool("muted", "is_muted") ?: fail(E_PARAM, "缺少参数 muted") } }
    on("POST", "/api/v1/conversations/draft") { req -> settle(req) { _, st -> st.draft = req.json.str("draft")?.ifBlank { null } } }
    on("POST", "/api/v1/conversations/delete") { req ->
        settle(req) { c, st -> st.hidden = true; st.clearedSeq = c.lastSeq; st.readSeq = c.lastSeq; st.draft = null }
        store.tombs += Tomb("conv", req.me.id, req.json.needLong("conversation_id", "conversationId"))
    }

    fun clear(me: User, c: Conv): Boolean {
        val st = c.st(me.id)
        if (st.clearedSeq >= c.lastSeq) return false
        st.clearedSeq = c.lastSeq; st.readSeq = maxOf(st.readSeq, c.lastSeq); st.updatedAt = now()
        push(listOf(me.id), "CONVERSATION_CLEARED", mapOf("conversation_id" to c.id, "cleared_seq" to c.lastSeq))
        return true
    }
    on("POST", "/api/v1/conversations/clear") { req ->
        clear(req.me, convFor(req.me, req.json.needLong("conversation_id", "conversationId")))
        Unit
    }
    on("POST", "/api/v1/conversations/clear-all") { req ->
        val me = req.me
        mapOf("cleared_count" to store.convs.values.filter { me.id in members(it) }.count { clear(me, it) })
    }
    on("POST", "/api/v1/conversations/read") { req ->
        val me = req.me
        val c = convFor(me, req.json.needLong("conversation_id", "conversationId"))
        val st = c.st(me.id)
        val upTo = (req.json.long("read_seq", "last_read_seq", "seq") ?: c.lastSeq).coerceAtMost(c.lastSeq)
        if (upTo > st.readSeq) {
            st.readSeq = upTo; st.readAt = now(); st.updatedAt = now()
            push(members(c), "CONVERSATION_READ", mapOf("conversation_id" to c.id, "user_id" to me.id, "last_read_seq" to upTo))
        }
        Unit
    }

    // ---------------- messages ----------------

    on("POST", "/api/v1/messages/send") { req ->
        val me = req.me
        val b = req.json
        val c = convFor(me, b.needLong("conversation_id", "conversationId"))
        val type = b.need("type", "message_type").lowercase()
        if (type !in MESSAGE_TYPES) fail(E_PARAM, "不支持的消息类型: $type")
        val clientId = b.str("client_id", "clientId")
        if (clientId != null) c.msgs.firstOrNull { it.senderId == me.id && it.clientId == clientId }?.let { return@on msgDto(it, me.id) }
        checkCanSend(c, me)
        val content = b.el("content")?.let { if (it.isJsonObject) it.asJsonObject.deepCopy() else JsonObject().apply { addProperty("text", it.asString) } }
            ?: JsonObject()
        when (type) {
            "text", "link" -> {
                val text = content.str("text")?.takeIf { it.isNotBlank() } ?: fail(E_PARAM, "消息内容不能为空")
                if (text.length > 5000) fail(E_PARAM, "消息过长")
                content.addProperty("text", filterWords(text))
            }
            "image", "video", "audio", "voice", "file" -> if (content.str("url").isNullOrBlank()) fail(E_PARAM, "缺少文件地址")
            "contact_card", "card" -> {
                // the app names the card by contact_id or by contact_username (its send of a friend's card)
                val contact = (content.long("contact_id")?.let { store.users[it] }
                    ?: content.str("contact_username")?.let { name -> store.users.values.firstOrNull { it.tenantId == me.tenantId && it.username == name } })
                    ?: fail(E_PARAM, "名片用户不存在")
                content.addProperty("contact_id", contact.id)
                if (content.str("contact_name").isNullOrBlank()) content.addProperty("contact_name", contact.nickname)
                if (content.str("contact_username").isNullOrBlank()) content.addProperty("contact_username", contact.username)
            }
        }
        val replyTo = b.long("reply_to_id", "replyToId")
        if (replyTo != null && c.msgs.none { it.id == replyTo }) fail(E_PARAM, "引用的消息不存在")
        val atIds = b.longs("at_user_ids", "atUserIds").filter { c.type == "group" && it in members(c) }.distinct()
        val atAll = c.type == "group" && b.bool("at_all", "atAll") == true
        if (atAll && store.groups[c.groupId]?.members?.get(me.id)?.role == "member") fail(E_GROUP_PERM, "只有群主或管理员可以@所有人")
        msgDto(appendMessage(c, me.id, type, content, clientId, atIds.ifEmpty { null }, atAll, replyTo), me.id)
    }

    on("GET", "/api/v1/messages/history") { req ->
        val me = req.me
        val c = convFor(me, req.queryLong("conversation_id") ?: fail(E_PARAM, "缺少参数 conversation_id"))
        val before = req.queryLong("before_seq") ?: Long.MAX_VALUE
        val limit = req.queryInt("limit", 50).coerceIn(1, 500)
        mapOf("items" to visibleMsgs(c, me.id).filter { it.seq < before }.takeLast(limit).map { msgDto(it, me.id) })
    }

    on("GET", "/api/v1/messages/search") { req ->
        val me = req.me
        val c = convFor(me, req.queryLong("conversation_id") ?: fail(E_PARAM, "缺少参数 conversation_id"))
        val limit = req.queryInt("limit", 50).coerceIn(1, 200)
        val found = visibleMsgs(c, me.id).filter { it.revokedAt == null && it.type != "system" && it.matches(req.query("type"), req.query("keyword")) }
        mapOf("items" to found.asReversed().take(limit).map { msgDto(it, me.id) })
    }

    on("POST", "/api/v1/messages/recall") { req ->
        val me = req.me
        val m = store.messages[req.json.needLong("message_id", "messageId", "id")] ?: fail(E_NOT_FOUND, "消息不存在")
        val c = convFor(me, m.convId)
        if (m.revokedAt != null) fail(E_PARAM, "消息已撤回")
        val g = c.groupId?.let { store.groups[it] }
        val myRole = g?.members?.get(me.id)?.role
        val senderRole = g?.members?.get(m.senderId)?.role ?: "member"
        when {
            m.senderId == me.id -> if (now() - m.createdAt > 2 * 60_000) fail(E_RECALL_EXPIRED, "消息撤回时间已过（超过2分钟）")
            myRole == "owner" || (myRole == "admin" && senderRole == "member") -> Unit
            else -> fail(E_FORBIDDEN, "只能撤回自己的消息")
        }
        m.revokedAt = now(); m.revokedBy = me.id
        push(members(c), "MESSAGE_REVOKED", mapOf("message_id" to m.id, "conversation_id" to c.id, "revoked_by" to me.id))
        Unit
    }

    on("POST", "/api/v1/messages/delete") { req ->
        val me = req.me
        val ids = req.json.longs("message_ids", "messageIds")
        if (ids.isEmpty()) fail(E_PARAM, "缺少参数 message_ids")
        val found = ids.mapNotNull { store.messages[it] }.filter { me.id in members(store.convs.getValue(it.convId)) }
        if (found.isEmpty()) fail(E_NOT_FOUND, "消息不存在")
        found.forEach { m ->
            if (m.deletedFor.add(me.id)) push(listOf(me.id), "MESSAGE_DELETED", mapOf("message_id" to m.id, "conversation_id" to m.convId))
        }
        Unit
    }

    on("POST", "/api/v1/messages/forward") { req ->
        val me = req.me
        val msgs = req.json.longs("message_ids", "messageIds").map { id ->
            val m = store.messages[id] ?: fail(E_NOT_FOUND, "消息不存在")
            val c = convFor(me, m.convId)
            if (m.revokedAt != null || me.id in m.deletedFor || m.seq <= c.st(me.id).clearedSeq) fail(E_PARAM, "消息已撤回或已删除")
            if (m.type == "system") fail(E_PARAM, "系统消息不能转发")
            m
        }.sortedBy { it.createdAt }
        val targets = req.json.longs("conversation_ids", "conversationIds").map { convFor(me, it) }
        if (msgs.isEmpty() || targets.isEmpty()) fail(E_PARAM, "缺少转发的消息或目标会话")
        targets.forEach { checkCanSend(it, me) }
        val sent = targets.flatMap { c -> msgs.map { appendMessage(c, me.id, it.type, it.content.deepCopy()) } }
        linkedMapOf("count" to sent.size, "items" to sent.map { msgDto(it, me.id) })
    }

    // ---------------- favorites ----------------

    on("POST", "/api/v1/messages/favorite") { req ->
        val me = req.me
        val m = store.messages[req.json.needLong("message_id", "messageId")] ?: fail(E_NOT_FOUND, "消息不存在")
        convFor(me, m.convId)
        if (m.revokedAt != null || m.type == "system") fail(E_PARAM, "该消息不能收藏")
        val f = store.favorites.values.firstOrNull { it.userId == me.id && it.msg.id == m.id }
            ?: Favorite(store.nextId("favorite"), me.id, m, now()).also { store.favorites[it.id] = it }
        mapOf("id" to f.id)
    }
    on("GET", "/api/v1/favorites") { req ->
        val me = req.me
        val page = req.queryInt("page", 1).coerceAtLeast(1)
        val size = req.queryInt("page_size", 20).coerceIn(1, 100)
        val mine = store.favorites.values.filter { it.userId == me.id }.sortedByDescending { it.id }
        linkedMapOf("items" to mine.drop((page - 1) * size).take(size).map { f ->
            val c = f.msg.content
            linkedMapOf("id" to f.id, "type" to f.msg.type,
                "content" to linkedMapOf("text" to c.str("text"), "url" to c.str("url"), "file_name" to c.str("file_name"),
                    "file_size" to c.long("file_size"), "duration" to c.long("duration"), "contact_id" to c.long("contact_id"),
                    "contact_name" to c.str("contact_name"), "contact_username" to c.str("contact_username")),
                "sender_name" to store.users[f.msg.senderId]?.nickname, "sender" to senderBrief(f.msg.senderId),
                "from_user" to senderBrief(f.msg.senderId), "from_msg_id" to f.msg.id, "created_at" to iso(f.at))
        }, "total" to mine.size, "page" to page, "size" to size)
    }
    on("POST", "/api/v1/favorites/delete") { req ->
        val id = req.json.needLong("favorite_id", "favoriteId", "id")
        if (store.favorites[id]?.userId != req.me.id) fail(E_NOT_FOUND, "收藏不存在")
        store.favorites.remove(id)
        Unit
    }

    // ---------------- reactions ----------------

    fun react(req: Req, add: Boolean) {
        val me = req.me
        val m = store.messages[req.json.needLong("message_id", "messageId")] ?: fail(E_NOT_FOUND, "消息不存在")
        val c = convFor(me, m.convId)
        val emoji = req.json.need("emoji")
        if (emoji.length > 16) fail(E_PARAM, "表情过长")
        if (m.revokedAt != null) fail(E_PARAM, "消息已撤回")
        val users = m.reactions.getOrPut(emoji) { LinkedHashSet() }
        val changed = if (add) users.add(me.id) else users.remove(me.id)
        if (users.isEmpty()) m.reactions.remove(emoji)
        if (changed) push(members(c), if (add) "REACTION_ADDED" else "REACTION_REMOVED",
            mapOf("message_id" to m.id, "conversation_id" to c.id, "user_id" to me.id, "emoji" to emoji))
    }
    on("POST", "/api/v1/reactions") { req -> react(req, true) }
    on("DELETE", "/api/v1/reactions") { req -> react(req, false) }
    on("GET", "/api/v1/reactions") { req ->
        val m = store.messages[req.queryLong("message_id") ?: fail(E_PARAM, "缺少参数 message_id")] ?: fail(E_NOT_FOUND, "消息不存在")
        convFor(req.me, m.convId)
        mapOf("message_id" to m.id, "reactions" to reactionList(m, req.me.id))
    }

    // ---------------- sensitive words, sync ----------------

    fun wordDto(w: Word) = linkedMapOf("id" to w.id, "word" to w.word, "level" to w.level, "replacement" to w.replacement)
    on("GET", "/api/v1/sensitive-words") { req -> req.me; mapOf("items" to store.words.values.map(::wordDto)) }

    on("GET", "/api/v1/sync") { req ->
        val me = req.me
        val since = parseSince(req.query("since"))
        val from = since ?: Long.MIN_VALUE
        fun tombs(kind: String) = store.tombs.filter { it.kind == kind && it.at >= from }
        val myGroups = store.groups.values.filter { !it.dismissed && me.id in it.members }
        linkedMapOf(
            "server_time" to iso(now()), "full_sync" to (since == null),
            "groups" to mapOf("updated" to myGroups.filter { it.updatedAt >= from }.map { groupDto(it, me) },
                "deleted_ids" to tombs("group").filter { it.ownerId == me.id }.map { it.id }.distinct()),
            "group_members" to mapOf(
                "updated" to myGroups.flatMap { g -> g.members.values.filter { it.updatedAt >= from }.map { memberDto(g, it) } },
                "deleted" to tombs("member").filter { t -> store.groups[t.groupId]?.members?.containsKey(me.id) == true }
                    .map { mapOf("group_id" to it.groupId, "user_id" to it.id) }),
            "friends" to mapOf(
                "updated" to store.friendships.values.filter { it.ownerId == me.id }
                    .filter { maxOf(it.updatedAt, store.users[it.friendId]?.updatedAt ?: 0) >= from }.mapNotNull { friendDto(it, me) },
                "deleted_ids" to tombs("friend").filter { it.ownerId == me.id && !isFriend(me.id, it.id) }.map { it.id }.distinct()),
            "conversations" to mapOf(
                "updated" to store.convs.values.filter { me.id in members(it) && !it.st(me.id).hidden }
                    .filter { maxOf(it.st(me.id).updatedAt, it.msgs.lastOrNull()?.createdAt ?: 0, it.createdAt) >= from }.map { syncItem(it, me) },
                "deleted_ids" to tombs("conv").filter { it.ownerId == me.id && store.convs[it.id]?.st(me.id)?.hidden != false }.map { it.id }.distinct()),
            "sensitive_words" to mapOf("updated" to store.words.values.filter { it.updatedAt >= from }.map(::wordDto),
                "deleted_ids" to tombs("word").map { it.id }),
        )
    }
}
