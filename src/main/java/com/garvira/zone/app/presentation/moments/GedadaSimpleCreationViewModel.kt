package com.garvira.zone.app.presentation.moments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.moments.LoadMyCreationsAction
import app.moments.SimpleCreationUiState
import app.state.GroupStateSource
import state.createMutableStateFlow
import com.garvira.zone.app.domain.repository.ICreationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import jobs.Job
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class GedadaSimpleCreationViewModel @Inject constructor(
    private val creationRepository: ICreationRepository
) : ViewModel() {

    /**
     * selectedDate is fixed to today's date when the ViewModel is built. isInitialLoading stays
     * true until the first load finishes.
     */
    private val _uiState = createMutableStateFlow(
        SimpleCreationUiState(
            selectedDate = LocalDate.now(),
            isInitialLoading = true
        )
    )
    val uiState: GroupStateSource<SimpleCreationUiState> = GroupStateSource(_uiState)

    private var loadJob: Job? = null

    init {
        loadMoments(refresh = true)
    }

    /**
     * A refresh cancels the pending load and starts again without a cursor. A paging call cancels
     * nothing and only replaces the loadJob reference.
     */
    fun loadMoments(refresh: Boolean) {
        if (refresh) {
            loadJob?.cancel(null)
        }

        // Date and cursor are read once from the state at call time. An empty moments list gives
        // the same null cursor that a refresh uses.
        val currentState = _uiState.value
        val targetDate = currentState.selectedDate

        // Paging continues after the last loaded moment unless this is a refresh
        val lastId = if (refresh) null else currentState.moments.lastOrNull()?.id

        loadJob = viewModelScope.launch(block = LoadMyCreationsAction(refresh, this, targetDate, lastId))
    }
}
