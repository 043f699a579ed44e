package com.garvira.zone.app.presentation.moments

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.moments.DailyReportUiState
import app.moments.LoadDailyReportsCoroutine
import app.moments.ManagerMailboxUiState
import app.moments.OrganizationUiState
import app.moments.ReportType
import app.moments.SubmitDailyReportParam
import app.moments.WorkBenchActionLambda
import app.moments.WorkBenchSyncAction
import app.moments.loadGroupsCoroutine
import app.moments.submitReport
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.domain.usecase.workbench.GetDailyReportsUseCase
import com.garvira.zone.app.domain.usecase.workbench.GetOrgMembersUseCase
import com.garvira.zone.app.domain.usecase.workbench.SubmitDailyReportsUseCase
import com.garvira.zone.app.domain.usecase.workbench.SubmitManagerMailboxUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The three screens keep separate state flows, so updating one never rewrites another.
 */
@HiltViewModel
class WorkBenchViewModel @Inject constructor(
    internal val getDailyReportsUseCase: GetDailyReportsUseCase,
    internal val submitDailyReportsUseCase: SubmitDailyReportsUseCase,
    internal val getOrgMembersUseCase: GetOrgMembersUseCase,
    internal val submitManagerMailboxUseCase: SubmitManagerMailboxUseCase,
    @param:ApplicationContext internal val appContext: Context, internal val ossUploadManager: OSSUploadManager
) : ViewModel() {
    internal val _dailyReportsState = MutableStateFlow(DailyReportUiState())
    val dailyReportsUiState: StateFlow<DailyReportUiState> = _dailyReportsState.asStateFlow()

    internal val _mailboxState = MutableStateFlow(ManagerMailboxUiState())
    val mailboxUiState: StateFlow<ManagerMailboxUiState> = _mailboxState.asStateFlow()

    internal val _orgMembersState = MutableStateFlow(OrganizationUiState())
    val orgMembersUiState: StateFlow<OrganizationUiState> = _orgMembersState.asStateFlow()

    init {
        // Only daily reports load at construction. Mailbox and org member states keep their
        // defaults until something else fills them.
        loadDailyReports()
    }

    fun loadDailyReports(loadMore: Boolean = false) {
        val state = _dailyReportsState.value
        // Without loadMore it always starts again from page 1 with refresh, so earlier pages are
        // discarded rather than appended; loadMore appends the page after the last one loaded.
        viewModelScope.launch(block = LoadDailyReportsCoroutine(this, if (loadMore) state.page + 1 else 1, refresh = !loadMore))
    }

    /** 下拉刷新 */
    fun refreshDailyReports() = loadDailyReports()

    /**
     * A date sets the start of the range (up to today, see WorkBenchActionLambda); null clears the
     * filter. Both reload from page 1.
     */
    fun searchDailyReportsByDate(date: String?) {
        if (date != null) {
            WorkBenchActionLambda(this, 1).invoke(date)
            return
        }
        _dailyReportsState.update { it.copy(startDate = null, endDate = null) }
        loadDailyReports()
    }

    /** Leaving the list clears its error and reloads, as EffectDisposer does for this view model. */
    fun onDailyReportScreenDispose() {
        _dailyReportsState.update { it.copy(error = null) }
        loadDailyReports()
    }

    fun submitDailyReports(reports: List<SubmitDailyReportParam>, onSuccess: () -> Unit) {
        viewModelScope.launch { loadGroupsCoroutine(this@WorkBenchViewModel, reports, onSuccess) }
    }

    fun loadOrganization() {
        viewModelScope.launch(block = WorkBenchSyncAction(this))
    }

    /** Uploads a picked attachment for the manager mailbox; a null uri is ignored. */
    fun uploadAttachment(uri: Uri?) {
        WorkBenchActionLambda(this, 2).invoke(uri)
    }

    /**
     * Blank reports and reports sent while another one is in progress are ignored. The attachment
     * is read from the mailbox state at call time.
     */
    fun submitManagerMailbox(content: String, feedbackType: ReportType, onSuccess: () -> Unit) {
        val attachmentUrl = _mailboxState.value.attachmentUrl
        val isAnonymous = feedbackType == ReportType.ANONYMOUS
        if (content.isNotBlank() && !_mailboxState.value.isSubmitting) {
            viewModelScope.launch { submitReport(this@WorkBenchViewModel, content, attachmentUrl, isAnonymous, onSuccess) }
        }
    }
}
