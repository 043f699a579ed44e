/*
 * Lays out an image message as a Box clipped to 12dp rounded corners over ImageBubbleBackground. A
 * long press calls onLongClick, and a tap runs an ImageClickAction built from enabled and
 * clickState. Coil loads the URL into the full box, and an upload overlay is stacked on top while
 * progress is known.
 */
package app.chat.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * Content of an image message bubble: the clipped, clickable image with an
 * optional upload progress overlay.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ImageMessageBubbleContent(
    modifier: Modifier,
    onLongClick: () -> Unit,
    enabled: Boolean,
    clickState: MutableState<Boolean>,
    imageUrl: String,
    placeholder: ColorPainter,
    uploadProgress: Int?,
    onCancelUpload: () -> Unit
) {
    // indication = null removes the ripple. The click handler is rebuilt only when enabled
    // changes.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(ImageBubbleBackground)
            .combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onLongClick = onLongClick,
                onClick = remember(enabled) { ImageClickAction(enabled, clickState, 0) }
            )
    ) {
        // The same placeholder is used for loading and for errors, so a failed load looks like an
        // unloaded one. Crop fills the bubble without letterboxing.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .crossfade(true)
                .build(),
            contentDescription = "图片消息",
            modifier = Modifier.fillMaxSize(),
            placeholder = placeholder,
            error = placeholder,
            contentScale = ContentScale.Crop
        )
        // A null progress means no upload is in flight, so no overlay is shown. Being the later
        // child, the overlay draws above the image.
        if (uploadProgress != null) {
            UploadOverlay(uploadProgress, onCancelUpload)
        }
    }
}
