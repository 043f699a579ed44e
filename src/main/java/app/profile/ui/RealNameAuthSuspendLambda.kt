/*
 * Submits a real-name verification. It marks the state as submitting, sends the trimmed name and
 * ID number to the repository, and then records either the refreshed verification result or the
 * failure message. Each state write uses a compare-and-set loop, so a concurrent change is reread
 * rather than overwritten.
 */
package app.profile.ui

internal class RealNameAuthSuspendLambda(
    private val viewModel: com.garvira.zone.app.presentation.profile.RealNameAuthViewModel,
    private val input: RealNameAuthUiState,
) {
    suspend operator fun invoke() {
        // If another writer changes the state between the read and the set, compareAndSet fails
        // and the loop retries on the fresh value.
        while (true) {
            val current = viewModel._state.value
            if (viewModel._state.compareAndSet(current, current.copy(isSubmitting = true, message = null))) {
                break
            }
        }

        // The values come from the input snapshot given at construction, not from the live state.
        val name = input.name.trim()
        val idNo = input.idNo.trim()
        val realName = viewModel.userRepository.realNameAuth(name, idNo)
        val exception = realName.exceptionOrNull()

        if (exception == null) {
            // After a successful submit, the verified flag comes from a refresh. If the refresh
            // reports not verified yet, a pending message is shown instead of success.
            val isVerified = viewModel.refreshRealNameState(normalizeAfterDelay = true)
            val message = if (isVerified) "实名认证成功" else "实名认证已提交，认证状态同步中"
            while (true) {
                val current = viewModel._state.value
                // Verifying locks both fields. canSubmit uses the latest name and idNo, so a blank
                // idNo gives false even when unverified.
                val updated = current.copy(
                    isVerified = isVerified,
                    isSubmitting = false,
                    nameEnabled = !isVerified,
                    idNoEnabled = !isVerified,
                    message = message,
                    canSubmit = !isVerified && current.name.isNotBlank() && current.idNo.isNotBlank(),
                )
                if (viewModel._state.compareAndSet(current, updated)) {
                    break
                }
            }
        } else {
            while (true) {
                val current = viewModel._state.value
                // Falls back to a fixed failure text when the exception has no message.
                val updated = current.copy(isSubmitting = false, message = exception.message ?: "实名认证失败")
                if (viewModel._state.compareAndSet(current, updated)) {
                    break
                }
            }
        }
    }
}
