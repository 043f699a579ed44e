package com.garvira.zone.app.domain.usecase.auth

import com.garvira.zone.app.domain.model.Tenant
import com.garvira.zone.app.domain.repository.IAuthRepository
import javax.inject.Inject

/**
 * 校验租户
 */
class VerifyTenantUseCase @Inject constructor(private val authRepository: IAuthRepository) {
    /**
     * The tenant code is forwarded as is; failures stay inside the returned Result.
     */
    suspend operator fun invoke(tenantCode: String): Result<Tenant> {
        return authRepository.verifyTenant(tenantCode)
    }
}
