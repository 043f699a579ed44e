/*
 * Builds the feedback form as Compose UI: a text field, a grid of up to nine picked images and a
 * submit button pinned to the bottom of the screen. All displayed data comes from the view model's
 * state flow, and every user action is passed back to a view model method, so the composables hold
 * no form state of their own. Errors are surfaced by a separate effect that watches the same
 * state, and the screen navigates back once the state reports a successful submission. The image
 * grid works out its own fixed height from the available width, because it sits inside a
 * non-scrolling column.
 */
package app.profile.ui

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.fraud.ui.TopBar
import coil.compose.rememberAsyncImagePainter
import com.garvira.zone.app.presentation.profile.FeedbackViewModel

/**
 * The light grey page background sits behind the white input box and tiles, so those panels stand
 * out against it.
 */
private val backgroundColor = Color(0xfff5f5f5)
val textColor = Color(0xff333333)
val hintColor = Color(0xffb5b5b5)
val counterColor = Color(0xff808080)

@Composable
fun FeedbackScreen(
    onBackClick: () -> Unit,
    model: FeedbackViewModel = hiltViewModel(),
) {
    // collectAsState recomposes the screen on every emission; uiState is the snapshot read for
    // this composition.
    val state = model.state.collectAsState()
    val uiState = state.value
    val context = LocalContext.current
    // Receives the State holder rather than the snapshot, so the effect sees each new value as it
    // arrives.
    ShowFeedbackErrorEffect(
        uiState = state,
        context = context,
        viewModel = model,
    )
    // The screen is left only once the submission has succeeded; after a failure it stays, with
    // the error shown and the form kept for another try.
    LaunchedEffect(uiState.submitSuccess) {
        if (uiState.submitSuccess) onBackClick()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
        ) {
            FeedbackTopBar(onBackClick = onBackClick)
            Text(
                text = "问题反馈",
                modifier = Modifier.padding(start = 13.dp, top = 24.dp),
                color = textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The field shows uiState.content, so each keystroke goes through onContentChange and
            // only appears once the view model emits the updated content.
            FeedbackInput(
                text = uiState.content,
                onValueChange = model::onContentChange,
                modifier = Modifier
                    .padding(start = 12.dp, top = 24.dp, end = 12.dp)
                    .fillMaxWidth()
                    .height(156.dp),
            )
            Text(
                text = "图片（${uiState.images.size}/9）",
                modifier = Modifier.padding(start = 13.dp, top = 56.dp),
                color = textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The picker yields one URI, which is wrapped in a list for onImageSelected; picker
            // failures are routed to onError.
            FeedbackImageGrid(
                images = uiState.images,
                onAddImage = {
                    if (!FeedbackImagePickerCompat.launchSingleImagePicker (
                            context = context,
                            onUri = { uri -> model.onImageSelected(listOf(uri)) },
                            onError = model::onError,
                        )
                    ) {
                        // A false return means no picker could be launched, so a fixed message is
                        // reported through the same onError path.
                        model.onError("请先安装文件管理器")
                    }
                },
                onRemoveImage = model::onImageRemove,
                modifier = Modifier
                    .padding(start = 12.dp, top = 50.dp, end = 12.dp)
                    .fillMaxWidth(),
            )
        }
        // Blank or whitespace-only text disables the button, and so does a submission already in
        // flight, which blocks a second tap from sending twice.
        val canSubmit = uiState.content.isNotBlank() && !uiState.isSubmitting
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(start = 26.dp, end = 21.dp, bottom = 52.dp)
                .fillMaxWidth()
                .height(50.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.primary)
                .clickable(
                    enabled = canSubmit,
                    onClick = {
                        model.onSubmitClick()
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            // While a submission runs, a spinner replaces the label; the button's fixed 50dp
            // height keeps its size the same in both states.
            if (uiState.isSubmitting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(
                    text = "提交",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

@Composable
fun FeedbackTopBar(onBackClick: () -> Unit) {
    TopBar(
        title = "意见反馈",
        onBackClick = onBackClick,
        contentColor = textColor,
    )
}

@Composable
fun FeedbackInput(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(9.dp))
            .background(Color.White),
    ) {
        // The 34dp bottom padding leaves room for the character counter drawn over the field's
        // bottom-right corner, so typed text never runs under it.
        BasicTextField(
            value = text,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 34.dp),
            textStyle = androidx.compose.ui.text.TextStyle(
                color = textColor,
                fontSize = 14.sp,
                lineHeight = 20.sp,
            ),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { inner -> FeedbackHintDecorator(text)(inner) },
        )
        // The counter shows text.length, which counts UTF-16 chars, against 2000; it only displays
        // the count and does not cut the input.
        Text(
            text = "${text.length}/2000",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 12.dp, bottom = 12.dp),
            color = counterColor,
            fontSize = 16.sp,
        )
    }
}

@Composable
fun FeedbackImageGrid(
    images: List<Uri>,
    onAddImage: () -> Unit,
    onRemoveImage: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The add tile appears only while fewer than nine images are held, which matches the limit
    // shown in the header.
    val showAdd = images.size < 9
    val count = images.size + if (showAdd) 1 else 0
    // Although named columns, this counts rows of tiles, rounded up, with the add tile included.
    // Tiles per row follow the same rule as the adaptive grid below, so the height fits any width.
    BoxWithConstraints(modifier = modifier) {
    // For example, a width of 336dp gives (336 + 8) / (147 + 8) ≈ 2.2, so 2 tiles per row; the +8
    // accounts for one fewer gap than there are tiles.
    val perRow = ((maxWidth + 8.dp) / (147.dp + 8.dp)).toInt().coerceAtLeast(1)
    // With 4 images and the add tile, count is 5, giving (5 + 1) / 2 = 3 rows and a height of 114
    // × 3 + 8 × 2 = 358dp. With 9 images the add tile is dropped, so count is 9 and 5 rows are
    // needed at that width.
    val columns = ((count + perRow - 1) / perRow).coerceAtLeast(1)
    // Fixed height for all rows, since the grid itself does not scroll.
    val gridHeight = 114.dp * columns + 8.dp * (columns - 1)
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 147.dp),
        modifier = Modifier.fillMaxWidth().height(gridHeight),
        contentPadding = PaddingValues(0.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        userScrollEnabled = false,
    ) {
        // Keys come from the URI string, so images must hold distinct URIs, because lazy grid keys
        // have to be unique. The index passed to onRemoveImage is the position at composition
        // time.
        itemsIndexed(
            items = images,
            key = { _, uri -> uri.toString() },
        ) { index, uri ->
            SelectedImage(
                uri = uri,
                onRemove = { onRemoveImage(index) },
            )
        }
        if (showAdd) {
            item {
                AddImageTile(onClick = onAddImage)
            }
        }
    }
    }
}

@Composable
fun SelectedImage(
    uri: Uri,
    onRemove: () -> Unit,
) {
    Box(
        modifier = Modifier
            .width(147.dp)
            .height(114.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(Color.White),
    ) {
        // Crop fills the whole 147×114 tile and trims whatever part of the image overflows,
        // instead of letting it spill past the rounded corners.
        Image(
            painter = rememberAsyncImagePainter(model = uri),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(147f / 114f),
            contentScale = ContentScale.Crop,
        )
        // The outer padding insets the badge 4dp from the tile corner, and the 11dp radius makes
        // the 22dp box a circle. Because clickable comes before the inner padding, the whole
        // circle responds to taps while the glyph is drawn smaller inside it.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "删除图片",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(4.dp)
                .size(22.dp)
                .clip(RoundedCornerShape(11.dp))
                .background(Color(0x99000000))
                .clickable(onClick = onRemove)
                .padding(4.dp),
            tint = Color.White,
        )
    }
}

@Composable
fun AddImageTile(onClick: () -> Unit) {
    // Uses the same 147×114 size and 6dp corners as SelectedImage, so the add tile lines up with
    // image tiles in the grid.
    Column(
        modifier = Modifier
            .width(147.dp)
            .height(114.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(Color.White)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = Icons.Outlined.PhotoCamera,
            contentDescription = null,
            modifier = Modifier.size(55.dp),
            tint = Color(0xffdcdcdc),
        )
        Spacer(modifier = Modifier.height(9.dp))
        Text(
            text = "点击上传",
            color = hintColor,
            fontSize = 15.sp,
        )
    }
}
