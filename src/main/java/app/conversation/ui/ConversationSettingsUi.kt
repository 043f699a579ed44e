/*
 * Shows a full-screen list of report reasons, picking the group or one-to-one set from isGroup,
 * and remembers the tapped reason. A non-null selection opens a confirmation dialog. Confirming
 * clears the selection and passes the reason's type and label to onSubmit; dismissing only clears
 * it. The system back key and the top-bar arrow both call onBack.
 */
package app.conversation.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.fraud.ui.AppConfirmDialog
import app.fraud.ui.TopBar
import app.conversation.ui.ConversationSettingsSections.Companion.ReportReasonRow

/**
 * Report reason screen of the conversation settings: lists the reasons and asks
 * for confirmation before submitting the chosen one.
 */
@Composable
internal fun ReportReasonScreen(
    isGroup: Boolean,
    title: String = "举报",
    onBack: () -> Unit,
    onSubmit: (String, String) -> Unit
) {
    // The list is rebuilt only when isGroup changes: four reasons for groups, eleven otherwise.
    // Each type key is what onSubmit receives as its first argument.
    val options = remember(isGroup) {
        if (isGroup) listOf(
            ReportReasonOption("group_gambling", "群成员存在赌博行为"),
            ReportReasonOption("group_fraud", "群成员存在欺诈骗钱行为"),
            ReportReasonOption("group_inappropriate", "群成员发布不适当内容对我造成骚扰"),
            ReportReasonOption("group_rumor", "群成员传播谣言信息")
        ) else listOf(
            ReportReasonOption("inappropriate", "发布不适当内容对我造成骚扰"),
            ReportReasonOption("porn", "发布色情内容对我造成骚扰"),
            ReportReasonOption("illegal", "发布违法违禁内容对我造成骚扰"),
            ReportReasonOption("gambling", "发布赌博内容对我造成骚扰"),
            ReportReasonOption("political_rumor", "发布政治造谣内容对我造成骚扰"),
            ReportReasonOption("terror_violence", "发布暴恐血腥内容对我造成骚扰"),
            ReportReasonOption("other_violation", "发布其他违规内容对我造成骚扰"),
            ReportReasonOption("fraud", "存在欺诈骗钱行为"),
            ReportReasonOption("counterfeit_goods", "售卖仿冒商品"),
            ReportReasonOption("infringement", "存在侵权行为"),
            ReportReasonOption("counterfeit_info", "发布仿冒品信息")
        )
    }
    // The selection also controls whether the dialog is shown. It is kept across recompositions,
    // but remember does not keep it across a configuration change.
    var selected by remember { mutableStateOf<ReportReasonOption?>(null) }

    // While this screen is composed, the system back key goes to the same onBack as the top-bar
    // arrow.
    BackHandler(onBack = onBack)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        verticalArrangement = Arrangement.Top
    ) {
        TopBar(
            title = title,
            onBackClick = onBack,
            containerColor = Color.White,
            contentColor = titleColor
        )
        HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFEFEFEF))
        // weight(1f) gives the Box the height left under the bar and divider, so the list scrolls
        // inside it rather than stretching the screen.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(backgroundColor)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .verticalScroll(rememberScrollState(0)),
                verticalArrangement = Arrangement.Top
            ) {
                // A tap only records the reason; nothing is sent until the dialog is confirmed.
                options.forEach { option ->
                    ReportReasonRow(option.label) { selected = option }
                }
            }
        }
    }
    // For example, tapping the fraud row sets selected, and confirming calls onSubmit("fraud", its
    // label). The captured option keeps both values after selected is reset to null.
    selected?.let { option ->
        AppConfirmDialog(
            title = "提示",
            message = "确定提交举报信息",
            onDismiss = { selected = null },
            onConfirm = {
                selected = null
                onSubmit(option.type, option.label)
            }
        )
    }
}
