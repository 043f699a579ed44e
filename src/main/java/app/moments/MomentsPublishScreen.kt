package app.moments

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.fraud.ui.AppTopBar
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

private val StartTimePattern: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

/**
 * 发起会议：主题、地点、开始时间、时长和参会人。参会人由选择页写回
 * （meeting_participant_ids / meeting_participant_names），发起成功后调用 [onPublished]。
 */
@Composable
fun publishMomentScreen(
    mediaList: List<MomentPublishMedia>,
    participantIds: List<Long>,
    participantNames: List<String>,
    onBack: () -> Unit,
    onPublished: () -> Unit,
    onPickParticipants: () -> Unit,
    viewModel: MomentsViewModel
) {
    val context = LocalContext.current
    val state by viewModel.uiState.collectAsState()
    val title = rememberSaveable { mutableStateOf("") }
    val location = rememberSaveable { mutableStateOf("") }
    // 默认下一个整点开始、时长一小时
    val startTime = rememberSaveable {
        mutableStateOf(LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(1).format(StartTimePattern))
    }
    val duration = rememberSaveable { mutableStateOf("60") }
    MeetingErrorToast(state.error, viewModel)

    Scaffold(
        topBar = {
            AppTopBar(title = "发起会议", onBack = onBack, actions = {
                Button(
                    enabled = !state.isMeetingSubmitting,
                    modifier = Modifier.padding(end = 12.dp),
                    onClick = {
                        val start = runCatching { LocalDateTime.parse(startTime.value.trim(), StartTimePattern) }.getOrNull()
                        val minutes = duration.value.trim().toIntOrNull()
                        when {
                            title.value.isBlank() -> Toast.makeText(context, "请输入会议主题", Toast.LENGTH_SHORT).show()
                            start == null -> Toast.makeText(context, "开始时间格式应为 yyyy-MM-dd HH:mm", Toast.LENGTH_SHORT).show()
                            minutes == null || minutes <= 0 -> Toast.makeText(context, "请输入会议时长（分钟）", Toast.LENGTH_SHORT).show()
                            else -> viewModel.publishMeeting(
                                title.value.trim(),
                                location.value.trim(),
                                start.atZone(ZoneId.systemDefault()).toOffsetDateTime().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                                minutes,
                                participantIds,
                                onPublished
                            )
                        }
                    }
                ) { Text("发起") }
            })
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MomentsComponents.buttonBackground)
                .padding(padding)
        ) {
            Spacer(Modifier.height(12.dp))
            MomentsComponents.publishFormSection {
                MomentsComponents.publishFormRow(icon = Icons.Filled.Edit) { FormField(title.value, "会议主题") { title.value = it } }
                MomentsComponents.publishFormRow(icon = Icons.Filled.LocationOn) { FormField(location.value, "会议地点") { location.value = it } }
                MomentsComponents.publishFormRow(icon = Icons.Filled.AccessTime) { FormField(startTime.value, "开始时间 yyyy-MM-dd HH:mm") { startTime.value = it } }
                MomentsComponents.publishFormRow(icon = Icons.Filled.Timer) { FormField(duration.value, "时长（分钟）") { duration.value = it } }
            }
            Spacer(Modifier.height(10.dp))
            MomentsComponents.publishFormSection {
                MomentsComponents.publishFormRow(icon = Icons.Filled.Group, onClick = onPickParticipants) {
                    Text("参会人", color = MomentsComponents.textColor, modifier = Modifier.weight(1f))
                    ParticipantSummaryRow(participantNames)
                }
            }
        }
    }
}

@Composable
private fun FormField(value: String, placeholder: String, onValueChange: (String) -> Unit) {
    TextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = { Text(placeholder) },
        singleLine = true,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.White,
            unfocusedContainerColor = Color.White
        ),
        modifier = Modifier.fillMaxWidth()
    )
}
