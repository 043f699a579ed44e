/*
 * Reads saved credentials on the IO dispatcher, copies them into uiState and, if a tenant code was
 * saved, starts verifying it through submitTenantCode.
 */
package app.auth

import com.garvira.zone.app.presentation.auth.AuthViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadAccountStateAction(private val viewModel: AuthViewModel) {
    suspend operator fun invoke() {
        val savedState = withContext(Dispatchers.IO) { LoadSavedCredentials(viewModel)() }
        val savedTenantCode = savedState.tenantCode
        // isLoading is true only for a non-empty saved tenant code, which is the same condition
        // that triggers the verification call below; a null or empty code leaves the screen idle.
        viewModel.uiState.value = viewModel.uiState.value.copy(
            isLoading = !savedTenantCode.isNullOrEmpty(),
            tenantCode = savedTenantCode, savedLogin = savedState.login,
            savedPassword = savedState.password, rememberPassword = savedState.rememberPassword
        )
        if (!savedTenantCode.isNullOrEmpty()) viewModel.submitTenantCode(savedTenantCode)
    }
}
