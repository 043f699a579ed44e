package app.group.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.garvira.zone.app.presentation.group.GroupViewModel

/**
 * Stateless sheet body: it holds no state of its own, shows the name, description, loading flag
 * and error it is given, and reports edits and button taps through the callbacks, so the caller
 * owns all values.
 */
@Composable
fun CreateGroupSheetContent(
    name: String,
    description: String,
    isLoading: Boolean,
    error: String?,
    onNameChange: (String) -> Unit,
    onDescriptionChange: (String) -> Unit,
    onClose: () -> Unit,
    onCreate: () -> Unit,
) {
    // The keyboard controller can be null when no software keyboard is available, hence the safe
    // call where it is used below.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Modifier order matters here: the white background is drawn before the IME, navigation bar
    // and inner paddings, so it also fills those inset areas, and imePadding lifts the content
    // above an open keyboard.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .imePadding()
            .navigationBarsPadding()
            .padding(start = 18.dp, top = 10.dp, end = 18.dp, bottom = 22.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // Fixed-height header row: the title is pinned to the start and the close button to the
        // end of the same Box, so they overlap vertically centred rather than being laid out in
        // sequence.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(horizontal = 2.dp),
        ) {
            Text(
                text = "创建群聊",
                modifier = Modifier.align(Alignment.CenterStart),
                color = Color(0xFF222222),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 26.sp,
            )
            IconButton(
                onClick = onClose,
                modifier = Modifier.align(Alignment.CenterEnd).size(40.dp),
            ) {
                Icon(
                    imageVector = Icons.Outlined.Close,
                    contentDescription = "关闭",
                    tint = Color(0xFF666666),
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))
        // clip comes before background so the grey fill gets the 10dp rounded corners; with the
        // order swapped the fill would stay square.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xFFF1F3F5)),
            verticalArrangement = Arrangement.Top,
        ) {
            // The name row uses ImeAction.Next and passes no onAction; its KeyboardActions only
            // set onDone, so pressing Next falls back to Compose's default behaviour of moving
            // focus onward.
            CreateGroupInputRow(
                label = "群组名称",
                value = name,
                placeholder = "请输入群组名称",
                imeAction = ImeAction.Next,
                onValueChange = onNameChange,
            )
            // The 12dp inset matches the horizontal padding of each input row, so the divider
            // lines up with the row content.
            HorizontalDivider(modifier = Modifier.padding(horizontal = 12.dp), thickness = 0.5.dp, color = Color(0xFFE1E1E1))
            // Done on the description row hides the keyboard and clears focus, but does not submit
            // the form.
            CreateGroupInputRow(
                label = "群组简介",
                value = description,
                placeholder = "请输入群组简介",
                imeAction = ImeAction.Done,
                onValueChange = onDescriptionChange,
                onAction = {
                    keyboardController?.hide()
                    focusManager.clearFocus()
                },
            )
        }

        Spacer(modifier = Modifier.height(20.dp))
        // Enabled only for a name with a non-space character while no request is running, e.g. "
        // " keeps it disabled, and a second tap during loading is blocked.
        Button(
            onClick = onCreate,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            enabled = name.isNotBlank() && !isLoading,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF1595F7),
                contentColor = Color.White,
                disabledContainerColor = Color(0xFF1595F7).copy(alpha = 0.45f),
                disabledContentColor = Color.White.copy(alpha = 0.70f),
            ),
        ) {
            // The value returned for the loading flag is invoked with the Button's RowScope
            // receiver, so it composes inside the button's content row.
            CreateGroupConfirmButton(loading = isLoading)(this)
        }
        // A null error adds nothing; any non-null text, even empty, adds the 8dp spacer and an
        // error-coloured line.
        error?.let { errorText ->
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = errorText,
                color = androidx.compose.material3.MaterialTheme.colorScheme.error,
                fontSize = 13.sp,
                lineHeight = 18.sp,
            )
        }
    }
}

/**
 * Stateful wrapper: keeps the two text fields locally, reads loading, error and result fields from
 * the view model flow, and hosts the sheet content in a full-height modal bottom sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateGroupScreen(
    groupId: Long,
    onNavigateBack: () -> Unit,
    onNavigateToChat: (Long) -> Unit,
    viewModel: GroupViewModel = hiltViewModel(),
) {
    // remember keeps the typed text across recompositions only; it is not saved across
    // configuration changes or process death.
    var groupName by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    val uiState by viewModel.groupDetailFlow.collectAsState()
    val view = LocalView.current
    // skipPartiallyExpanded makes the sheet open fully or hide, with no half-expanded stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Reruns whenever createdGroupId changes; a null id returns at once, and for a non-null id the
    // state is reset only when groupId is zero or negative, because takeIf yields null and the
    // elvis branch runs.
    LaunchedEffect(uiState.createdGroupId) {
        uiState.createdGroupId ?: return@LaunchedEffect
        groupId.takeIf { it > 0L } ?: viewModel.resetState()
    }

    // Navigates first and then clears the id, so the same conversation id does not fire again when
    // this effect restarts, and a later identical id counts as a change from null.
    LaunchedEffect(uiState.navigateToChatConversationId) {
        val conversationId = uiState.navigateToChatConversationId ?: return@LaunchedEffect
        onNavigateToChat(conversationId)
        viewModel.clearNavigateToChat()
    }

    // Dismissing by swipe or scrim tap calls the same onNavigateBack as the close button;
    // dragHandle null removes the handle bar.
    ModalBottomSheet(
        onDismissRequest = onNavigateBack,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
        containerColor = Color.White,
        contentColor = Color(0xFF222222),
        tonalElevation = 0.dp,
        scrimColor = Color.Black.copy(alpha = 0.32f),
        dragHandle = null,
    ) {
            CreateGroupSheetContent(
            name = groupName,
            description = description,
            isLoading = uiState.isLoading,
            error = uiState.error,
            onNameChange = { groupName = it },
            onDescriptionChange = { description = it },
            onClose = onNavigateBack,
            onCreate = {
                view.clearFocus()
                viewModel.createGroup(groupName.trim(), description.trim(), onNavigateBack)
            },
        )
    }
}

/**
 * One labelled single-line input: the label has a fixed 86dp width so stacked rows align their
 * fields, and the field takes the remaining width through weight.
 */
@Composable
fun CreateGroupInputRow(
    label: String,
    value: String,
    placeholder: String,
    imeAction: ImeAction,
    onValueChange: (String) -> Unit,
    onAction: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.width(86.dp),
            color = Color(0xFF333333),
            fontSize = 17.sp,
            lineHeight = 23.sp,
        )
        // BasicTextField only shows its editable text if the decorationBox invokes innerTextField,
        // so the lambda built from value and placeholder is called with it here.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            textStyle = TextStyle(color = Color(0xFF333333), fontSize = 17.sp, lineHeight = 23.sp),
            keyboardOptions = KeyboardOptions(imeAction = imeAction),
            keyboardActions = KeyboardActions(
                onDone = { onAction() },
            ),
            singleLine = true,
            cursorBrush = androidx.compose.ui.graphics.SolidColor(androidx.compose.material3.MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                createGroupInputLambda(value, placeholder)(innerTextField)
            },
        )
    }
}
