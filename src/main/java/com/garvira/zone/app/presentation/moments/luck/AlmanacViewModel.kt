package com.garvira.zone.app.presentation.moments.luck

import androidx.lifecycle.ViewModel
import app.almanac.AlmanacUiState
import app.almanac.LoadAlmanacCoroutine
import androidx.lifecycle.viewModelScope
import app.state.GroupStateSource
import state.createMutableStateFlow
import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.domain.repository.IAlmanacRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import jobs.Job
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class AlmanacViewModel @Inject constructor(
    private val almanacRepository: IAlmanacRepository
) : ViewModel() {

    private val _uiState = createMutableStateFlow(AlmanacUiState())
    val uiState: GroupStateSource<AlmanacUiState> = GroupStateSource(_uiState)
    private var loadJob: Job? = null

    /**
     * Keyed by date for the life of this ViewModel. A hit is shown without launching a load.
     */
    private val almanacCache = mutableMapOf<LocalDate, Almanac>()

    fun loadAlmanac(date: LocalDate) {
        val currentState = _uiState.value
        // Skip when the same date is already loading or loaded
        if (currentState.selectedDate == date && (currentState.isLoading || currentState.almanac != null)) {
            return
        }

        // A cache hit replaces the whole state, so fields not passed here return to their
        // AlmanacUiState defaults.
        almanacCache[date]?.let { cachedData ->
            _uiState.value = AlmanacUiState(
                selectedDate = date, almanac = cachedData
            )
            return
        }

        // A load for the previous date is cancelled first. Setting isLoading with the new date
        // lets the check above drop repeat calls for it.
        loadJob?.cancel(null)
        _uiState.value = AlmanacUiState(isLoading = true, selectedDate = date)

        loadJob = viewModelScope.launch(block = LoadAlmanacCoroutine(date, this))
    }
}
