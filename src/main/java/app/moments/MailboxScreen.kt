/*
 * Builds a feedback form in Compose with a text box and character counter, an attachment box, a
 * submit button and a real-name/anonymous choice. ManagerMailboxScreen keeps the typed text and
 * the chosen ReportType in local state. It passes them up through onSubmit as the text and the
 * enum constant's name. ManagerMailboxRoute connects the screen to WorkBenchViewModel: it reads
 * mailboxUiState to build the upload label and the enabled flag, sends the system picker's result
 * to uploadAttachment, and turns the name back into ReportType before calling
 * submitManagerMailbox. The remaining composables hold no state; they draw from their parameters
 * and report taps through callbacks.
 */
package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.InsertDriveFile
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import app.fraud.ui.TopBar
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel

const val zero = 0

private val backgroundColor = Color(0xffF5F5F5)
val whiteColor = Color(0xffffffff)
val textColor = Color(0xff000000)
val counterColor = Color(0xffB5B5B5)
private val borderColor = Color(0xffE1E4E6)
val uploadBackgroundColor = Color(0xffF7F7F7)
private val accentColor = Color(0xff008DFF)

@Composable
fun ManagerMailboxScreen(
    onBackClick: () -> Unit,
    onUploadClick: () -> Unit = {},
    onSubmit: (String, String) -> Unit = { _, _ -> },
    uploadLabel: String = "上传文件",
    enabled: Boolean = true
) {
    // Held with remember, so the text lasts across recompositions while this screen stays in
    // composition. It starts empty and is passed to onSubmit as typed, with no trimming or
    // emptiness check.
    val content = remember { mutableStateOf("") }
    // Real-name reporting is preselected. Only the two radio items below change this value.
    val feedbackType = remember { mutableStateOf(ReportType.REAL_NAME) }
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        verticalArrangement = Arrangement.Top
    ) {
        // The status-bar padding sits inside the white Box, so the area behind the status bar is
        // white too.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(whiteColor)
                .statusBarsPadding()
        ) {
            // Zero insets are passed because the enclosing Box already pads for the status bar.
            TopBar(
                title = "总经理信箱",
                modifier = Modifier.fillMaxWidth(),
                onBackClick = onBackClick,
                containerColor = Color.White,
                contentColor = Color(0xff333333),
                windowInsets = WindowInsets(0.dp)
            )
        }

        // The top padding comes before the background, so the 10dp gap shows the grey screen
        // background. The horizontal padding comes after it, so it falls inside the white section.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
                .background(whiteColor)
                .padding(horizontal = 15.dp)
        ) {
            Text(
                text = "反馈内容",
                modifier = Modifier.padding(top = 23.dp),
                color = textColor,
                fontSize = 16.sp
            )

            MailboxInputBox(
                value = content.value,
                onValueChange = { content.value = it },
                modifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                    .height(146.dp)
            )

            Text(
                text = "附件",
                modifier = Modifier.padding(top = 28.dp),
                color = textColor,
                fontSize = 16.sp
            )

            UploadFileBox(
                text = uploadLabel,
                onClick = onUploadClick,
                modifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                    .height(146.dp)
            )

            // The `enabled` flag reaches only this Button. The upload box and the radio items stay
            // clickable whatever it is.
            Button(
                onClick = { onSubmit(content.value, feedbackType.value.name) },
                modifier = Modifier
                    .padding(top = 23.dp)
                    .fillMaxWidth()
                    .height(51.dp),
                enabled = enabled,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = accentColor,
                    contentColor = Color.White
                ),
            ) {
                Text(text = "提交", fontSize = 16.sp)
            }

            // Both options are centred as a pair, with an 18dp start padding on the second option
            // to separate them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 25.dp, bottom = 25.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                FeedbackRadioItem(
                    text = "实名反馈",
                    selected = feedbackType.value == ReportType.REAL_NAME,
                    onClick = { feedbackType.value = ReportType.REAL_NAME }
                )

                FeedbackRadioItem(
                    text = "匿名反馈",
                    selected = feedbackType.value == ReportType.ANONYMOUS,
                    onClick = { feedbackType.value = ReportType.ANONYMOUS },
                    modifier = Modifier.padding(start = 18.dp)
                )
            }
        }
    }
}

/**
 * workbench/manager_mail: the mailbox screen joined to the view model. The upload label follows
 * the upload state (progress, then the attachment name); upload is off while uploading or
 * submitting. A successful submit shows "反馈成功" and goes back.
 */
@Composable
fun ManagerMailboxRoute(
    onBackClick: () -> Unit,
    viewModel: WorkBenchViewModel
) {
    // collectAsState recomposes this route on every new mailbox state, which refreshes both the
    // label and the enabled flag.
    val state = viewModel.mailboxUiState.collectAsState()
    val context = LocalContext.current
    // GetContent returns a nullable Uri, which is null when the user leaves the picker without
    // choosing. That value is handed to uploadAttachment unchanged.
    val uploadLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        viewModel.uploadAttachment(uri)
    }
    // The branches are checked in order, so an upload in progress wins over an earlier attachment.
    // With isUploading true and progress 40 the label reads "正在上传 40%". Once uploading stops, a
    // non-null attachmentUrl shows attachmentName, or "附件已上传" when the name is null.
    val uploadLabel = when {
        state.value.isUploading -> "正在上传 ${state.value.uploadProgress}%"
        state.value.attachmentUrl != null -> state.value.attachmentName ?: "附件已上传"
        else -> "上传文件"
    }
    ManagerMailboxScreen(
        onBackClick = onBackClick,
        onUploadClick = { uploadLauncher.launch("*/*") },
        onSubmit = { content, type ->
            viewModel.submitManagerMailbox(content, ReportType.valueOf(type)) {
                // This lambda is the success callback given to submitManagerMailbox. The toast
                // uses the Context captured during composition, and onBackClick then leaves the
                // screen.
                Toast.makeText(context, "反馈成功", Toast.LENGTH_SHORT).show()
                onBackClick()
            }
        },
        uploadLabel = uploadLabel,
        enabled = !state.value.isUploading && !state.value.isSubmitting
    )
}

@Composable
fun MailboxInputBox(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The clip comes before the background, so the white fill gets the 3dp rounded corners. The
    // border is drawn on the same shape, and the padding is applied after the border, which insets
    // both the text and the counter.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(3.dp))
            .background(Color.White)
            .border(0.5.dp, borderColor, RoundedCornerShape(3.dp))
            .padding(start = 15.dp, end = 15.dp, top = 15.dp, bottom = 6.dp)
    ) {
        // The decoration box draws only the inner field, so an empty box shows no placeholder.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxSize(),
            textStyle = TextStyle(
                color = textColor,
                fontSize = 16.sp
            ),
            decorationBox = { innerTextField ->
                innerTextField()
            }
        )

        // String.length counts UTF-16 units, so typing "你好" shows "2/1000". The counter only
        // displays the count and aligns to the box's bottom-right corner.
        Text(
            text = "${value.length}/1000",
            modifier = Modifier.align(Alignment.BottomEnd),
            color = counterColor,
            fontSize = 16.sp
        )
    }
}

@Composable
fun FeedbackRadioItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The whole row is clickable, so tapping the label selects the option as well as tapping the
    // circle.
    Row(
        modifier = modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An 18dp ring whose border turns accent blue when the item is selected. The 10dp filled
        // dot inside is drawn only in that case and is centred by contentAlignment.
        Box(
            modifier = Modifier
                .size(18.dp)
                .clip(CircleShape)
                .border(
                    width = 1.dp,
                    color = if (selected) accentColor else Color(0xffE1E1E1),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            if (selected) {
                Box(
                    modifier = Modifier
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(accentColor)
                )
            }
        }

        Text(
            text = text,
            modifier = Modifier.padding(start = 7.dp),
            color = textColor,
            fontSize = 14.sp
        )
    }
}

@Composable
fun UploadFileBox(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // clickable comes after clip, so the touch ripple stays inside the rounded corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(3.dp))
            .background(uploadBackgroundColor)
            .border(0.5.dp, borderColor, RoundedCornerShape(3.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Icon(
                imageVector = Icons.Outlined.InsertDriveFile,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = textColor
            )

            // Limited to one line with an ellipsis, so a long attachment name or progress text
            // cannot grow the 146dp box.
            Text(
                text = text,
                modifier = Modifier.padding(start = 12.dp),
                color = textColor,
                fontSize = 14.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
