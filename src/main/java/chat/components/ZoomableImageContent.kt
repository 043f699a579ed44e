package chat.components

import androidx.compose.ui.geometry.Offset

/**
 * 预览图缩放后的平移范围：放大后的图片边缘不离开视口。
 */
internal object ZoomableImageContent {
    fun clampOffset(viewportWidthPx: Float, viewportHeightPx: Float, zoom: Float, offset: Offset): Offset {
        val maxX = (viewportWidthPx * (zoom - 1f) / 2f).coerceAtLeast(0f)
        val maxY = (viewportHeightPx * (zoom - 1f) / 2f).coerceAtLeast(0f)
        return Offset(offset.x.coerceIn(-maxX, maxX), offset.y.coerceIn(-maxY, maxY))
    }
}
