/*
 * Loads the user's own creations for one selected date, page by page, and exposes them as uiState.
 * loadMoments launches LoadMyCreationsAction in viewModelScope with the refresh flag, this view
 * model, the date and the last loaded id, and keeps the job in loadJob. selectDate hands off to
 * SelectDateReference and deleteCreation to deleteCreationLambda, and both work on the same view
 * model.
 */
package com.garvira.zone.app.presentation.moments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.moments.GedadaSimpleCreationUiState
import app.moments.LoadMyCreationsAction
import app.moments.SelectDateReference
import app.moments.deleteCreationLambda
import com.garvira.zone.app.domain.repository.ICreationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GedadaSimpleCreationViewModel @Inject constructor(
    internal val creationRepository: ICreationRepository
) : ViewModel() {

    /**
     * selectedDate is fixed to today's date when the ViewModel is built. isLoading stays true
     * until the first load finishes.
     */
    internal val mutableState = MutableStateFlow(
        GedadaSimpleCreationUiState(
            selectedDate = LocalDate.now(),
            isLoading = true
        )
    )
    val uiState: StateFlow<GedadaSimpleCreationUiState> = mutableState.asStateFlow()

    /**
     * Holds the latest launched load. A refresh cancels it before launching a new one, while a
     * non-refresh call only replaces the reference.
     */
    private var loadJob: Job? = null

    init {
        loadMoments(refresh = true)
    }

    fun loadMoments(refresh: Boolean) {
        if (refresh) {
            loadJob?.cancel(null)
        }

        val currentState = mutableState.value
        // The date is read once here, so a later selectDate does not change the date this launch
        // loads.
        val targetDate = currentState.selectedDate

        // Paging continues after the last loaded moment unless this is a refresh
        val lastId = if (refresh) null else currentState.moments.lastOrNull()?.id

        // For example, if the last loaded moment has id 57 and refresh is false, the action gets
        // lastId 57. With refresh true it gets null whatever is loaded.
        loadJob = viewModelScope.launch(block = LoadMyCreationsAction(refresh, this, targetDate, lastId))
    }

    /** 选择日期：未来日期按今天算，换日期后重新加载 */
    fun selectDate(date: LocalDate) {
        SelectDateReference(this)(date)
    }

    fun deleteCreation(creationId: Long) {
        // Deletion runs in viewModelScope, so it is cancelled if the view model is cleared.
        viewModelScope.launch { deleteCreationLambda(creationId) }
    }
}
