package app.moments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.garvira.zone.app.AppHarness
import com.garvira.zone.standin.DailyReport
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * 工作台（日报、组织机构、总经理信箱、首页）与黄历：从启动 App、登录开始，走真实页面，对着替身后端检查结果。
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkBenchJobsTest {
    @get:Rule
    val app = AppHarness(pauseInfiniteAnimations = true)

    /**
     * This is a getter, so each use reads the server's current store rather than one captured when
     * the test class was built.
     */
    private val store get() = app.server.store

    /**
     * Registration only creates the account on the server. The app still has to log in through its
     * own login screen. The user id is returned so tests can seed reports for this account and
     * compare stored owners against it.
     */
    private fun signIn(): Long {
        val me = app.register("13800000001", "password1", "小明")
        app.startToLogin()
        app.login("13800000001", "password1")
        return me
    }

    /**
     * Seeds under the server lock so the insert cannot interleave with a request the app is
     * serving. nextId gives each report a fresh id from the daily_report sequence.
     */
    private fun seedReport(userId: Long, content: String) = synchronized(app.server.lock) {
        store.dailyReports += DailyReport(store.nextId("daily_report"), userId, "09:00", "18:00", content)
    }

    @Test
    fun workbenchHomeShowsItsEntries() {
        signIn()
        app.click("工作台")
        app.waitForText("部门组织框架")
        // The workbench opens on the signed-in user's name and its entries, so their texts are
        // checked together once the organization entry has appeared.
        assertTrue(app.texts().containsAll(listOf("小明", "日报", "会议通知", "总经理信箱")))
    }

    @Test
    fun dailyReportListShowsMyReports() {
        val me = signIn()
        seedReport(me, "整理需求文档")
        app.click("工作台")
        app.click("日报")
        app.waitForText("整理需求文档")
    }

    /**
     * An empty list shows its placeholder first, which proves the app found no reports before the
     * Add button is used.
     */
    @Test
    fun submitADailyReport() {
        val me = signIn()
        app.click("工作台")
        app.click("日报")
        app.waitForText("暂无日报")
        app.click("Add")
        app.waitForText("今日工作总结")
        // Both time fields start out showing 00时00分. After the start is set to 01, only the end
        // field still shows that text, so the same label is tapped twice to reach the two pickers.
        app.click("00时00分")
        app.click("01")
        app.click("确定")
        app.click("00时00分")
        app.click("04")
        app.click("确定")
        app.typeField("完成了接口联调")
        app.click("提交")
        // The submit reaches the server asynchronously, so the test polls the store until a report
        // exists rather than reading it right away.
        app.waitUntil("report stored") { synchronized(app.server.lock) { store.dailyReports.isNotEmpty() } }
        val report = synchronized(app.server.lock) { store.dailyReports.single() }
        assertEquals(me, report.userId)
        assertEquals("完成了接口联调", report.content)
        // Stored times are checked with contains, so only the 01:00 and 04:00 parts picked in the
        // dialogs matter, whatever else the stored value carries.
        assertTrue(report.startTime, report.startTime.contains("01:00"))
        assertTrue(report.endTime, report.endTime.contains("04:00"))
    }

    @Test
    fun dailyReportDetailOpensFromTheList() {
        val me = signIn()
        seedReport(me, "写周报")
        app.click("工作台")
        app.click("日报")
        app.waitForText("写周报")
        app.click("写周报")
        app.waitForText("查看详情")
        assertTrue(app.texts().contains("写周报"))
    }

    @Test
    fun dailyReportDetailShowsTheNameOfWhoeverIsSignedInNow() {
        val me = signIn()
        seedReport(me, "写周报")
        // Registering a second account on the server does not change who is signed in. Both
        // reports exist in the store, and 小明 is still the session user until the logout below.
        val other = app.register("13800000003", "password3", "小刚")
        seedReport(other, "复盘会议")
        app.click("工作台")
        app.click("日报")
        app.waitForText("写周报")
        app.click("写周报")
        app.waitForText("查看详情")
        assertTrue(app.texts().contains("小明"))
        // Two back steps leave the detail page and then the list, which returns to a screen where
        // logout is reachable.
        app.back()
        app.back()
        app.logout()
        // Signing out leaves the account step open, with the last account filled in.
        app.typeField("13800000003")
        app.type("请输入密码", "password3")
        app.toggle("用户协议")
        app.click("登录")
        app.waitForText("消息")
        app.click("工作台")
        app.click("日报")
        app.waitForText("复盘会议")
        app.click("复盘会议")
        app.waitForText("查看详情")
        // After switching accounts, the detail has to show the new user's name and must no longer
        // show the previous one.
        assertTrue(app.texts().toString(), app.texts().contains("小刚"))
        assertFalse(app.texts().contains("小明"))
    }

    @Test
    fun organizationListsTheTenantsMembers() {
        // The second member is registered before signIn, so the organization list already contains
        // 小红 when it loads.
        app.register("13800000002", "password2", "小红")
        signIn()
        app.click("工作台")
        app.click("部门组织框架")
        app.waitForText("总裁办")
        app.click("总裁办")
        app.click("技术")
        app.waitForText("小红")
    }

    @Test
    fun managerMailWithAnAttachment() {
        val me = signIn()
        app.click("工作台")
        app.click("总经理信箱")
        app.waitForText("反馈内容")
        app.typeField("食堂可以增加晚餐")
        app.click("上传文件")
        // Tapping 上传文件 starts a picker for a result. Robolectric records that intent, and it is
        // captured here so the answer can be delivered to the same request.
        val started = shadowOf(app.activity).nextStartedActivityForResult
        val file = File(app.context.cacheDir, "menu.txt").apply { writeText("菜单建议") }
        // Delivers a file URI as the picker's answer, which makes the app upload the cache file it
        // points to.
        shadowOf(app.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The upload is finished once neither the in-progress text nor the bare 上传文件 label is
        // shown.
        app.waitUntil("attachment uploaded") { app.texts().none { it.contains("正在上传") || it == "上传文件" } }
        app.click("提交")
        app.waitUntil("mail stored") { synchronized(app.server.lock) { store.mailbox.isNotEmpty() } }
        val mail = store.mailbox.single()
        assertEquals("食堂可以增加晚餐", mail["summary"])
        assertEquals(me, mail["user_id"])
        // Any http URL is accepted, because the test checks only that the server stored an
        // uploaded address with the mail.
        assertTrue(mail["attachment_url"].toString(), mail["attachment_url"].toString().startsWith("http"))
    }

    @Test
    fun almanacTabPicksADayOnTheWheelSheet() {
        signIn()
        app.click("黄历")
        app.waitForText("查看详情")
        // The expected titles are built from the device's current date, so the test does not
        // depend on a fixed calendar day.
        val today = LocalDate.now()
        // The month title opens the 年月日 sheet; the year wheel is set by tapping the row above.
        app.click("${today.year}年${today.monthValue}月")
        app.waitForText("年月日选择器")
        // inDialog keeps the tap inside the picker sheet, where the year one below the current one
        // is shown in the row above it.
        app.click((today.year - 1).toString(), inDialog = true)
        app.click("确定", inDialog = true)
        val picked = today.minusYears(1)
        app.waitForText("${picked.year}年${picked.monthValue}月")
        val almanac = com.garvira.zone.standin.almanac(picked)
        app.waitUntil("almanac of the picked day") { app.texts().any { it.contains(almanac["lunar_show"].toString()) } }
        // The day grid carries each day's lunar day (the first of a lunar month shows the month).
        val lunarDay = (10..20).map { com.garvira.zone.standin.almanac(picked.withDayOfMonth(it))["l_day"].toString() }.first { it != "初一" }
        assertTrue(app.texts().contains(lunarDay))
    }

    @Test
    fun almanacDetailOpensFromTheTab() {
        signIn()
        app.click("黄历")
        app.waitForText("查看详情")
        app.click("查看详情")
        app.waitForText("日历详情")
    }
}
