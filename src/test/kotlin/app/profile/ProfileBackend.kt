package app.profile

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.garvira.zone.app.data.remote.CryptoInterceptor
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.AuthApi
import com.garvira.zone.app.data.remote.api.UserApi
import com.garvira.zone.app.data.remote.dto.request.RegisterRequestDto
import com.garvira.zone.app.data.remote.dto.request.SendSmsCodeRequestDto
import com.garvira.zone.app.data.repository.UserRepositoryImpl
import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.Tenant
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.util.DomainManager
import com.garvira.zone.standin.StandInServer
import com.google.gson.GsonBuilder
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.runBlocking
import modules.AuthInterceptor
import modules.DatabaseModule
import modules.HeaderInterceptor
import modules.NetworkModule
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The stand-in backend with one registered, signed-in user, and the app's network stack pointed at
 * it (built as app/di2/ServiceProvider builds it).
 */
class ProfileBackend(val phone: String = "13800000031", val password: String = "profile123") : AutoCloseable {
    val server = StandInServer.start()
    val context: Context = ApplicationProvider.getApplicationContext()
    val okHttpClient: OkHttpClient
    val retrofit: Retrofit
    val userId: Long
    val userApi: UserApi
    val userRepository: UserRepositoryImpl

    init {
        // The system property is set before DomainManager.init, so the base URL picked up is this
        // server's.
        System.setProperty(DomainManager.BASE_URL_PROPERTY, server.baseUrl)
        DomainManager.init(context)
        // The address is probed asynchronously; wait until this server is the current one
        runBlocking {
            withTimeout(10_000) {
                // The wait ends only when the state is CONNECTED and the current base URL is this
                // server. A connection left over from an earlier address does not count.
                DomainManager.connectionState.first { it == DomainManager.State.CONNECTED && DomainManager.baseUrl == server.baseUrl }
            }
        }
        TokenManager.init(context)
        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor()).addInterceptor(AuthInterceptor()).addInterceptor(CryptoInterceptor())
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
        // The adapter is registered for the primitive long type, so it is used for Kotlin Long
        // fields that are not nullable.
        val gson = GsonBuilder().registerTypeAdapter(java.lang.Long.TYPE, NetworkModule.flexibleLongAdapter).create()
        // The trailing slash is added because Retrofit requires a base URL that ends in a slash.
        retrofit = Retrofit.Builder().baseUrl("${DomainManager.baseUrl}/").client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson)).build()
        val authApi = retrofit.create(AuthApi::class.java)
        userId = runBlocking {
            // Registration needs an SMS code, which in turn needs a solved captcha. The server is
            // asked directly for the captcha answer and for the latest code sent to the phone.
            val captcha = authApi.getCaptcha().getDataOrThrow()
            authApi.sendSmsCode(SendSmsCodeRequestDto("system", phone, "register", captcha.captchaId, server.captchaCode(captcha.captchaId)!!))
                .getDataOrThrow()
            val registered = authApi.register(
                RegisterRequestDto("system", phone, server.latestSmsCode(phone)!!, password, "资料", "dev-1", "android")
            ).getDataOrThrow()
            // The token from registration is stored so that later requests through this client run
            // as the new user.
            TokenManager.token = registered.token
            registered.user.id
        }
        userApi = retrofit.create(UserApi::class.java)
        // The repository uses the app's real database DAO, built from the test context.
        userRepository = UserRepositoryImpl(userApi, DatabaseModule.provideAppDatabase(context).userDao())
    }

    /**
     * reified T lets callers write api<AuthApi>() or let the type be inferred from a constructor
     * parameter.
     */
    inline fun <reified T> api(): T = retrofit.create(T::class.java)

    /** An auth repository whose signed-in user is this backend's user; other members are not used. */
    fun authRepository(): IAuthRepository {
        val user = User(id = userId, tenantId = 1, username = phone, phone = phone, createdAt = 0, updatedAt = 0)
        val info = AuthInfo(TokenManager.token.orEmpty(), null, user = user, tenant = Tenant(1, "system", "system", createdAt = 0))
        // Proxy sends every call to this handler, including toString, hashCode and equals, so
        // anything other than observeAuthInfo throws.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAuthRepository::class.java)) { _, method, _ ->
            when (method.name) {
                "observeAuthInfo" -> flowOf(info)
                else -> throw UnsupportedOperationException(method.name)
            }
        } as IAuthRepository
    }

    /**
     * The property is cleared after the server stops, so a later backend in the same process
     * starts from its own address.
     */
    override fun close() {
        server.close()
        System.clearProperty(DomainManager.BASE_URL_PROPERTY)
    }
}

/** Runs the main looper (view models work there) until [done], failing after 10 s. */
fun awaitMain(what: String = "condition", done: () -> Boolean) {
    // The deadline is fixed once, before the first check. done is tested before each idle, so a
    // condition that already holds returns without idling.
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        // Idling runs the view models' queued main-thread work, and the short sleep gives network
        // threads time to deliver answers between passes.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
