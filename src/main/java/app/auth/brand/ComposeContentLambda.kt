/*
 * Holds the arguments for one of five different composable calls in shared untyped slots, so a
 * single class can stand in for each of them as composable content. Each constructor fixes variant
 * and spreads its parameters over arg1 to arg5, flag and two ints. invoke later switches on
 * variant, casts the slots back and calls the matching composable. The slot layout a constructor
 * writes must match the casts in its invoke branch.
 */
package app.auth.brand

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.chat.ui.FileMessageBubble
import app.profile.ui.RealNameInputRow
import chat.components.contactCardBubble
import com.garvira.zone.app.domain.model.Message
import friends.ui.ActionButtonContent

/** Composable content that calls one of several composables, selected by [variant]. */
class ComposeContentLambda {
    /** 0=AgreementText, 1=FileMessageBubble, 2=contactCardBubble, 3=ActionButtonContent, 4=RealNameInputRow */
    private val variant: Int
    /**
     * Only branch 3 of invoke reads this value.
     */
    private val changedBits: Int
    /**
     * Slot meanings depend on variant: arg1 holds text, resId, content, icon or label for variants
     * 0 to 4.
     */
    private val arg1: Any?
    private val arg2: Any?
    private val arg3: Any?
    private val arg4: Any?
    private val arg5: Any?
    private val flag: Boolean
    private val changedBits2: Int

    // AgreementText
    constructor(
        checked: Boolean,
        onValueChange: (String) -> Unit,
        onFirstLinkClick: (() -> Unit)?,
        onSecondLinkClick: (() -> Unit)?,
        modifier: Modifier,
        text: String?,
        changed: Int,
        defaults: Int,
    ) {
        variant = 0; flag = checked
        arg4 = onValueChange; arg2 = onFirstLinkClick; arg3 = onSecondLinkClick
        arg5 = modifier; arg1 = text
        changedBits = changed; changedBits2 = defaults
    }

    // FileMessageBubble
    constructor(
        message: Message,
        isOutgoing: Boolean,
        onAction: (String) -> Unit,
        resId: Int?,
        onClick: (() -> Unit)?,
        onLongClick: (() -> Unit)?,
        changed: Int,
        defaults: Int,
    ) {
        // Message goes to arg5 and resId to arg1; storing them the other way round would make
        // branch 1's cast to Message fail with ClassCastException.
        variant = 1; flag = isOutgoing
        arg5 = message; arg4 = onAction; arg1 = resId
        arg2 = onClick; arg3 = onLongClick
        changedBits = changed; changedBits2 = defaults
    }

    // contactCardBubble
    constructor(
        m: Message,
        outgoing: Boolean,
        content: String,
        cv: String,
        contactName: (() -> Unit)?,
        contactId: (() -> Unit)?,
        maxTextLines: Int,
        lines: Int,
    ) {
        // content and cv arrive as non-null Strings but are read back as String? in branch 2.
        variant = 2; flag = outgoing
        arg4 = m; arg1 = content; arg5 = cv
        arg2 = contactName; arg3 = contactId
        changedBits = maxTextLines; changedBits2 = lines
    }

    // ActionButtonContent
    constructor(
        lambdaExpr: Int,
        icon: String?,
        text: (() -> Unit)?,
        isLoading: (() -> Unit)?,
        onClick: (() -> Unit)?,
        onClick2: (() -> Unit)?,
        isPrimary: Boolean,
        alpha: Int,
    ) {
        // lambdaExpr is kept in changedBits because branch 3 passes it straight through as
        // ActionButtonContent's first argument.
        variant = 3; changedBits = lambdaExpr
        arg1 = icon; arg2 = text; arg3 = isLoading
        arg4 = onClick; arg5 = onClick2; flag = isPrimary
        changedBits2 = alpha
    }

    // RealNameInputRow
    constructor(
        label: String?,
        value: String?,
        onValueChange: (String) -> Unit,
        readOnly: Boolean,
        placeholder: String?,
        keyboardOptions: KeyboardOptions?,
        changed: Int,
        defaults: Int,
    ) {
        variant = 4; arg1 = label; arg2 = value
        arg4 = onValueChange; flag = readOnly
        arg3 = placeholder; arg5 = keyboardOptions
        changedBits = changed; changedBits2 = defaults
    }

    /**
     * Casts to Message, Modifier, KeyboardOptions, String or Int are checked at runtime, while
     * function-type casts only check the function arity because type arguments are erased. Variant
     * 4, set only by the fifth constructor, reaches RealNameInputRow through the else branch.
     */
    @Composable
    operator fun invoke(): Unit { when (variant) {
        0 -> AgreementText(flag, arg4 as ((String) -> Unit), arg2 as ((() -> Unit)?), arg3 as ((() -> Unit)?), arg5 as Modifier, arg1 as String?)
        1 -> FileMessageBubble(arg5 as Message, flag, arg4 as ((String) -> Unit), arg1 as Int?, arg2 as ((() -> Unit)?), arg3 as ((() -> Unit)?))
        2 -> contactCardBubble(arg4 as Message, flag, arg1 as String?, arg5 as String?, arg2 as ((() -> Unit)?), arg3 as ((() -> Unit)?))
        3 -> ActionButtonContent(changedBits, arg1 as String?, arg2 as ((() -> Unit)?), arg3 as ((() -> Unit)?), arg4 as ((() -> Unit)?), arg5 as ((() -> Unit)?), flag)
        else -> RealNameInputRow(arg1 as String?, arg2 as String?, arg4 as ((String) -> Unit), flag, arg3 as String?, arg5 as KeyboardOptions?)
    } }

}
