package com.garvira.zone.app.presentation.conversation

import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.presentation.chat.ChatFixture
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Conversation jobs from the app's start, with 小明 (the app's user) and 小红 (over the API). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConversationJobsTest {

    @get:Rule
    val app = AppHarness()

    private val chat by lazy { ChatFixture(app) }

    @Test
    fun listShowsOfficialUnreadAndLastMessageLive() {
        chat.login()
        app.waitForText(ChatFixture.FIRST)
        val texts = app.texts()
        assertTrue(texts.contains("官方通知"))
        assertTrue(texts.contains("1"))
        chat.peerSends("第二条消息")
        app.waitForText("第二条消息")
        app.waitUntil("two unread") { app.texts().contains("2") }
    }

    @Test
    fun explore() {
        chat.login()
        app.longClick("小红")
        app.shot("y-sheet")
        app.click("官方通知")
        app.idle(500)
        app.shot("y-system")
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.idle(300)
        app.click("我的")
        app.idle(300)
        app.click("我的收藏")
        app.idle(500)
        app.shot("y-favorites")
    }
}
