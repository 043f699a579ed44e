/*
 * A sealed hierarchy of login-page actions. Data classes carry their inputs and objects stand for
 * actions without arguments, so a when over LoginAction can be exhaustive.
 */
package app.auth

/** 登录页发给 [com.garvira.zone.app.presentation.auth.AuthViewModel.dispatch] 的操作。 */
sealed class LoginAction {
    data class VerifyTenant(val tenantCode: String) : LoginAction()
    object SwitchTenant : LoginAction()
    data class RememberPassword(val remember: Boolean) : LoginAction()
    data class Login(val login: String, val password: String) : LoginAction()
    data class ConfirmCaptcha(val captchaId: String, val captchaCode: String) : LoginAction()
    object RefreshCaptcha : LoginAction()
    object DismissCaptchaDialog : LoginAction()
}
