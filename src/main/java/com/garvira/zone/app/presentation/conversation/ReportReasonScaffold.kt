/*
 * Draws a full-screen page with a white top bar that holds a back icon and the title, and places
 * the caller's content below it on white. Back handling is split: the system back gesture is
 * always intercepted and is forwarded only when flag is false, while the on-screen arrow always
 * calls onBackClick.
 */
package com.garvira.zone.app.presentation.conversation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.conversation.ui.titleColor

/**
 * 举报原因页的外框：标题栏加内容区。flag 为 true 时系统返回键不关闭页面。
 */
@Composable
fun reportReasonScreen(
    flag: Boolean,
    title: String,
    onBackClick: () -> Unit,
    content: @Composable () -> Unit
) {
    // BackHandler is enabled unconditionally. With flag true, the back press is consumed and
    // nothing happens, instead of falling through to the host.
    BackHandler { if (!flag) onBackClick() }
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF5F5F5))) {
        // background is applied before statusBarsPadding, so the white extends behind the status
        // bar. height(48.dp) applies after the inset, so the bar's total height is the inset plus
        // 48 dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .statusBarsPadding()
                .height(48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBackClick) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = titleColor)
            }
            Text(text = title, color = titleColor, fontSize = 17.sp)
        }
        Box(modifier = Modifier.fillMaxSize().background(Color.White)) { content() }
    }
}
