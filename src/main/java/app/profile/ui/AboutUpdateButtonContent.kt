package app.profile.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import app.chat.ui.ComposeLambda

/**
 * The click handler passes straight to TextButton; its label comes from ComposeLambda(null, 9).
 */
private class AboutUpdateButtonContent(
    private val onClick: () -> Unit,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        TextButton(
            onClick = onClick,
            content = ComposeLambda(null, 9)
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
