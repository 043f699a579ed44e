/*
 * Wires the app's own network stack to a StandInServer and drives NavAuthViewModel,
 * UserRepositoryImpl and RealNameGateViewModel through it. One OkHttp client carries
 * HeaderInterceptor, AuthInterceptor and TokenAuthenticator, and Retrofit uses NetworkModule's
 * long adapter; UserRepositoryImpl runs over an in-memory Room database. Each test registers a
 * fresh phone number through AuthApi, which puts the returned tokens into TokenManager. Tests can
 * also publish the AuthInfo to a MutableStateFlow that the view models read as the session through
 * SessionOnlyAuthRepository. The init block must finish before any call: it points DomainManager
 * at the server, blocks until it reports CONNECTED and only then initialises TokenManager.
 */
package com.garvira.zone.app.presentation.navigation

import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.garvira.zone.app.data.local.database.AppDatabase
import com.garvira.zone.app.data.local.preferences.AuthTokenStore
import com.garvira.zone.app.data.local.preferences.GedadaCreationIntroPreferences
import com.garvira.zone.app.data.push.JPushManager
import com.garvira.zone.app.data.remote.TokenAuthenticator
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.AuthApi
import com.garvira.zone.app.data.remote.api.UserApi
import com.garvira.zone.app.data.remote.dto.mapper.toAuthInfo
import com.garvira.zone.app.data.remote.dto.request.RegisterRequestDto
import com.garvira.zone.app.data.remote.dto.request.SendSmsCodeRequestDto
import com.garvira.zone.app.data.repository.UserRepositoryImpl
import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.LoginCredentials
import com.garvira.zone.app.domain.model.RegisterInfo
import com.garvira.zone.app.domain.model.Tenant
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.presentation.main.RealNameGateViewModel
import com.garvira.zone.app.util.DomainManager
import com.garvira.zone.standin.StandInServer
import com.google.gson.GsonBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.runBlocking
import modules.AuthInterceptor
import modules.HeaderInterceptor
import modules.NetworkModule
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The session side of sign-in against the stand-in backend: the start route on a cold start, the
 * token refresh on a 401 and the real-name gate on home.
 */
@RunWith(RobolectricTestRunner::class)
class SessionGateTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and database,
     * and tearDown closes both.
     */
    private val server = StandInServer.start()
    /**
     * allowMainThreadQueries lets DAO calls made on the test thread pass Room's main-thread check.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    /**
     * Application interceptors run in the order they are added, so HeaderInterceptor runs before
     * AuthInterceptor. The authenticator is OkHttp's hook for 401 responses, and the expired-token
     * test depends on it.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(HeaderInterceptor())
        .addInterceptor(AuthInterceptor())
        .authenticator(TokenAuthenticator(AuthTokenStore(context)))
        .build()
    /**
     * Retrofit rejects a base URL that does not end in a slash, hence the added "/". The adapter
     * is registered only for primitive long (Long.TYPE), not for boxed Long.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(server.baseUrl + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(
            GsonBuilder().registerTypeAdapter(java.lang.Long.TYPE, NetworkModule.flexibleLongAdapter).create()
        ))
        .build()
    private val userRepository = UserRepositoryImpl(retrofit.create(UserApi::class.java), db.userDao())
    /**
     * Null means nobody is signed in; tests assign the result of register to it to sign someone
     * in.
     */
    private val session = MutableStateFlow<AuthInfo?>(null)
    private val authRepository = SessionOnlyAuthRepository(session)

    /**
     * The init block runs after the property initialisers above, so server.baseUrl is already
     * known. If DomainManager does not report CONNECTED within 10 s, withTimeout throws and the
     * test instance fails to construct.
     */
    init {
        System.setProperty(DomainManager.BASE_URL_PROPERTY, server.baseUrl)
        DomainManager.init(context)
        runBlocking { withTimeout(10_000) { DomainManager.connectionState.first { it == DomainManager.State.CONNECTED } } }
        TokenManager.init(context)
    }

    @After
    fun tearDown() {
        db.close()
        server.close()
        // The property is cleared so that the next test's init sets its own server's URL.
        System.clearProperty(DomainManager.BASE_URL_PROPERTY)
    }

    /** Registers [phone] in tenant "system" through the app's AuthApi and keeps its tokens. */
    private fun register(phone: String): AuthInfo = runBlocking {
        val api = retrofit.create(AuthApi::class.java)
        // The captcha answer is read back from the server, and the SMS code is read the same way
        // below. The !! throws a NullPointerException if the server holds nothing for that captcha
        // id or phone.
        val captcha = api.getCaptcha().getDataOrThrow()
        api.sendSmsCode(SendSmsCodeRequestDto("system", phone, "register", captcha.captchaId, server.captchaCode(captcha.captchaId)!!))
            .getDataOrThrow()
        // Registers in tenant "system" with password "pass1234", passing the phone number again as
        // the fifth field, then maps the response DTO to AuthInfo.
        val auth = api.register(
            RegisterRequestDto("system", phone, server.latestSmsCode(phone)!!, "pass1234", phone, "test-device", "android")
        ).getDataOrThrow().toAuthInfo()
        // The tokens go into TokenManager, where the expired-token test later reads and overwrites
        // them.
        TokenManager.token = auth.token
        TokenManager.refreshToken = auth.refreshToken
        auth
    }

    /** Runs main-looper work until [done] holds (Room and OkHttp answer on their own threads). */
    private fun waitFor(done: () -> Boolean) {
        // waitFor gives up silently after 20 s. Callers assert afterwards, so a timeout shows up
        // as a failed assertion rather than as an exception.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    private fun startRoute(): String? {
        // A new view model is built on each call, so it reads the session as it stands now;
        // authInfoState holds the chosen start route once it is decided.
        val vm = NavAuthViewModel(authRepository, userRepository, GedadaCreationIntroPreferences(context), JPushManager(context))
        waitFor { vm.authInfoState.value != null }
        // Returns null if no route arrived within the wait.
        return vm.authInfoState.value
    }

    @Test
    fun coldStartOpensLoginWithoutASessionAndHomeWithOne() {
        // With the session still null, the route is login. After register publishes an AuthInfo, a
        // fresh view model routes to home.
        assertEquals("login", startRoute())
        session.value = register("13800000011")
        assertEquals("home", startRoute())
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheRequestRetried() = runBlocking {
        register("13800000012")
        val refreshToken = TokenManager.refreshToken
        // The server will refuse this token, so fetchMyProfile only succeeds if the 401 makes
        // TokenAuthenticator refresh the tokens and the call is retried.
        TokenManager.token = "expired"
        assertTrue(userRepository.fetchMyProfile().isSuccess)
        assertNotEquals("expired", TokenManager.token)
        // Both tokens must change, because the refresh also hands out a new refresh token.
        assertNotEquals(refreshToken, TokenManager.refreshToken)
    }

    @Test
    fun realNameGateStaysShutForTheSystemTenantUntilTheIdNumberIsOnTheProfile() {
        session.value = register("13800000013")
        val gate = RealNameGateViewModel(authRepository, userRepository)
        // The gate loads first. Once loading ends, a system-tenant user without an id number stays
        // unverified.
        waitFor { !gate.state.value.isLoading }
        // waitFor never fails by itself, so the state is asserted again here and after the second
        // wait.
        assertFalse(gate.state.value.isLoading)
        assertFalse(gate.state.value.isVerified)

        // Verification goes to the server through the same userRepository the gate holds, and the
        // gate has to notice it without being rebuilt.
        runBlocking { assertTrue(userRepository.realNameAuth("张三", "11010519491231002X").isSuccess) }
        waitFor { gate.state.value.isVerified }
        assertTrue(gate.state.value.isVerified)
    }

    /** Only the session is observed by the code under test. */
    private class SessionOnlyAuthRepository(private val session: Flow<AuthInfo?>) : IAuthRepository {
        override fun observeAuthInfo(): Flow<AuthInfo?> = session
        override suspend fun login(credentials: LoginCredentials): Result<AuthInfo> = TODO()
        override suspend fun refreshToken(refreshToken: String): Result<AuthInfo> = TODO()
        override suspend fun register(registerInfo: RegisterInfo): Result<AuthInfo> = TODO()
        override suspend fun verifyTenant(tenantCode: String): Result<Tenant> = TODO()
        override suspend fun getCaptcha(): Result<Pair<String, String>> = TODO()
        override suspend fun sendSmsCode(phone: String, type: String, captchaId: String, captchaCode: String, tenantCode: String?): Result<Unit> = TODO()
        override suspend fun resetPassword(tenantCode: String, phone: String, smsCode: String, newPassword: String): Result<Unit> = TODO()
        override suspend fun logout(): Result<Unit> = TODO()
        override suspend fun clearAuthInfo() = TODO()
        override fun isLoggedIn(): Flow<Boolean> = TODO()
    }
}
