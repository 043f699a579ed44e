/*
 * Presents one of two composables behind a single no-argument composable lambda. contentKind
 * decides which one, and only the chosen constructor sets it. The argument order at construction
 * selects the kind: modifier first gives the message input bar, and enabled first gives the
 * agreement text. invoke then hands the same stored fields to different roles in each branch, so
 * onClick and onLongClick trigger different actions depending on the kind.
 */
package app.auth.brand

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.chat.ui.messageInputBar

// contentKind 0 restarts the agreement text, any other value the message input bar.
class ForwardingComposable private constructor(
    val contentKind: Int,
    val modifier: Modifier,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val onLongClick: () -> Unit,
    val onValueChange: (String) -> Unit,
    val changedFlags: Int,
    val defaultFlags: Int
) : @Composable () -> Unit {
        /**
         * This is the modifier-first signature, which fixes contentKind to 1 so that invoke
         * renders the message input bar.
         */
        constructor(
            modifier: Modifier,
            enabled: Boolean,
            onClick: () -> Unit,
            onLongClick: () -> Unit,
            onValueChange: (String) -> Unit,
            changedFlags: Int,
            defaultFlags: Int
        ) : this(
            contentKind = 1,
            modifier = modifier,
            enabled = enabled,
            onClick = onClick,
            onLongClick = onLongClick,
            onValueChange = onValueChange,
            changedFlags = changedFlags,
            defaultFlags = defaultFlags
        )

        /**
         * This is the enabled-first signature, which passes contentKind 0 positionally so that
         * invoke renders the agreement text.
         */
        constructor(
            enabled: Boolean,
            onValueChange: (String) -> Unit,
            onClick: () -> Unit,
            onLongClick: () -> Unit,
            modifier: Modifier,
            changedFlags: Int,
            defaultFlags: Int
        ) : this(
            0,
            modifier,
            enabled,
            onClick,
            onLongClick,
            onValueChange,
            changedFlags,
            defaultFlags
        )
        @Composable
        override operator fun invoke() {
            if (contentKind == 0) {
                // In this branch, enabled becomes the initial checkbox value, onClick opens the
                // user agreement, onLongClick opens the privacy policy, and onValueChange receives
                // checked changes.
                BrandAgreementText(
                    modifier = modifier,
                    initialChecked = enabled,
                    onCheckedChange = onValueChange,
                    onUserAgreementClick = onClick,
                    onPrivacyPolicyClick = onLongClick
                )
            } else {
                // In this branch, onClick becomes the search action, onLongClick becomes the add
                // action, and onValueChange receives input changes.
                messageInputBar(
                    modifier = modifier,
                    enabled = enabled,
                    onSearchClick = onClick,
                    onAddClick = onLongClick,
                    onInputChanged = onValueChange
                )
            }
        }
}
