/*
 * Stand-in backend (not the real server): moments (likes, comments), meetings and RSVPs, workbench
 * daily reports / organization / manager mail, creations, and the almanac computed from the date.
 */
package com.garvira.zone.standin

import com.ibm.icu.util.ChineseCalendar
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import com.ibm.icu.util.TimeZone

/** visibility: 0 friends, 1 only me, 2 only [visibleTo], 3 friends except [visibleTo]. */
internal class Moment(val id: Long, val userId: Long, val content: String, val mediaUrls: String?, val location: String?,
    val visibility: Int, val visibleTo: Set<Long>, val anonymous: Boolean) {
    val createdAt = now()
    val likes = LinkedHashMap<Long, Long>()
    val comments = ArrayList<Comment>()
}

internal class Comment(val id: Long, val targetId: Long, val userId: Long, val content: String, val parentId: Long?, val replyToUserId: Long?) {
    val createdAt = now()
    val hearts = HashSet<Long>()
}

/** rsvp: 0 no reply, 1 attend, 2 decline. */
internal class Meeting(val id: Long, val title: String, val location: String?, val startTime: String, val duration: Int, val organizerId: Long) {
    val rsvp = LinkedHashMap<Long, Int>()
    val createdAt = now()
}

internal class DailyReport(val id: Long, val userId: Long, val startTime: String, val endTime: String, val content: String) { val createdAt = now() }
internal class Series(val id: Long, val userId: Long, val title: String) { val createdAt = now() }
internal class Work(val id: Long, val userId: Long, val seriesId: Long, val title: String, val content: String?, val imageUrl: String?) {
    val createdAt = now()
    val likes = LinkedHashSet<Long>()
    val comments = ArrayList<Comment>()
}

/** Dates (creations of a day, report ranges) are read in this machine's zone, which the app shares here. */
private val zone: ZoneId = ZoneId.systemDefault()
private fun Long.localDate(): LocalDate = java.time.Instant.ofEpochMilli(this).atZone(zone).toLocalDate()

private fun StandInServer.momentUser(id: Long) = store.users[id]?.let { linkedMapOf("id" to it.id, "nickname" to it.nickname, "avatar_url" to it.avatar) }

internal fun StandInServer.canSee(m: Moment, viewer: User): Boolean {
    if (m.userId == viewer.id) return true
    if (!isFriend(m.userId, viewer.id) || store.blocks.containsKey(m.userId to viewer.id)) return false
    return when (m.visibility) {
        1 -> false
        2 -> viewer.id in m.visibleTo
        3 -> viewer.id !in m.visibleTo
        else -> true
    }
}

private fun StandInServer.commentDto(c: Comment, field: String): Map<String, Any?> = linkedMapOf(
    "id" to c.id, field to c.targetId, "user_id" to c.userId, "user" to momentUser(c.userId), "content" to c.content,
    "parent_id" to c.parentId, "reply_to_user_id" to c.replyToUserId, "reply_to_user" to c.replyToUserId?.let { momentUser(it) },
    "created_at" to iso(c.createdAt))

private fun StandInServer.momentDto(m: Moment, viewer: User): Map<String, Any?> {
    val hidden = m.anonymous && m.userId != viewer.id
    return linkedMapOf(
        "id" to m.id, "user_id" to if (hidden) 0L else m.userId, "anonymous" to m.anonymous,
        "user" to if (hidden) linkedMapOf("id" to 0L, "nickname" to "匿名用户") else momentUser(m.userId),
        "content" to m.content, "media_urls" to m.mediaUrls, "location" to m.location, "visibility" to m.visibility,
        "like_count" to m.likes.size, "comment_count" to m.comments.size,
        "likes" to m.likes.keys.map { linkedMapOf("user_id" to it, "nickname" to store.users[it]?.nickname) },
        "all_likes" to m.likes.keys.map { linkedMapOf("user_id" to it, "user" to momentUser(it)) },
        "is_liked" to (viewer.id in m.likes), "created_at" to iso(m.createdAt),
        "comments" to m.comments.map { commentDto(it, "moment_id") })
}

private fun StandInServer.workDto(w: Work, viewer: User): Map<String, Any?> = linkedMapOf(
    "id" to w.id, "user_id" to w.userId, "user" to momentUser(w.userId), "series_id" to w.seriesId,
    "series_title" to store.series[w.seriesId]?.title, "title" to w.title, "content" to w.content, "image_url" to w.imageUrl,
    "like_count" to w.likes.size, "comment_count" to w.comments.size, "liked" to (viewer.id in w.likes),
    "created_at" to iso(w.createdAt),
    "comments" to w.comments.map { c ->
        commentDto(c, "work_id") + mapOf("author_hearted" to (w.userId in c.hearts), "author_heart_count" to c.hearts.size)
    })

/** Start time as given by the app: ISO with offset, "yyyy-MM-dd HH:mm[:ss]" or ISO local (this machine's zone). */
private fun parseStart(s: String): Long? =
    runCatching { OffsetDateTime.parse(s).toInstant().toEpochMilli() }.getOrNull()
        ?: runCatching { LocalDateTime.parse(s.trim().replace(' ', 'T').let { if (it.length == 16) "$it:00" else it }).atZone(zone).toInstant().toEpochMilli() }.getOrNull()

private fun <T> page(list: List<T>, beforeId: Long?, limit: Int, id: (T) -> Long): Pair<List<T>, Boolean> {
    val rest = list.filter { beforeId == null || id(it) < beforeId }
    val n = limit.coerceIn(1, 100)
    return rest.take(n) to (rest.size > n)
}

internal fun StandInServer.momentWorkRoutes() {
    // ---------------- moments ----------------

    fun moment(req: Req): Moment = store.moments[req.pathLong()]?.takeIf { canSee(it, req.me) } ?: fail(E_NOT_FOUND, "动态不存在")

    on("POST", "/api/v1/moments") { req ->
        val me = req.me
        val b = req.json
        val content = b.str("content")?.trim().orEmpty()
        val media = b.str("media_urls", "mediaUrls")?.takeIf { it.isNotBlank() }
        if (content.isEmpty() && media == null) fail(E_PARAM, "动态内容不能为空")
        if (content.length > 2000) fail(E_PARAM, "动态内容不能超过2000字")
        val visibility = b.int("visibility") ?: 0
        if (visibility !in 0..3) fail(E_PARAM, "可见范围取值错误")
        val m = Moment(store.nextId("moment"), me.id, content, media, b.str("location")?.ifBlank { null }, visibility,
            b.longs("visibility_user_ids", "visibilityUserIds").toSet(), b.bool("anonymous") == true)
        store.moments[m.id] = m
        push(friendOwnersOf(me.id).filter { id -> store.users[id]?.let { canSee(m, it) } == true } + me.id,
            "MOMENT_NEW", mapOf("moment_id" to m.id, "user_id" to if (m.anonymous) 0L else me.id))
        momentDto(m, me)
    }
    on("GET", "/api/v1/moments") { req ->
        val me = req.me
        val (list, more) = page(store.moments.values.filter { canSee(it, me) }.sortedByDescending { it.id }, req.queryLong("before_id"), req.queryInt("limit", 20)) { it.id }
        linkedMapOf("list" to list.map { momentDto(it, me) }, "has_more" to more)
    }
    on("GET", "/api/v1/moments/me") { req ->
        val me = req.me
        val (list, more) = page(store.moments.values.filter { it.userId == me.id }.sortedByDescending { it.id }, req.queryLong("before_id"), req.queryInt("limit", 20)) { it.id }
        linkedMapOf("list" to list.map { momentDto(it, me) }, "has_more" to more)
    }
    on("GET", "/api/v1/moments/{id}") { req -> momentDto(moment(req), req.me) }
    on("DELETE", "/api/v1/moments/{id}") { req ->
        val m = moment(req)
        if (m.userId != req.me.id) fail(E_FORBIDDEN, "只能删除自己的动态")
        store.moments.remove(m.id)
        Unit
    }
    on("POST", "/api/v1/moments/{id}/like") { req ->
        val me = req.me
        val m = moment(req)
        if (m.likes.putIfAbsent(me.id, now()) == null && m.userId != me.id) {
            push(listOf(m.userId), "MOMENT_LIKED", mapOf("moment_id" to m.id, "user_id" to me.id))
        }
        Unit
    }
    on("DELETE", "/api/v1/moments/{id}/like") { req -> moment(req).likes.remove(req.me.id); Unit }
    on("POST", "/api/v1/moments/{id}/comments") { req ->
        val me = req.me
        val m = moment(req)
        val content = req.json.need("content")
        if (content.length > 500) fail(E_PARAM, "评论不能超过500字")
        val replyTo = req.json.long("reply_to_user_id", "replyToUserId")?.takeIf { it > 0 }
        val c = Comment(store.nextId("comment"), m.id, me.id, content, req.json.long("parent_id"), replyTo)
        m.comments += c
        push(setOfNotNull(m.userId, replyTo) - me.id, "MOMENT_COMMENTED", mapOf("moment_id" to m.id, "user_id" to me.id))
        commentDto(c, "moment_id")
    }
    on("DELETE", "/api/v1/moments/{id}/comments/{cid}") { req ->
        val me = req.me
        val m = moment(req)
        val c = m.comments.firstOrNull { it.id == req.pathLong(1) } ?: fail(E_NOT_FOUND, "评论不存在")
        if (c.userId != me.id && m.userId != me.id) fail(E_FORBIDDEN, "只能删除自己的评论")
        m.comments.remove(c)
        Unit
    }

    // ---------------- meetings ----------------

    fun meetingDto(m: Meeting): Map<String, Any?> {
        val start = parseStart(m.startTime)
        val status = when {
            start == null -> "scheduled"
            now() < start -> "upcoming"
            now() < start + m.duration * 60_000L -> "ongoing"
            else -> "ended"
        }
        return linkedMapOf("id" to m.id, "title" to m.title, "location" to m.location, "start_time" to m.startTime,
            "duration" to m.duration, "organizer_id" to m.organizerId, "status" to status,
            "members" to m.rsvp.map { (uid, st) ->
                linkedMapOf("user_id" to uid, "nickname" to store.users[uid]?.nickname, "avatar" to store.users[uid]?.avatar, "rsvp_status" to st)
            }, "created_at" to iso(m.createdAt))
    }
    on("POST", "/api/v1/meetings") { req ->
        val me = req.me
        val b = req.json
        val start = b.need("start_time", "startTime")
        if (parseStart(start) == null) fail(E_PARAM, "开始时间格式不正确")
        val duration = b.int("duration") ?: fail(E_PARAM, "缺少参数 duration")
        if (duration <= 0 || duration > 24 * 60) fail(E_PARAM, "会议时长应为1-1440分钟")
        val m = Meeting(store.nextId("meeting"), b.need("title"), b.str("location")?.ifBlank { null }, start, duration, me.id)
        m.rsvp[me.id] = 1
        b.longs("participant_ids", "participantIds").distinct().forEach { m.rsvp.putIfAbsent(userIn(me.tenantId, it).id, 0) }
        store.meetings[m.id] = m
        meetingDto(m)
    }
    on("GET", "/api/v1/meetings") { req ->
        val me = req.me
        val page = req.queryInt("page", 1).coerceAtLeast(1)
        val size = req.queryInt("page_size", 20).coerceIn(1, 100)
        val mine = store.meetings.values.filter { me.id in it.rsvp }.sortedByDescending { parseStart(it.startTime) ?: it.createdAt }
        linkedMapOf("list" to mine.drop((page - 1) * size).take(size).map(::meetingDto), "total" to mine.size)
    }
    on("POST", "/api/v1/meetings/{id}/rsvp") { req ->
        val me = req.me
        val m = store.meetings[req.pathLong()]?.takeIf { me.id in it.rsvp } ?: fail(E_NOT_FOUND, "会议不存在")
        val status = req.json.int("status", "rsvp_status") ?: fail(E_PARAM, "缺少参数 status")
        if (status !in 1..2) fail(E_PARAM, "status 应为 1(参加) 或 2(不参加)")
        if (m.organizerId == me.id) fail(E_PARAM, "发起人无需回复")
        m.rsvp[me.id] = status
        Unit
    }

    // ---------------- workbench ----------------

    fun reportDto(r: DailyReport) = linkedMapOf("id" to r.id, "start_time" to r.startTime, "end_time" to r.endTime, "content" to r.content, "created_at" to iso(r.createdAt))
    on("POST", "/api/v1/daily-reports") { req ->
        val me = req.me
        val items = req.json.el("reports")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: fail(E_PARAM, "缺少参数 reports")
        if (items.isEmpty()) fail(E_PARAM, "日报不能为空")
        val made = items.map { o ->
            val start = o.need("start_time"); val end = o.need("end_time")
            val s = runCatching { LocalTime.parse(start) }.getOrNull() ?: parseStart(start)?.let { java.time.Instant.ofEpochMilli(it).atZone(zone).toLocalTime() }
            val e = runCatching { LocalTime.parse(end) }.getOrNull() ?: parseStart(end)?.let { java.time.Instant.ofEpochMilli(it).atZone(zone).toLocalTime() }
            if (s == null || e == null) fail(E_PARAM, "时间格式不正确")
            if (!e.isAfter(s)) fail(E_PARAM, "结束时间需晚于开始时间")
            DailyReport(store.nextId("daily_report"), me.id, start, end, o.need("content"))
        }
        store.dailyReports += made
        linkedMapOf("items" to made.map(::reportDto), "total" to made.size)
    }
    on("GET", "/api/v1/daily-reports") { req ->
        val me = req.me
        val from = req.query("start_date")?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() ?: fail(E_PARAM, "start_date 格式应为 yyyy-MM-dd") }
        val to = req.query("end_date")?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() ?: fail(E_PARAM, "end_date 格式应为 yyyy-MM-dd") }
        val page = req.queryInt("page", 1).coerceAtLeast(1)
        val size = req.queryInt("page_size", 20).coerceIn(1, 100)
        val mine = store.dailyReports.filter { r ->
            val d = r.createdAt.localDate()
            r.userId == me.id && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))
        }.sortedByDescending { it.id }
        linkedMapOf("items" to mine.drop((page - 1) * size).take(size).map(::reportDto), "total" to mine.size, "page" to page, "size" to size)
    }
    on("GET", "/api/v1/org-members") { req ->
        val me = req.me
        mapOf("list" to store.users.values.filter { it.tenantId == me.tenantId && !it.deactivated }
            .map { linkedMapOf("id" to it.id, "username" to it.username, "nickname" to it.nickname, "avatar_url" to it.avatar) })
    }
    on("POST", "/api/v1/manager-mailbox") { req ->
        val me = req.me
        val summary = req.json.need("summary", "content")
        if (summary.length > 2000) fail(E_PARAM, "内容不能超过2000字")
        val anonymous = req.json.bool("is_anonymous", "isAnonymous") == true
        val mail = linkedMapOf("id" to store.nextId("mail"), "user_id" to if (anonymous) null else me.id, "summary" to summary,
            "attachment_url" to req.json.str("attachment_url")?.ifBlank { null }, "is_anonymous" to anonymous, "created_at" to iso(now()))
        store.mailbox += mail
        log("manager mail #${mail["id"]}${if (anonymous) " (anonymous)" else " from ${me.id}"}")
        mapOf("id" to mail["id"], "created_at" to mail["created_at"])
    }

    // ---------------- creations ----------------

    fun work(req: Req): Work = store.works[req.pathLong()]?.takeIf { store.users[it.userId]?.tenantId == req.me.tenantId } ?: fail(E_NOT_FOUND, "作品不存在")
    fun works(req: Req, mine: List<Work>): Map<String, Any?> {
        val (list, more) = page(mine.sortedByDescending { it.id }, req.queryLong("before_id"), req.queryInt("limit", 20)) { it.id }
        return linkedMapOf("list" to list.map { workDto(it, req.me) }, "has_more" to more)
    }
    on("GET", "/api/v1/creations") { req -> works(req, store.works.values.filter { store.users[it.userId]?.tenantId == req.me.tenantId }) }
    on("GET", "/api/v1/creations/me") { req ->
        val date = req.query("date")?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() ?: fail(E_PARAM, "date 格式应为 yyyy-MM-dd") }
        works(req, store.works.values.filter { it.userId == req.me.id && (date == null || it.createdAt.localDate() == date) })
    }
    on("GET", "/api/v1/creations/me/streak") { req ->
        val days = store.works.values.filter { it.userId == req.me.id }.map { it.createdAt.localDate() }.toSortedSet()
        val today = now().localDate()
        var d = if (today in days) today else today.minusDays(1)
        var streak = 0
        while (d in days) { streak++; d = d.minusDays(1) }
        linkedMapOf("streak_days" to streak, "today_created" to (today in days), "last_created_date" to days.lastOrNull()?.toString())
    }
    on("GET", "/api/v1/creations/{id}") { req -> workDto(work(req), req.me) }
    on("POST", "/api/v1/creations") { req ->
        val me = req.me
        val s = store.series[req.json.needLong("series_id", "seriesId")]?.takeIf { it.userId == me.id } ?: fail(E_NOT_FOUND, "合集不存在")
        val title = req.json.need("title")
        if (title.length > 50) fail(E_PARAM, "标题不能超过50字")
        val w = Work(store.nextId("work"), me.id, s.id, title, req.json.str("content")?.ifBlank { null }, req.json.str("image_url")?.ifBlank { null })
        store.works[w.id] = w
        workDto(w, me)
    }
    on("DELETE", "/api/v1/creations/{id}") { req ->
        val w = work(req)
        if (w.userId != req.me.id) fail(E_FORBIDDEN, "只能删除自己的作品")
        store.works.remove(w.id)
        Unit
    }
    on("GET", "/api/v1/creation-series") { req ->
        store.series.values.filter { it.userId == req.me.id }.map { linkedMapOf("id" to it.id, "title" to it.title) }
    }
    on("POST", "/api/v1/creation-series") { req ->
        val me = req.me
        val title = req.json.need("title")
        if (store.series.values.any { it.userId == me.id && it.title == title }) fail(E_PARAM, "合集已存在")
        val s = Series(store.nextId("series"), me.id, title)
        store.series[s.id] = s
        linkedMapOf("id" to s.id, "title" to s.title)
    }
    on("DELETE", "/api/v1/creation-series/{id}") { req ->
        val s = store.series[req.pathLong()]?.takeIf { it.userId == req.me.id } ?: fail(E_NOT_FOUND, "合集不存在")
        if (store.works.values.any { it.seriesId == s.id }) fail(E_PARAM, "合集中还有作品，不能删除")
        store.series.remove(s.id)
        Unit
    }
    on("POST", "/api/v1/creations/{id}/like") { req -> work(req).likes += req.me.id; Unit }
    on("DELETE", "/api/v1/creations/{id}/like") { req -> work(req).likes -= req.me.id; Unit }
    on("POST", "/api/v1/creations/{id}/comments") { req ->
        val w = work(req)
        val content = req.json.need("content")
        if (content.length > 500) fail(E_PARAM, "评论不能超过500字")
        val parent = req.json.long("parent_id")?.also { p -> if (w.comments.none { it.id == p }) fail(E_NOT_FOUND, "评论不存在") }
        w.comments += Comment(store.nextId("comment"), w.id, req.me.id, content, parent, req.json.long("reply_to_user_id"))
        Unit
    }
    fun comment(req: Req): Pair<Work, Comment> = work(req).let { w -> w to (w.comments.firstOrNull { it.id == req.pathLong(1) } ?: fail(E_NOT_FOUND, "评论不存在")) }
    on("DELETE", "/api/v1/creations/{id}/comments/{cid}") { req ->
        val (w, c) = comment(req)
        if (c.userId != req.me.id && w.userId != req.me.id) fail(E_FORBIDDEN, "只能删除自己的评论")
        w.comments.remove(c)
        Unit
    }
    on("POST", "/api/v1/creations/{id}/comments/{cid}/heart") { req ->
        val (w, c) = comment(req)
        if (w.userId != req.me.id) fail(E_FORBIDDEN, "只有作者可以点亮评论")
        c.hearts += req.me.id
        Unit
    }
    on("DELETE", "/api/v1/creations/{id}/comments/{cid}/heart") { req ->
        val (w, c) = comment(req)
        if (w.userId != req.me.id) fail(E_FORBIDDEN, "只有作者可以点亮评论")
        c.hearts -= req.me.id
        Unit
    }

    // ---------------- almanac ----------------

    on("GET", "/api/v1/almanac") { req ->
        req.me
        val date = req.query("date")?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() } ?: fail(E_PARAM, "date 格式应为 yyyy-MM-dd")
        almanac(date)
    }
}

// ---------------- almanac: computed from the date ----------------

private const val STEMS = "甲乙丙丁戊己庚辛壬癸"
private const val BRANCHES = "子丑寅卯辰巳午未申酉戌亥"
private const val ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪"
private val TERMS = listOf("小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
    "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至")
/** 21st-century constants of the day-of-month formula floor(Y * 0.2422 + C) - L. */
private val TERM_C = doubleArrayOf(5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04, 5.678, 21.37,
    7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94)
private val NAYIN = listOf("海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土", "白蜡金", "杨柳木",
    "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "沙中金", "山下火", "平地木", "壁上土", "金箔金",
    "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水")
private const val JIANCHU = "建除满平定执破危成收开闭"
private val YI = listOf("出行 上任 会友 见贵", "除服 疗病 出行 拆卸 入宅", "祈福 祭祀 结亲 开市 交易", "祭祀 修填 涂泥",
    "交易 立券 会友 签约 纳畜", "祈福 祭祀 求子 结婚 立约", "求医 赴考 祭祀", "经营 交易 求官 纳畜 动土",
    "祈福 入学 开市 求医 成服", "祭祀 求财 签约 嫁娶 订盟", "疗病 结婚 交易 入仓 求职", "祭祀 交易 收财 安葬")
private val JI = listOf("动土 开仓 嫁娶 纳采", "求官 上任 开张 搬家", "服药 求医 栽种 动土", "移徙 入宅 嫁娶 开市 安葬",
    "种植 置业 卖田 掘井 造船", "开市 交易 搬家 远行", "动土 出行 嫁娶 开市 修造", "登高 行船 安床 入宅",
    "词讼 安门 移徙", "开市 安床 安葬 入宅 破土", "安葬 动土 针灸", "宴会 安床 出行 嫁娶 移徙")
private val PENGZU_STEM = listOf("甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃", "丁不剃头头必生疮", "戊不受田田主不祥",
    "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝", "壬不泱水更难提防", "癸不词讼理弱敌强")
private val PENGZU_BRANCH = listOf("子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝", "卯不穿井水泉不香", "辰不哭泣必主重丧",
    "巳不远行财物伏藏", "午不苫盖屋主更张", "未不服药毒气入肠", "申不安床鬼祟入房", "酉不会客醉坐颠狂", "戌不吃犬作怪上床", "亥不嫁娶不利新郎")
private val TAI_STEM = listOf("门", "碓磨", "厨灶", "仓库", "房床")
private val TAI_BRANCH = listOf("碓", "厕", "炉", "门", "栖", "床")
private val XI_SHEN = listOf("东北", "西北", "西南", "正南", "东南")
private val CAI_SHEN = listOf("东北", "东北", "西南", "西南", "正北", "正北", "正东", "正东", "正南", "正南")
private val SHA = listOf("南", "东", "北", "西")
private const val STEM_ELEMENTS = "木木火火土土金金水水"
private const val BRANCH_ELEMENTS = "水土木木土火火土金金土水"
private val LUNAR_MONTHS = listOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
private val SOLAR_FESTIVALS = mapOf("01-01" to "元旦", "02-14" to "情人节", "03-08" to "妇女节", "03-12" to "植树节", "04-01" to "愚人节",
    "05-01" to "劳动节", "05-04" to "青年节", "06-01" to "儿童节", "07-01" to "建党节", "08-01" to "建军节", "09-10" to "教师节",
    "10-01" to "国庆节", "12-24" to "平安夜", "12-25" to "圣诞节")
private val LUNAR_FESTIVALS = mapOf("1-1" to "春节", "1-15" to "元宵节", "2-2" to "龙抬头", "5-5" to "端午节", "7-7" to "七夕节",
    "7-15" to "中元节", "8-15" to "中秋节", "9-9" to "重阳节", "12-8" to "腊八节", "12-23" to "小年")
private val ZODIAC = listOf(120 to "摩羯座", 219 to "水瓶座", 321 to "双鱼座", 420 to "白羊座", 521 to "金牛座", 622 to "双子座",
    723 to "巨蟹座", 823 to "狮子座", 923 to "处女座", 1024 to "天秤座", 1123 to "天蝎座", 1222 to "射手座", 1232 to "摩羯座")

private fun ganzhi(i: Int) = "${STEMS[i % 10]}${BRANCHES[i % 12]}"
private fun ganzhiOf(stem: Int, branch: Int) = Math.floorMod(6 * stem - 5 * branch, 60)

private fun termDate(year: Int, k: Int): LocalDate {
    val y = year % 100
    val l = if (k < 4) (y - 1) / 4 else y / 4
    return LocalDate.of(year, k / 2 + 1, Math.floor(y * 0.2422 + TERM_C[k]).toInt() - l)
}

private fun lunarDayName(d: Int) = when {
    d == 10 -> "初十"; d == 20 -> "二十"; d == 30 -> "三十"
    else -> listOf("初", "十", "廿")[(d - 1) / 10] + "一二三四五六七八九"[(d - 1) % 10]
}

private class Lunar(val cycleYear: Int, val month: Int, val leap: Boolean, val day: Int)

private fun lunarOf(date: LocalDate): Lunar {
    val cal = ChineseCalendar(TimeZone.getTimeZone("Asia/Shanghai"))
    cal.timeInMillis = date.atTime(12, 0).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli()
    return Lunar(cal.get(ChineseCalendar.YEAR), cal.get(ChineseCalendar.MONTH) + 1, cal.get(ChineseCalendar.IS_LEAP_MONTH) == 1,
        cal.get(ChineseCalendar.DAY_OF_MONTH))
}

internal fun almanac(date: LocalDate): Map<String, Any?> {
    val lunar = lunarOf(date)
    val nextLunar = lunarOf(date.plusDays(1))
    // 干支: year changes at 立春, month at each 节 (even term), day by the 60-day cycle (1949-10-01 was 甲子)
    val springStart = termDate(date.year, 2)
    val solarYear = if (date.isBefore(springStart)) date.year - 1 else date.year
    val yearIdx = Math.floorMod(solarYear - 4, 60)
    val jie = (0 until 12).map { termDate(date.year, it * 2) }
    val m = jie.indexOfLast { !date.isBefore(it) }
    val monthBranch = if (m < 0) 0 else (m + 1) % 12
    val monthStem = ((yearIdx % 10) % 5 * 2 + 2 + Math.floorMod(monthBranch - 2, 12)) % 10
    val monthIdx = ganzhiOf(monthStem, monthBranch)
    val dayIdx = Math.floorMod(date.toEpochDay() + 2440577, 60L).toInt()
    val dayStem = dayIdx % 10
    val dayBranch = dayIdx % 12
    val jianchu = Math.floorMod(dayBranch - monthBranch, 12)
    val term = (0 until 24).firstOrNull { termDate(date.year, it) == date }?.let { TERMS[it] }
    val lunarYearName = ganzhi(lunar.cycleYear - 1)
    val monthName = (if (lunar.leap) "闰" else "") + LUNAR_MONTHS[lunar.month - 1] + "月"
    val lunarShow = monthName + lunarDayName(lunar.day)
    val lunarFestival = (if (!lunar.leap) LUNAR_FESTIVALS["${lunar.month}-${lunar.day}"] else null)
        ?: (if (nextLunar.month == 1 && nextLunar.day == 1 && !nextLunar.leap) "除夕" else null)
    val md = "%02d-%02d".format(date.monthValue, date.dayOfMonth)
    val solarFestival = SOLAR_FESTIVALS[md]
    val holiday = md in setOf("01-01", "05-01", "10-01", "10-02", "10-03") || term == "清明" ||
        (lunarFestival in setOf("春节", "端午节", "中秋节", "除夕")) || (lunar.month == 1 && lunar.day <= 3 && !lunar.leap)
    val mdNum = date.monthValue * 100 + date.dayOfMonth
    val week = "一二三四五六日"[date.dayOfWeek.value - DayOfWeek.MONDAY.value]
    val moon = when (lunar.day) { 1 -> "朔月"; in 2..6 -> "蛾眉月"; 7, 8 -> "上弦月"; in 9..14 -> "渐盈凸月"; 15, 16 -> "满月"
        in 17..22 -> "渐亏凸月"; 23 -> "下弦月"; in 24..29 -> "残月"; else -> "晦月" }
    return linkedMapOf(
        "gregorian_date" to "${date.year}年%02d月%02d日 星期$week".format(date.monthValue, date.dayOfMonth),
        "lunar_date_time" to "${lunarYearName}年 $lunarShow",
        "lunar_show" to lunarShow,
        "is_jiejia" to if (holiday) "1" else "0",
        "lunar_festival" to (lunarFestival ?: ""),
        "solar_festival" to (solarFestival ?: ""),
        "yi" to YI[jianchu], "ji" to JI[jianchu],
        "shen_wei" to "喜神${XI_SHEN[dayStem % 5]} 财神${CAI_SHEN[dayStem]}",
        "taishen" to "占${TAI_STEM[dayStem % 5]}${TAI_BRANCH[dayBranch % 6]}",
        "chong" to "冲${ANIMALS[(dayBranch + 6) % 12]} 煞${SHA[dayBranch % 4]}",
        "sui_sha" to "岁煞${SHA[(yearIdx % 12) % 4]}",
        "wuxing_jiazi" to "${STEM_ELEMENTS[dayStem]}${BRANCH_ELEMENTS[dayBranch]}",
        "wuxing_na_year" to NAYIN[yearIdx / 2], "wuxing_na_month" to NAYIN[monthIdx / 2], "wuxing_na_day" to NAYIN[dayIdx / 2],
        "moon_name" to moon,
        "xing_east" to "属${ANIMALS[(lunar.cycleYear - 1) % 12]}",
        "xing_west" to ZODIAC.first { mdNum < it.first }.second,
        "peng_zu" to "${PENGZU_STEM[dayStem]} ${PENGZU_BRANCH[dayBranch]}",
        "jian_shen" to "${JIANCHU[jianchu]}日",
        "tiangan_dizhi_year" to ganzhi(yearIdx), "tiangan_dizhi_month" to ganzhi(monthIdx), "tiangan_dizhi_day" to ganzhi(dayIdx),
        "l_month_name" to monthName, "l_year" to "${lunarYearName}年", "l_month" to lunar.month.toString(), "l_day" to lunarDayName(lunar.day),
        "solar_term_name" to (term ?: ""),
    )
}
