/*
 * Drives OSSUploadManager end to end against a StandInServer. signedInManager points DomainManager
 * at the server and waits for CONNECTED. It builds OkHttp, Gson and Retrofit with the app's
 * interceptors and Long adapter, registers a new user through captcha and SMS, and stores the
 * token. Only after all that does it create the manager. The tests check three things: an uploaded
 * file can be fetched back byte for byte, a 403 for expired STS credentials leads to a second
 * credential fetch and a resend, and a cancel from the first progress report ends the task before
 * any STS request. Each test uses its own phone number.
 */
package com.garvira.zone.app.data.upload

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.garvira.zone.app.data.remote.CryptoInterceptor
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.AuthApi
import com.garvira.zone.app.data.remote.api.UploadApi
import com.garvira.zone.app.data.remote.dto.request.RegisterRequestDto
import com.garvira.zone.app.data.remote.dto.request.SendSmsCodeRequestDto
import com.garvira.zone.app.util.DomainManager
import com.garvira.zone.standin.StandInServer
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import modules.AuthInterceptor
import modules.HeaderInterceptor
import modules.LoggingInterceptor
import modules.NetworkModule
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class OSSUploadManagerTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own freshly
     * started server.
     */
    private val server = StandInServer.start()

    @After
    fun tearDown() {
        server.close()
        // Clearing the property keeps the next test from reusing this server's base URL.
        System.clearProperty(DomainManager.BASE_URL_PROPERTY)
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** An OSSUploadManager as the app builds it, for a registered user (the STS endpoint needs a token). */
    private suspend fun signedInManager(phone: String): OSSUploadManager {
        System.setProperty(DomainManager.BASE_URL_PROPERTY, server.baseUrl)
        DomainManager.init(context)
        // Retrofit below reads DomainManager.baseUrl, so the connection has to be settled before
        // it is built.
        withTimeout(10_000) { DomainManager.connectionState.first { it == DomainManager.State.CONNECTED } }
        TokenManager.init(context)
        // Retrofit, OkHttp and Gson as app/di2/ServiceProvider builds them (cases 8, 11, 12)
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor()).addInterceptor(AuthInterceptor())
            .addInterceptor(CryptoInterceptor()).addInterceptor(LoggingInterceptor())
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .registerTypeAdapter(java.lang.Long.TYPE, NetworkModule.flexibleLongAdapter).create()
        // The trailing slash is added because Retrofit rejects a base URL that does not end in
        // '/'.
        val retrofit = Retrofit.Builder().baseUrl("${DomainManager.baseUrl}/").client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson)).build()

        val authApi = retrofit.create(AuthApi::class.java)
        // The captcha code is read from the server's own record for the returned id, so nothing
        // has to be solved.
        val captcha = authApi.getCaptcha().getDataOrThrow()
        authApi.sendSmsCode(
            SendSmsCodeRequestDto("system", phone, "register", captcha.captchaId, server.captchaCode(captcha.captchaId)!!)
        ).getDataOrThrow()
        val registered = authApi.register(
            RegisterRequestDto("system", phone, server.latestSmsCode(phone)!!, "upload123", "上传", "dev-1", "android")
        ).getDataOrThrow()
        // The token is stored before the manager exists, so its first STS request already goes out
        // as this registered user.
        TokenManager.token = registered.token

        // The manager gets the upload API and the same OkHttpClient that the auth calls used,
        // interceptors included.
        return OSSUploadManager_Factory.newInstance(context, retrofit.create(UploadApi::class.java), okHttpClient)
    }

    @Test
    fun uploadedFileIsFetchedBackByteEqualThroughTheReturnedUrl() = runBlocking {
        val manager = signedInManager("13800000077")
        // 48 KiB of random bytes, so the exact byte comparison catches any truncation or altered
        // content.
        val bytes = Random.nextBytes(48 * 1024)
        val file = File(context.cacheDir, "photo.jpg").apply { writeBytes(bytes) }

        val url = manager.uploadFile(Uri.fromFile(file), OSSUploadManager.FileType.IMAGE).await()

        // The URL doubles as the assertion message, so a failure prints it. It must sit under the
        // server's /oss/image/ path and keep the .jpg extension.
        assertTrue(url, url.startsWith("${server.baseUrl}/oss/image/") && url.endsWith(".jpg"))
        // A plain OkHttpClient without the app's interceptors fetches the URL, so the bytes come
        // straight from the server.
        val fetched = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(bytes, fetched)
    }

    @Test
    fun anUploadRefusedForExpiredStsCredentialsIsSentAgainWithFreshOnes() = runBlocking {
        val manager = signedInManager("13800000078")
        val first = File(context.cacheDir, "first.jpg").apply { writeBytes(Random.nextBytes(1024)) }
        // Awaited, so exactly one STS fetch has finished before the server expires those
        // credentials.
        manager.uploadFile(Uri.fromFile(first), OSSUploadManager.FileType.IMAGE).await()
        // The cached credentials run out at the server: OSS refuses them with 403
        server.expireStsCredentials()
        val bytes = Random.nextBytes(2048)
        val second = File(context.cacheDir, "second.jpg").apply { writeBytes(bytes) }
        val task = manager.uploadFile(Uri.fromFile(second), OSSUploadManager.FileType.IMAGE)

        val url = task.await()

        // The final state must be Success with the URL that await returned, not a failure left
        // over from the refused attempt.
        assertEquals(OSSUploadManager.UploadState.Success(url), task.state.value)
        // Two STS fetches: one for the first upload and one after the 403. No refresh, or more
        // than one, changes this count.
        assertEquals(2, server.requestCount("GET", "/api/v1/upload/sts"))
        val fetched = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(bytes, fetched)
    }

    @Test
    fun anUploadCancelledAtItsStartEndsCancelledWithoutAskingForCredentials() = runBlocking {
        val manager = signedInManager("13800000079")
        val file = File(context.cacheDir, "voice.m4a").apply { writeBytes(Random.nextBytes(1024)) }
        // The progress lambda refers to task, so task is declared lateinit before the call that
        // creates it.
        lateinit var task: OSSUploadManager.UploadTask
        // The first progress report (1, preparing) cancels; the next checkpoint stops the upload
        task = manager.uploadFile(Uri.fromFile(file), OSSUploadManager.FileType.AUDIO) { task.cancel() }

        // await suspends, so it runs in a nested runBlocking inside assertThrows. The manager's
        // own CancellationException type is the one expected.
        assertThrows(OSSUploadManager.CancellationException::class.java) { runBlocking { task.await() } }
        assertEquals(OSSUploadManager.UploadState.Cancelled, task.state.value)
        // Zero STS requests shows the cancel took effect before any credentials were requested.
        assertEquals(0, server.requestCount("GET", "/api/v1/upload/sts"))
    }
}
