/*
 * Lays out the meeting publish screen as a top-aligned column on the shared button background,
 * with publisher details and the meeting form in two separate form sections. Editable values and
 * picker flags arrive as MutableState holders owned by the caller, so the form writes into them
 * directly.
 */
package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.User
import java.time.LocalDate

@Composable
fun MeetingPublishContent(
    paddingValues: PaddingValues,
    user: User?,
    onSubmit: () -> Unit,
    items: List<String>,
    startDate: LocalDate,
    endDate: LocalDate,
    titleState: MutableState<String>,
    locationState: MutableState<String>,
    showDatePicker: MutableState<Boolean>,
    showTimePicker: MutableState<Boolean>,
    hourState: MutableState<Int>,
    minuteState: MutableState<Int>,
    durationState: MutableState<String>,
    showDurationPicker: MutableState<Boolean>,
) {
    // padding follows background, so the background fills the whole padded area while the sections
    // stay inside paddingValues.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MomentsComponents.buttonBackground)
            .padding(paddingValues),
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(12.dp))
        MomentsComponents.publishFormSection {
            MeetingPublisherInfo(user)
        }
        Spacer(Modifier.height(10.dp))
        MomentsComponents.publishFormSection {
            // The form content is built and invoked at once. Its arguments are positional, so
            // reordering them would silently swap same-typed states such as hourState and
            // minuteState.
            with(MeetingPublishFormContent(
                onSubmit, items, startDate, endDate, titleState, locationState,
                showDatePicker, showTimePicker, hourState, minuteState, durationState, showDurationPicker,
            )) { invoke() }
        }
    }
}
