/*
 * Drives the app through AppHarness and ChatFixture. It opens a chat and sends a first message,
 * then adds a sensitive word on the server only. It types and sends text containing that word,
 * waits for the notice, dismisses it, and checks that the rejected text is absent from the
 * history.
 */
package app.fraud.ui

import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.presentation.chat.ChatFixture
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * 聊天中的防诈骗安全提醒：服务端拒收违规消息（40332）时弹出，点「我已知晓」关闭。
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FraudRiskNoticeJobsTest {
    @get:Rule
    val app = AppHarness()

    private val chat by lazy { ChatFixture(app) }

    @Test
    fun aMessageTheServerRejectsShowsTheNoticeUntilAcknowledged() {
        chat.openChat()
        // 第一条消息让 App 载入本地敏感词表；之后才加的词只有服务端知道
        chat.send("在吗")
        app.server.addSensitiveWord("刷单返利")
        app.type("输入消息", "兼职刷单返利")
        app.click("发送")
        app.waitForText("安全提醒")
        app.click("我已知晓")
        app.waitUntil("notice closed") { app.texts().none { it == "安全提醒" } }
        assertTrue(chat.history().none { it.content?.text.orEmpty().contains("刷单") })
    }
}
