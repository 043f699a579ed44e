/*
 * Packs seven composable calls behind untyped slots, one constructor per target, with variant
 * picking which one invoke makes. Each constructor stores its arguments in a fixed slot order,
 * sometimes shuffled, and the matching invoke branch casts them back and passes them in the order
 * the target takes. All branches but ActionPanel pass updateChangedFlags(number or 1) with flags
 * after it; ActionPanel takes number as a leading argument and gets flags with bit 0 set instead.
 */
package chat.components

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.actions.ActionPanel
import app.conversation.ui.conversationItem
import app.moments.MailboxScreen
import app.profile.ui.UserProfileScreen
import app.profile.ui.qrCodeCard
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import favorites.FavoriteItem

/**
 * Private, so every instance comes from one of the seven constructors below, each stamping a
 * distinct variant from 0 to 6.
 */
class SwitchableComposableLambda private constructor(
    val variant: Int,
    val item: Any?,
    val value: Any?,
    val handler: Any?,
    val extra: Any?,
    val enabled: Boolean,
    val number: Int,
    val flags: Int
) {
    /** Variant for [ActionPanel]. */
    constructor(
        number: Int,
        onFirst: () -> Unit,
        onSecond: () -> Unit,
        onThird: () -> Unit,
        onFourth: () -> Unit,
        enabled: Boolean,
        flags: Int
    ) : this(3, onFirst, onSecond, onThird, onFourth, enabled, number, flags)

    /** Variant for [conversationItem]. */
    constructor(
        conversation: Conversation,
        enabled: Boolean,
        onClick: () -> Unit,
        onLongClick: () -> Unit,
        modifier: Modifier,
        number: Int,
        flags: Int
    ) : this(1, conversation, onClick, onLongClick, modifier, enabled, number, flags)

    /** Variant for [FavoriteItem]. */
    constructor(
        favorite: Favorite,
        enabled: Boolean,
        onSelectionChange: (Boolean) -> Unit,
        onToggle: (Boolean) -> Unit,
        onClick: () -> Unit,
        number: Int,
        flags: Int
    ) : this(2, favorite, onToggle, onSelectionChange, onClick, enabled, number, flags)

    /** Variant for [qrCodeCard]. */
    constructor(
        title: String,
        subtitle: String,
        bitmap: Bitmap,
        enabled: Boolean,
        modifier: Modifier,
        number: Int,
        flags: Int
    ) : this(5, subtitle, title, bitmap, modifier, enabled, number, flags)

    /** Variant for [SearchResultList]. */
    constructor(
        results: List<Any>,
        query: String,
        enabled: Boolean,
        onResultClick: (String) -> Unit,
        modifier: Modifier,
        number: Int,
        flags: Int
    ) : this(0, results, query, onResultClick, modifier, enabled, number, flags)

    /** Variant for [MailboxScreen]. */
    constructor(
        onBack: () -> Unit,
        onCompose: () -> Unit,
        content: (Any?, Any?) -> Unit,
        title: String,
        enabled: Boolean,
        number: Int,
        flags: Int
    ) : this(4, onBack, title, onCompose, content, enabled, number, flags)

    /** Variant for [UserProfileScreen]. */
    constructor(
        onBack: () -> Unit,
        onToggle: (Boolean) -> Unit,
        content: (Any?, Any?, Any?) -> Unit,
        enabled: Boolean,
        model: UserProfileViewModel,
        number: Int,
        flags: Int
    ) : this(6, onBack, content, onToggle, model, enabled, number, flags)

    @Composable
    @Suppress("UNCHECKED_CAST")
    fun invoke() {
        // Variant 6 and any value outside 0 to 5 fall to the else branch, which calls
        // UserProfileScreen passing handler (onToggle) before value (content), as its constructor
        // stored them.
        when (variant) {
            // Setting bit 0 before updateChangedFlags turns number 6 into 7, while 7 stays 7; the
            // same step appears in every branch except ActionPanel.
            0 -> {
                val dataList = item as List<Any>
                SearchResultList<Any?>(
                    dataList,
                    value as String,
                    enabled,
                    handler as (String) -> Unit,
                    extra as Modifier,
                    updateChangedFlags(number or 1),
                    flags
                )
            }
            // value carries onClick and handler onLongClick, in the constructor's order.
            1 -> conversationItem(
                item as Conversation,
                enabled,
                value as () -> Unit,
                handler as () -> Unit,
                extra as Modifier,
                updateChangedFlags(number or 1),
                flags
            )
            // Slots here are crossed: handler holds onSelectionChange and value holds onToggle, so
            // passing handler first restores the constructor's order.
            2 -> FavoriteItem(
                item as Favorite,
                enabled,
                handler as (Boolean) -> Unit,
                value as (Boolean) -> Unit,
                extra as () -> Unit,
                updateChangedFlags(number or 1),
                flags
            )
            // Here number is an ordinary leading argument, and bit 0 is set on flags rather than
            // on number.
            3 -> ActionPanel(
                number,
                item as () -> Unit,
                value as () -> Unit,
                handler as () -> Unit,
                extra as () -> Unit,
                enabled,
                updateChangedFlags(flags or 1)
            )
            // item is onBack, handler onCompose, extra content and value title, matching
            // MailboxScreen's order back from the shuffled slots.
            4 -> MailboxScreen(
                item as () -> Unit,
                handler as () -> Unit,
                extra as (Any?, Any?) -> Unit,
                value as String,
                enabled,
                updateChangedFlags(number or 1),
                flags
            )
            // The constructor stored subtitle in item and title in value, so value goes first here
            // to hand over title then subtitle.
            5 -> qrCodeCard(
                value as String,
                item as String,
                handler as Bitmap,
                enabled,
                extra as Modifier,
                updateChangedFlags(number or 1),
                flags
            )
            else -> UserProfileScreen(
                item as () -> Unit,
                handler as (Boolean) -> Unit,
                value as (Any?, Any?, Any?) -> Unit,
                enabled,
                extra as UserProfileViewModel,
                updateChangedFlags(number or 1),
                flags
            )
        }
    }
}
