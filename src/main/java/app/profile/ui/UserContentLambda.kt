/*
 * A composable function object that shows ProfileAvatar when kind is 0 and BrandProfileContent for
 * any other kind, both for the same user.
 */
package app.profile.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.domain.model.User
import profile.brand.BrandProfileContent

private class UserContentLambda(
    private val kind: Int,
    private val user: User,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> ProfileAvatar(user = user)
            else -> BrandProfileContent(user)
        }
    }
}
