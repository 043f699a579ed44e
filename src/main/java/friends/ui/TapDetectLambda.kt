package friends.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pointer-input block that detects taps. */
suspend fun PointerInputScope.detectTaps() = detectTapGestures(onTap = {})
