/*
 * Packs the arguments of one of two composable calls into a single two-argument function object,
 * chosen by kind. The first public constructor sets kind 0 and stores a title, message, callbacks,
 * labels and colors for AppConfirmDialog. The second sets kind 1 and stores colors, callbacks,
 * three function arguments and a GroupViewModel for GroupManagementScreen. invoke ignores both of
 * its parameters and casts the shared untyped fields back to the types its branch expects.
 */
package app.fraud.ui

import androidx.compose.ui.graphics.Color
import app.group.ui.GroupManagementScreen
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlin.jvm.internal.Lambda

/**
 * Both kinds share these fields, so each field name fits only one kind. For kind 1, content holds
 * the two-argument function, message holds onShowMessage, confirmText holds onAction and extra
 * holds the view model.
 */
class DialogContentLambda private constructor(
    private val kind: Int,
    private val content: Any?,
    private val message: Any?,
    private val onDismiss: Any?,
    private val onConfirm: Any?,
    private val confirmText: Any?,
    private val extra: Any?,
    private val containerColor: Any?,
    private val contentColor: Any?,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) : Lambda<Unit>(2), (Any?, Any?) -> Unit {
    /**
     * Arguments map onto fields in order, and extra carries the dismiss label.
     */
    constructor(
        title: String,
        content: String,
        onDismiss: () -> Unit,
        onConfirm: () -> Unit,
        confirmText: String,
        extra: String,
        containerColor: Color,
        contentColor: Color,
        changedFlags: Int,
        defaultFlags: Int,
    ) : this(0, title, content, onDismiss, onConfirm, confirmText, extra, containerColor, contentColor, changedFlags, defaultFlags)

    /**
     * The argument order differs from the field order: the colors come first here but are stored
     * in containerColor and contentColor near the end.
     */
    constructor(
        containerColor: Color,
        contentColor: Color,
        onDismiss: () -> Unit,
        onConfirm: () -> Unit,
        content: (Any?, Any?) -> Any?,
        onShowMessage: (Any?) -> Any?,
        onAction: (Any?) -> Any?,
        viewModel: GroupViewModel,
        changedFlags: Int,
        defaultFlags: Int,
    ) : this(1, content, onShowMessage, onDismiss, onConfirm, onAction, viewModel, containerColor, contentColor, changedFlags, defaultFlags)

    /**
     * Only kind 0 takes the dialog branch, and every other kind takes the group screen branch.
     * Each public constructor fixes the field types for its kind, so the casts in the matching
     * branch line up.
     */
    override fun invoke(p1: Any?, p2: Any?): Unit {
        if (this.kind == 0) {
            // containerColor becomes the confirm color and contentColor becomes the dismiss color,
            // not a background or text color.
            AppConfirmDialog(
                title = this.content as String,
                message = this.message as String,
                onDismiss = this.onDismiss as () -> Unit,
                onConfirm = this.onConfirm as () -> Unit,
                confirmText = this.confirmText as String,
                dismissText = this.extra as String,
                confirmColor = this.containerColor as Color,
                dismissColor = this.contentColor as Color
            )
        } else {
            GroupManagementScreen(
                this.containerColor as Color,
                this.contentColor as Color,
                this.onDismiss as () -> Unit,
                this.onConfirm as () -> Unit,
                this.content as (Any?, Any?) -> Any?,
                this.message as (Any?) -> Any?,
                this.confirmText as (Any?) -> Any?,
                this.extra as GroupViewModel
            )
        }
        return Unit
    }
}
