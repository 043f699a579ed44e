/*
 * Handles a tap at a character offset in the agreement text, choosing among three callbacks by
 * which tagged annotation covers that offset.
 */
package app.auth.brand

import androidx.compose.ui.text.AnnotatedString

class AgreementClickHandler(
    val text: AnnotatedString,
    val onUserAgreementClick: () -> Unit,
    val onPrivacyPolicyClick: () -> Unit,
    val onCheckedChange: (Boolean) -> Unit,
    val checked: Boolean,
) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        // Start and end both equal the offset, so only annotations spanning that character match.
        val annotations = text.getStringAnnotations(
            tag = "user_agreement",
            start = offset,
            end = offset,
        )
        if (annotations.isNotEmpty()) {
            onUserAgreementClick()
        } else {
            val privacyAnnotations = text.getStringAnnotations(
                tag = "privacy_policy",
                start = offset,
                end = offset,
            )
            if (privacyAnnotations.isNotEmpty()) {
                onPrivacyPolicyClick()
            } else {
                // A tap on untagged text toggles from the captured checked value, e.g. false sends
                // true.
                onCheckedChange(!checked)
            }
        }
    }
}
