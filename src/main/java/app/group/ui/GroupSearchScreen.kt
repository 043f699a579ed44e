/*
 * Searches groups by keyword and lets the user ask to join one. The keyword drives
 * GroupViewModel.searchGroups, and results come back through groupDetailFlow. Tapping a result
 * opens a dialog that sends joinGroup with an optional note. The success and error flags in the
 * same state each show one snackbar and are then cleared on the view model, so each message
 * appears once per flag change.
 */
package app.group.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.fraud.ui.AppTopBar
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.presentation.group.GroupViewModel

/**
 * 搜索群（群名或群号）并申请加入。
 */
@Composable
fun GroupSearchScreen(
    onNavigateBack: () -> Unit,
    viewModel: GroupViewModel = hiltViewModel()
) {
    val uiState by viewModel.groupDetailFlow.collectAsState()
    var keyword by remember { mutableStateOf("") }
    var joinTarget by remember { mutableStateOf<Group?>(null) }
    var joinMessage by remember { mutableStateOf("") }
    val snackbarHostState = remember { SnackbarHostState() }
    // filterIsInstance keeps only the Group elements of searchResults and drops any others.
    val results = uiState.searchResults.filterIsInstance<Group>()

    // Each change of the keyword searches again; a blank keyword searches nothing.
    LaunchedEffect(keyword) {
        // When the keyword is cleared, no search runs, so the list keeps showing the last results
        // held in uiState.
        if (keyword.isNotBlank()) viewModel.searchGroups(keyword.trim())
    }
    LaunchedEffect(uiState.operationSuccess) {
        if (uiState.operationSuccess) {
            // Cleared after the snackbar: clearing first changes this effect's key and cancels it.
            snackbarHostState.showSnackbar("已申请加入")
            viewModel.clearTransientState()
        }
    }
    // showSnackbar suspends until the snackbar is dismissed or times out, so clearError runs only
    // after the user has seen the message.
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearError()
        }
    }

    Scaffold(
        topBar = { AppTopBar(title = "搜索群聊", onBack = onNavigateBack) },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            GroupMemberSearchField(keyword, { keyword = it }, Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp))
            // The empty view appears only for a non-blank keyword with no results and no load
            // running. While loading, the possibly empty list is shown instead.
            if (keyword.isNotBlank() && results.isEmpty() && !uiState.isLoading) {
                EmptyGroupsView(Modifier.fillMaxWidth())
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Keying by group id ties each row to its group as results change. Duplicate
                    // ids in the results would make LazyColumn throw.
                    items(results, key = { it.id }) { group ->
                        GroupItem(group = group, onClick = { joinTarget = group })
                    }
                }
            }
        }
    }

    // The dialog shows while joinTarget is set. The note is capped at 100 characters. On confirm,
    // the trimmed note is sent, or null if it is empty, and then the target and note are reset.
    // Dismissing clears only the target, so a typed note carries over to the next dialog.
    joinTarget?.let { target ->
        AlertDialog(
            onDismissRequest = { joinTarget = null },
            title = { Text("申请加入「${target.name}」") },
            text = {
                OutlinedTextField(
                    value = joinMessage,
                    onValueChange = { joinMessage = it.take(100) },
                    placeholder = { Text("附言（选填）") }
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.joinGroup(target.id, joinMessage.trim().ifEmpty { null })
                    joinTarget = null
                    joinMessage = ""
                }) { Text("申请") }
            },
            dismissButton = { TextButton(onClick = { joinTarget = null }) { Text("取消") } },
            containerColor = Color.White
        )
    }
}
