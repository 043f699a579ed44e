package app.almanac

import com.garvira.zone.app.presentation.moments.luck.AlmanacViewModel

// Reference to AlmanacViewModel.retry(): reloads the last requested date, if any.
class RetryFunction(
    private val receiver: AlmanacViewModel,
) : Function0<Unit> {
    override fun invoke() {
        val state = receiver._uiState
        val date = state.value.selectedDate
        // If no date has been requested yet, a retry does nothing.
        if (date != null) {
            // The old almanac and error are cleared before the reload so neither stays on screen.
            state.value = state.value.copy(almanac = null, error = null)
            receiver.loadAlmanac(date)
        }
    }
}
