/*
 * Renders a registration consent row: a round tappable checkbox next to a sentence whose two
 * bracketed titles act as links. Each of the two public entry points builds that sentence with its
 * own wording and styling. Each marks the two titles with string annotations and then hands the
 * text to AgreementRow, together with a test tag, font size and unchecked border color.
 * AgreementRow draws the checkbox from the checked flag and decides what a tap on the text means
 * by looking up annotations at the tapped character offset. The caller owns the checked state, and
 * this code only reports the requested new value through onAgreementAcceptedChange.
 */
package app.auth.brand

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * DarkTextColor styles the plain words of the first variant, and GrayTextColor styles those of the
 * second.
 */
private val DarkTextColor = Color(0xFF2F3033)
private val GrayTextColor = Color(0xFF666666)

/**
 * Uses dark plain text, normal-weight links and a fixed test tag, so unlike AgreementText its tag
 * cannot be overridden.
 */
@Composable
fun JiexinmishiAgreementText(
    checked: Boolean,
    onAgreementAcceptedChange: (Boolean) -> Unit,
    onUserAgreementClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val primaryColor = MaterialTheme.colorScheme.primary
    val text = buildAnnotatedString {
        withStyle(SpanStyle(color = DarkTextColor)) {
            append("注册默认同意捷信密使 ")
        }
        // The tag must match the string AgreementRow queries, and the push/pop pair brackets only
        // the title, so taps on the surrounding words do not resolve to this link.
        pushStringAnnotation(tag = "user_agreement", annotation = "user_agreement")
        withStyle(SpanStyle(color = primaryColor)) {
            append("《用户协议》")
        }
        pop()
        withStyle(SpanStyle(color = DarkTextColor)) {
            append(" 和 ")
        }
        pushStringAnnotation(tag = "privacy_policy", annotation = "privacy_policy")
        withStyle(SpanStyle(color = primaryColor)) {
            append("《隐私政策》")
        }
        pop()
    }
    AgreementRow(
        annotatedText = text,
        checked = checked,
        onAgreementAcceptedChange = onAgreementAcceptedChange,
        onUserAgreementClick = onUserAgreementClick,
        onPrivacyPolicyClick = onPrivacyPolicyClick,
        modifier = modifier,
        testTag = "qixun_register_agreement_checkbox",
        fontSize = 13,
        checkboxColor = Color(0xFFD6D6D6),
    )
}

/**
 * Same structure as the variant above, but with gray plain text, medium-weight links, a lighter
 * unchecked border and a caller-supplied test tag.
 */
@Composable
fun AgreementText(
    checked: Boolean,
    onAgreementAcceptedChange: (Boolean) -> Unit,
    onUserAgreementClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    modifier: Modifier = Modifier,
    testTag: String = "register_agreement_checkbox",
) {
    val primaryColor = MaterialTheme.colorScheme.primary
    val text = buildAnnotatedString {
        withStyle(SpanStyle(color = GrayTextColor)) {
            append("同意捷信密使 ")
        }
        pushStringAnnotation(tag = "user_agreement", annotation = "user_agreement")
        withStyle(SpanStyle(color = primaryColor, fontWeight = androidx.compose.ui.text.font.FontWeight.Medium)) {
            append("《用户协议》")
        }
        pop()
        withStyle(SpanStyle(color = GrayTextColor)) {
            append(" 和 ")
        }
        pushStringAnnotation(tag = "privacy_policy", annotation = "privacy_policy")
        withStyle(SpanStyle(color = primaryColor, fontWeight = androidx.compose.ui.text.font.FontWeight.Medium)) {
            append("《隐私政策》")
        }
        pop()
    }
    AgreementRow(
        annotatedText = text,
        checked = checked,
        onAgreementAcceptedChange = onAgreementAcceptedChange,
        onUserAgreementClick = onUserAgreementClick,
        onPrivacyPolicyClick = onPrivacyPolicyClick,
        modifier = modifier,
        testTag = testTag,
        fontSize = 13,
        checkboxColor = Color(0xFFDCDCDC),
    )
}

/**
 * The links work only if annotatedText carries "user_agreement" and "privacy_policy" annotations;
 * without them, every tap on the text toggles the agreement.
 */
@Composable
internal fun AgreementRow(
    annotatedText: AnnotatedString,
    checked: Boolean,
    onAgreementAcceptedChange: (Boolean) -> Unit,
    onUserAgreementClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    modifier: Modifier,
    testTag: String,
    fontSize: Int,
    checkboxColor: Color,
) {
    val primaryColor = MaterialTheme.colorScheme.primary
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 32dp outer box is the touch target and carries the test tag and checkbox semantics,
        // while the 14dp inner circle is only the visual.
        Box(
            modifier = Modifier
                .size(32.dp)
                .testTag(testTag)
                .toggleable(
                    value = checked,
                    role = Role.Checkbox,
                    onValueChange = onAgreementAcceptedChange,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // When checked, the primary color fills and outlines the circle; when unchecked, the
            // circle is transparent and outlined with checkboxColor.
            Box(
                modifier = Modifier
                    .size(14.dp)
                    .background(
                        if (checked) primaryColor else Color.Transparent,
                        CircleShape,
                    )
                    .border(
                        BorderStroke(1.dp, if (checked) primaryColor else checkboxColor),
                        CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                if (checked) {
                    // The check mark has no content description because the outer toggleable
                    // already exposes the state with the checkbox role.
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        modifier = Modifier.size(10.dp),
                        tint = Color.White,
                    )
                }
            }
        }
        Spacer(modifier = Modifier.width(2.dp))

        // The weight with fill = false lets long text wrap in the remaining width without
        // stretching, which keeps the row centered. The click lambda is remembered with checked
        // among its keys, so a tap toggles from the current value instead of a stale one.
        ClickableText(
            text = annotatedText,
            modifier = Modifier.weight(1f, fill = false),
            style = LocalTextStyle.current.copy(
                fontSize = fontSize.sp,
                lineHeight = 18.sp,
            ),
            onClick = remember(
                annotatedText,
                onUserAgreementClick,
                onPrivacyPolicyClick,
                onAgreementAcceptedChange,
                checked,
            ) {
                // A tap on a link opens it; a tap elsewhere toggles the agreement.
                { offset: Int ->
                    when {
                        // Each lookup uses the single tapped offset and tests the user agreement
                        // first. In AgreementText, "同意捷信密使 " takes offsets 0 to 6 and 《用户协议》 takes
                        // 7 to 12, so a tap at 8 opens the user agreement, while a tap at 3
                        // matches nothing and calls onAgreementAcceptedChange(!checked).
                        annotatedText.getStringAnnotations("user_agreement", offset, offset).isNotEmpty() ->
                            onUserAgreementClick()
                        annotatedText.getStringAnnotations("privacy_policy", offset, offset).isNotEmpty() ->
                            onPrivacyPolicyClick()
                        else -> onAgreementAcceptedChange(!checked)
                    }
                }
            },
        )
    }
}
