/*
 * Feeds values from two flows into the shared profile _state, choosing the handling by the type
 * fixed at construction. User values update currentUser, and auth-info values also set the tenant
 * name and code. Each emission casts the untyped value and applies an atomic update, so the type
 * argument must match the flow being collected or the cast fails.
 */
package app.profile.ui

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.profile.ProfileViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

// type 0 collects the current user, any other type collects the auth info
internal class ProfileUserCollector2(private val viewModel: ProfileViewModel, private val type: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        viewModel._state.update { state ->
            when (type) {
                0 -> {
                    val user = value as User?
                    when {
                        user != null -> state.copy(currentUser = user)
                        // A null user keeps a user already in state instead of clearing it; only
                        // when none is known does currentUser stay null.
                        state.currentUser != null -> state
                        else -> state.copy(currentUser = null)
                    }
                }
                else -> {
                    val authInfo = value as AuthInfo?
                    when {
                        // Null auth info clears the user and both tenant fields together.
                        authInfo == null -> state.copy(currentUser = null, tenantName = null, tenantCode = null)
                        else -> {
                            val existingUser = state.currentUser
                            // A user already in state with the same id and a non-blank username is
                            // kept instead of the auth copy; a different id or a blank username
                            // takes authInfo.user.
                            val resolvedUser = if (existingUser != null && existingUser.id == authInfo.user.id && existingUser.username.isNotBlank()) {
                                existingUser
                            } else {
                                authInfo.user
                            }
                            state.copy(
                                currentUser = resolvedUser,
                                tenantName = authInfo.tenant.name,
                                tenantCode = authInfo.tenant.code
                            )
                        }
                    }
                }
            }
        }
    }
}
