package app.group.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Icon of the invite-member action.
 */
internal val InvitePersonIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.PersonAdd,
        contentDescription = "邀请成员",
    )
}
