/*
 * Builds a full-screen image viewer on a black backdrop: a horizontal pager of the images, with
 * overlays for a page counter, save and close buttons, and a bottom pill. Every input arrives
 * through the constructor and invoke() takes none, so the caller owns the pager position, zoom,
 * control visibility and saving flag. These are shared MutableState objects that this class reads
 * and passes on to the page content, the save action and the toggle. Reading their values during
 * composition makes the overlays recompose whenever zoom, saving or control visibility changes.
 */
package chat.components

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.core.ViewHost
import app.call.ui.ComposeUtils
import app.chat.ui.ListItemContent
import kotlinx.coroutines.CoroutineScope

/**
 * 图片预览弹窗内容的组合项类。
 *
 * 负责渲染图片预览的完整 UI，包括图片的水平翻页查看、顶部的页码指示器、底部的提示条以及右上角的保存和关闭操作。
 */
class ImagePreviewDialogContent(
    /**
     * 传给系统栏效果的宿主视图。
     */
    private val view: View,

    /**
     * 水平翻页的状态对象。
     *
     * 记录当前预览图片的页索引。
     */
    private val pagerState: PagerState,

    /**
     * 待预览图片的列表。
     *
     * 包含所有可供滑动浏览的图片。
     */
    private val images: List<String>,

    /**
     * 预览器的当前缩放比例状态。
     *
     * 该值超过 1.01f 时禁用横向翻页手势。
     */
    private val scale: MutableState<Float>,

    /**
     * 控制层可见性的状态。
     *
     * 决定底部提示条以哪种形式显示。
     */
    private val showControls: MutableState<Boolean>,

    /**
     * 用于执行保存操作的协程作用域。
     */
    private val contact: CoroutineScope,

    /**
     * 传给保存操作的 Android Context。
     */
    private val context: Context,

    /**
     * 当前预览图片的地址。
     *
     * 点击保存时传给保存操作。
     */
    private val imageUrl: String,

    /**
     * 点击预览页面右上角关闭按钮时触发的回调。
     */
    private val onClose: () -> Unit,

    /**
     * 图片保存过程中的加载状态。
     *
     * 当该状态为 true 时，保存按钮将被禁用。
     */
    private val isSaving: MutableState<Boolean>
) {
    /**
     * 渲染图片预览具体内容。
     *
     * 在全屏黑色背景上组合图片滑动器、页码指示器、右上角的操作按钮以及底部提示条，
     * 并对系统栏进行处理。
     */
    @Composable
    operator fun invoke() {
        ViewHost(view)
        ImagePreviewSystemBars()
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            // Swiping is allowed only while the zoom is at most 1.01. For example, a scale of
            // 1.005 still pages, but at 1.5 horizontal drags are left to the zoomed page content.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                userScrollEnabled = scale.value <= 1.01f
            ) { page -> ListItemContent(images, pagerState, showControls, scale, page) }
            // With a single image there is nothing to count, so no indicator is drawn. Two or more
            // images show it.
            if (images.size > 1) {
                Surface(
                    modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding().padding(top = 20.dp),
                    shape = RoundedCornerShape(14.dp),
                    color = Color.Black.copy(alpha = 0.45f)
                ) { PageIndicatorText(pagerState, images) }
            }
            Row(
                modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The lambda is rebuilt only when the scope, context or imageUrl changes, so
                // moving to another address gives a save action bound to that address.
                val onSave = remember(contact, context, imageUrl) {
                    { saveImage(contact, isSaving, context, imageUrl) }
                }
                // Because enabled reads isSaving.value, the button recomposes as disabled while a
                // save is running, and taps are ignored until the flag clears.
                IconButton(
                    onClick = onSave,
                    enabled = !isSaving.value,
                    content = { SaveIconContent(isSaving) }
                )
                IconButton(onClick = onClose, content = ImagePreviewIcons.closeIcon)
            }
            // When the controls are hidden, the bottom pill is clickable and runs the toggle. When
            // they are shown, it is a static pill with no click handler and a lighter 0.4
            // backdrop.
            if (!showControls.value) {
                // Remember has no keys here, so the toggle is created once each time this branch
                // enters composition and stays bound to that showControls instance.
                val onShowControls =
                    remember { ComposeUtils.controlsToggle(showControls, 18) }
                Surface(
                    onClick = onShowControls as () -> Unit,
                    modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 32.dp),
                    shape = RoundedCornerShape(20.dp),
                    color = Color.Black.copy(alpha = 0.6f),
                    content = ImagePreviewIcons.hiddenControlsContent
                )
            } else {
                Surface(
                    modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 32.dp),
                    shape = RoundedCornerShape(20.dp),
                    color = Color.Black.copy(alpha = 0.4f),
                    content = ImagePreviewIcons.shownControlsContent
                )
            }
        }
    }
}
