/*
 * Chooses the user card by variant: 0 renders UserQrScreen, and any other value renders
 * BrandProfileContent.ProfileHeader, both with the same user, birthday text and callbacks.
 */
package app.profile.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.domain.model.User
import profile.brand.BrandProfileContent

@Composable
fun UserCardContent(
    user: User,
    birthdayText: String,
    onSignatureClick: () -> Unit,
    onDetailsClick: () -> Unit,
    variant: Int
) {
    when (variant) {
        0 -> UserQrScreen(user, birthdayText, onSignatureClick, onDetailsClick)
        else -> BrandProfileContent.ProfileHeader(user, birthdayText, onSignatureClick, onDetailsClick)
    }
}
