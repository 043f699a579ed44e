/*
 * Shows a full-screen black dialog that pages horizontally through preview images, each of which
 * can be pinch-zoomed and panned. ImagePreviewDialog resolves the page list and passes each page's
 * URL to ZoomablePreviewImage, which keeps scale and offset per URL and reports scale changes
 * through onZoomChange. The dialog stores the current page's scale and turns off swiping while
 * that scale is above 1.
 */
package chat.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * Fits the image inside its bounds, then scales and translates it in a graphics layer using two
 * states that the gesture loop writes. Those states and the pointer handler are keyed on imageUrl,
 * so switching to the original URL starts over at scale 1 and zero offset.
 */
@Composable
internal fun ZoomablePreviewImage(
    imageUrl: String,
    onZoomChange: (Float) -> Unit
) {
    val context = LocalContext.current
    val zoomScale = remember(imageUrl) { mutableStateOf(1f) }
    val zoomOffset = remember(imageUrl) { mutableStateOf(Offset.Zero) }

    // Relaunches on each scale change to report it. It also fires on first composition, so every
    // newly composed page reports 1 once.
    LaunchedEffect(zoomScale.value) {
        onZoomChange(zoomScale.value)
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Maximum constraints in pixels. The gesture loop uses half of each as the zoom center and
        // passes both to clampOffset.
        val vw = constraints.maxWidth.toFloat()
        val vh = constraints.maxHeight.toFloat()

        val imageRequest = remember(imageUrl) {
            ImageRequest.Builder(context)
                .data(imageUrl)
                .crossfade(true)
                .build()
        }
        AsyncImage(
            model = imageRequest,
            contentDescription = "预览图",
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(imageUrl) {
                    awaitEachGesture {
                        previewZoomGestures(
                            zoomScale = zoomScale,
                            zoomOffset = zoomOffset,
                            imageViewportWidthPx = vw,
                            imageViewportHeightPx = vh
                        )
                    }
                }
                .graphicsLayer {
                    scaleX = zoomScale.value
                    scaleY = zoomScale.value
                    translationX = zoomOffset.value.x
                    translationY = zoomOffset.value.y
                },
        )
    }
}

/**
 * Creates the effect once per view and hands it to DisposableEffect keyed on that same view, so it
 * reruns only if the view changes.
 */
@Composable
private fun ImagePreviewSystemBars() {
    val view = LocalView.current
    val applyTransparentSystemBars = remember(view) {
        transparentSystemBarsEffect(view)
    }
    DisposableEffect(view, effect = applyTransparentSystemBars)
}

/**
 * 图片预览弹窗（支持多图左右滑动与缩放浏览）
 * images 为空时按 mediumUrl/originalUrl 显示单图。
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ImagePreviewDialog(
    mediumUrl: String,
    originalUrl: String,
    onDismiss: () -> Unit,
    images: List<ImagePreviewItem> = listOf(ImagePreviewItem(mediumUrl = mediumUrl, originalUrl = originalUrl)),
    initialPage: Int = 0
) {
    // A non-empty images argument wins; otherwise one page is built from the two URLs. This way
    // pageItems always has at least one item, and the indexing below stays in range.
    val pageItems = remember(mediumUrl, originalUrl, images) {
        when {
            images.isNotEmpty() -> images
            else -> listOf(ImagePreviewItem(mediumUrl = mediumUrl, originalUrl = originalUrl))
        }
    }
    // lastIndex is at least 0, so the range is valid. For example, initialPage 7 with 3 items
    // becomes 2, and -1 becomes 0.
    val safeInitial = initialPage.coerceIn(0, pageItems.lastIndex)
    val pagerState = rememberPagerState(
        initialPage = safeInitial,
        pageCount = { pageItems.size }
    )

    // Nothing sets this back to false, so once the original button is tapped, every page shows
    // originalUrl for the rest of the dialog.
    var showOriginal by remember { mutableStateOf(false) }
    /** 当前页的缩放倍数，切换页面或原图时重置为 1 */
    var currentPageZoom by remember { mutableStateOf(1f) }

    val current = pageItems[pagerState.currentPage]
    val displayImageUrl = if (showOriginal) current.originalUrl else current.mediumUrl
    val context = LocalContext.current
    var isLoading by remember { mutableStateOf(false) }

    val loadingScope = rememberCoroutineScope()

    // Clears the stored scale when the page or URL mode changes. Without this, leaving a zoomed
    // page would keep swiping disabled.
    LaunchedEffect(pagerState.currentPage, showOriginal) {
        currentPageZoom = 1f
    }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        ImagePreviewSystemBars()

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // Swiping is allowed only while the stored scale is at most 1. Above that, one-finger
            // drags are left to the pan branch of the gesture loop.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                userScrollEnabled = currentPageZoom <= 1f
            ) { pageIndex ->
                val url = if (showOriginal) {
                    pageItems[pageIndex].originalUrl
                } else {
                    pageItems[pageIndex].mediumUrl
                }
                // The pager also composes neighbouring pages, whose reports of scale 1 would
                // overwrite a zoomed current page. For that reason, only the page at currentPage
                // updates the stored scale.
                ZoomablePreviewImage(
                    imageUrl = url,
                    onZoomChange = { zoom ->
                        if (pageIndex == pagerState.currentPage) {
                            currentPageZoom = zoom
                        }
                    }
                )
            }

            // 加载中显示转圈进度条
            if (isLoading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(48.dp),
                        color = Color.White,
                        strokeWidth = 4.dp
                    )
                }
            }

            // 关闭按钮
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(16.dp)
                    .pointerInput(Unit) {
                        // On the button's area, every press consumes its down, even if already
                        // consumed, and then its release. A cancelled gesture returns null, and
                        // nothing more is consumed.
                        awaitEachGesture {
                            val down = awaitFirstDown(requireUnconsumed = false)
                            down.consume()
                            waitForUpOrCancellation()?.consume()
                        }
                    }
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "关闭",
                    tint = Color.White
                )
            }

            // 查看原图按钮
            if (current.originalUrl.isNotBlank() &&
                current.originalUrl != current.mediumUrl
            ) {
                // Shown only when the current page has a non-blank original that differs from its
                // medium URL. It stays visible after tapping, because the condition does not test
                // showOriginal.
                Surface(
                    onClick = {
                        showOriginal = true
                    },
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 16.dp, bottom = 24.dp),
                    shape = MaterialTheme.shapes.small,
                    color = Color.White.copy(alpha = 0.9f)
                ) {
                    Text(
                        text = "查看原图",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        style = MaterialTheme.typography.labelLarge,
                        color = Color.Black,
                    )
                }
            }

            // 多图时顶栏显示「1 / N」
            if (pageItems.size > 1) {
                // The counter is 1-based: currentPage 0 of 3 items reads 1 / 3.
                Text(
                    text = "${pagerState.currentPage + 1} / ${pageItems.size}",
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 20.dp),
                    style = MaterialTheme.typography.titleSmall,
                    color = Color.White,
                )
            }
        }
    }
}

/**
 * Reads the scale state. previewZoomGestures calls it to get the scale before a pinch step and to
 * choose between the pan branch and the release reset.
 */
internal fun zoomOf(state: MutableState<Float>): Float = state.value
