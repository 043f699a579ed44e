/*
 * Builds a SavedCredentials snapshot from credentialManager, putting empty strings in place of a
 * missing login or password.
 */
package app.auth

import com.garvira.zone.app.presentation.auth.AuthViewModel

/**
 * 加载已保存的凭证信息
 *
 * 读取上次保存的登录凭证：
 * - 租户代码（tenantCode）
 * - 账号（login）
 * - 密码（仅当用户勾选"记住密码"时返回，否则为空字符串）
 * - 是否记住密码标记
 */
class LoadSavedCredentials(private val viewModel: AuthViewModel) {

    /**
     * 执行加载已保存凭证操作
     *
     * 从 ViewModel.credentialManager 中读取最后一次保存的凭证。
     * 如果未保存过或密码未被记住，对应字段返回空值。
     *
     * @return [SavedCredentials] 包含所有已保存凭证字段
     */
    operator fun invoke(): SavedCredentials {
        // tenantCode stays nullable, unlike login and password.
        val tenantCode = viewModel.credentialManager.savedTenantCode
        // The remember flag is read once and used both to gate the password and as the returned
        // flag, so the two stay consistent.
        val remember = viewModel.credentialManager.isRememberPassword
        return SavedCredentials(
            tenantCode = tenantCode,
            login = viewModel.credentialManager.savedLogin ?: "",
            password = if (remember) viewModel.credentialManager.savedPassword ?: "" else "",
            rememberPassword = remember
        )
    }
}
