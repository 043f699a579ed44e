/*
 * Keeps the meeting form's values in local Compose state and passes them to MeetingPublishContent
 * as MutableState holders rather than values. The three bottom sheets write picked values back
 * into the same holders. Form values survive recreation through rememberSaveable, while the
 * sheet-visibility flags do not. Pressing 发起 checks only the title, builds a zoned start time from
 * date, hour and minute, and calls publishMeeting with the duration in minutes and the participant
 * ids.
 */
package app.moments

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.fraud.ui.AppTopBar
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * 发起会议（MeetingPublishContent）：发起人、参会人、开始日期与时间、时长、主题和地点；日期、时间和时长
 * 各由一个底部选择器设置。参会人由选择页写回（meeting_participant_ids / meeting_participant_names），
 * 发起成功后调用 [onPublished]。
 */
@OptIn(ExperimentalMaterial3Api::class)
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
    val next = remember { LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(1) }
    val startDate = rememberSaveable { mutableStateOf(next.toLocalDate()) }
    val hour = rememberSaveable { mutableStateOf(next.hour) }
    val minute = rememberSaveable { mutableStateOf(0) }
    @Suppress("UNCHECKED_CAST")
    val duration = rememberSaveable { InitialStateFactory.oneHourState() as MutableState<String> }
    // Plain remember: after recreation, every sheet starts closed.
    val showDatePicker = remember { mutableStateOf(false) }
    val showTimePicker = remember { mutableStateOf(false) }
    val showDurationPicker = remember { mutableStateOf(false) }
    MeetingErrorToast(state.error, viewModel)

    // The button is disabled while a submission runs. The location may be empty and is sent
    // trimmed. The start is formatted with the device's offset; for example, hour 15 and minute 0
    // in a +08:00 zone end in T15:00:00+08:00.
    Scaffold(
        topBar = {
            AppTopBar(title = "发起会议", onBack = onBack, actions = {
                Button(
                    enabled = !state.isMeetingSubmitting,
                    modifier = Modifier.padding(end = 12.dp),
                    onClick = {
                        val start = LocalDateTime.of(startDate.value, LocalTime.of(hour.value, minute.value))
                        when {
                            title.value.isBlank() -> Toast.makeText(context, "请输入会议主题", Toast.LENGTH_SHORT).show()
                            else -> viewModel.publishMeeting(
                                title.value.trim(),
                                location.value.trim(),
                                start.atZone(ZoneId.systemDefault()).toOffsetDateTime().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                                durationMinutes(duration.value),
                                participantIds,
                                onPublished
                            )
                        }
                    }
                ) { Text("发起") }
            })
        }
    ) { padding ->
        MeetingPublishContent(
            padding, state.currentUser, onPickParticipants, participantNames, startDate.value, LocalDate.now(),
            title, location, showDatePicker, showTimePicker, hour, minute, duration, showDurationPicker,
        )
    }

    if (showDatePicker.value) {
        ModalBottomSheet(onDismissRequest = { showDatePicker.value = false }) {
            Column(modifier = Modifier.fillMaxWidth().height(440.dp)) {
                val today = LocalDate.now()
                // Picking a date stores it and closes the sheet, but keeps the chosen hour and
                // minute.
                DatePickerSheetContent(startDate.value, today.year, today.year + 1, { showDatePicker.value = false }, startDate.value) { date ->
                    startDate.value = date
                    showDatePicker.value = false
                }(this)
            }
        }
    }
    if (showTimePicker.value) {
        ModalBottomSheet(onDismissRequest = { showTimePicker.value = false }) {
            Column(modifier = Modifier.fillMaxWidth().height(340.dp)) {
                // The time callback updates hour and minute without closing the sheet; only the
                // close action or dismissing the sheet hides it.
                StartTimePickerContent(startDate.value, hour.value, minute.value, { showTimePicker.value = false }) { h, m ->
                    hour.value = h
                    minute.value = m
                }(this)
            }
        }
    }
    if (showDurationPicker.value) {
        // picked is a draft. Because it is remembered inside the if, it is dropped when the sheet
        // closes and restarts from duration each time the sheet opens.
        val picked = remember { mutableStateOf(duration.value) }
        ModalBottomSheet(onDismissRequest = { showDurationPicker.value = false }) {
            Column(modifier = Modifier.fillMaxWidth().height(360.dp)) {
                // Wheel moves change only the draft. The confirm action copies it into duration
                // and closes the sheet, while close and dismiss discard it.
                DurationPickerSheetContent(meetingDurationOptions, picked.value, { picked.value = it }, {
                    duration.value = picked.value
                    showDurationPicker.value = false
                }, { showDurationPicker.value = false })(this)
            }
        }
    }
}
