/*
 * Stand-in backend (not the real server): friends (requests, remarks, blocks; a friendship is one
 * edge per direction, deleting removes only the deleter's edge) and groups (roles owner / admin /
 * member, invites, join requests, management settings, mutes, files, announcements).
 */
package com.garvira.zone.standin

internal class Friendship(val ownerId: Long, val friendId: Long) {
    var remark: String? = null
    val createdAt = now()
    var updatedAt = createdAt
}

internal class FriendReq(val id: Long, val fromId: Long, val toId: Long, var note: String?) {
    var status = "pending"
    var createdAt = now()
    var handledAt: Long? = null
}

internal class Member(val userId: Long, var role: String) {
    val joinedAt = now()
    var nickname: String? = null
    var mutedUntil: Long? = null
    var updatedAt = joinedAt
    fun isMuted() = (mutedUntil ?: 0) > now()
}

internal class Group(val id: Long, val tenantId: Long, val groupNo: String, var name: String, val convId: Long) {
    var avatar: String? = null
    var description: String? = null
    var ownerId = 0L
    val members = LinkedHashMap<Long, Member>()
    var announcement: String? = null
    var announcementAt: Long? = null
    val announcementReadBy = HashSet<Long>()
    var allMute = false
    var inviteVerification = false
    var allowMemberInvite = true
    var privateChatEnabled = true
    var allowMemberChangeNickname = true
    var allowMemberUploadFile = true
    var showMemberRole = true
    var dismissed = false
    val createdAt = now()
    var updatedAt = createdAt
}

internal class JoinReq(val id: Long, val groupId: Long, val userId: Long, val note: String?, val inviterId: Long?) {
    var status = "pending"
    val createdAt = now()
    var handledBy: Long? = null
}

internal class GroupFile(val id: Long, val groupId: Long, val name: String, val url: String, val size: Long, val contentType: String, val uploaderId: Long) {
    val createdAt = now()
}

private const val MAX_GROUP_MEMBERS = 500
private const val GROUP_QUOTA_BYTES = 1L shl 30
private const val GROUP_MAX_FILE_BYTES = 100L shl 20

internal fun StandInServer.isFriend(ownerId: Long, friendId: Long) = store.friendships.containsKey(ownerId to friendId)

/** The users who have [userId] in their friend list (they see its presence and profile changes). */
internal fun StandInServer.friendOwnersOf(userId: Long): List<Long> = store.friendships.keys.filter { it.second == userId }.map { it.first }

internal fun StandInServer.friendDto(f: Friendship, viewer: User): Map<String, Any?>? {
    val u = store.users[f.friendId]?.takeIf { !it.deactivated } ?: return null
    return linkedMapOf("id" to u.id, "username" to u.username, "nickname" to u.nickname, "avatar_url" to u.avatar,
        "remark" to f.remark, "is_online" to store.conns.any { it.userId == u.id },
        "is_blocked" to store.blocks.containsKey(viewer.id to u.id), "gender" to u.gender,
        "signature" to u.signature, "birthday" to u.birthday)
}

internal fun StandInServer.groupDto(g: Group, viewer: User): Map<String, Any?> {
    val me = g.members[viewer.id]
    return linkedMapOf(
        "id" to g.id, "tenant_id" to g.tenantId, "group_no" to g.groupNo, "name" to g.name, "avatar_url" to g.avatar,
        "description" to g.description, "announcement" to g.announcement, "owner_id" to g.ownerId,
        "member_count" to g.members.size, "max_members" to MAX_GROUP_MEMBERS, "created_at" to iso(g.createdAt),
        "updated_at" to iso(g.updatedAt), "announcement_read" to (g.announcement == null || viewer.id in g.announcementReadBy),
        "announcement_updated_at" to iso(g.announcementAt), "role" to me?.role,
        "private_chat_enabled" to g.privateChatEnabled, "all_mute" to g.allMute, "join_verification" to g.inviteVerification,
        "invite_verification" to g.inviteVerification, "allow_member_invite" to g.allowMemberInvite,
        "allow_member_change_nickname" to g.allowMemberChangeNickname, "allow_member_upload_file" to g.allowMemberUploadFile,
        "show_member_role" to g.showMemberRole, "my_nickname" to me?.nickname, "conversation_id" to g.convId,
    )
}

internal fun StandInServer.memberDto(g: Group, m: Member): Map<String, Any?> {
    val u = store.users[m.userId]
    return linkedMapOf("group_id" to g.id, "user_id" to m.userId, "username" to u?.username, "nickname" to u?.nickname,
        "avatar_url" to u?.avatar, "role" to m.role, "nickname_in_group" to m.nickname, "is_muted" to m.isMuted(),
        "muted_until" to iso(m.mutedUntil?.takeIf { m.isMuted() && it != Long.MAX_VALUE }), "joined_at" to iso(m.joinedAt))
}

private fun StandInServer.friendReqDto(r: FriendReq): Map<String, Any?> {
    val from = store.users[r.fromId]
    return linkedMapOf("id" to r.id, "from_user_id" to r.fromId, "to_user_id" to r.toId, "note" to r.note, "status" to r.status,
        "from_user" to from?.let { linkedMapOf("id" to it.id, "tenant_id" to it.tenantId, "username" to it.username, "nickname" to it.nickname, "avatar_url" to it.avatar) },
        "created_at" to iso(r.createdAt), "handled_at" to iso(r.handledAt))
}

private fun StandInServer.fileDto(f: GroupFile): Map<String, Any?> = linkedMapOf(
    "id" to f.id, "group_id" to f.groupId, "file_name" to f.name, "file_url" to f.url, "file_size" to f.size,
    "content_type" to f.contentType, "uploader_id" to f.uploaderId,
    "uploader" to store.users[f.uploaderId]?.let { linkedMapOf("id" to it.id, "username" to it.username, "nickname" to it.nickname, "avatar_url" to it.avatar) },
    "created_at" to iso(f.createdAt))

private fun StandInServer.friendsOn(u: User) {
    if (!tenantOf(u).allows("allow_friend_function")) fail(E_FORBIDDEN, "该企业已关闭好友功能")
}

private fun StandInServer.groupOf(req: Req, i: Int = 0): Group =
    store.groups[req.pathLong(i)]?.takeIf { !it.dismissed && it.tenantId == req.me.tenantId } ?: fail(E_NOT_FOUND, "群组不存在")

private fun Group.memberOf(u: User): Member = members[u.id] ?: fail(E_FORBIDDEN, "你不是群成员")
private fun Group.manager(u: User): Member = memberOf(u).also { if (it.role == "member") fail(E_GROUP_PERM, "群权限不足") }
private fun Group.owner(u: User): Member = memberOf(u).also { if (it.role != "owner") fail(E_GROUP_PERM, "只有群主可以执行此操作") }

private fun StandInServer.names(ids: Collection<Long>) = ids.map { store.users[it]?.nickname ?: it.toString() }

private fun StandInServer.groupEvent(g: Group, actor: User, type: String, text: String, targets: List<Long> = emptyList(), extra: String? = null) {
    systemMessage(store.convs.getValue(g.convId), text, linkedMapOf("type" to type, "actor_id" to actor.id, "actor_name" to actor.nickname,
        "actor_role" to g.members[actor.id]?.role, "target_ids" to targets, "target_names" to names(targets), "extra" to extra))
}

private fun StandInServer.memberPayload(g: Group, userId: Long, role: String, kicked: Boolean) = store.users[userId].let {
    linkedMapOf("group_id" to g.id, "user_id" to userId, "username" to it?.username, "nickname" to it?.nickname, "role" to role, "is_kicked" to kicked)
}

/** Adds [userIds] as members, then a system message and GROUP_MEMBER_JOINED to every member. */
private fun StandInServer.addMembers(g: Group, userIds: List<Long>, inviter: User) {
    if (g.members.size + userIds.size > MAX_GROUP_MEMBERS) fail(E_PARAM, "群成员已达上限")
    val conv = store.convs.getValue(g.convId)
    userIds.forEach { uid ->
        g.members[uid] = Member(uid, "member")
        store.tombs.removeIf { (it.kind == "group" && it.ownerId == uid && it.id == g.id) || (it.kind == "member" && it.groupId == g.id && it.id == uid) }
        conv.st(uid).apply { hidden = false; clearedSeq = conv.lastSeq; readSeq = conv.lastSeq; updatedAt = now() }
    }
    g.updatedAt = now()
    val joinedSelf = userIds == listOf(inviter.id)
    groupEvent(g, inviter, if (joinedSelf) "member_join" else "member_invite",
        if (joinedSelf) "${inviter.nickname} 加入了群聊" else "${inviter.nickname} 邀请 ${names(userIds).joinToString("、")} 加入了群聊", userIds)
    userIds.forEach { uid -> push(g.members.keys, "GROUP_MEMBER_JOINED", memberPayload(g, uid, "member", false)) }
    push(userIds, "CONVERSATION_UPDATED", mapOf("conversation_id" to g.convId))
}

private fun StandInServer.removeMember(g: Group, userId: Long, actor: User, kicked: Boolean) {
    val m = g.members[userId] ?: fail(E_NOT_FOUND, "该用户不是群成员")
    val audience = g.members.keys.toList()
    g.members.remove(userId)
    g.updatedAt = now()
    store.tombs += Tomb("member", null, userId, g.id)
    store.tombs += Tomb("group", userId, g.id)
    groupEvent(g, actor, if (kicked) "member_kick" else "member_leave",
        if (kicked) "${actor.nickname} 将 ${names(listOf(userId)).single()} 移出了群聊" else "${actor.nickname} 退出了群聊", listOf(userId))
    push(audience, "GROUP_MEMBER_LEFT", memberPayload(g, userId, m.role, kicked))
}

internal fun StandInServer.socialRoutes() {
    // ---------------- friends ----------------

    on("GET", "/api/v1/friends") { req ->
        val me = req.me
        mapOf("list" to store.friendships.values.filter { it.ownerId == me.id }.mapNotNull { friendDto(it, me) })
    }

    on("POST", "/api/v1/friends/request") { req ->
        val me = req.me
        friendsOn(me)
        val to = userIn(me.tenantId, req.json.needLong("to_user_id", "toUserId", "user_id"))
        val note = req.json.str("note")?.take(100)
        if (to.id == me.id) fail(E_PARAM, "不能添加自己为好友")
        if (isFriend(me.id, to.id) && isFriend(to.id, me.id)) fail(E_PARAM, "你们已经是好友")
        if (store.blocks.containsKey(to.id to me.id)) fail(E_BLOCKED, "对方已将您拉黑或删除")
        if (!to.allowFriendRequest && !isFriend(to.id, me.id)) fail(E_FORBIDDEN, "对方不允许添加好友")
        val r = store.friendRequests.values.firstOrNull { it.fromId == me.id && it.toId == to.id && it.status == "pending" }
            ?.apply { this.note = note; createdAt = now() }
            ?: FriendReq(store.nextId("friend_request"), me.id, to.id, note).also { store.friendRequests[it.id] = it }
        push(listOf(to.id), "FRIEND_REQUEST_NEW", linkedMapOf("request_id" to r.id, "from_user_id" to me.id, "note" to note,
            "from_user" to linkedMapOf("id" to me.id, "nickname" to me.nickname, "username" to me.username, "avatar_url" to me.avatar)))
        log("friend request #${r.id} ${me.id} -> ${to.id}")
        Unit
    }

    on("GET", "/api/v1/friends/requests") { req ->
        val me = req.me
        val page = req.queryInt("page", 1).coerceAtLeast(1)
        val size = req.queryInt("page_size", 20).coerceIn(1, 100)
        val mine = store.friendRequests.values.filter { it.toId == me.id }.sortedByDescending { it.createdAt }
        linkedMapOf("list" to mine.drop((page - 1) * size).take(size).map { friendReqDto(it) }, "total" to mine.size,
            "page" to page, "page_size" to size)
    }

    fun handle(req: Req, accept: Boolean) {
        val me = req.me
        friendsOn(me)
        val r = store.friendRequests[req.json.needLong("request_id", "requestId", "id")]?.takeIf { it.toId == me.id } ?: fail(E_NOT_FOUND, "好友申请不存在")
        if (r.status != "pending") fail(E_PARAM, "该申请已处理")
        r.status = if (accept) "accepted" else "rejected"
        r.handledAt = now()
        if (!accept) return
        for ((a, b) in listOf(me.id to r.fromId, r.fromId to me.id)) {
            if (!isFriend(a, b)) store.friendships[a to b] = Friendship(a, b)
            store.tombs.removeIf { it.kind == "friend" && it.ownerId == a && it.id == b }
        }
        store.friendRequests.values.filter { it.fromId == me.id && it.toId == r.fromId && it.status == "pending" }
            .forEach { it.status = "accepted"; it.handledAt = now() }
        push(listOf(me.id), "FRIEND_STATUS_CHANGED", mapOf("user_id" to r.fromId, "status" to "friend"))
        push(listOf(r.fromId), "FRIEND_STATUS_CHANGED", mapOf("user_id" to me.id, "status" to "friend"))
        log("friends: ${me.id} <-> ${r.fromId}")
    }
    on("POST", "/api/v1/friends/accept") { req -> handle(req, true) }
    on("POST", "/api/v1/friends/reject") { req -> handle(req, false) }

    on("POST", "/api/v1/friends/remark") { req ->
        val me = req.me
        val f = store.friendships[me.id to req.json.needLong("friend_id", "friendId", "user_id")] ?: fail(E_NOT_FOUND, "好友不存在")
        val remark = req.json.str("remark")?.trim()
        if ((remark?.length ?: 0) > 30) fail(E_PARAM, "备注不能超过30个字符")
        f.remark = remark?.ifBlank { null }
        f.updatedAt = now()
        push(listOf(me.id), "FRIEND_STATUS_CHANGED", mapOf("user_id" to f.friendId))
        Unit
    }

    on("POST", "/api/v1/friends/delete") { req ->
        val me = req.me
        val id = req.json.needLong("user_id", "userId", "friend_id")
        store.friendships.remove(me.id to id) ?: fail(E_NOT_FOUND, "好友不存在")
        store.tombs += Tomb("friend", me.id, id)
        push(listOf(me.id), "FRIEND_STATUS_CHANGED", mapOf("user_id" to id, "status" to "deleted"))
        Unit
    }

    on("GET", "/api/v1/friends/blocked") { req ->
        val me = req.me
        mapOf("list" to store.blocks.keys.filter { it.first == me.id }.mapNotNull { store.users[it.second] }.map { userDto(it, me) })
    }
    on("POST", "/api/v1/friends/block") { req ->
        val me = req.me
        val u = userIn(me.tenantId, req.json.needLong("user_id", "userId"))
        if (u.id == me.id) fail(E_PARAM, "不能拉黑自己")
        store.blocks[me.id to u.id] = now()
        store.friendships[me.id to u.id]?.updatedAt = now()
        push(listOf(me.id), "FRIEND_STATUS_CHANGED", mapOf("user_id" to u.id, "status" to "blocked"))
        Unit
    }
    on("POST", "/api/v1/friends/unblock") { req ->
        val me = req.me
        val id = req.json.needLong("user_id", "userId")
        store.blocks.remove(me.id to id) ?: fail(E_NOT_FOUND, "该用户不在黑名单中")
        store.friendships[me.id to id]?.updatedAt = now()
        push(listOf(me.id), "FRIEND_STATUS_CHANGED", mapOf("user_id" to id, "status" to "unblocked"))
        Unit
    }

    // ---------------- groups ----------------

    on("POST", "/api/v1/groups/create") { req ->
        val me = req.me
        if (!tenantOf(me).allows("allow_group_create")) fail(E_FORBIDDEN, "该企业不允许创建群聊")
        val name = req.json.need("name")
        if (name.length > 30) fail(E_PARAM, "群名称不能超过30个字符")
        val invited = req.json.longs("member_ids", "memberIds").distinct().filter { it != me.id }
        invited.forEach { userIn(me.tenantId, it); if (!isFriend(me.id, it)) fail(E_NOT_FRIEND, "只能邀请好友加入群聊") }
        var no: String
        do { no = digits(8) } while (store.groups.values.any { it.groupNo == no })
        val g = Group(store.nextId("group"), me.tenantId, no, name, store.nextId("conv"))
        store.convs[g.convId] = Conv(g.convId, "group", me.tenantId, g.id, emptySet())
        g.avatar = req.json.str("avatar", "avatar_url")?.ifBlank { null }
        g.description = req.json.str("description")?.ifBlank { null }
        g.ownerId = me.id
        g.members[me.id] = Member(me.id, "owner")
        invited.forEach { g.members[it] = Member(it, "member") }
        store.groups[g.id] = g
        groupEvent(g, me, "group_create", "${me.nickname} 创建了群聊", invited)
        push(g.members.keys, "GROUP_CREATED", mapOf("group_id" to g.id, "name" to g.name))
        log("group ${g.id} created by ${me.id} with ${g.members.keys}")
        groupDto(g, me)
    }

    on("GET", "/api/v1/groups") { req ->
        val me = req.me
        mapOf("list" to store.groups.values.filter { !it.dismissed && me.id in it.members }.map { groupDto(it, me) })
    }
    on("GET", "/api/v1/groups/search") { req ->
        val me = req.me
        if (!tenantOf(me).allows("allow_group_search")) fail(E_FORBIDDEN, "该企业不允许搜索群聊")
        val kw = req.query("keyword")?.trim().orEmpty()
        val list = if (kw.isEmpty()) emptyList() else store.groups.values.filter {
            !it.dismissed && it.tenantId == me.tenantId && (it.name.contains(kw, true) || it.groupNo == kw)
        }
        mapOf("list" to list.take(50).map { groupDto(it, me) })
    }
    on("GET", "/api/v1/groups/{id}") { req -> groupDto(groupOf(req), req.me) }

    on("PUT", "/api/v1/groups/{id}") { req ->
        val me = req.me
        val g = groupOf(req)
        g.manager(me)
        val b = req.json
        val before = listOf(g.inviteVerification, g.allowMemberInvite, g.privateChatEnabled, g.allowMemberChangeNickname, g.allowMemberUploadFile, g.showMemberRole)
        val wasMuted = g.allMute
        val oldName = g.name
        b.str("name")?.trim()?.let { if (it.isEmpty() || it.length > 30) fail(E_PARAM, "群名称长度需为1-30个字符"); g.name = it }
        b.str("avatar_url", "avatar")?.let { g.avatar = it.ifBlank { null } }
        b.str("description")?.let { g.description = it.ifBlank { null } }
        b.bool("all_mute")?.let { g.allMute = it }
        b.bool("invite_verification", "join_verification")?.let { g.inviteVerification = it }
        b.bool("allow_member_invite")?.let { g.allowMemberInvite = it }
        b.bool("private_chat_enabled")?.let { g.privateChatEnabled = it }
        b.bool("allow_member_change_nickname")?.let { g.allowMemberChangeNickname = it }
        b.bool("allow_member_upload_file")?.let { g.allowMemberUploadFile = it }
        b.bool("show_member_role")?.let { g.showMemberRole = it }
        g.updatedAt = now()
        if (g.name != oldName) groupEvent(g, me, "group_rename", "${me.nickname} 将群名称修改为「${g.name}」", extra = g.name)
        if (g.allMute != wasMuted) {
            groupEvent(g, me, "all_mute", if (g.allMute) "${me.nickname} 开启了全员禁言" else "${me.nickname} 关闭了全员禁言")
            push(g.members.keys, "GROUP_ALL_MUTE_CHANGED", mapOf("group_id" to g.id, "all_mute" to g.allMute))
        }
        push(g.members.keys, "GROUP_UPDATED", linkedMapOf("group_id" to g.id, "name" to g.name, "avatar" to g.avatar, "all_mute" to g.allMute))
        if (before != listOf(g.inviteVerification, g.allowMemberInvite, g.privateChatEnabled, g.allowMemberChangeNickname, g.allowMemberUploadFile, g.showMemberRole)) {
            push(g.members.keys, "GROUP_SETTINGS_CHANGED", mapOf("group_id" to g.id))
        }
        groupDto(g, me)
    }

    on("DELETE", "/api/v1/groups/{id}") { req ->
        val me = req.me
        val g = groupOf(req)
        g.owner(me)
        if (!tenantOf(me).allows("allow_group_dissolve")) fail(E_FORBIDDEN, "该企业不允许解散群聊")
        groupEvent(g, me, "group_dismiss", "${me.nickname} 解散了群聊")
        g.dismissed = true
        g.updatedAt = now()
        g.members.keys.forEach { store.tombs += Tomb("group", it, g.id) }
        push(g.members.keys, "GROUP_DISMISSED", mapOf("group_id" to g.id, "dismissed_by" to me.id))
        Unit
    }

    on("GET", "/api/v1/groups/{id}/members") { req ->
        val g = groupOf(req)
        g.memberOf(req.me)
        val page = req.queryInt("page", 1).coerceAtLeast(1)
        val size = req.queryInt("page_size", 99).coerceIn(1, 500)
        val order = mapOf("owner" to 0, "admin" to 1, "member" to 2)
        val sorted = g.members.values.sortedWith(compareBy<Member> { order[it.role] ?: 3 }.thenBy { it.joinedAt })
        linkedMapOf("list" to sorted.drop((page - 1) * size).take(size).map { memberDto(g, it) }, "total" to sorted.size)
    }

    on("POST", "/api/v1/groups/{id}/join") { req ->
        val me = req.me
        val g = groupOf(req)
        if (me.id in g.members) fail(E_PARAM, "你已在群中")
        if (g.inviteVerification) {
            val r = store.joinRequests.values.firstOrNull { it.groupId == g.id && it.userId == me.id && it.status == "pending" }
                ?: JoinReq(store.nextId("join_request"), g.id, me.id, req.json.str("message", "note"), null).also { store.joinRequests[it.id] = it }
            push(g.members.values.filter { it.role != "member" }.map { it.userId }, "GROUP_SETTINGS_CHANGED", mapOf("group_id" to g.id, "join_request_id" to r.id))
            return@on mapOf("status" to "pending", "request_id" to r.id)
        }
        addMembers(g, listOf(me.id), me)
        mapOf("status" to "joined")
    }

    on("POST", "/api/v1/groups/{id}/invite") { req ->
        val me = req.me
        val g = groupOf(req)
        val mine = g.memberOf(me)
        if (mine.role == "member" && !g.allowMemberInvite) fail(E_GROUP_PERM, "群主已关闭成员邀请")
        val ids = req.json.longs("user_ids", "userIds").distinct().onEach { userIn(me.tenantId, it) }.filter { it !in g.members }
        if (ids.isEmpty()) fail(E_PARAM, "所选用户已在群中")
        if (mine.role == "member" && g.inviteVerification) {
            ids.forEach { uid ->
                if (store.joinRequests.values.none { it.groupId == g.id && it.userId == uid && it.status == "pending" }) {
                    val r = JoinReq(store.nextId("join_request"), g.id, uid, "${me.nickname} 邀请入群", me.id)
                    store.joinRequests[r.id] = r
                }
            }
            push(g.members.values.filter { it.role != "member" }.map { it.userId }, "GROUP_SETTINGS_CHANGED", mapOf("group_id" to g.id))
            return@on mapOf("status" to "pending")
        }
        addMembers(g, ids, me)
        mapOf("status" to "joined")
    }

    on("POST", "/api/v1/groups/{id}/kick") { req ->
        val me = req.me
        val g = groupOf(req)
        val mine = g.manager(me)
        val target = g.members[req.json.needLong("user_id", "userId")] ?: fail(E_NOT_FOUND, "该用户不是群成员")
        if (target.userId == me.id || target.role == "owner" || (mine.role == "admin" && target.role != "member")) fail(E_GROUP_PERM, "群权限不足")
        removeMember(g, target.userId, me, true)
        Unit
    }

    on("POST", "/api/v1/groups/{id}/leave") { req ->
        val me = req.me
        val g = groupOf(req)
        if (g.memberOf(me).role == "owner") fail(E_GROUP_PERM, "群主请先转让群主或解散群聊")
        removeMember(g, me.id, me, false)
        Unit
    }

    on("POST", "/api/v1/groups/{id}/admin") { req ->
        val me = req.me
        val g = groupOf(req)
        g.owner(me)
        if (!tenantOf(me).allows("allow_group_admin")) fail(E_FORBIDDEN, "该企业不允许设置管理员")
        val target = g.members[req.json.needLong("user_id", "userId")] ?: fail(E_NOT_FOUND, "该用户不是群成员")
        if (target.role == "owner") fail(E_PARAM, "不能修改群主的角色")
        val role = if (req.json.bool("is_admin", "isAdmin") ?: fail(E_PARAM, "缺少参数 is_admin")) "admin" else "member"
        if (target.role != role) {
            target.role = role; target.updatedAt = now(); g.updatedAt = now()
            push(g.members.keys, "GROUP_MEMBER_ROLE_CHANGED", linkedMapOf("group_id" to g.id, "user_id" to target.userId,
                "new_role" to role, "operator_id" to me.id, "operator_name" to me.nickname))
        }
        Unit
    }

    on("POST", "/api/v1/groups/{id}/transfer") { req ->
        val me = req.me
        val g = groupOf(req)
        val mine = g.owner(me)
        val target = g.members[req.json.needLong("new_owner_id", "newOwnerId", "user_id")] ?: fail(E_NOT_FOUND, "该用户不是群成员")
        if (target.userId == me.id) fail(E_PARAM, "不能转让给自己")
        target.role = "owner"; mine.role = "admin"
        target.updatedAt = now(); mine.updatedAt = now()
        g.ownerId = target.userId; g.updatedAt = now()
        groupEvent(g, me, "owner_transfer", "${me.nickname} 将群主转让给 ${names(listOf(target.userId)).single()}", listOf(target.userId))
        push(g.members.keys, "GROUP_OWNER_TRANSFERRED", mapOf("group_id" to g.id, "old_owner_id" to me.id, "new_owner_id" to target.userId))
        Unit
    }
    // the transfer above takes effect at once, so confirming only checks that the caller now owns the group
    on("POST", "/api/v1/groups/{id}/confirm-transfer") { req -> groupOf(req).owner(req.me); Unit }

    on("GET", "/api/v1/groups/{id}/requests") { req ->
        val g = groupOf(req)
        g.manager(req.me)
        val page = req.queryInt("page", 1).coerceAtLeast(1)
        val size = req.queryInt("page_size", 20).coerceIn(1, 100)
        val list = store.joinRequests.values.filter { it.groupId == g.id }.sortedByDescending { it.id }
        linkedMapOf("list" to list.drop((page - 1) * size).take(size).map { r ->
            linkedMapOf("id" to r.id, "group_id" to r.groupId, "user_id" to r.userId, "note" to r.note, "status" to r.status,
                "inviter_id" to r.inviterId, "created_at" to iso(r.createdAt),
                "user" to store.users[r.userId]?.let { linkedMapOf("id" to it.id, "username" to it.username, "nickname" to it.nickname, "avatar_url" to it.avatar) })
        }, "total" to list.size)
    }
    fun handleJoin(req: Req, accept: Boolean) {
        val me = req.me
        val r = store.joinRequests[req.json.needLong("request_id", "requestId", "id")] ?: fail(E_NOT_FOUND, "入群申请不存在")
        val g = store.groups[r.groupId]?.takeIf { !it.dismissed } ?: fail(E_NOT_FOUND, "群组不存在")
        g.manager(me)
        if (r.status != "pending") fail(E_PARAM, "该申请已处理")
        r.status = if (accept) "accepted" else "rejected"
        r.handledBy = me.id
        if (accept && r.userId !in g.members) addMembers(g, listOf(r.userId), r.inviterId?.let { store.users[it] } ?: me)
    }
    on("POST", "/api/v1/groups/requests/accept") { req -> handleJoin(req, true) }
    on("POST", "/api/v1/groups/requests/reject") { req -> handleJoin(req, false) }

    on("POST", "/api/v1/groups/{id}/announcement") { req ->
        val me = req.me
        val g = groupOf(req)
        g.manager(me)
        val content = req.json.str("content", "announcement")?.trim().orEmpty()
        if (content.length > 1000) fail(E_PARAM, "群公告不能超过1000字")
        g.announcement = content.ifEmpty { null }
        g.announcementAt = now()
        g.announcementReadBy.clear(); g.announcementReadBy += me.id
        g.updatedAt = now()
        if (content.isNotEmpty()) groupEvent(g, me, "announcement", "${me.nickname} 更新了群公告", extra = content)
        push(g.members.keys, "GROUP_ANNOUNCEMENT_UPDATED", mapOf("group_id" to g.id, "announcement" to g.announcement))
        Unit
    }
    on("POST", "/api/v1/groups/{id}/announcement/read") { req ->
        val g = groupOf(req)
        g.memberOf(req.me)
        g.announcementReadBy += req.me.id
        Unit
    }

    on("PUT", "/api/v1/groups/{id}/nickname") { req ->
        val me = req.me
        val g = groupOf(req)
        val m = g.memberOf(me)
        if (m.role == "member" && !g.allowMemberChangeNickname) fail(E_GROUP_PERM, "群主已禁止修改群昵称")
        val nick = req.json.str("nickname")?.trim().orEmpty()
        if (nick.length > 20) fail(E_PARAM, "群昵称不能超过20个字符")
        m.nickname = nick.ifEmpty { null }; m.updatedAt = now()
        push(g.members.keys, "GROUP_SETTINGS_CHANGED", mapOf("group_id" to g.id, "user_id" to me.id))
        Unit
    }

    on("POST", "/api/v1/groups/{id}/mute") { req ->
        val me = req.me
        val g = groupOf(req)
        val mine = g.manager(me)
        val target = g.members[req.json.needLong("user_id", "userId")] ?: fail(E_NOT_FOUND, "该用户不是群成员")
        if (target.userId == me.id || target.role == "owner" || (mine.role == "admin" && target.role == "admin")) fail(E_GROUP_PERM, "群权限不足")
        val muted = req.json.bool("is_muted", "isMuted") ?: fail(E_PARAM, "缺少参数 is_muted")
        val seconds = req.json.long("duration") ?: 0
        target.mutedUntil = if (!muted) null else if (seconds > 0) now() + seconds * 1000 else Long.MAX_VALUE
        target.updatedAt = now()
        if (muted) push(g.members.keys, "GROUP_MEMBER_MUTED", mapOf("group_id" to g.id, "user_id" to target.userId,
            "muted_until" to target.mutedUntil?.takeIf { it != Long.MAX_VALUE }))
        else push(g.members.keys, "GROUP_MEMBER_UNMUTED", mapOf("group_id" to g.id, "user_id" to target.userId))
        Unit
    }

    // ---------------- group files ----------------

    on("POST", "/api/v1/groups/{id}/files") { req ->
        val me = req.me
        val g = groupOf(req)
        if (g.memberOf(me).role == "member" && !g.allowMemberUploadFile) fail(E_GROUP_PERM, "群主已禁止成员上传文件")
        val b = req.json
        val size = b.long("file_size") ?: 0
        if (size < 0 || size > GROUP_MAX_FILE_BYTES) fail(E_PARAM, "单个文件不能超过100MB")
        if (store.groupFiles.values.filter { it.groupId == g.id }.sumOf { it.size } + size > GROUP_QUOTA_BYTES) fail(E_PARAM, "群文件空间不足")
        val f = GroupFile(store.nextId("group_file"), g.id, b.need("file_name"), b.need("file_url"), size,
            b.str("content_type") ?: "application/octet-stream", me.id)
        store.groupFiles[f.id] = f
        fileDto(f)
    }
    on("GET", "/api/v1/groups/{id}/files") { req ->
        val g = groupOf(req)
        g.memberOf(req.me)
        val kw = req.query("keyword")?.trim()
        val type = req.query("type")?.lowercase()
        var list = store.groupFiles.values.filter { it.groupId == g.id }.filter { kw.isNullOrEmpty() || it.name.contains(kw, true) }.filter {
            when (type) {
                null, "", "all" -> true
                "image", "video", "audio" -> it.contentType.startsWith("$type/")
                "document", "doc", "file" -> listOf("image/", "video/", "audio/").none { p -> it.contentType.startsWith(p) }
                else -> it.contentType.contains(type) || it.name.endsWith(".$type", true)
            }
        }
        list = when (req.query("order_by")) {
            "file_size", "size" -> list.sortedBy { it.size }
            "file_name", "name" -> list.sortedBy { it.name.lowercase() }
            else -> list.sortedBy { it.createdAt }
        }
        if (req.query("desc") != "false") list = list.reversed()
        val page = req.queryInt("page", 1).coerceAtLeast(1)
        val size = req.queryInt("page_size", 20).coerceIn(1, 100)
        linkedMapOf("list" to list.drop((page - 1) * size).take(size).map { fileDto(it) }, "total" to list.size)
    }
    on("GET", "/api/v1/groups/{id}/files/quota") { req ->
        val g = groupOf(req)
        g.memberOf(req.me)
        val files = store.groupFiles.values.filter { it.groupId == g.id }
        val used = files.sumOf { it.size }
        linkedMapOf("total_bytes" to GROUP_QUOTA_BYTES, "used_bytes" to used, "available_bytes" to GROUP_QUOTA_BYTES - used,
            "usage_percent" to used * 100.0 / GROUP_QUOTA_BYTES, "max_file_size_bytes" to GROUP_MAX_FILE_BYTES, "file_count" to files.size)
    }
    on("DELETE", "/api/v1/groups/{id}/files/{fid}") { req ->
        val me = req.me
        val g = groupOf(req)
        val mine = g.memberOf(me)
        val f = store.groupFiles[req.pathLong(1)]?.takeIf { it.groupId == g.id } ?: fail(E_NOT_FOUND, "文件不存在")
        if (f.uploaderId != me.id && mine.role == "member") fail(E_GROUP_PERM, "只能删除自己上传的文件")
        store.groupFiles.remove(f.id)
        push(g.members.keys, "GROUP_FILE_DELETED", mapOf("group_id" to g.id, "file_id" to f.id))
        Unit
    }
}
