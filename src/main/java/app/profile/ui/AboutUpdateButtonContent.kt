package app.profile.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * The click handler passes straight to TextButton; kind 1 (the confirm button) is labelled
 * 立即更新, kind 0 (the dismiss button) 稍后再说.
 */
internal class AboutUpdateButtonContent(
    private val onClick: () -> Unit,
    private val kind: Int = 1,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = onClick,
            content = { Text(if (kind == 0) "稍后再说" else "立即更新") }
        )
    }
}

private class AboutUpdateExtraContent(
    private val onClick: () -> Unit,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        // Fails as soon as this content is composed.
        throw NullPointerException()
    }
}
