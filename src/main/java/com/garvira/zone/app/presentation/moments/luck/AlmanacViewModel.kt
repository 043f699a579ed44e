/*
 * Shows the almanac for one chosen date. It fetches through loadAlmanacCoroutine only when the
 * date is neither the current one nor in almanacCache. The cache is keyed by date and lasts as
 * long as the view model, and the code here only reads it.
 */
package com.garvira.zone.app.presentation.moments.luck

import androidx.lifecycle.ViewModel
import app.almanac.AlmanacUiState
import app.almanac.RetryFunction
import app.almanac.loadAlmanacCoroutine
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.domain.repository.IAlmanacRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AlmanacViewModel @Inject constructor(
    internal val almanacRepository: IAlmanacRepository
) : ViewModel() {

    internal val _uiState = MutableStateFlow(AlmanacUiState())
    val uiState: StateFlow<AlmanacUiState> = _uiState.asStateFlow()
    private var loadJob: Job? = null

    internal val almanacCache = mutableMapOf<LocalDate, Almanac>()

    fun loadAlmanac(date: LocalDate) {
        val currentState = _uiState.value
        // Skip when the same date is already loading or loaded
        if (currentState.selectedDate == date && (currentState.isLoading || currentState.almanac != null)) {
            return
        }

        // A cached date replaces the whole state, so fields other than selectedDate and almanac go
        // back to their AlmanacUiState defaults.
        almanacCache[date]?.let { cachedData ->
            _uiState.value = AlmanacUiState(
                selectedDate = date, almanac = cachedData
            )
            return
        }

        // Cancelling the previous job stops an earlier date's load from running on alongside this
        // one.
        loadJob?.cancel(null)
        _uiState.value = AlmanacUiState(isLoading = true, selectedDate = date)

        loadJob = viewModelScope.launch { loadAlmanacCoroutine(this@AlmanacViewModel, date) }
    }

    /** Reloads the selected date after a failure (RetryFunction). */
    fun retry() = RetryFunction(this).invoke()
}
