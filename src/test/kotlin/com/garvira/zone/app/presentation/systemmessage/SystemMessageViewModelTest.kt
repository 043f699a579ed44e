/*
 * Runs SystemMessageViewModel against a StandInServer through Retrofit with the app's interceptors
 * and NetworkModule's long adapter, over SystemMessageRepositoryImpl. register signs up a user and
 * stores the token in TokenManager; the test then queues system messages for that user on the
 * server. The view model loads one page of 20, loadMore fetches the rest up to the total, and
 * markAllRead is checked by reading the statuses back over the API. waitFor pumps the main looper
 * because the replies come back on OkHttp's threads.
 */
package com.garvira.zone.app.presentation.systemmessage

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.AuthApi
import com.garvira.zone.app.data.remote.api.SystemApi
import com.garvira.zone.app.data.remote.dto.request.RegisterRequestDto
import com.garvira.zone.app.data.remote.dto.request.SendSmsCodeRequestDto
import com.garvira.zone.app.data.repository.SystemMessageRepositoryImpl
import com.garvira.zone.app.util.DomainManager
import com.garvira.zone.standin.StandInServer
import com.google.gson.GsonBuilder
import kotlinx.coroutines.runBlocking
import modules.AuthInterceptor
import modules.HeaderInterceptor
import modules.NetworkModule
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** System messages: pages of 20 from the backend, the JSON content read into title/intro, all marked read. */
@RunWith(RobolectricTestRunner::class)
class SystemMessageViewModelTest {

    private val server = StandInServer.start()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val gson = GsonBuilder().registerTypeAdapter(java.lang.Long.TYPE, NetworkModule.flexibleLongAdapter).create()
    /**
     * This client has no authenticator, so a refused token is not refreshed here.
     */
    private val retrofit = Retrofit.Builder().baseUrl(server.baseUrl + "/")
        .client(OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).addInterceptor(AuthInterceptor()).build())
        .addConverterFactory(GsonConverterFactory.create(gson)).build()
    private val systemApi = retrofit.create(SystemApi::class.java)

    @After
    fun tearDown() {
        server.close()
        System.clearProperty(DomainManager.BASE_URL_PROPERTY)
    }

    private fun register(phone: String): Long = runBlocking {
        // The URL property and TokenManager are set up inside register, before its first request.
        System.setProperty(DomainManager.BASE_URL_PROPERTY, server.baseUrl)
        TokenManager.init(context)
        val api = retrofit.create(AuthApi::class.java)
        val captcha = api.getCaptcha().getDataOrThrow()
        api.sendSmsCode(SendSmsCodeRequestDto("system", phone, "register", captcha.captchaId, server.captchaCode(captcha.captchaId)!!))
            .getDataOrThrow()
        TokenManager.token = api.register(
            RegisterRequestDto("system", phone, server.latestSmsCode(phone)!!, "pass1234", phone, "test-device", "android")
        ).getDataOrThrow().token
        // Returns the server's id for the phone; the !! fails if the server does not know it.
        server.userId(phone)!!
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    @Test
    fun listPagesByTwentyUntilTheTotalAndMarksEverythingRead() {
        val me = register("13800000191")
        // With the notice the backend sends on registration: 25 in all
        (1..24).forEach { server.sendSystemMessage(me, "通知$it", "内容$it") }
        // The view model starts loading on its own; the test only waits for the first page.
        val vm = SystemMessageViewModel(SystemMessageRepositoryImpl(systemApi, gson, "官方通知"), context)

        waitFor { vm.uiState.value.messages.isNotEmpty() }
        val first = vm.uiState.value
        // 25 messages are on the server, but only one page of 20 arrives.
        assertEquals(20, first.messages.size)
        // The newest comes first: 通知24 was sent last, and its content is read into title and
        // intro.
        assertEquals(listOf("通知24", "内容24"), first.messages[0].let { listOf(it.title, it.intro) })
        assertTrue(first.hasMore && !first.isLoading)

        vm.loadMore()
        // loadMore adds the remaining 5, so 20 + 5 = 25 matches the total.
        waitFor { vm.uiState.value.messages.size == 25 }
        assertEquals(25, vm.uiState.value.total)
        // Newest first, 通知24 to 通知1 fill indexes 0 to 23, and index 24 holds the notice sent at
        // registration.
        assertEquals("通知1", vm.uiState.value.messages[23].title)
        assertFalse(vm.uiState.value.hasMore)

        vm.markAllRead()
        // A page of 30 covers all 25, so every message's status is checked.
        waitFor { runBlocking { systemApi.getSystemMessages(1, 30).getDataOrThrow().list.all { it.status == 1 } } }
        assertTrue(runBlocking { systemApi.getSystemMessages(1, 30).getDataOrThrow().list.all { it.status == 1 } })
    }
}
