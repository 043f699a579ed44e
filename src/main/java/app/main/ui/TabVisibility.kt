package app.main.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.clearAndSetSemantics

/**
 * A home tab that stays composed while another is selected: when not [isActive] it draws nothing,
 * swallows every touch (consumePointerEvents) and has no semantics (ClearAndSetSemantics).
 */
internal fun applyTabVisibility(modifier: Modifier, isActive: Boolean): Modifier =
    if (isActive) modifier
    else modifier
        .alpha(0f)
        .clearAndSetSemantics(ClearAndSetSemantics)
        .pointerInput(Unit) { awaitPointerEventScope { consumePointerEvents() } }
