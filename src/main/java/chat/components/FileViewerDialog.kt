package chat.components

import android.graphics.Bitmap
import android.net.Uri
import android.text.format.Formatter
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.core.Attachment
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 文件查看器内容区的底色 */
val surfaceTint: Color = Color(0xFFF5F5F5)

/**
 * 全屏文件查看器：顶栏（返回、⋮ 菜单：用其他应用打开 / 分享）与按 [attachment] 状态显示的内容。
 * onSaveAsAction 开始下载，onSaveAction 取消下载，onSaveToActivity 用其他应用打开。
 */
@Composable
fun fileViewerDialog(
    attachment: Attachment,
    onSaveAsAction: () -> Unit,
    onSaveAction: () -> Unit,
    onDismissRequest: () -> Unit,
    onShareAction: () -> Unit,
    onSaveToActivity: () -> Unit,
) {
    // The host screen's view, read before the dialog window takes over LocalView.
    val view = LocalView.current
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        FileViewerDialogContent(
            view, attachment,
            onBack = onDismissRequest,
            onOpen = onSaveToActivity,
            onShare = onShareAction,
            onRetry = onSaveAsAction,
            onDelete = onSaveAction,
        )()
    }
}

/** 查看器顶栏：文件就绪后才有 ⋮ 菜单 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun viewerToolbar(hasFile: Boolean, onBack: () -> Unit, onOpen: () -> Unit, onShare: () -> Unit) {
    val menuExpanded = remember { mutableStateOf(false) }
    TopAppBar(
        title = { Text("文件预览") },
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
        },
        actions = { AppTopBarLambda(hasFile, menuExpanded, onOpen, onShare)(this) },
    )
}

/** ⋮ 菜单的两项；点选后收起菜单 */
@Composable
fun FileViewerMenuItems(onPrimaryAction: () -> Unit, onSecondaryAction: () -> Unit, menuExpanded: MutableState<Boolean>) {
    DropdownMenuItem(text = { Text("用其他应用打开") }, onClick = { menuExpanded.value = false; onPrimaryAction() })
    DropdownMenuItem(text = { Text("分享") }, onClick = { menuExpanded.value = false; onSecondaryAction() })
}

/** 确认按钮的文字：有选中项时带数量，如「确定(3)」 */
@Composable
fun ConfirmButtonLabel(selected: List<*>, label: String) {
    Text(if (selected.isEmpty()) label else "$label(${selected.size})")
}

/** 未下载：文件名、大小与下载按钮 */
@Composable
fun notDownloadedContent(fileName: String, fileSize: Long?, onDownload: () -> Unit) {
    val context = LocalContext.current
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Default.Description, contentDescription = null, modifier = Modifier.size(64.dp), tint = MaterialTheme.colorScheme.primary)
        Text(fileName, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        if (fileSize != null) Text(Formatter.formatFileSize(context, fileSize), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Button(onClick = onDownload) { Text("下载") }
    }
}

/** 下载中：进度、已下载 / 总大小与取消按钮 */
@Composable
fun downloadingContent(progress: Int, fileName: String, fileSize: Long?, downloadedBytes: Long, totalBytes: Long, onCancel: () -> Unit) {
    val context = LocalContext.current
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(fileName, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        LinearProgressIndicator(progress = { progress / 100f }, modifier = Modifier.fillMaxWidth())
        // The total falls back to the message's file size while the server has not sent one.
        val total = if (totalBytes > 0L) totalBytes else fileSize ?: 0L
        Text(
            "${Formatter.formatFileSize(context, downloadedBytes)} / ${Formatter.formatFileSize(context, total)}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        OutlinedButton(onClick = onCancel) { Text("取消下载") }
    }
}

/** 下载失败 */
@Composable
fun errorContent(message: String) {
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Default.ErrorOutline, contentDescription = null, modifier = Modifier.size(48.dp), tint = MaterialTheme.colorScheme.error)
        Text(message, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
    }
}

/**
 * 已下载：按扩展名选查看器（图片、PDF、文本、视频、Office）；其他类型显示文件信息并可用其他应用打开。
 */
@Composable
fun fileContent(file: File, fileName: String, onOpen: () -> Unit) {
    when (fileName.substringAfterLast('.', "").lowercase()) {
        "jpg", "jpeg", "png", "gif", "webp", "bmp", "heic" -> FileActionLambda(file, 0, 0)()
        "pdf" -> FileActionLambda(file, 0, 1)()
        "txt", "log", "md", "json", "xml", "csv", "ini", "conf", "yaml", "yml" -> FileActionLambda(file, 0, 2)()
        "mp4", "mov", "3gp", "mkv", "webm", "m4v" -> FileActionLambda(file, 0, 3)()
        "doc", "docx", "xls", "xlsx", "ppt", "pptx" -> officeFileViewer(file, fileName)
        else -> Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            fileContentViewer(file, fileName)
            Button(onClick = onOpen) { Text("用其他应用打开") }
        }
    }
}

/** 无法在应用内查看的文件：文件名与大小 */
@Composable
fun fileContentViewer(file: File, name: String) {
    val context = LocalContext.current
    Column(
        Modifier.fillMaxWidth().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Default.Description, contentDescription = null, modifier = Modifier.size(64.dp), tint = MaterialTheme.colorScheme.primary)
        Text(name, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Text(Formatter.formatFileSize(context, file.length()), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text("暂不支持预览此类文件", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** Office 文档：TBS 阅读器；打不开时显示文件信息 */
@Composable
fun officeFileViewer(file: File, name: String) {
    val readerView = remember(file) { mutableStateOf<View?>(null) }
    val failed = remember(file) { mutableStateOf(false) }
    if (failed.value) {
        fileContentViewer(file, name)
        return
    }
    AndroidView(
        factory = remember(file) { TbsReaderViewFactory(readerView, file.extension, file, failed) },
        modifier = Modifier.fillMaxSize(),
    )
    DisposableEffect(file) {
        onDispose { (readerView.value as? TbsReaderView)?.onStop() }
    }
}

/** 图片：可缩放 */
@Composable
fun imageFileViewer(file: File) {
    Box(Modifier.fillMaxSize()) {
        ZoomablePreviewImage(imageUrl = Uri.fromFile(file).toString(), onZoomChange = {})
    }
}

/** PDF：逐页渲染成位图，纵向滚动 */
@Composable
fun pdfFileViewer(file: File) {
    val pages = remember(file) { mutableStateOf<List<Bitmap>>(emptyList()) }
    val errorMessage = remember(file) { mutableStateOf<String?>(null) }
    DisposableEffect(file) { PdfPageRenderer(file, pages, errorMessage)(this) }
    val error = errorMessage.value
    when {
        error != null -> errorContent(error)
        pages.value.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        else -> LazyColumn(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            itemsIndexed(pages.value) { index, page ->
                Image(page.asImageBitmap(), "第 ${index + 1} 页", Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
            }
        }
    }
}

/** 文本：按行显示（2MB 以内） */
@Composable
fun textFileViewer(file: File) {
    val content = remember(file) { mutableStateOf<String?>(null) }
    val errorMessage = remember(file) { mutableStateOf<String?>(null) }
    LaunchedEffect(file) { withContext(Dispatchers.IO) { ReadTextFileLambda(file, errorMessage, content)() } }
    val error = errorMessage.value
    when {
        error != null -> errorContent(error)
        content.value == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        else -> TextFileContent(content)
    }
}

/** 视频：ExoPlayer 播放，离开时释放 */
@Composable
fun videoFileViewer(file: File) {
    val context = LocalContext.current
    val player = remember(file) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
            prepare()
        }
    }
    DisposableEffect(player) { PlayerViewFactory(player, 0)(this) as PlayerEffectResult }
    AndroidView(factory = remember(player) { PlayerViewFactory(player, 1) }::createPlayerView, modifier = Modifier.fillMaxSize())
}
