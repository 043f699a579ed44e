/*
 * Shows a group's file list, with search, paging, upload and delete confirmation, driven by
 * GroupViewModel's state flows. GroupFilesScreen collects those flows and works out owner/admin
 * and upload rights. Its effects load the group detail, reload files whenever the search text
 * changes, show errors in a snackbar and ask for the next page as the list nears its end.
 * GroupFileItem draws each row and EmptyGroupFiles draws the empty state. Uploads go through two
 * system content pickers; deletion goes through a dialog keyed on the longPressedFile state, which
 * calls removeFile only on confirm.
 */
package app.group.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.domain.model.GroupFile
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.group.GroupViewModel
import app.chat.ui.FileTypeIcon
import app.chat.ui.resolveFileIcon
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Draws one fixed-height row with three parts: an icon, a flexible middle column (name plus
 * uploader and size), and a right column (date plus an optional delete button). Row taps and the
 * delete button only call back; this composable decides nothing about permissions.
 */
@Composable
fun GroupFileItem(
    file: GroupFile,
    canDelete: Boolean,
    onClick: () -> Unit,
    onDelete: () -> Unit
) {
    // The fixed 74dp height keeps every row the same size, whether or not the delete button is
    // shown.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(74.dp)
            .clickable { onClick() }
            .padding(horizontal = 10.dp, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val fileLabelColor = MaterialTheme.colorScheme.primary

        // 文件类型图标
        val iconInfo = remember(file.name, file.mimeType, fileLabelColor) {
            resolveFileIcon(fileLabelColor, file.name, file.mimeType)
        }
        FileTypeIcon(iconInfo = iconInfo, null, modifier = Modifier.size(42.dp))

        // 中列：文件名 + 来源行（弹性占满剩余空间）
        Column(
            modifier = Modifier
                .padding(start = 10.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = file.name,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(Modifier.height(6.dp))

            // 第二行：来自 {昵称} {大小}
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("来自", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                // The display name falls back from nickname to username to a fixed placeholder, so
                // a missing uploaderInfo or missing fields still render text.
                Text(
                    file.uploaderInfo?.nickname ?: file.uploaderInfo?.username ?: "未知用户",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodySmall
                )
                // Units use powers of 1024. Bytes and KB use integer division, so 1536 shows as
                // "1KB". MB and GB keep one decimal, so 5242880 shows as "5.0MB". The decimal
                // separator follows the default locale, because String.format uses it.
                val sizeText = when {
                    file.size < 1024L              -> "${file.size}B"
                    file.size < 1024L * 1024L      -> "${file.size / 1024}KB"
                    file.size < 1024L * 1024L * 1024L -> "%.1fMB".format(file.size / (1024.0 * 1024.0))
                    else                           -> "%.1fGB".format(file.size / (1024.0 * 1024.0 * 1024.0))
                }
                Text(sizeText, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }

        // 右列：日期（第一行）+ 删除按钮（第二行，位于第一行日期下方）
        Column(
            horizontalAlignment = Alignment.End
        ) {
            // 日期：强制单行；秒级时间戳换算为毫秒
            val createdAtMs = file.createdAt.let { if (it in 1L .. 9_999_999_999L) it * 1000 else it }
            val dateText = try {
                // The pattern "MM-dd" has no year, so files from different years with the same
                // month and day show the same label. Any formatting exception leaves the label
                // empty rather than failing the row.
                SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(createdAtMs))
            } catch (_: Exception) { "" }
            Text(
                dateText,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1
            )

            // The else-branch spacer is 34dp, which is the 6dp top padding plus the 28dp button
            // height, so the right column keeps its height when the button is hidden.
            if (canDelete) {
                Box(
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .width(52.dp)
                        .height(28.dp)
                        .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(6.dp))
                        .clickable { onDelete() },
                    contentAlignment = Alignment.Center
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Delete, null, modifier = Modifier.size(14.dp), tint = MaterialTheme.colorScheme.onPrimary)
                        Spacer(Modifier.width(2.dp))
                        Text("删除", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onPrimary, maxLines = 1)
                    }
                }
            } else {
                // 占位
                Spacer(Modifier.height(34.dp))
            }
        }
    }
}

@Composable
fun EmptyGroupFiles(isSearching: Boolean) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                Icons.Default.FolderOpen, null,
                modifier = Modifier.size(48.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(8.dp))
            Text(
                if (isSearching) "未找到匹配文件" else "暂无数据",
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * 群文件屏幕（当前登录用户）
 */
@Composable
fun GroupFilesScreen(groupId: Long, onNavigateBack: () -> Unit) {
    // Delegates to the full overload, passing TokenManager.userId as the current user and the
    // default Hilt-provided view model.
    GroupFilesScreen(groupId, TokenManager.userId, onNavigateBack)
}

/**
 * 群文件屏幕
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupFilesScreen(
    groupId: Long,
    currentUserId: Long,
    onNavigateBack: () -> Unit,
    viewModel: GroupViewModel = hiltViewModel()
) {
    // Each collectAsState subscription recomposes the screen when its flow emits; files, loading
    // flags and hasMore drive the branch choice in the content area below.
    val files by viewModel.filesFlow.collectAsState()
    val groupDetail by viewModel.currentGroup.collectAsState()
    val isLoading by viewModel.isLoadingFlow.collectAsState()
    val isRefreshing by viewModel.isRefreshingFlow.collectAsState()
    val isUploading by viewModel.isUploadingFlow.collectAsState()
    val uiState by viewModel.groupDetailFlow.collectAsState()
    val members by viewModel.membersFlow.collectAsState()
    val uploadProgress by viewModel.uploadProgressFlow.collectAsState()
    val hasMore by viewModel.hasMoreFlow.collectAsState()

    val group = groupDetail
    val membersList = members

    // 权限判断
    val isOwnerOrAdmin = remember(group, membersList, currentUserId) {
        // group.myRole is checked first. Only if it is not OWNER or ADMIN is the current user
        // looked up in the member list. A missing group, or a user not in the list, yields a null
        // role, which is not in the set and so gives false.
        if (group?.myRole in setOf(GroupRole.OWNER, GroupRole.ADMIN)) true
        else membersList.find { it.userId == currentUserId }?.role in setOf(GroupRole.OWNER, GroupRole.ADMIN)
    }
    // True only when the settings object exists and the flag is exactly true; a null anywhere on
    // the chain disables member uploads.
    val allowMemberUpload = group?.settings?.allowMemberUploadFile == true
    val canUpload = isOwnerOrAdmin || allowMemberUpload

    // 搜索
    var searchQuery by remember { mutableStateOf("") }
    var showMenu by remember { mutableStateOf(false) }       // 顶栏"+"菜单
    var longPressedFile by remember { mutableStateOf<GroupFile?>(null) } // 待删除确认的文件
    val snackbarHostState = remember { SnackbarHostState() }
    val listState = rememberLazyListState()

    // The paging collector below is long-lived, so it reads these holders to see the latest files
    // and loading flags without restarting on every change.
    val filesState = rememberUpdatedState(files)
    val isUploadingState = rememberUpdatedState(isUploading)
    val isLoadingState = rememberUpdatedState(isLoading)
    val isRefreshingState = rememberUpdatedState(isRefreshing)

    val context = LocalContext.current

    // 图片：走 uploadGroupImage
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        viewModel.uploadGroupImage(groupId, uri)
    }
    // 普通文件：走 uploadFile
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        viewModel.uploadFile(groupId, uri)
    }

    // Keyed only on groupId, so the detail is loaded once per group and not again on
    // recomposition.
    LaunchedEffect(groupId) {
        viewModel.loadGroupDetail(groupId)
    }
    // showSnackbar suspends until the snackbar is dismissed, so clearError runs only after it
    // closes. A new error value cancels this effect and restarts it with the new message.
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearError()
        }
    }
    // 搜索关键字变化时重新加载文件
    LaunchedEffect(groupId, searchQuery) {
        viewModel.loadFilesWithSearch(groupId, searchQuery)
    }
    // 滚动到列表末尾附近时加载下一页
    LaunchedEffect(listState, files.size) {
        snapshotFlow { listState.layoutInfo }
            .collect { layoutInfo ->
                val totalItems = layoutInfo.totalItemsCount
                // totalItems also counts the footer items (loading indicator or end message). With
                // 20 files and one footer item, totalItems is 21 and the request fires once the
                // last visible index reaches 18. With nothing visible the index defaults to 0.
                val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                // The busy flags stop a new page request while an upload, a load or a refresh is
                // in progress, and an empty list never pages.
                if (totalItems > 0 &&
                    lastVisibleIndex >= totalItems - 3 &&
                    !filesState.value.isNullOrEmpty() &&
                    !isUploadingState.value &&
                    !isLoadingState.value &&
                    !isRefreshingState.value
                ) {
                    viewModel.loadGroupFilesNextPage()
                }
            }
    }

    // Translucent black combined with white text and icons gives the dropdown a dark look,
    // independent of the app theme.
    val menuBgColor = Color.Black.copy(alpha = 0.68f)
    // This copy is applied only through the MaterialTheme wrapper around the DropdownMenu. Setting
    // surfaceTint to transparent turns off the tonal tint that elevation would otherwise add.
    val menuColorScheme = MaterialTheme.colorScheme.copy(
        surface = menuBgColor,
        onSurface = Color.White,
        onSurfaceVariant = Color.White,
        surfaceTint = Color.Transparent
    )

    Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = { Text("群文件") },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = MaterialTheme.colorScheme.onSurface)
                        }
                    },
                    actions = {
                        if (canUpload) {
                            // The add button and its menu exist only when canUpload is true, so
                            // users without upload rights never reach the pickers.
                            IconButton(onClick = { showMenu = true }) { Icon(Icons.Default.Add, null, tint = MaterialTheme.colorScheme.onSurface) }

                            MaterialTheme(colorScheme = menuColorScheme) {
                                DropdownMenu(
                                    expanded = showMenu,
                                    onDismissRequest = { showMenu = false },
                                    offset = androidx.compose.ui.unit.DpOffset((-20).dp, 4.dp),
                                    shape = RoundedCornerShape(12.dp),
                                    properties = PopupProperties(focusable = true)
                                ) {
                                    // The menu is closed before the picker launches, so it is not
                                    // left open when the user returns from the picker.
                                    DropdownMenuItem(
                                        text = { Text("上传文件") },
                                        leadingIcon = { Icon(Icons.Default.Description, null, tint = Color.White) },
                                        onClick = { showMenu = false; filePicker.launch("*/*") }
                                    )
                                    DropdownMenuItem(
                                        text = { Text("上传图片") },
                                        leadingIcon = { Icon(Icons.Default.Image, null, tint = Color.White) },
                                        onClick = { showMenu = false; imagePicker.launch("image/*") }
                                    )
                                }
                            }
                        }
                    }
                )
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            OutlinedTextField(
                value = searchQuery,
                onValueChange = { searchQuery = it },
                placeholder = { Text("搜索文件") },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                singleLine = true
            )
            // Branch order matters. A first load with no data shows the full-screen indicator.
            // After that, an empty list with no query shows the generic empty state. Otherwise the
            // search-empty state or the list is shown, with a refresh indicator on top while
            // refreshing.
            if (isLoading && files.isEmpty()) {
                DeckLoadingIndicator(modifier = Modifier.fillMaxSize())
            } else if (files.isEmpty() && searchQuery.isEmpty()) {
                EmptyGroupFiles(isSearching = false)
            } else {
                if (isRefreshing) {
                    DeckLoadingIndicator(modifier = Modifier.fillMaxWidth().padding(16.dp))
                }
                if (searchQuery.isNotEmpty() && files.isEmpty()) {
                    EmptyGroupFiles(isSearching = true)
                } else {
                    LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                        // Keys come from file.id, and LazyColumn requires them to be unique, so
                        // duplicate ids in files would fail at runtime.
                        itemsIndexed(files, key = { _, file -> file.id }) { index, file ->
                            // Delete rights come only from the owner/admin check. Tapping a row
                            // opens the delete confirmation only when those rights are held.
                            GroupFileItem(
                                file = file,
                                canDelete = isOwnerOrAdmin,
                                onClick = { if (isOwnerOrAdmin) longPressedFile = file },
                                onDelete = { longPressedFile = file }
                            )
                            // Dividers are drawn only between rows, never after the last one.
                            if (index < files.size - 1) {
                                HorizontalDivider(modifier = Modifier.padding(16.dp, 0.dp), color = MaterialTheme.colorScheme.outlineVariant)
                            }
                        }
                        // The footer items appear only when no search is active: a loading item
                        // while a load runs, and an end-of-list message once hasMore is false.
                        if (isLoading && searchQuery.isEmpty()) {
                            item { Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { DeckLoadingIndicator() } }
                        }
                        if (!hasMore && files.isNotEmpty() && searchQuery.isEmpty()) {
                            item {
                                Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                                    Text("沒有更多数据", color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 提示窗口：删除确认
    if (longPressedFile != null) {
        // The non-null value is captured once so the confirm lambda deletes the file that was
        // chosen, even though longPressedFile is cleared right after.
        val targetFile = longPressedFile!!
        // Dismissing the dialog, or pressing cancel, only clears the selection. Only the confirm
        // button calls removeFile with the group id and the file id.
        AlertDialog(
            onDismissRequest = { longPressedFile = null },
            confirmButton = { TextButton(onClick = {
                viewModel.removeFile(groupId, targetFile.id)
                longPressedFile = null
            }) { Text("删除", color = Color.Red) } },
            dismissButton = { TextButton(onClick = { longPressedFile = null }) { Text("取消") } },
            title = { Text("提示") },
            text = { Text("确定要删除文件「${targetFile.name}」吗？") },
            containerColor = Color.White
        )
    }
}
