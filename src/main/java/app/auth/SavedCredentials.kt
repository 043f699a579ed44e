package app.auth

/**
 * 已保存的凭证信息
 *
 * @property tenantCode 租户代码（可为空）
 * @property login 保存的账号
 * @property password 保存的密码（仅当 [rememberPassword] 为 true 时有值）
 * @property rememberPassword 是否记住密码标记
 */
data class SavedCredentials(
    val tenantCode: String?,
    val login: String,
    val password: String,
    val rememberPassword: Boolean
) {
    /**
     * The password is always masked, while tenantCode prints as null when none was saved.
     */
    override fun toString(): String =
        "SavedCredentials(tenantCode=$tenantCode, login=$login, password=***, rememberPassword=$rememberPassword)"
}
