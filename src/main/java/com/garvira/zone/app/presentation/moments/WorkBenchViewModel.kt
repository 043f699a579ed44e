package com.garvira.zone.app.presentation.moments

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.moments.DailyReportUiState
import app.moments.LoadDailyReportsCoroutine
import app.moments.ManagerMailboxUiState
import moments.OrgMembersState
import app.state.GroupStateSource
import state.createMutableStateFlow
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.domain.usecase.workbench.GetDailyReportsUseCase
import com.garvira.zone.app.domain.usecase.workbench.GetOrgMembersUseCase
import com.garvira.zone.app.domain.usecase.workbench.SubmitDailyReportsUseCase
import com.garvira.zone.app.domain.usecase.workbench.SubmitManagerMailboxUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The three screens keep separate state flows, so updating one never rewrites another.
 */
@HiltViewModel
class WorkBenchViewModel @Inject constructor(
    private val getDailyReportsUseCase: GetDailyReportsUseCase,
    private val submitDailyReportsUseCase: SubmitDailyReportsUseCase,
    private val getOrgMembersUseCase: GetOrgMembersUseCase,
    private val submitManagerMailboxUseCase: SubmitManagerMailboxUseCase,
    @param:ApplicationContext private val appContext: Context, private val ossUploadManager: OSSUploadManager
) : ViewModel() {
    private val _dailyReportsState = createMutableStateFlow(DailyReportUiState())
    val dailyReportsUiState: GroupStateSource<DailyReportUiState> = GroupStateSource(_dailyReportsState)

    private val _mailboxState = createMutableStateFlow(ManagerMailboxUiState())
    val mailboxUiState: GroupStateSource<ManagerMailboxUiState> = GroupStateSource(_mailboxState)

    private val _orgMembersState = createMutableStateFlow(OrgMembersState())
    val orgMembersUiState: GroupStateSource<OrgMembersState> = GroupStateSource(_orgMembersState)

    init {
        // Only daily reports load at construction. Mailbox and org member states keep their
        // defaults until something else fills them.
        loadDailyReports()
    }

    fun loadDailyReports() {
        val state = _dailyReportsState.value
        // Always starts again from page 1 with isReset, so earlier pages are discarded rather than
        // appended.
        viewModelScope.launch(block = LoadDailyReportsCoroutine(this, 1, isReset = true))
    }
}
