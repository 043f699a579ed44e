/*
 * Drives the app from its start through AppHarness. A user is registered and a system message is
 * put on the server before the login, so it is already there when the official conversation loads.
 * The first test opens that message through the UI. The second checks over the API that opening
 * the list marks every message read.
 */
package com.garvira.zone.app.presentation.systemmessage

import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.api.SystemApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import com.garvira.zone.app.presentation.chat.ChatFixture
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** System messages from the app's start: the official conversation opens the list the backend sends. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SystemMessageJobsTest {

    @get:Rule
    val app = AppHarness()

    @Test
    fun officialConversationOpensTheSystemMessages() {
        app.register(ChatFixture.ME, ChatFixture.PASSWORD, "小明")
        app.server.sendSystemMessage(app.server.userId(ChatFixture.ME), "版本更新", "新版本已发布")
        app.startToLogin()
        app.login(ChatFixture.ME, ChatFixture.PASSWORD)
        app.click("官方通知")
        app.waitForText("版本更新")
        app.click("版本更新")
        app.waitForText("系统消息")
        app.waitForText("新版本已发布")
    }

    @Test
    fun openingTheListMarksTheMessagesRead() {
        app.register(ChatFixture.ME, ChatFixture.PASSWORD, "小明")
        app.server.sendSystemMessage(app.server.userId(ChatFixture.ME), "版本更新", "新版本已发布")
        val me = app.apiUser(ChatFixture.ME, ChatFixture.PASSWORD, platform = "web")
        // Fetches page 1, ten per page, afresh on each call, signed in as a separate web session.
        val statuses = { runBlocking { me.api(SystemApi::class.java).getSystemMessages(1, 10).getDataOrThrow() }.list.map { it.status } }
        assertEquals(0, statuses().count { it == 1 }) // 版本更新 and the welcome notice, unread
        app.startToLogin()
        app.login(ChatFixture.ME, ChatFixture.PASSWORD)
        app.click("官方通知")
        app.waitForText("版本更新")
        // Both messages must turn to status 1 without the message itself being opened.
        app.waitUntil("all read on the server") { statuses().all { it == 1 } }
    }
}
