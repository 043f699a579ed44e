/*
 * Tests AuthViewModel with the real auth use cases wired to RecordingAuthRepository, which stores
 * every argument it receives and answers with fixed results. Each test builds the view model
 * through viewModel() and then dispatches actions or calls its methods. It then drains the main
 * looper with settle(), so work that hops to IO and back has finished before state, recorded calls
 * and saved credentials are checked. The @Before step wipes the stored preferences, so a password
 * saved in one test never shows up in the next.
 */
package com.garvira.zone.app.presentation.auth

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.auth.LoginAction
import app.auth.RegisterSubmitHandler
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.LoginCredentials
import com.garvira.zone.app.domain.model.LoginFailureException
import com.garvira.zone.app.domain.model.RegisterInfo
import com.garvira.zone.app.domain.model.Tenant
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.usecase.auth.GetCaptchaUseCase
import com.garvira.zone.app.domain.usecase.auth.LoginUseCase
import com.garvira.zone.app.domain.usecase.auth.LogoutUseCase
import com.garvira.zone.app.domain.usecase.auth.RegisterUseCase
import com.garvira.zone.app.domain.usecase.auth.ResetPasswordUseCase
import com.garvira.zone.app.domain.usecase.auth.SendSmsCodeUseCase
import com.garvira.zone.app.domain.usecase.auth.VerifyTenantUseCase
import com.garvira.zone.app.util.CredentialManager
import java.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** AuthViewModel and its helper classes over the real use cases; the repository records the calls. */
@RunWith(RobolectricTestRunner::class)
class AuthViewModelTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Every successful verifyTenant returns this tenant and every AuthInfo carries it. With
     * createdAt fixed at 0, equality checks against it are stable.
     */
    private val tenant = Tenant(id = 1, code = "system", name = "系统", createdAt = 0)
    /**
     * Every view model a test builds shares this repository, so calls from a second instance land
     * in the same lists.
     */
    private val repo = RecordingAuthRepository()

    @Before
    fun clearCredentials() {
        // commit() writes synchronously, so the file is empty before any CredentialManager in the
        // test reads it.
        context.getSharedPreferences("secure_credentials", Context.MODE_PRIVATE).edit().clear().commit()
    }

    private fun viewModel(): AuthViewModel {
        // All seven use cases share repo, and CredentialManager uses the real application context,
        // so saved values persist across instances.
        val vm = AuthViewModel(
            VerifyTenantUseCase(repo), LoginUseCase(repo), RegisterUseCase(repo), SendSmsCodeUseCase(repo),
            ResetPasswordUseCase(repo), GetCaptchaUseCase(repo), LogoutUseCase(repo), CredentialManager(context)
        )
        // The saved credentials are read on the IO dispatcher when the view model starts.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // The instance is returned only after 50 looper passes with 10 ms sleeps, at least half a
        // second. By then savedLogin and savedPassword are filled.
        return vm
    }

    /** Runs main-looper work (and whatever it waits for on IO) until nothing is left. */
    private fun settle() {
        // Twenty passes 5 ms apart let IO work post its result back to the main looper. Anything
        // slower would not be visible to the next assertion.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    }

    @Test
    fun tenantCodeIsVerifiedAndSavedAndABlankCodeMeansSystem() {
        val vm = viewModel()
        // A blank code reaches the repository as "system", as the recorded list checks.
        vm.dispatch(LoginAction.VerifyTenant("  "))
        settle()
        assertEquals(listOf("system"), repo.verified)
        assertEquals(tenant, vm.state.value.verifiedTenant)
        assertNull(vm.state.value.error)
        assertEquals("system", CredentialManager(context).savedTenantCode)

        // Set after the first check, so only the second verification fails. The ApiException
        // message becomes the state's error unchanged.
        repo.tenantFailure = ApiException(40401, "企业码不存在")
        vm.dispatch(LoginAction.VerifyTenant("nope"))
        settle()
        assertEquals("企业码不存在", vm.state.value.error)
    }

    @Test
    fun loginAsksForTheCaptchaWhenTheServerWantsItAndRemembersThePasswordOnlyWhenAsked() {
        val vm = viewModel()
        // Queued for the first login only. Later logins find the deque empty and succeed with
        // authInfo.
        repo.loginResults += Result.failure(LoginFailureException("账号或密码错误", captchaRequired = true))
        vm.dispatch(LoginAction.Login("alice", "secret99"))
        settle()
        assertTrue(vm.state.value.showCaptchaDialog)
        // cid-1 because getCaptcha builds ids from its call counter, and this is the first captcha
        // fetched.
        assertEquals("cid-1", vm.state.value.captchaId)
        assertEquals("账号或密码错误", vm.state.value.error)

        // Sent before ConfirmCaptcha, so the remember choice is set when the successful login
        // stores credentials.
        vm.dispatch(LoginAction.RememberPassword(true))
        vm.dispatch(LoginAction.ConfirmCaptcha("cid-1", "1234"))
        settle()
        // The retried login carries the pending account and password plus the captcha id and code,
        // with tenant "system".
        assertEquals(LoginCredentials("system", "alice", "secret99", "cid-1", "1234"), repo.logins.last())
        assertTrue(vm.state.value.loginSuccess)
        assertFalse(vm.state.value.showCaptchaDialog)
        assertEquals("secret99", CredentialManager(context).savedPassword)

        // A fresh screen shows the saved account and, while remembered, the password.
        val next = viewModel()
        // A second view model reads back what the first one saved, through the same preferences.
        assertEquals("alice", next.state.value.savedLogin)
        assertEquals("secret99", next.state.value.savedPassword)
        next.dispatch(LoginAction.RememberPassword(false))
        // No settle() runs before this assertion, so the password has to be removed within the
        // dispatch call itself.
        assertNull(CredentialManager(context).savedPassword)
    }

    @Test
    fun smsCodeNeedsAValidPhoneThenACaptchaAndCountsDownFromSixty() {
        val vm = viewModel()
        // Seven digits fail the length check before any captcha is fetched, which is why captchas
        // stays 0.
        vm.sendSmsCode("1380000", "register", "system")
        settle()
        assertEquals("请输入11位手机号", vm.state.value.error)
        assertEquals(0, repo.captchas)

        vm.sendSmsCode("13800000001", "register", "system")
        settle()
        assertTrue(vm.state.value.showCaptchaDialog)
        vm.submitCaptcha("cid-1", "1234")
        settle()
        // The recorded order is phone, type, captcha id, captcha code, tenant code.
        assertEquals(listOf("13800000001", "register", "cid-1", "1234", "system"), repo.smsSent.last())
        assertEquals(60, vm.state.value.smsCountdown)
        // idleFor advances the paused main-looper clock by one second, which moves the countdown
        // from 60 to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(59, vm.state.value.smsCountdown)
    }

    @Test
    fun registerPassesEachFieldInItsPlaceAndResetChecksTheConfirmation() {
        val vm = viewModel()
        // The invite code is passed padded with spaces. The expected RegisterInfo shows it
        // trimmed, with the phone repeated as the fifth value.
        RegisterSubmitHandler(vm).invoke("system", "13800000001", "pass1234", "654321", " inv1 ", true)
        settle()
        assertEquals(RegisterInfo("system", "13800000001", "pass1234", "654321", "13800000001", inviteCode = "inv1"), repo.registered.single())
        assertTrue(vm.state.value.loginSuccess)

        // The mismatch is caught at once with no repository call, since resets later holds exactly
        // one entry.
        vm.resetPassword("13800000001", "111111", "newpass12", "newpass13")
        assertEquals("两次输入密码不一致", vm.state.value.error)
        vm.resetPassword("13800000001", "111111", "newpass12", "newpass12")
        settle()
        assertEquals(listOf("system", "13800000001", "111111", "newpass12"), repo.resets.single())
        assertTrue(vm.state.value.resetPasswordSuccess)
    }

    /**
     * An inner class, so it can return the test's tenant. Tests read its lists, and set
     * tenantFailure and loginResults to steer the next call.
     */
    private inner class RecordingAuthRepository : IAuthRepository {
        val verified = mutableListOf<String>()
        var tenantFailure: Throwable? = null
        /**
         * Consumed front first, one result per login call.
         */
        val loginResults = ArrayDeque<Result<AuthInfo>>()
        val logins = mutableListOf<LoginCredentials>()
        val registered = mutableListOf<RegisterInfo>()
        val smsSent = mutableListOf<List<String?>>()
        val resets = mutableListOf<List<String>>()
        var captchas = 0
        /**
         * The one success value returned by login, register and refreshToken.
         */
        private val authInfo = AuthInfo("t", "r", user = User(7, 1, "alice", "13800000001", createdAt = 0, updatedAt = 0), tenant = tenant)

        override suspend fun verifyTenant(tenantCode: String): Result<Tenant> {
            verified += tenantCode
            return tenantFailure?.let { Result.failure(it) } ?: Result.success(tenant)
        }
        override suspend fun login(credentials: LoginCredentials): Result<AuthInfo> {
            logins += credentials
            return loginResults.removeFirstOrNull() ?: Result.success(authInfo)
        }
        override suspend fun register(registerInfo: RegisterInfo): Result<AuthInfo> {
            registered += registerInfo
            return Result.success(authInfo)
        }
        override suspend fun getCaptcha(): Result<Pair<String, String>> {
            // The image part is empty; only the numbered id matters here.
            captchas++
            return Result.success("cid-$captchas" to "")
        }
        override suspend fun sendSmsCode(phone: String, type: String, captchaId: String, captchaCode: String, tenantCode: String?): Result<Unit> {
            smsSent += listOf(phone, type, captchaId, captchaCode, tenantCode)
            return Result.success(Unit)
        }
        override suspend fun resetPassword(tenantCode: String, phone: String, smsCode: String, newPassword: String): Result<Unit> {
            resets += listOf(tenantCode, phone, smsCode, newPassword)
            return Result.success(Unit)
        }
        override suspend fun refreshToken(refreshToken: String): Result<AuthInfo> = Result.success(authInfo)
        override suspend fun logout(): Result<Unit> = Result.success(Unit)
        override suspend fun clearAuthInfo() {}
        /**
         * Fixed signed-out answers; nothing is recorded for these calls.
         */
        override fun isLoggedIn(): Flow<Boolean> = flowOf(false)
        override fun observeAuthInfo(): Flow<AuthInfo?> = flowOf(null)
    }
}
