/*
 * Packs the arguments of one of three composables into generic fields and calls that composable
 * when invoked. Each secondary constructor sets kind and places its values into target, extra and
 * content in its own order. invoke then casts them back by kind, so the constructors and invoke
 * must change together.
 */
package app.auth

import androidx.compose.runtime.Composable
import app.moments.DailyReportDraft
import app.moments.DailyReportDraftUi
import app.moments.MeetingPublishScreen
import com.garvira.zone.app.domain.model.User

/** 内容插槽复用：kind 决定调用哪个 Composable。 */
class ScreenContentLambda(
    val kind: Int,
    val target: Any,
    val extra: Any,
    val enabled: Boolean,
    val onPrimary: () -> Unit,
    val onDismiss: () -> Unit,
    val content: Any,
    val changed: Int
) {

/** dialog(title, confirmText, enabled, content, onConfirm, onDismiss) */
constructor(
    title: String,
    confirmText: String,
    enabled: Boolean,
    content: @Composable () -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    changed: Int
) : this(0, title, confirmText, enabled, onConfirm, onDismiss, content, changed)

/** meeting(title, sponsors, enabled, onConfirm, onDismiss, content) */
constructor(
    title: User,
    sponsors: List<*>,
    enabled: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    content: Function4<*, *, *, *, Unit>,
    changed: Int
) : this(1, title, sponsors, enabled, onConfirm, onDismiss, content, changed)

/** daily(draft, enabled, onConfirm, onDismiss, onPickImage, onRemoveImageAt, changed) */
constructor(
    draft: DailyReportDraftUi,
    enabled: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onPickImage: () -> Unit,
    onRemoveImageAt: (Int) -> Unit,
    changed: Int
) : this(2, draft, onPickImage, enabled, onConfirm, onDismiss, onRemoveImageAt, changed)

/**
 * The casts are unchecked: if the primary constructor is given field types that do not match kind,
 * the call can fail at runtime with ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
@Composable
operator fun invoke() {
    // Any kind other than 0 or 1 goes to the daily-report branch, so kind 5 acts as 2. There,
    // extra holds onPickImage and content holds onRemoveImageAt.
    when (kind) {
        // For kind 0, target holds the title and extra holds the confirm text.
        0 -> CaptchaDialog(
            title = target as String,
            confirmText = extra as String,
            enabled = enabled,
            content = content as @Composable () -> Unit,
            onConfirm = onPrimary,
            onDismiss = onDismiss
        )
        // For kind 1, target holds the user and extra holds the sponsor list, passed by position.
        1 -> MeetingPublishScreen(
            target as User,
            extra as List<*>,
            enabled,
            onPrimary,
            onDismiss,
            content as Function4<*, *, *, *, Unit>
        )
        else -> DailyReportDraft(
            target as DailyReportDraftUi,
            enabled,
            onPrimary,
            onDismiss,
            extra as () -> Unit,
            content as (Any?) -> Unit
        )
    }
}
}
