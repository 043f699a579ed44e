/*
 * Shows a full-screen text editor. DesignTextEditScreen keeps the draft text in remembered state,
 * focuses the field on first composition and sends back presses to onBack. The top bar's action
 * text and, in single-line mode only, the keyboard Done action both pass the current draft to
 * onDone. DesignTextInputPanel keeps no state of its own: it cuts each edit to maxLength before
 * reporting it upward, and it shows a placeholder and a length counter. The singleLine flag
 * switches the layout between a compact row and a tall multi-line box.
 */
package app.fraud.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.BackHandler

@Composable
fun DesignTextInputPanel(
    value: String,
    placeholder: String,
    maxLength: Int,
    singleLine: Boolean,
    focusRequester: FocusRequester,
    onValueChange: (String) -> Unit,
    onDone: () -> Unit,
) {
    // Single-line mode gives a 44dp row with no vertical padding. Multi-line mode gives a 320dp
    // box and keeps 48dp free at the bottom so text does not run under the counter.
    val panelHeight = if (singleLine) 44.dp else 320.dp
    val verticalPadding = if (singleLine) 0.dp else 16.dp
    val bottomPadding = if (singleLine) 0.dp else 48.dp
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .height(panelHeight)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFF3F3F3)),
    ) {
        // Edits longer than maxLength are cut with take before being reported. For example,
        // pasting 25 characters with maxLength 20 reports only the first 20. In single-line mode
        // the 90dp end padding keeps typed text clear of the counter aligned at CenterEnd.
        BasicTextField(
            value = value,
            onValueChange = { onValueChange(it.take(maxLength)) },
            modifier = Modifier
                .fillMaxSize()
                .focusRequester(focusRequester)
                .padding(
                    start = 30.dp,
                    top = verticalPadding,
                    end = if (singleLine) 90.dp else 30.dp,
                    bottom = bottomPadding,
                ),
            textStyle = TextStyle(
                color = Color(0xFF333333),
                fontSize = 17.sp,
            ),
            keyboardOptions = KeyboardOptions(
                imeAction = if (singleLine) ImeAction.Done else ImeAction.Default,
            ),
            keyboardActions = if (singleLine) KeyboardActions(onDone = { onDone() }) else KeyboardActions(),
            singleLine = singleLine,
            cursorBrush = SolidColor(Color(0xFF333333)),
            decorationBox = { inner ->
                // Shows the placeholder while the field is empty
                Box(contentAlignment = if (singleLine) Alignment.CenterStart else Alignment.TopStart) {
                    // The emptiness check reads the value passed in by the caller, and the
                    // placeholder is drawn beneath the inner field.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = Color(0xFFB0B0B0),
                            fontSize = 17.sp,
                        )
                    }
                    inner()
                }
            },
        )
        // The counter shows the current length over the limit, for example "7/20". With the
        // screen's truncated state it never goes above maxLength.
        Text(
            text = "${value.length}/$maxLength",
            modifier = Modifier
                .align(if (singleLine) Alignment.CenterEnd else Alignment.BottomEnd)
                .padding(
                    end = 30.dp,
                    bottom = if (singleLine) 0.dp else 18.dp,
                ),
            color = Color(0xFFB0B0B0),
            fontSize = 17.sp,
        )
    }
}

@Composable
fun DesignTextEditTopBar(
    title: String,
    actionText: String,
    onBack: () -> Unit,
    onDone: () -> Unit,
) {
    // The action label itself is the click target, and it calls onDone.
    AppTopBar(
        title = title,
        onBack = onBack,
        actions = {
            Text(
                text = actionText,
                modifier = Modifier.clickable(onClick = onDone),
            )
        },
        titleColor = Color(0xFF333333),
    )
}

@Composable
fun DesignTextEditScreen(
    title: String,
    actionText: String,
    value: String,
    placeholder: String,
    maxLength: Int,
    singleLine: Boolean,
    onDone: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on value and maxLength, so a new value or limit from the caller resets the draft and
    // drops unsaved edits. An initial value longer than the limit is truncated: "abcdef" with
    // maxLength 4 starts as "abcd".
    val text = remember(value, maxLength) { androidx.compose.runtime.mutableStateOf(value.take(maxLength)) }
    val focusRequester = remember { FocusRequester() }
    BackHandler(onBack = onBack)
    // The Unit key runs this once per entry into composition. The effect runs after composition,
    // so the focusRequester is already attached to the field.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    // imePadding lifts the content above the on-screen keyboard.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            .imePadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        // onDone reads text.value at click time, so it submits the latest draft rather than the
        // initial value.
        DesignTextEditTopBar(
            title = title,
            actionText = actionText,
            onBack = onBack,
            onDone = { onDone(text.value) },
        )
        Spacer(Modifier.height(14.dp))
        // This is the only place the draft changes, and it always receives text already cut to
        // maxLength.
        DesignTextInputPanel(
            value = text.value,
            placeholder = placeholder,
            maxLength = maxLength,
            singleLine = singleLine,
            focusRequester = focusRequester,
            onValueChange = { text.value = it },
            onDone = { onDone(text.value) },
        )
    }
}
