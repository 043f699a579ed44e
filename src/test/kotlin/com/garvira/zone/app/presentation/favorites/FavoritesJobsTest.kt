/*
 * A favorite is made from a chat message's long-press menu and then checked both on the server,
 * through FavoriteApi, and in the 我的 → 我的收藏 list. The second test deletes the favorite from that
 * list's long-press menu.
 */
package com.garvira.zone.app.presentation.favorites

import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.api.FavoriteApi
import com.garvira.zone.app.presentation.chat.ChatFixture
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Favorites from the app's start: favorite a message in a chat, then find it under 我的 → 我的收藏. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FavoritesJobsTest {

    @get:Rule
    val app = AppHarness(pauseInfiniteAnimations = true)

    private val chat by lazy { ChatFixture(app) }

    /**
     * 小明's favorites, read from the server.
     */
    private fun favorites() = runBlocking { chat.me.api(FavoriteApi::class.java).getFavorites().getDataOrThrow().items }

    @Test
    fun favoriteFromChatThenSeeItInTheList() {
        chat.openChat()
        app.longClick(ChatFixture.FIRST)
        app.click("收藏")
        // The new favorite is matched by its content text.
        app.waitUntil("favorite on the server") { favorites().any { it.content?.text == ChatFixture.FIRST } }
        app.click("返回")
        app.click("我的")
        app.click("我的收藏")
        app.waitForText(ChatFixture.FIRST)
        app.waitForText("小红")
    }

    @Test
    fun removeAFavoriteThroughItsLongPressMenu() {
        chat.openChat()
        app.longClick(ChatFixture.FIRST)
        app.click("收藏")
        app.waitUntil("favorite on the server") { favorites().isNotEmpty() }
        app.click("返回")
        app.click("我的")
        app.click("我的收藏")
        app.waitForText(ChatFixture.FIRST)
        app.longClick(ChatFixture.FIRST)
        // The first 删除 is the long-press menu entry. The second, after the prompt, is the confirm
        // button.
        app.click("删除", inDialog = true)
        app.waitForText("确定删除这条收藏吗？")
        app.click("删除", inDialog = true)
        app.waitUntil("favorite gone from the server") { favorites().isEmpty() }
        // Any text that contains the message counts, so a row that shows it inside a longer string
        // keeps the wait going.
        app.waitUntil("favorite gone from the list") { app.texts().none { it.contains(ChatFixture.FIRST) } }
    }
}
