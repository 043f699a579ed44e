package app.auth

/**
 * 登录请求数据模型
 *
 * @property tenantCode 租户代码
 * @property login 登录账号
 * @property password 登录密码
 */
data class LoginRequest(
    val tenantCode: String,
    val login: String,
    val password: String
) : Marker {
    /**
     * The password is masked so that logging a request never prints it.
     */
    override fun toString(): String = "Login(tenantCode=$tenantCode, login=$login, password=***)"
}
