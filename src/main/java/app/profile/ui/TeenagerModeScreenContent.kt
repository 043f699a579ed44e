/*
 * Draws the body of the teenager mode screen as one full-height column, using the view model,
 * clipboard, UI state and context it is built with. Every branch reads the current state value:
 * whether the mode is open picks the title, the remaining-time line and which of two buttons
 * appears. A JPush registration ID panel appears while the ID is loading or when it is meant to be
 * shown, and it can copy the ID. Click handlers are TeenagerModeActions or CopyToClipboardAction
 * instances, each built with a fixed index and held with remember.
 */
package app.profile.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garvira.zone.app.presentation.profile.TeenagerModeViewModel

/**
 * Scaffold content of the teenager mode screen.
 */
internal class TeenagerModeScreenContent(
    private val viewModel: TeenagerModeViewModel,
    private val clipboardManager: ClipboardManager,
    private val state: State<TeenagerModeUiState>,
    private val context: Context
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The scaffold padding is applied before the background, so the insets are not painted.
        // The 25dp side padding lies inside the coloured area.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(TeenagerModeBgColor)
                .padding(horizontal = 25.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(34.dp))
            // Index 0 picks which TeenagerModeActions behaviour the header icon triggers. remember
            // keyed on viewModel reuses the same handler across recompositions.
            val onClick: () -> Unit = remember(viewModel) { TeenagerModeActions(viewModel, 0) }
            // The drawable is looked up by name at runtime. getIdentifier returns 0 when no such
            // resource exists in the package.
            TeenagerModeHeaderIcon(context.resources.getIdentifier("ic_teenager_mode_header", "drawable", context.packageName), onClick)
            Text(
                text = if (state.value.isTeenagerModeOpen) "青少年模式已开启" else "青少年模式未开启",
                modifier = Modifier.padding(top = 15.dp),
                color = Color(0xFF111111),
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold
            )
            Column(
                modifier = Modifier
                    .padding(top = 26.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start
            ) {
                TeenagerRule("为呵护未成年人健康成长，应用推出青少年模式。该模式下部分功能将受限制使用")
                TeenagerRule("每天开启后使用时长不超过40分钟")
                TeenagerRule("限制加好友、群聊次数，主动/被动加好友或群聊每日最多各4次")
            }
            // This weighted spacer takes all leftover height in the full-size column, pushing the
            // status, panel and buttons to the bottom of the screen.
            Spacer(modifier = Modifier.Companion.weight(1f))
            if (state.value.isTeenagerModeOpen) {
                // The shown time is fixed text and is not read from the state.
                Text(text = "今日可用时长：40:00", color = Color(0xFF8A8A8A), fontSize = 13.sp)
                Spacer(modifier = Modifier.height(8.dp))
            }
            // The panel shows if either flag is set, so a pending load is visible even before
            // showing is requested.
            if (state.value.showJPushRegistrationId
                || state.value.isJPushRegistrationIdLoading
            ) {
                // Loading is checked first, so a loading state with an old ID still reads
                // "fetching". Otherwise a blank ID gives the "not obtained" text and a non-blank
                // ID is shown in full.
                val text = if (state.value.isJPushRegistrationIdLoading) "极光 RegisterID 获取中..."
                else if (state.value.jpushRegistrationId.isBlank()) "极光 RegisterID 暂未获取到" else "极光 RegisterID：${state.value.jpushRegistrationId}"
                // Copy is enabled only for a non-blank ID. While loading with an empty ID, the
                // panel shows but cannot copy.
                val enabled = !state.value.jpushRegistrationId.isBlank()
                // The copy handler is rebuilt only when the clipboard, state holder or context
                // changes. It receives the State object rather than a read value.
                val onCopy: () -> Unit = remember(
                    clipboardManager,
                    state,
                    context
                ) { CopyToClipboardAction(clipboardManager, context, state, 1) }
                TeenagerRegisterIdPanel(
                    text,
                    enabled,
                    onCopy,
                    Modifier.Companion.padding(bottom = 8.dp)
                )
            }
            // Exactly one button is shown: an outlined one at index 1 when the mode is open, a
            // filled one at index 2 otherwise, both in the brand colour.
            if (state.value.isTeenagerModeOpen) {
                val onClick: () -> Unit = remember(viewModel) { TeenagerModeActions(viewModel, 1) }
                OutlinedButton(
                    onClick = onClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = getBrandColors()
                    ),
                ) { Text(text = "关闭青少年模式", fontSize = 16.sp) }
            } else {
                val onClick: () -> Unit = remember(viewModel) { TeenagerModeActions(viewModel, 2) }
                Button(
                    onClick = onClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = getBrandColors()
                    ),
                ) { Text(text = "开启青少年模式", fontSize = 16.sp) }
            }
            // The footer hint always shows below whichever button is present, with 20dp bottom
            // spacing.
            Text(
                text = "可在“设置”中查看青少年模式",
                modifier = Modifier.padding(top = 8.dp, bottom = 20.dp),
                color = Color(0xFF9A9A9A),
                fontSize = 13.sp
            )
        }
    }
}
