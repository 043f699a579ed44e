package com.garvira.zone.app.presentation.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.fraud.ui.AppTopBar
import app.moments.ErrorToastEffect2
import coil.compose.AsyncImage
import com.garvira.zone.app.domain.model.Moment
import java.time.LocalDate

/**
 * 我的创作：按日期查看自己当天发布的作品，可删除或举报。
 */
@Composable
fun SimpleCreationScreen(
    onBack: () -> Unit,
    onReport: (Long) -> Unit,
    viewModel: GedadaSimpleCreationViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    val listState = rememberLazyListState()
    var pendingDelete by remember { mutableStateOf<Moment?>(null) }
    LaunchedEffect(state.error) { ErrorToastEffect2(uiState, context, viewModel).invoke(this) }
    val nearEnd by remember(listState) {
        derivedStateOf {
            val count = listState.layoutInfo.totalItemsCount
            count > 0 && (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= count - 2
        }
    }
    LaunchedEffect(nearEnd) {
        // 不在加载且还有更多时才加载下一页
        val current = viewModel.uiState.value
        if (nearEnd && !current.isLoading && !current.isLoadingMore && current.hasMore) viewModel.loadMoments(refresh = false)
    }

    Scaffold(topBar = { AppTopBar(title = "我的创作", onBack = onBack) }) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).background(Color(0xFFF4F5F7))) {
            Row(
                modifier = Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextButton(onClick = { viewModel.selectDate(state.selectedDate.minusDays(1)) }) { Text("前一天") }
                Text(state.selectedDate.toString(), modifier = Modifier.weight(1f), fontSize = 16.sp, color = Color(0xFF222222))
                TextButton(
                    onClick = { viewModel.selectDate(state.selectedDate.plusDays(1)) },
                    enabled = state.selectedDate.isBefore(LocalDate.now())
                ) { Text("后一天") }
            }
            Box(modifier = Modifier.fillMaxSize()) {
                if (state.isLoading && state.moments.isEmpty()) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                } else if (state.moments.isEmpty()) {
                    Text("这一天还没有作品", color = Color(0xFF999999), modifier = Modifier.align(Alignment.Center))
                } else {
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        items(state.moments, key = { it.id }) { creation ->
                            CreationItem(creation, onDelete = { pendingDelete = creation }, onReport = { onReport(creation.id) })
                        }
                    }
                }
            }
        }
    }

    val target = pendingDelete
    if (target != null) {
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            text = { Text("删除这条作品？") },
            confirmButton = {
                TextButton(onClick = {
                    pendingDelete = null
                    viewModel.deleteCreation(target.id)
                }) { Text("删除") }
            },
            dismissButton = { TextButton(onClick = { pendingDelete = null }) { Text("取消") } }
        )
    }
}

@Composable
private fun CreationItem(creation: Moment, onDelete: () -> Unit, onReport: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(12.dp)
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Text(creation.content, modifier = Modifier.weight(1f), color = Color(0xFF222222), fontSize = 15.sp)
            GedadaSimpleMoreDeleteMenu(onDelete, onReport)
        }
        creation.mediaUrls.firstOrNull()?.let { url ->
            AsyncImage(
                model = url,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.padding(top = 8.dp).fillMaxWidth().height(180.dp)
            )
        }
        Text(
            "赞 ${creation.likeCount} · 评论 ${creation.commentCount}",
            color = Color(0xFF999999),
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 6.dp)
        )
    }
}

/** 作品右上角的「更多」菜单：删除、举报 */
@Composable
private fun GedadaSimpleMoreDeleteMenu(onDelete: () -> Unit, onReport: () -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { expanded = true }, modifier = Modifier.size(32.dp)) {
            Icon(Icons.Filled.MoreVert, contentDescription = "更多")
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            DropdownMenuItem(text = { Text("删除") }, onClick = { expanded = false; onDelete() })
            DropdownMenuItem(text = { Text("举报") }, onClick = { expanded = false; onReport() })
        }
    }
}
