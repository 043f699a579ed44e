package app.auth

import com.garvira.zone.app.presentation.auth.AuthViewModel

/**
 * 调用 [AuthViewModel.verifyTenant] 的协程任务
 *
 * @param tenantCode 租户代码
 */
class AuthActionJob(
    private val viewModel: AuthViewModel,
    private val tenantCode: String
) {
    /**
     * Always verifies the tenant code fixed at construction time.
     */
    suspend operator fun invoke() {
        viewModel.verifyTenant(tenantCode)
    }
}
